/*
 * Static entry point for the SDK, with no instances. It forwards settings, lifecycle events and
 * state queries to the shared GarraTixCore.INSTANCE singleton. Event tracking is the one path that
 * does not go through the core: it wraps the action name and a listener in a TrackRequest and
 * queues it on a new RequestServer. The listener then receives either an Ad or an Exception.
 * Navigation to the reward store builds its intent from the activity the core currently holds.
 */
package com.garratix.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyLog;

public class GarraTix {
	public static final String TAG = "GarraTix"; 
	
	/**
	 * Private so the class is used only through its static methods.
	 */
	private GarraTix() {
		
	}
	
	public static void init(Context appContext, String appKey, String secretKey) {
		// The package name is read from the context here, so callers pass only the two keys.
		final String packageName = appContext.getPackageName();
		GarraTixCore.INSTANCE.init(appContext, appKey, packageName, secretKey);
	}
	
	public static void track(String actionName, final Listeners.OnAdEventListener listener) {
		GarraTixRequest request = new TrackRequest(actionName, listener);
		// A new RequestServer is created on each call, and the request itself carries the listener
		// that receives the Ad or the exception.
		new RequestServer().addRequest(request);
	}
	
	public static void track(String actionName) {
		// Default listener: a successful result is displayed at once, and a failure is only
		// printed to the stack trace, so the caller never learns of it.
		track(actionName, new Listeners.OnAdEventListener() {
			@Override
			public void onSuccess(Ad ad) {
				ad.display();
			}

			@Override
			public void onFail(Exception exception) {
				exception.printStackTrace();
			}
		});
	}
	
	/**
	 * Opens the store activity with the extra ACTION set to REWARD_STORE_FRAG.
	 */
	public static void gotoRewardStore() {
		// The intent context and the activity that starts it both come from the core's stored
		// activity, so that activity must be set before this is called.
		Intent intent = new Intent(GarraTixCore.INSTANCE.getAppActivity(),
				RewardStoreActivity.class);
		Bundle b = new Bundle();
		b.putInt(RewardStoreActivity.ACTION, RewardStoreActivity.REWARD_STORE_FRAG);
		intent.putExtras(b);
		GarraTixCore.INSTANCE.getAppActivity().startActivity(intent);
	}
	
	public static void enable() {
		GarraTixCore.INSTANCE.enable();
		VolleyLog.d("\u5553\u52d5\u96f6\u9322sdk");
	}
	
	public static void disable() {
		GarraTixCore.INSTANCE.disable();
		VolleyLog.d("\u95dc\u9589\u96f6\u9322sdk");
	}
	
	public static boolean isEnabled() {
		return GarraTixCore.INSTANCE.isEnabled();
	}
	
	public static void enableVibrate() {
		GarraTixCore.INSTANCE.setVibrate(true);
		VolleyLog.d("\u96f6\u9322sdk\u958b\u5553\u4e86\u9707\u52d5");
	}
	
	public static void disableVibrate() {
		GarraTixCore.INSTANCE.setVibrate(false);
		VolleyLog.d("\u96f6\u9322sdk\u95dc\u9589\u4e86\u9707\u52d5");
	}
	
	/**
	 * 获取声音是否启用
	 */
	public static boolean isSoundEnabled() {
		return GarraTixCore.INSTANCE.isNotificationSound();
	}
	
	public static void enableSound() {
		GarraTixCore.INSTANCE.setSound(true);
		VolleyLog.d("\u95c6\u5815\u6336sdk\u6fb9\u4f34\u7176\u5bee\u20ac\u935a\ufffd");
	}
	
	public static void disableSound() {
		GarraTixCore.INSTANCE.setSound(false);
		VolleyLog.d("\u95c6\u5815\u6336sdk\u6fb9\u4f34\u7176\u934f\u62bd\u68f4");
	}

	public static boolean isVibrate() {
		return GarraTixCore.INSTANCE.isVibrate();
	}
	
	public static String getSdkVersion() {
		// Read from a static field of the core class, not from the singleton instance.
		return GarraTixCore.mSdkVersion;
	}

	public static long getNumAchievementUnclaimed() {
		return GarraTixCore.INSTANCE.getNumAchievementUnclaimed();
	}
	
	/**
	 * These lifecycle methods only forward to the core. They let an activity that does not extend
	 * GarraTixActivity report the same events.
	 */
	public static void onCreate(Activity activity, Bundle savedInstanceState) {
		GarraTixCore.INSTANCE.onCreate(activity, savedInstanceState);
	}
	
	public static void onStart(Activity activity) {
		GarraTixCore.INSTANCE.onStart(activity);
	}

	public static void onPause(Activity activity) {
		GarraTixCore.INSTANCE.onPause(activity);
	}

	public static void onStop(Activity activity) {
		GarraTixCore.INSTANCE.onStop(activity);
	}

	public static void onResume(Activity activity) {
		GarraTixCore.INSTANCE.onResume(activity);
	}

	public static void onDestroy(Activity activity) {
		GarraTixCore.INSTANCE.onDestroy(activity);
	}

	public static void onSaveInstanceState(Bundle outState) {
		GarraTixCore.INSTANCE.onSaveInstanceState(outState);
	}
}
