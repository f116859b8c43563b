/*
 * Builds one JSON body for an ad result and passes it to GarraTixCore to send, or to
 * CouchdbRequest.SubmitResult. The constructor fills in app, device, network and location info
 * plus a results array holding one object. Setters write top-level keys, keys of that result
 * object, or keys of a nested "ad" object made on first use. The same object is handed to the core
 * and kept for retries, so values set after submitting also change what a retry sends.
 */
package com.garratix.sdk.api;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds and submits ad result requests
 */
class GarraTixSubmitRequest {
    public static final String TAG ="submitresult";
    /**
     * Same property and default as the core's gateway, followed by the ad servings path.
     */
    public static final String RESULT_URL = System.getProperty("garratix.gateway", "https://ads.adnet.example") + "/v1/ad_servings";

    private String mURL = RESULT_URL;
    private JSONObject mJSONRequest;
    private JSONArray mResultAry;
    private JSONObject mAdObj;

    GarraTixSubmitRequest() {
        mJSONRequest = new JSONObject();
        mResultAry = new JSONArray();
        try {
            // The single result object that setResultJsonValue writes into at index 0.
            mResultAry.put(new JSONObject());
            mJSONRequest.put("app_info", ReqParamsBuilderSDK1.newAppInfoObj());
            mJSONRequest.put("device_info", ReqParamsBuilderSDK1.newDeviceInfoObj());
            mJSONRequest.put("network", ReqParamsBuilderSDK1.newNetworkObj());
            mJSONRequest.put("location", ReqParamsBuilderSDK1.newLocationObj());
            mJSONRequest.put("results", mResultAry);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the default constructor first so the body is built, then changes only the target URL.
     */
    GarraTixSubmitRequest(String url) {
        this();
        mURL = url;
    }

    public interface OnSubmitResultEventListener {
        void onResponse(JSONObject response);
        void onErrorResponse(Exception error);
    }

    public void submitResultRequest(final OnSubmitResultEventListener l) {
        // A null listener fails here, before any network work.
        if (l == null) {
            throw new ListenerNotSetException("OnSubmitResultEventListener is null");
        }

        GarraTixCore.INSTANCE.makeSubmitResultRequest(mURL, mJSONRequest, l);
    }

    public void submitResultToCouchdb(String methodName, String page) {
        new CouchdbRequest.SubmitResult(methodName, page).execute(mJSONRequest);
    }

    public JSONObject getJSONRequest() {
        return mJSONRequest;
    }

    public void setAd_showed(boolean ad_showed) {
        setAdJsonValue("showed", ad_showed);
    }

    public void setAd_completed(boolean ad_completed) {
        setAdJsonValue("completed", ad_completed);
    }

    public void setAd_exception_msg(String ad_exception_msg) {
        setAdJsonValue("exception_message", ad_exception_msg);
    }

    public void setAd_flow(String flow) {
        setAdJsonValue("flow", flow);
    }

    public void setAd_loading_time(int ad_loading_time) {
        setAdJsonValue("loading_time", ad_loading_time);
    }

    public void setAd_view_times(JSONArray ad_view_times) {
        setAdJsonValue("view_times", ad_view_times);
    }

    public void setAchievement_claimed(boolean achievement_claimed) {
        setResultJsonValue("achievement_claimed", achievement_claimed);
    }

    public void setActionObj(JSONObject actionParams) {
        setResultJsonValue("action", actionParams);
    }

    public void setLinkAry(JSONArray linkParams) {
        setResultJsonValue("links", linkParams);
    }

    /**
     * Each entry goes into the nested ad object and overwrites any earlier key of the same name.
     */
    public void setAdParams(HashMap<String, Object> adParams) {
        for (String key : adParams.keySet()) {
            setAdJsonValue(key, adParams.get(key));
        }
    }

    public void setAdServingId(int ad_serving_id) {
        setResultJsonValue("ad_serving_id", ad_serving_id);
    }

    public void setAchievement_id(int achievement_id) {
        setResultJsonValue("achievement_id", achievement_id);
    }

    public void setPage(Object page) {
        setJsonValue("page", page);
    }

    public void setMethodName(String methodName) {
        setJsonValue("method_name", methodName);
    }

    private void setJsonValue(String key, Object value) {
        try {
            mJSONRequest.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * optJSONObject(0) finds the object that the constructor put there.
     */
    private void setResultJsonValue(String key, Object value) {
        try {
            mResultAry.optJSONObject(0).put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setAdJsonValue(String key, Object value) {
        // Creates the ad object on first use and attaches it to the result only then; later calls
        // change the attached object, so it never needs to be put again.
        if (mAdObj == null) {
            mAdObj = new JSONObject();
            setResultJsonValue("ad", mAdObj);
        }

        try {
            mAdObj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
