/*
 * Adapts the engine's login-and-pay interface to a ThirdPlatformHandler held in a static field.
 * Engine calls such as init, login, payForProduct and logout go straight to that handler. The
 * handler reports back through the static loginResult and onLogout, which reach native code via
 * InterfaceDynamic through the most recently constructed adapter. So setThirdPlatformHandler must
 * run before any forwarding call, and an adapter must exist before either static callback runs.
 */
package org.cocos2dx.plugin;

import android.content.Context;

import com.dorrito.sengoku.ThirdPlatformHandler;
import com.dorrito.sengoku.UCSdkConfig;

import java.util.Hashtable;

/**
 * The engine's login and pay adapter for the UC SDK: each call goes to the game activity's
 * ThirdPlatformHandler, and its results go back to native code through InterfaceDynamic.
 */
public class DynamicLoginAndPay implements InterfaceDynamic.DynamicAdapter {

	private static DynamicLoginAndPay sAdapter;
	private static ThirdPlatformHandler sHandler;

	private Context mContext;
	private boolean mLogined = false;

	public DynamicLoginAndPay(Context context) {
		mContext = context;
		// The latest instance wins: the static callbacks report through it and set its login flag.
		sAdapter = this;
	}

	public static void setThirdPlatformHandler(ThirdPlatformHandler handler) {
		sHandler = handler;
	}

	public static void loginResult(int ret, String msg, String id, String token) {
		if (ret == InterfaceDynamic.LOGIN_SUCCESS) {
			// Only a success sets the flag. A failed login leaves an earlier true flag unchanged,
			// and only logout clears it.
			sAdapter.mLogined = true;
		}
		InterfaceDynamic.onLoginResult(sAdapter, ret, msg, id, token);
	}

	public static void onLogout() {
		InterfaceDynamic.onLogout(sAdapter);
	}

	@Override
	public void init() {
		sHandler.startToInitSDK();
	}

	@Override
	public void login() {
		sHandler.login(new AccountInfo());
	}

	@Override
	public boolean isLogined() {
		return mLogined;
	}

	@Override
	public int getPluginAbility() {
		return InterfaceDynamic.ABILITY_PAY | InterfaceDynamic.ABILITY_LOGIN;
	}

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		// UCSdkConfig holds the developer info.
	}

	@Override
	public void setDebugMode(boolean debugMode) {
		UCSdkConfig.debugMode = debugMode;
	}

	@Override
	public void payForProduct(Hashtable<String, String> info) {
		sHandler.processPay(new PayInfo(info));
	}

	@Override
	public void enterUserCenter() {
	}

	@Override
	public void showSuspensionFrame(boolean isShow) {
		sHandler.showSuspensionFrame(isShow);
	}

	@Override
	public void haveEnteredLoginInterface(boolean isEntered) {
		sHandler.haveEnteredLoginInterface(isEntered);
	}

	@Override
	public void logout() {
		mLogined = false;
		sHandler.logout();
	}

	@Override
	public void share(Hashtable<String, String> info) {
	}

	@Override
	public String getSDKVersion() {
		return "";
	}
}
