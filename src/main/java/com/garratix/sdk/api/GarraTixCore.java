/*
 * Holds the SDK's shared state in a one-constant enum and links the host app's activity lifecycle
 * to its network calls. init stores and checks the keys, builds the parameter builder and request
 * queue, moves the state object to started, and sends a "visit" track call whose returned
 * notification is displayed. track and makeSubmitResultRequest both sign their Volley requests
 * through addHeaders before queueing them, and failed submit requests wait in NetworkReceiver
 * until a connectivity broadcast replays them. onCreate installs a process-wide crash handler that
 * posts a report and then passes the crash to the handler that was there before.
 * onSaveInstanceState and onCreate together carry a notification, a congratulations message and
 * the LF flag across activity re-creation.
 */
package com.garratix.sdk.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.quarenix.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Core SDK, enum for single object
 */
enum GarraTixCore implements Notification.OnNotificationDisplayListener {
    /**
     * The only constant, so every caller shares the fields below, and the constructor sets up the
     * ad map once, when the enum is first used.
     */
    INSTANCE;

    /**
     * Base address for crash reports; a JVM system property of this name overrides it, and it is
     * read once when the class initializes.
     */
    public static final String IP = System.getProperty("garratix.bugs", "https://bugs.adnet.example:6984");
    private static final String DB_ENDPOINT = IP + "/lqsdk_bugs";
    /**
     * Gateway for track calls; GarraTixSubmitRequest reads the same system property for its result
     * URL.
     */
    private static final String GATEWAY_URL = System.getProperty("garratix.gateway", "https://ads.adnet.example");
    private static final String TRACK = GATEWAY_URL + "/v1/track";
    /**
     * Keys into mAdMap; the constructor creates an empty queue under each.
     */
    private static final String DEFAULT_CACHE = "default";
    private static final String NOTIFICATION_CACHE = "notifi";

    private static final String DEVELOPEMENT = "devlab";
    private static final String PRODUCTION = "adnet";
    static final String MODE = PRODUCTION;

    /**
     * Sent as the X-0qian header on every signed request and stored in each crash report.
     */
    public static final String mSdkVersion = "0.5.0";
    /**
     * User name and password, in that order; submitBugs joins them with a colon for the Basic
     * authorization header.
     */
    static String [] sCom = new String[]{"<COUCHDB_USER>", "<COUCHDB_PASSWORD>"};
    /**
     * Set only at the end of a complete init, so later init calls are ignored, while an init that
     * throws in checkKeys leaves it false and can be tried again.
     */
    private boolean mInitialized;

    // ***********************************************************
    // state of application, activity
    // ***********************************************************
    private Activity mAppActivity;
    /**
     * Set by init; getAppContext throws until then.
     */
    private Context mAppContext;

    // ***********************************************************
    // Session info
    // ***********************************************************
    private RequestQueue mRequestQueue;

    /**
     * Ad queues keyed by DEFAULT_CACHE and NOTIFICATION_CACHE, so a lookup by either key finds a
     * list.
     */
    private Map<String, LinkedList<Ad>> mAdMap = new HashMap<String, LinkedList<Ad>>();
    /**
     * Single slot for the notification on screen, filled and cleared by the display listener
     * callbacks.
     */
    private Notification[] mNotifications = new Notification[1];

    /**
     * Static, so onCreate installs the crash handler only once per process, however many
     * activities are created.
     */
    private static Thread.UncaughtExceptionHandler mExceptionHandler;

    // ***********************************************************
    // switches
    // ***********************************************************
    private boolean mVibrate = false;
    /**
     * When false, track fails at once through the listener without a network call.
     */
    private boolean mEnabled = true;
    private boolean mNotificationSound = false;
    // ***********************************************************
    //  currency
    // ***********************************************************
    private static volatile long sBalance;
    private int notification_points;
    private String mCurrencyUrl;
    private String mCurrencyName;

    private ReqParamsBuilder mReqParamsBuilder;
    /**
     * Static and checked by checkKeys; setAppId, which LingStateStarted.stop calls with null, can
     * clear mAppKey after init.
     */
    private static String mDeviceId, mPackageName, mSecretKey, mAppKey;

