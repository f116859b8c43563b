/*
 * Posts JSON documents to CouchDB databases over HTTP on one background thread. The base class
 * builds a POST with a JSON content type and a Basic Authorization header made from the first two
 * entries of GarraTixCore.sCom, writes the object's string form, reads the response through
 * Utils.readContent and logs the elapsed time; an IOException is printed, not rethrown. Each
 * nested subclass fixes a database path under COUCHDB and routes both execute overloads to it.
 * SubmitResult also adds method_name and page fields to the caller's object before it is queued.
 */
package com.garratix.sdk.api;

import android.util.Base64;

import com.android.volley.VolleyLog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A generic couchdb request
 *
 */
 abstract class CouchdbRequest {
    /**
     * Uses the system property garratix.couchdb when it is set, otherwise the built-in default;
     * each subclass appends a database path to it, for example "/track".
     */
    static final String COUCHDB = System.getProperty("garratix.couchdb", "https://db.vendor.example:6984");
    /**
     * Static, so every subclass shares it; with a single thread, posts run one at a time in
     * submission order, and the daemon flag keeps this worker from holding the process open.
     */
    protected static Executor mExecutor = Executors.newFixedThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r);
            t.setPriority(Thread.MIN_PRIORITY);
            t.setDaemon(true);
            return t;
        }
		});
    /**
     * Execute couchdb query
     *
     * @param jsonObject jsonobject to be sent to couchdb
     */
    public abstract void execute(final JSONObject jsonObject);
    
    
    /**
     * Queues the post and returns at once, so the caller gets no result or error back; a null
     * object is detected on the worker thread, logged and dropped.
     */
    protected void execute(final JSONObject jsonObject, final String endPoint, final String tag
                           ){

        mExecutor.execute(new Runnable() {
				@Override
				public void run() {
                    if (jsonObject == null) {
                        VolleyLog.e(new Throwable("nul json"), "JSONobject is null");
                        return;
                    }
					// The logged time covers connecting, writing the body and reading the whole
					// response.
					long start = System.currentTimeMillis();
					try {
						URL url = new URL(endPoint);
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						// Output must be enabled before getOutputStream is called, or that call
						// throws.
						con.setDoOutput(true);
						con.setRequestProperty("Content-type", "application/json");
						con.setRequestMethod("POST");

						// basic auth from the stored credentials
						byte[] bytes = Base64.encode((GarraTixCore.sCom[0] + ":" + GarraTixCore.sCom[1]).getBytes(),
								Base64.NO_WRAP);
						// NO_WRAP keeps the encoded credentials on one line, since a line break
						// inside a header value would break the request.
						String encoding = new String(bytes);
						con.setRequestProperty("Authorization", "Basic " + encoding);
						OutputStream ops = con.getOutputStream();
						ops.write(jsonObject.toString().getBytes());
						ops.close();
						// Reading the response completes the exchange; for an HTTP status of 400
						// or above getInputStream throws an IOException, so such replies land in
						// the catch below.
						Utils.readContent(con.getInputStream());
						VolleyLog.v("Time needed:" + (System.currentTimeMillis() - start));

					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			});


    }
    /**
     * Posts tracking documents to the track database.
     */
    static class TrackRequest extends CouchdbRequest {
        private static final String DB_ENDPOINT = COUCHDB + "/track";
            private static final String TAG = "track";
            public TrackRequest(
                                ) {
            }
            public void execute(final JSONObject jsonObject) {
                execute(jsonObject, DB_ENDPOINT, TAG);
            }
		@Override
            protected void execute(final JSONObject jsonObject, final String endPoint, final String tag
                                   ) {
                // Ignores the endPoint and tag passed in, so even a direct call with another URL
                // posts to this class's own database.
                super.execute(jsonObject, DB_ENDPOINT, TAG);
            }
    }

    /**
     * Posts to the ad_servings database; like TrackRequest, it ignores any endpoint passed to the
     * three-argument execute.
     */
    static class AdRequest extends CouchdbRequest {

        private static final String DB_ENDPOINT = COUCHDB + "/ad_servings";
            private static final String TAG = "ad serving";
            public AdRequest(
                                ) {

            }
            public void execute(final JSONObject jsonObject) {
                execute(jsonObject, DB_ENDPOINT, TAG);
            }
		@Override
            protected void execute(final JSONObject jsonObject, final String endPoint, final String tag
                                   ) {
                super.execute(jsonObject, DB_ENDPOINT, TAG);
            }
    }
    /**
     * Stores a method name and a page at construction and merges them into every object it posts
     * to submit_result.
     */
    static class SubmitResult extends CouchdbRequest {

        private static final String DB_ENDPOINT = COUCHDB + "/submit_result";
            private static final String TAG = "submit result";
            private String mMethodName;
            private Object mPage;
            public SubmitResult(String method, Object page) {
                mMethodName =  method;
                mPage = page;
            }
            public void execute(final JSONObject jsonObject) {
                execute(jsonObject, DB_ENDPOINT, TAG);
            }
		@Override
            public void execute(final JSONObject jsonObject, final String endPoint, final String tag
                                   ) {
                // The check must happen here because the put calls below would throw on a null
                // object before the base class could check it.
                if (jsonObject == null) {
                    VolleyLog.e(new Throwable("nul json"), "JSONobject is null");
                    return;
                }
                try {
                    // Writes into the caller's own object and replaces any existing values under
                    // these keys; with org.json, putting a null value removes the key instead.
                    jsonObject.put("method_name", mMethodName);   
                    jsonObject.put("page", mPage);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.execute(jsonObject, DB_ENDPOINT, TAG);
            }
    }
}
