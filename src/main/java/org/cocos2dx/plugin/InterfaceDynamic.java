/*
 * Defines the contract that dynamically loaded SDK adapters implement and relays their
 * asynchronous results to native code. Each static callback copies its arguments into final
 * locals, wraps the matching native call in a Runnable and posts it through
 * PluginWrapper.runOnGLThread, so the native handler runs on the GL thread rather than on the
 * thread that reported the result. The adapter instance is passed through unchanged as the first
 * native argument.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public class InterfaceDynamic {
	public interface DynamicAdapter {
		public abstract void init();
		public abstract void login();
		public abstract boolean isLogined();
		public abstract int getPluginAbility();
		public abstract void configDeveloperInfo(Hashtable<String, String> cpInfo);
		public abstract void setDebugMode(boolean debugMode);
		public abstract void payForProduct(Hashtable<String, String> info);
		public abstract void enterUserCenter();
		public abstract void showSuspensionFrame(boolean isShow);
		public abstract void haveEnteredLoginInterface(boolean isEntered);
		public abstract void logout();
		public abstract void share(Hashtable<String, String> info);
		public abstract String getSDKVersion();
	}

	public interface DynamicDownjoyAdapter {
		public abstract int getLoginState();
	}

    /**
     * Powers of two, so abilities can be combined as bit flags; pay plus login is 1 | 4 = 5.
     */
    public final static int ABILITY_PAY = 1;
    public final static int ABILITY_SHARE = 2;
    public final static int ABILITY_LOGIN = 4;


    public final static int PAYRESULT_SUCCESS = 0;
    public final static int PAYRESULT_FAIL = 1;
    public final static int PAYRESULT_CANCEL = 2;
    public final static int PAYRESULT_TIMEOUT = 3;

    /**
     * Login codes mirror the pay codes for 0 to 3 and add LOGIN_UNKNOW as 4.
     */
    public final static int LOGIN_SUCCESS = 0;
    public final static int LOGIN_FAIL = 1;
    public final static int LOGIN_CANCEL = 2;
    public final static int LOGIN_TIMEOUT = 3;
    public final static int LOGIN_UNKNOW = 4;
    
    /**
     * Returns immediately; the native handler runs later on the GL thread, so nothing may assume
     * it has run when this method returns.
     */
    public static void onPayResult(final DynamicAdapter obj, final int ret, final String msg) {
        final DynamicAdapter curObj = obj;
        final int curRet = ret;
        final String curMsg = msg;
        // run the function in openGL thread
        PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeOnPayResultDynamic(curObj, curRet, curMsg);
			}
        	
        });
	}

    /**
     * id and token are captured directly rather than copied, which works because they are declared
     * final.
     */
    public static void onLoginResult(final DynamicAdapter obj, final int ret, final String msg, final String id, final String token) {
        final DynamicAdapter curObj = obj;
        final int curRet = ret;
        final String curMsg = msg;
        // run the function in openGL thread
        PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeOnLoginResultDynamic(curObj, curRet, curMsg, id, token);
			}
        	
        });
	}
    
    public static void onShareResult(final DynamicAdapter obj, final int ret, final String msg) {
        final DynamicAdapter curObj = obj;
        final int curRet = ret;
        final String curMsg = msg;
        // run the function in openGL thread
        PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeOnShareResultDynamic(curObj, curRet, curMsg);
			}
        	
        });
	}

    /**
     * val is forwarded unchanged; no range is checked here.
     */
    public static void onContinueSplashScene(final DynamicAdapter obj, final int val) {
        final DynamicAdapter curObj = obj;
        final int curVal = val;
        // run the function in openGL thread
        PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeOnContinueSplashSceneDynamic(curObj,curVal);
			}
        	
        });
	}

    public static void onLogout(final DynamicAdapter obj) {
        final DynamicAdapter curObj = obj;
        // run the function in openGL thread
        PluginWrapper.runOnGLThread(new Runnable() {

			@Override
			public void run() {
				nativeOnLogout(curObj);
			}
        	
        });
	}
    
    /**
     * Parameters are typed Object, so any adapter passes through as is; if the native library has
     * not registered these methods, the posted call throws UnsatisfiedLinkError on the GL thread.
     */
    private static native void nativeOnPayResultDynamic(Object obj, int ret, String msg);
    private static native void nativeOnLoginResultDynamic(Object obj, int ret, String msg, String id, String token);
    private static native void nativeOnShareResultDynamic(Object obj, int ret, String msg);
    private static native void nativeOnContinueSplashSceneDynamic(Object obj, int val);
    private static native void nativeOnLogout(Object obj);
}
