/*
 * Life-cycle state that GarraTixCore hands init and stop to.
 */
package com.garratix.sdk.api;

import android.content.Context;

abstract class GarraTixState {

    public abstract void init(Context c, String app_id);

    public abstract void stop();
}