    /**
     * One instance, registered in onCreate and unregistered in onDestroy, so the same object must
     * reach both calls.
     */
    private NetworkReceiver receiver = new NetworkReceiver();

    // unclaimed number of achievement
    private long mNumAchievementUnclaimed;

    // ***********************************************************
    // life cycle
    // ***********************************************************
    private GarraTixState mState = new GarraTixStateStopped();

    GarraTixCore(){
        initAdList();
    }

    /**
     * Both queues exist from construction on, so no caller has to create a missing list.
     */
    private void initAdList() {
        LinkedList<Ad> defaultList = new LinkedList<Ad>();
        LinkedList<Ad> notificationList = new LinkedList<Ad>();
        mAdMap.put(DEFAULT_CACHE, defaultList);
        mAdMap.put(NOTIFICATION_CACHE, notificationList);
    }

    String getSdkVersion() {
        return mSdkVersion;
    }

    /**
     * Scales the parts instead of padding them: x=1, y=2, z=3 gives "10000.200,3".
     */
    String getSdkVersion(int x, int y, int z){
        String major = String.valueOf(x * 10000);
        String minor = String.valueOf(y * 100);
        return major + "." + minor + "," + z;
    }

    /**
     * Checks in a fixed order and throws IllegalKeyException on the first failure, so it returns
     * true only when all four values pass; the device id and package name need only be non-empty,
     * while both keys must be exactly 32 characters long.
     */
    boolean checkKeys(){
        if (Utils.isEmpty(mDeviceId)) {
            VolleyLog.e("Device Id invalid");
            throw new IllegalKeyException("Device Id is invalid");
        } else if (Utils.isEmpty(mPackageName)) {
            VolleyLog.e("Package Name invalid");
            throw new IllegalKeyException("Package name is invalid");
        } else if (!isValidKey(mSecretKey)) {
            VolleyLog.e("Secret Key invalid");
            throw new IllegalKeyException("Secret Key invalid, the secret key must be the size of 32");
        } else if (!isValidKey(mAppKey)) {
            VolleyLog.e("App Key invalid");
            throw new IllegalKeyException("App Key invalid, the app key must be the size of 32");
        }
        return true;
    }

    boolean isVibrate() {
        return mVibrate;
    }

    void setVibrate(boolean vibrate){
        mVibrate = vibrate;
    }

    // ***********************************************************
    // Activity
    // ***********************************************************
    void setAppId(String appId) {
        mAppKey = appId;
    }

    /**
     * Throws ActivityNotFoundException rather than returning null, for example after
     * LingStateStarted.stop has cleared the activity.
     */
    public Activity getAppActivity() {
        if (mAppActivity == null) {
            throw new ActivityNotFoundException("Activity not found.");
        }
        return mAppActivity;
    }

    void setAppActivity(Activity c) {
        mAppActivity = c;
    }

    /**
     * Called by the state objects themselves to switch between stopped and started.
     */
    void setState(GarraTixState s){
        mState = s;
    }

    Context getAppContext(){
        if (mAppContext == null) {
            throw new IllegalKeyException("GarraTixSDK has not yet been initialized .");
        } else {
            return mAppContext;
        }
    }

    String getAppKey() {
        return mAppKey;
    }

    // ***********************************************************
    // DeviceId
    // ***********************************************************
    public String getDeviceId() {
        return mDeviceId;
    }

    // ***********************************************************
    // Point balance
    // ***********************************************************
    synchronized long getBalance() {
        return sBalance;
    }

    /**
     * Negative values are ignored, so the balance never drops below zero: setBalance(-5) leaves it
     * unchanged.
     */
    synchronized void setBalance(long balance) {
        if (balance >= 0) {
            sBalance = balance;
        }
    }

    // ***********************************************************
    // Notifcation point
    // ***********************************************************
    void setNotification_points(int notification_points) {
        this.notification_points = notification_points;
    }

    int getNotification_points() {
        return notification_points;
    }

    /**
     * A key of 31 or 33 characters fails just as an empty one does.
     */
    private boolean isValidKey(String key){
        if (Utils.isEmpty(key) || key.length() != 32) {
            return false;
        } else {
            return true;
        }
    }

