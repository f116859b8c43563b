/*
 * Stopped state: init switches the core to the started state, and stop does nothing.
 */
package com.garratix.sdk.api;

import android.content.Context;

class GarraTixStateStopped extends GarraTixState {

    @Override
    public void init(Context c, String app_id) {
        GarraTixCore.INSTANCE.setState(new LingStateStarted());
    }

    @Override
    public void stop() {

    }

}
