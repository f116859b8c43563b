package com.garratix.sdk.api;

/**
 * Represents a request for interacting with GarraTix Server.
 */
abstract class GarraTixRequest {
    /** True if a request is currently in progress */
    public static boolean sRequesting = false;

    /** Lock object for thread-safe handling of requesting status */
    protected static final Object sRequestLock = new Object();

    /** Instance connecting to data */
    protected GarraTixCore mHandler;
    protected Listeners.OnAdEventListener mListener;

    /**
     * Every request works through the single core instance.
     */
    protected GarraTixRequest(Listeners.OnAdEventListener listener) {
        mHandler = GarraTixCore.INSTANCE;
        mListener = listener;
    }

    /**
     * Performs the request.
     */
    public abstract void executeRequest();
}