    // ***********************************************************
    // Init
    // ***********************************************************
    void init(Context c, String appId, String pkg, String secret) {
        // Only the first successful call does any work; checkKeys throws on bad input before the
        // builder, queue, state change and visit call, which leaves the SDK uninitialized.
        if (!mInitialized) {
            mAppContext = c;
            // The device id comes from the context, not from the caller.
            mDeviceId = Utils.getDeviceId(c);
            mAppKey = appId;
            mPackageName = pkg;
            mSecretKey = secret;
            checkKeys();
            mReqParamsBuilder = new ReqParamsBuilderSDK1(mAppKey, mDeviceId, mPackageName);
            // track below needs both the builder and the queue, so they must be set first.
            mRequestQueue = VolleyPreloader.sInstance.getRequestQueue();

            Log.d(VolleyLog.TAG, "Device Id:" + mDeviceId);

            // From the stopped state this installs the started state.
            mState.init(c, appId);

            // track reads mAppActivity's intent, so an activity must already be set, normally by
            // onCreate, before init runs.
            track("visit", new Listeners.OnAdEventListener() {

                @Override
                public void onFail(Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(Ad ad) {
                    // The notification returned by the visit call is shown at once.
                    ad.display();
                }

            });

            // Reached only when every step above has returned without throwing.
            mInitialized = true;
        }
    }

    // ***********************************************************
    // HTTP request
    // ***********************************************************

    void cancelRequests(){
        // The filter accepts every request, so the whole queue is cancelled.
        mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    /**
     * Replaces the request's headers with the JSON content headers, the SDK version and a
     * signature made by Utils.generateXAuth from the secret key and this request, so it runs after
     * the body is final and before the request is queued.
     */
    public JsonObjectRequest addHeaders(JsonObjectRequest request) {
        HashMap<String, String> headers = new HashMap<String, String>();
        String x_auth = Utils.generateXAuth(mSecretKey, request);
        headers.put("Content-Type", "application/json");
        headers.put("Accept", "application/json");
        headers.put("X-0qian", mSdkVersion);
        headers.put("X-auth", x_auth);

        request.setHeaders(headers);
        return request;
    }

    void stop(){
        mState.stop();
    }

    /**
     * Installs the crash handler only once, then restores what onSaveInstanceState saved: the
     * notification and congratulations message are shown again, and when the LF flag is set an LF
     * is shown with the restored notification, which is null if none was saved.
     */
    void onCreate(Activity a, Bundle savedInstanceState) {
        mAppActivity = a;
        if (mExceptionHandler == null) {
            setUncaughtExceptionHandler();
        }

        if (savedInstanceState != null){
            Notification n = savedInstanceState.getParcelable(JSONUtil.NOTIFICATION);
            if (n != null) {
                n.display();
            }

            CongratsMsg msg = savedInstanceState.getParcelable(JSONUtil.CONGRATS_MSG);
            if (msg != null) {
                msg.display();
            }

            boolean restoreLF = savedInstanceState.getBoolean(JSONUtil.LF);
            if (restoreLF) {
                LF lf = new LF(mAppActivity, n);
                lf.show();
            }
        }

        // Runs on every onCreate, and onDestroy unregisters from the activity it is given, so each
        // activity needs both calls.
        registerReceiver();
        VolleyLog.v(this.toString());
    }

    private void registerReceiver() {
        // Connectivity broadcasts call NetworkReceiver.onReceive, which replays the waiting submit
        // requests.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        // the same receiver holds the pending retry requests
        mAppActivity.registerReceiver(receiver, filter);
        VolleyLog.v(this.toString());
    }

    /**
     * Keeps the current activity up to date, since track and submitBugs read it.
     */
    void onStart(Activity activity) {
        mAppActivity = activity;
        VolleyLog.v("mNotifications size:%s", mNotifications.length);
    }

    void onStop(Activity a) {
    }

    void onPause(Activity a) {
        
    }

    void onResume(Activity activity) {
        mAppActivity = activity;
    }

    /**
     * Pairs with registerReceiver in onCreate; Android throws IllegalArgumentException when a
     * receiver that is not registered is unregistered.
     */
    void onDestroy(Activity a) {
        a.unregisterReceiver(receiver);
    }

    @Override
    public void onNotificationDisplay(Notification notification) {
        // Replaces any notification held before.
        mNotifications[0] = notification;
    }

    @Override
    public void onNotificationClose(Notification notification) {
        mNotifications[0] = null;
    }

    /**
     * Merges the basic parameters into the caller's JSON object in place, so a retry sends the
     * same object again with the parameters merged once more.
     */
    void makeSubmitResultRequest(final String url, final JSONObject jsonRequest, final GarraTixSubmitRequest.OnSubmitResultEventListener l) {

        // adding basic params
        HashMap<String, Object> basicParams = mReqParamsBuilder.buildBasicParams();
        JSONUtil.mapJSONObject(jsonRequest, basicParams);

        JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, url, jsonRequest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                VolleyLog.v("submit result response :%s", response.toString());
                l.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a response body of exactly that text drops the request; any other error,
                // including one with no response at all, is queued for retry.
                if (error.networkResponse != null && error.networkResponse.data != null) {
                    String responseData = new String(error.networkResponse.data);
                    VolleyLog.e("submit result request error: %s", responseData);
                    if (responseData.equals("invalid ad serving id for user")) {
                        // the server refuses this result for good: sending it again cannot help
                        return;
                    }
                }
                // retry the network request.
                // when network is connected again,
                // the receiver pops the request and retries it.
                RetryRequest rr = newRetryRequest(url, jsonRequest, l);
                // Each failure adds one entry, so a request that keeps failing is tried again on
                // every connectivity broadcast, with no limit.
                receiver.retryRequests.add(rr);
                VolleyLog.v("retry submit result");
            }
        });

