/*
 * Passes the engine's pin-money calls to the static GarraTix API. Developer info initialises the
 * SDK with the app and secret keys taken from the map, debug mode switches Volley logging, and
 * entering the store opens the reward store.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.android.volley.VolleyLog;
import com.garratix.sdk.api.GarraTix;

import java.util.Hashtable;

/**
 * The engine's pin-money store adapter: the game reaches the GarraTix reward SDK through it.
 */
public class PinMoneyGarraTix implements InterfacePinMoney.DynamicAdapter {

	private Context mContext;

	public PinMoneyGarraTix(Context context) {
		mContext = context;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		GarraTix.init(mContext, cpInfo.get("appKey"), cpInfo.get("secretKey"));
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		VolleyLog.DEBUG = debugMode;
	}

	@Override
	public void enterStore() {
		GarraTix.gotoRewardStore();
	}

	@Override
	public String getSDKVersion() {
		return GarraTix.getSdkVersion();
	}

	@Override
	public int getPluginAbility() {
		return 0;
	}
}
