/*
 * Started state: a repeated init is ignored, while stop clears the activity and app key and goes
 * back to the stopped state.
 */
package com.garratix.sdk.api;

import android.content.Context;

class LingStateStarted extends GarraTixState {

    @Override
    public void init(Context c, String app_id) {
        //since it is already inited , do nothing
    }

    @Override
    public void stop() {
        // After this, getAppActivity throws until an activity is set again.
        GarraTixCore.INSTANCE.setAppActivity(null);
        GarraTixCore.INSTANCE.setAppId(null);
        GarraTixCore.INSTANCE.setState(new GarraTixStateStopped());
    }

}