        addHeaders(r);
        mRequestQueue.add(r);
        VolleyLog.v("GarraTixSubmitRequest: " + url + ", " + jsonRequest.toString());
    }

    /**
     * Keeps what makeSubmitResultRequest needs to resend the same body to the same URL with the
     * same listener.
     */
    private RetryRequest newRetryRequest(String url, JSONObject jsonRequest,
            GarraTixSubmitRequest.OnSubmitResultEventListener l) {
        RetryRequest rr = new RetryRequest();
        rr.url = url;
        rr.r = jsonRequest;
        rr.l = l;
        return rr;
    }

    /**
     * Resending goes through the full submit path, so the headers and signature are made again.
     */
    private void retrySubmitResult(RetryRequest rr) {
        makeSubmitResultRequest(rr.url, rr.r, rr.l);
    }

    // ***********************************************************
    //  when app tracks an action, it triggers the tracking of the event
    // ***********************************************************
    void track(String actionName, final Listeners.OnAdEventListener l) {
        // Reports problems through the listener instead of throwing, both when the SDK is disabled
        // and when the activity's intent carries a notification that is showing.
        if (!mEnabled) {
            l.onFail(new Exception("GarraTixSdk is disabled"));
        } else {
            // Needs mAppActivity to be set.
            Notification n = mAppActivity.getIntent().getParcelableExtra(JSONUtil.NOTIFICATION);
            if (n != null && n.isShown()) {
                l.onFail(new AdNotFoundException("Notification is already displaying"));
            } else {

                final JSONObject jsonObject = prepareJSONObject(actionName);

                JsonObjectRequest r = new JsonObjectRequest(Request.Method.POST, TRACK, jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // Only onTrackCreate passes a result on, and the cast means the ad it
                        // receives must be a Notification.
                        new TrackFactory().createAd(response, new AdFactory.OnAdCreatedListener() {
                            @Override
                            public void onAdCreate(Ad ad) {
                                // track request only returns notification
                            }

                            @Override
                            public void onTrackCreate(Ad ad) {
                                Notification n = (Notification) ad;
                                returnNotificationWithAf(n, l);
                            }
                        });
                    }
                }, new Response.ErrorListener() {

                    // Errors are only logged: the listener is not told, and track requests are
                    // never queued for retry.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();

                        if (error.networkResponse != null && error.networkResponse.data != null) {
                            VolleyLog.e("track request error.:"
                                    + new String(error.networkResponse.data));
                        } else {
                            VolleyLog.e("track request error.");
                        }
                    }

                });

                addHeaders(r);
                mRequestQueue.add(r);
                // The same body is also sent through CouchdbRequest.TrackRequest, apart from the
                // gateway call.
                new CouchdbRequest.TrackRequest().execute(jsonObject);
            }
        }

    }

    /**
     * Starts from the basic parameters and adds the action name through
     * ReqParamsBuilderSDK1.buildTrackParams.
     */
    private JSONObject prepareJSONObject(String actionName) {

        HashMap<String, Object> basicParams = mReqParamsBuilder.buildBasicParams();
        JSONObject jsonObject = JSONUtil.mapJSONObject(basicParams);
        ReqParamsBuilderSDK1.buildTrackParams(jsonObject, actionName);
        return jsonObject;
    }

    private void returnNotificationWithAf(Notification n, Listeners.OnAdEventListener l) {

        l.onSuccess(n);

    }

    boolean isEnabled() {
        return mEnabled;
    }

    /**
     * Affects only later track calls; requests already queued still run.
     */
    void disable() {
        mEnabled = false;
    }

    void enable() {
        mEnabled = true;
    }

    void setSound(boolean sound) {
        mNotificationSound = sound;
    }

    boolean isNotificationSound() {
        return mNotificationSound;
    }

    /**
     * Storing the URL also starts a fetch through the shared image loader, so the image is cached
     * before it is needed; an empty URL is stored but not fetched.
     */
    public void setCurrencyUrl(String url) {
        mCurrencyUrl = url;

        // prefetch
        if (!Utils.isEmpty(mCurrencyUrl)) {
            ImageLoader loader = VolleyPreloader.sInstance.getImgLoader();
            loader.get(mCurrencyUrl, new ImageLoader.ImageListener() {

                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            });
        }

    }

    public void setCurrencyName(String currencyName) {
        mCurrencyName = currencyName;
    }

    public String getCurrencyName() {
        // Falls back to Const.Strings.LQ when no name, or an empty one, has been set.
        return Utils.isEmpty(mCurrencyName) ? Const.Strings.LQ : mCurrencyName;
    }

    public String getCurrencyUrl() {
        return mCurrencyUrl;
    }

    /**
     * Builds a text report from the exception and its direct cause, wraps it in JSON with package,
     * time, SDK version and device info, and POSTs it with Basic authentication on a separate
     * thread, which the caller waits on for a bounded time.
     */
    protected void submitBugs(final Thread thread, final Throwable ex) {

        Thread submitThread = new Thread(new Runnable() {

            @Override
            public void run() {
                long start = System.currentTimeMillis();
                StackTraceElement[] arr = ex.getStackTrace();

                String report = ex.toString() + "\n\n";
                report += "--------- Stack trace ---------\n\n";

                for (int i = 0; i < arr.length; i++) {
                    report += ("    " + arr[i].toString() + "\n");
                }
                report += "-------------------------------\n\n";

                // If the exception was thrown in a background thread inside
                // AsyncTask, then the actual exception can be found with
                // getCause
                report += "--------- Cause ---------\n\n";

                // Only one level of cause goes into the report.
                final Throwable cause = ex.getCause();

                if (cause != null) {
                    report += cause.toString() + "\n\n";
                    arr = cause.getStackTrace();
                    for (int i = 0; i < arr.length; i++)
                        report += ("    " + arr[i].toString() + "\n");
                }
                report += "-------------------------------\n\n";

                final JSONObject exception = new JSONObject();

                String content = "";
                try {
                    // All JSON fields are filled before connecting, so a JSONException skips the
                    // upload.
                    exception.put("package", mAppActivity.getPackageName());
                    exception.put("date", TimeLogger.fromNow(System.currentTimeMillis()));
                    exception.put(JSONUtil.LQSDK_VERSION, mSdkVersion);
                    exception.put("report", report);
                    exception.put("device_info", Utils.getDeviceInfo(mAppContext));

                    URL url = new URL(DB_ENDPOINT);
                    HttpURLConnection con = (HttpURLConnection) url.openConnection();

                    con.setDoOutput(true);
                    con.setRequestProperty("Content-type", "application/json");
                    con.setRequestMethod("POST");
                    // Base64.NO_WRAP keeps the encoded credentials on one line, as a header value
                    // must be.
                    byte[] bytes = Base64.encode((sCom[0] + ":" + sCom[1]).getBytes(), Base64.NO_WRAP);
                    String encoding = new String(bytes);

                    con.setRequestProperty("Authorization", "Basic " + encoding);

                    if (exception != null) {
                        OutputStream ops = con.getOutputStream();
                        ops.write(exception.toString().getBytes());
                        ops.close();
                    }

                    // Reading the response completes the exchange; its text is only logged.
                    content = Utils.readContent(con.getInputStream());

                    VolleyLog.v("content:%s", content);
                    VolleyLog.v("Submit Bugs Time needed:%s", (System.currentTimeMillis() - start));
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    System.err.println("content:" + content);
                }
            }
        });

        // A daemon thread cannot by itself keep the process alive.
        submitThread.setDaemon(true);
        submitThread.setPriority(Thread.MAX_PRIORITY);
        submitThread.start();
        // the handler ends the process next: give the report time to reach the server
        try {
            // Waits at most 5000 ms, then returns even if the upload is still running.
            submitThread.join(5000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Captures the handler installed before and calls it after the report, so the platform's usual
     * crash handling still runs.
     */
    private void setUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler defaultHandler = Thread
                .getDefaultUncaughtExceptionHandler();
        mExceptionHandler = new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                submitBugs(thread, ex);
                if (defaultHandler != null) {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        };

        Thread.setDefaultUncaughtExceptionHandler(mExceptionHandler);
    }

    public void onSaveInstanceState(Bundle outState) {
        retrieveParcelable(outState);
    }

    /**
     * Copies the notification, congratulations message and LF flag from the current activity's
     * intent into the bundle that onCreate restores; a missing activity or a wrongly typed extra
     * is skipped, and a false flag is not written because getBoolean reads false when the key is
     * absent.
     */
    private void retrieveParcelable(Bundle outState) {
        Notification n = null;
        CongratsMsg m = null;
        boolean restoreLF = false;
        try {
            Intent i = mAppActivity.getIntent();
            n = i.getParcelableExtra(JSONUtil.NOTIFICATION);

            m = i.getParcelableExtra(JSONUtil.CONGRATS_MSG);

            restoreLF = i.getBooleanExtra(JSONUtil.LF, false);
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        if (n != null) {
            outState.putParcelable(JSONUtil.NOTIFICATION, n);
        }

        if (m != null) {
            outState.putParcelable(JSONUtil.CONGRATS_MSG, m);
        }

        if (restoreLF) {
            outState.putBoolean(JSONUtil.LF, restoreLF);
        }
    }

    long getNumAchievementUnclaimed() {
        return mNumAchievementUnclaimed;
    }

    void setNumAchievementUnclaimed(long num_achievement_unclaimed) {
        mNumAchievementUnclaimed = num_achievement_unclaimed;
    }

    /**
     * Inner class, so it can call retrySubmitResult on the singleton.
     */
    class NetworkReceiver extends BroadcastReceiver{

        List<RetryRequest> retryRequests = new ArrayList<RetryRequest>();

        @Override
        public void onReceive(Context context, Intent intent) {
                ConnectivityManager
                        connMgr = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                // Replays every waiting request when any network is active, then empties the list;
                // a replay that fails later adds itself back through the error listener.
                if (networkInfo != null && retryRequests.size() > 0) {
                    for (RetryRequest rr : retryRequests) {
                        retrySubmitResult(rr);
                    }
                    retryRequests.clear();
                } else if (networkInfo == null) {
                    Log.e(VolleyLog.TAG, "no internet connection");
                } else {
                    Log.e(VolleyLog.TAG, " internet connection");
                }

        }

    }

    private static class RetryRequest {
        String url;
        JSONObject r;
        GarraTixSubmitRequest.OnSubmitResultEventListener l;
    }

}
