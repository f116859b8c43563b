/*
 * Sends a track call for one action name through the inherited handler and listener; the
 * listener-only constructor leaves the name null.
 */
package com.garratix.sdk.api;

class TrackRequest extends GarraTixRequest {
    private String mActionName;

    TrackRequest(Listeners.OnAdEventListener l) {
        super(l);
    }

    TrackRequest(String actionName, Listeners.OnAdEventListener l) {
        super(l);
        mActionName = actionName;
    }

    @Override
    public void executeRequest() {
        mHandler.track(mActionName, mListener);
    }
}
