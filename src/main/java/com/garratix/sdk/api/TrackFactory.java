/*
 * Handles a tracking response and may turn it into a notification. parseOriginalObj takes one
 * key/value pair at a time: balance, unclaimed-achievement count and currency go straight into the
 * GarraTixCore singleton, while the achievement id, notification object and three display flags
 * are kept in fields. createAd runs the parent's createAd and then reads those fields. When both
 * an achievement id and a notification are present, it builds a Banner, Modal or Ephemeral from
 * the layout type and passes it to the listener's onTrackCreate; otherwise it only logs.
 */
package com.garratix.sdk.api;

import com.android.volley.VolleyLog;

import org.json.JSONObject;

class TrackFactory extends AdFactory {
    private final static int DOES_NOT_UNLOCK_ACHIEVEMENT = -1;
    private JSONObject notificationObj;
    private int achievement_id;
    private String flow;
    private boolean intro_msg;
    private boolean show_ad;
    private boolean show_tutorial;

    // stays -1 unless the response names an achievement
    public TrackFactory() {
        achievement_id = DOES_NOT_UNLOCK_ACHIEVEMENT;
    }

    @Override
    protected void createAd(JSONObject originalObj, OnAdCreatedListener listener) {
        super.createAd(originalObj, listener);
        // The fields checked here are set only by parseOriginalObj, so the response keys must have
        // been parsed by this point. If either value is missing, nothing is built and the listener
        // gets no callback.
        if (notificationObj == null || achievement_id == DOES_NOT_UNLOCK_ACHIEVEMENT) {
            VolleyLog.d("Tracked.");
            return;
        }

        // The notification class is chosen by the ad-type field of the nested "layout" object, not
        // by a field on the notification itself.
        JSONObject layoutObj = notificationObj.optJSONObject("layout");
        String type = layoutObj.optString(JSONUtil.AD_TYPE);
        returnNotification(type, listener);
    }

    @Override
    void parseOriginalObj(String key, Object value) {
        // a notification is only built when both achievement-id and notification are given.
        if (key.equals(JSONUtil.ACHIEVEMENT_ID)) {
            // Each cast assumes the JSON type of its key: an id given as a string or double would
            // throw ClassCastException.
            achievement_id = (Integer) value;
        }

        if (key.equals(JSONUtil.FLOW)) {
            flow = (String) value;
        }

        if (key.equals(JSONUtil.NOTIFICATION)) {
            notificationObj = (JSONObject) value;
        }

        if (key.equals(JSONUtil.BALANCE)) {
            // The Integer is widened to long before it goes to the core; balances outside the int
            // range would fail the cast.
            long balance = (Integer) value;
            GarraTixCore.INSTANCE.setBalance(balance);
        }

        if (key.equals(JSONUtil.NUM_ACHIEVEMENT_UNCLAIMED)) {
            long num_achievement_unclaimed = (Integer) value;
            GarraTixCore.INSTANCE.setNumAchievementUnclaimed(num_achievement_unclaimed);
            VolleyLog.d("Num of achievement unclaimed:" + num_achievement_unclaimed);
        }

        if (key.equals(JSONUtil.CURRENCY)) {
            JSONObject currencyObj = (JSONObject) value;
            // optString gives "" for a missing name or icon URL, so the core may receive empty
            // strings.
            String name = currencyObj.optString("name");
            String url = currencyObj.optString("icn_url");

            GarraTixCore.INSTANCE.setCurrencyName(name);
            GarraTixCore.INSTANCE.setCurrencyUrl(url);
        }

        if (key.equals(JSONUtil.INTRO_MSG)) {
            intro_msg = (Boolean) value;
        }

        if (key.equals(JSONUtil.SHOW_AD)) {
            show_ad = (Boolean) value;
        }

        if (key.equals(JSONUtil.SHOW_TUTORIAL)) {
            show_tutorial = (Boolean) value;
        }
    }

    /**
     * All three known types get the same five arguments. Any other type string throws
     * AdNotFoundException, which is caught right here and only printed, so the listener hears
     * nothing.
     */
    private void returnNotification(String type, OnAdCreatedListener listener) {
        try {
            if (type.equals("banner")) {
                Notification n = new Banner(achievement_id, notificationObj, show_ad, intro_msg, show_tutorial);
                listener.onTrackCreate(n);
            } else if (type.equals("modal")) {
                Notification n = new Modal(achievement_id, notificationObj, show_ad, intro_msg, show_tutorial);
                listener.onTrackCreate(n);
            } else if (type.equals("ephemeral")) {
                Notification n = new Ephemeral(achievement_id, notificationObj, show_ad, intro_msg, show_tutorial);
                listener.onTrackCreate(n);
            } else {
                throw new AdNotFoundException("Ad Type not found.");
            }
        } catch (AdNotFoundException e) {
            e.printStackTrace();
        }
    }
}
