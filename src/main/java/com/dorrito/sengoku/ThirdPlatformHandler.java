/*
 * Connects the game's plugin calls to UCGameSDK for SDK init, login, payment, logout and exit.
 * Public entry points store their input in fields and post a message code to _handler, whose
 * handleMessage runs the matching private start method on the handler's thread; SDK calls that
 * touch the UI are then posted to the Activity with runOnUiThread. Results go back to the game
 * through static DynamicLoginAndPay calls, and several SDK callbacks answer code -10 by running
 * ucSdkInit again. A logout starts a timer chain that keeps calling DynamicLoginAndPay.onLogout
 * until haveEnteredLoginInterface(true) sets the flag.
 */
package com.dorrito.sengoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.IGameUserLogin;
import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCCallbackListenerNullException;
import cn.uc.gamesdk.UCFloatButtonCreateException;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.UCLogLevel;
import cn.uc.gamesdk.UCLoginFaceType;
import cn.uc.gamesdk.UCOrientation;
import cn.uc.gamesdk.info.FeatureSwitch;
import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.Hashtable;

import org.cocos2dx.plugin.APNUtil;
import org.cocos2dx.plugin.AccountInfo;
import org.cocos2dx.plugin.DynamicLoginAndPay;
import org.cocos2dx.plugin.PayInfo;
import org.cocos2dx.plugin.Utility;
import org.json.JSONObject;

public class ThirdPlatformHandler {

    private static final String TAG = ThirdPlatformHandler.class.getSimpleName();
    /**   来源渠道号     **/
    public static final String TDChannelID = "default_4";

    /**
     * Must be an Activity: login, float-button, dialog, init and exit code all cast it, and
     * payment uses its application context.
     */
    private Context mContext = null;
    /**
     * Written by processPay before message 2 is posted; startPay reads it without a null check, so
     * a pay message with no stored PayInfo throws NullPointerException.
     */
    private PayInfo _payInfo;
    private PayInfo get_payInfo() {
        return _payInfo;
    }

    private void set_payInfo(PayInfo _payInfo) {
        this._payInfo = _payInfo;
    }

    private AccountInfo _accountInfo;
    private AccountInfo get_accountInfo() {
        return _accountInfo;
    }

    private void set_accountInfo(AccountInfo _accountInfo) {
        this._accountInfo = _accountInfo;
    }
    /**
     * Cleared by logout (message 8) and set by haveEnteredLoginInterface; the re-logout timer
     * chain in checkHaveReenterStartInterface stops as soon as it reads true.
     */
    private boolean haveReenterStartInterface = false;
    public boolean isHaveReenterStartInterface() {
        return haveReenterStartInterface;
    }
    public void setHaveReenterStartInterface(boolean haveReenterStartInterface) {
        this.haveReenterStartInterface = haveReenterStartInterface;
    }

    /**
     * The argument is not read; the call only resets the retry delay to 2000 ms, so each logout's
     * timer chain starts from the base delay rather than a grown one.
     */
    private void setLogined(boolean logined) {
        postDelayedReLogoutTime = 2000;
    }
    /**
     * Milliseconds before the next onLogout retry; it grows by 5000 after each scheduling, giving
     * delays of 2000, 7000, 12000 and so on.
     */
    private int postDelayedReLogoutTime = 2 * 1000;
    /**
     * Written by showSuspensionFrame(Boolean) and read only by the log line for message 16.
     */
    private boolean showSuspensionFrame = false;
    /**
     * Created with no Looper argument, so it binds to the Looper of the thread that constructs
     * this object, and every start method runs there. Codes: 1 login, 2 pay, 8 logout, 16 log the
     * frame flag, 64 init; code 32 from haveEnteredLoginInterface matches no case and does
     * nothing.
     */
    Handler _handler = new Handler()
    {
        public void handleMessage (Message msg)
        {
            Log.d(TAG, "handleMessage =" + msg.what);
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                    startLogin();
                    break;
                case 2:
                    startPay();
                    break;
                // Clears the flag and waits 15000 ms before checking; if the game reports
                // re-entering its start interface within that time, no forced logout follows.
                case 8:
                    setLogined(false);
                    setHaveReenterStartInterface(false);
                    new Handler().postDelayed(new Runnable(){
                        public void run() {
                            checkHaveReenterStartInterface();
                        }
                    }, 15000);
                    break;
                case 16:
                    Log.d(TAG, "show suspension frame =" + showSuspensionFrame);
                    break;
                case 64:
                    startInitSDK();
                    break;
            }
        }

    };

    public ThirdPlatformHandler(Context context) {
        mContext = context;
    }

    /**
     * Code -10 re-runs SDK init; code 0 with an order prints its id, amount, pay way and pay way
     * name to standard output; any other code is only logged.
     */
    private UCCallbackListener<OrderInfo> payResultListener = new UCCallbackListener<OrderInfo>() {
        @Override
        public void callback(int statudcode, OrderInfo orderInfo) {
            Log.d(TAG, "UCCallbackListener callback");
            Log.d(TAG, "statudcode -" + statudcode);
            if (orderInfo != null) {
                Log.d(TAG, "statudcode -" + statudcode + ", orderInfo -" + orderInfo.toString());
            }
            if (statudcode == -10) {
                ucSdkInit();
            }
            if (statudcode == 0) {
                if (orderInfo != null) {
                    String ordereId = orderInfo.getOrderId();
                    float orderAmount = orderInfo.getOrderAmount();
                    int payWay = orderInfo.getPayWay();
                    String payWayName = orderInfo.getPayWayName();
                    System.out.print(ordereId + "," + orderAmount + "," + payWay + "," + payWayName);
                }
            }
        }
    };

    /**
     * The field is stored before the message is sent because startPay reads it later on the
     * handler's thread.
     */
    public void processPay(PayInfo payInfo)
    {
        set_payInfo(payInfo);
        _handler.sendEmptyMessage(2);
    }

    public void logout()
    {
        _handler.sendEmptyMessage(8);
    }

    public void login(AccountInfo accountInfo)
    {
        set_accountInfo(accountInfo);
        _handler.sendEmptyMessage(1);
    }

    public void startToInitSDK()
    {
        _handler.sendEmptyMessage(64);
    }

    /**
     * Only the stored flag changes here; message 16 merely logs it.
     */
    public void showSuspensionFrame(Boolean show)
    {
        showSuspensionFrame = show;
        _handler.sendEmptyMessage(16);
    }

    /**
     * Passing true stops any running re-logout chain at its next check, because both the check and
     * each scheduled runnable read the flag.
     */
    public void haveEnteredLoginInterface(Boolean entered)
    {
        Log.d(TAG, "tphaveEnteredLoginInterface isHaveReenterStartInterface entered=" + entered);
        setHaveReenterStartInterface(entered);
        _handler.sendEmptyMessage(32);
    }

    /**
     * Returns at once if the flag is set; otherwise schedules one runnable that rechecks the flag
     * when it fires, calls onLogout if still unset and recurses. Trace: first pass schedules at
     * 2000 ms and raises the delay to 7000, the next pass schedules at 7000 and raises it to
     * 12000.
     */
    private void checkHaveReenterStartInterface() {
        Log.d(TAG, "checkHaveReenterStartInterface isHaveReenterStartInterface=" + isHaveReenterStartInterface());
        if (isHaveReenterStartInterface()) {
            return;
        }
        new Handler().postDelayed(new Runnable(){
            public void run() {
                if (!isHaveReenterStartInterface()) {
                    Log.d(TAG, "isHaveReenterStartInterface =" + isHaveReenterStartInterface());
                    DynamicLoginAndPay.onLogout();
                    checkHaveReenterStartInterface();
                }
            }
        }, postDelayedReLogoutTime);
        // The increase comes after postDelayed, so the timer just scheduled uses the old value and
        // only the next retry waits longer.
        postDelayedReLogoutTime = postDelayedReLogoutTime + 5 * 1000;
    }

    private void startInitSDK()
    {
    }

    private void startLogin()
    {
        Log.d(TAG, "startLogin");
        ucSdkLogin();
    }

    /**
     * The product price string is parsed as a float, so a non-numeric price throws
     * NumberFormatException and a null one throws NullPointerException. For example "6" gives 6.0,
     * but a debuggable APK always charges 0.01 regardless of price.
     */
    private void startPay()
    {
        Log.d(TAG, "startPay");
        Float val = Float.parseFloat(_payInfo.getProductPrice());
        if (Utility.isApkDebugable(mContext)) {
            val = Float.valueOf(0.01f);
        }
        ucSdkPay(_payInfo.getServerURL(), _payInfo.getOrderID(), val.floatValue());
    }

    public void doOnResume() {
    }

    /**
     * Calls the same exit flow as doOnExit; the process ends only if the SDK answers -702.
     */
    public void doOnDestroy() {
        ucSdkExit();
    }

    public void doOnStop() {
    }

    public void doOnPause() {
    }

    /**
     * Init shows a progress dialog and may show a network alert, so this must run where mContext
     * can display dialogs.
     */
    public void doOnCreate() {ucSdkInit();}

    /**
     * Returns true without waiting for the SDK exit callback.
     */
    public boolean doOnExit() {
        ucSdkExit();
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * The SDK login call is posted to the UI thread; a null-listener exception is printed and
     * nothing is reported to the game.
     */
    private void ucSdkLogin() {
        Log.d(TAG, "ucSdkLogin");
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fixed to true, so login always passes the game-account hook and title below.
                    boolean gameAccountEnable = true;
                    String gameAccountTitle = "无";
                    UCCallbackListener<String> loginCallbackListener = new UCCallbackListener<String>() {
                        @Override
                        public void callback(int code, String msg) {
                            Log.e("UCGameSDK", "UCGameSdk登录接口返回数据:" + "code=" + code + ",msg="
                                    + msg);
                            // SDK codes map to game results: 0 creates and shows the float button
                            // then reports 0 with the sid, -10 re-inits and reports 1, -600
                            // reports 2; any other code reports nothing.
                            if (code == 0) {
                                UCGameSDK.defaultSDK().getSid();
                                // Both methods post to the UI thread in this order, so creation
                                // runs before showing.
                                ucSdkCreateFloatButton();
                                ucSdkShowFloatButton();
                                DynamicLoginAndPay.loginResult(0, "", UCGameSDK.defaultSDK().getSid(),null);
                            }
                            if (code == -10) {
                                ucSdkInit();
                                DynamicLoginAndPay.loginResult(1, "", null,null);
                            }
                            if (code == -600) {
                                Log.d(TAG, "code - " + code);
                                DynamicLoginAndPay.loginResult(2, "", null,null);
                            }
                        }
                    };

                    if (gameAccountEnable) {
                        // A non-empty sid gives result 0 with that sid, anything else gives -201
                        // and an empty sid; since verifyGameUser returns "", every game-account
                        // attempt here gets -201.
                        IGameUserLogin gameUserLoginHook = new IGameUserLogin() {

                            @Override
                            public GameUserLoginResult process(String userName,
                                                               String passWord) {
                                GameUserLoginResult galr = new GameUserLoginResult();
                                String sid = verifyGameUser(userName, passWord);
                                if (sid != null && sid != "" && sid.length() > 0) {
                                    galr.setLoginResult(0);
                                    galr.setSid(sid);
                                } else {
                                    galr.setLoginResult(-201);
                                    galr.setSid("");
                                }
                                return galr;
                            }
                        };
                        UCGameSDK.defaultSDK().login((Activity) mContext,
                                loginCallbackListener, gameUserLoginHook, gameAccountTitle);
                    } else {
                        UCGameSDK.defaultSDK().login((Activity) mContext,
                                loginCallbackListener);
                    }
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The amount is passed through unchanged from startPay, so debug builds send 0.01.
     */
    private void ucSdkPay(String server, String order_id, float amount) {
        Log.d(TAG, "startPayucSdkPayucSdkPayucSdkPay");
        PaymentInfo pInfo = new PaymentInfo();
        // Carries the game's order id in the custom info; order "A1" becomes "order_id=A1".
        String callbackStr = "order_id=" + order_id;
        Log.d(TAG, "callbackStr -" + callbackStr);
        pInfo.setCustomInfo(callbackStr);
        pInfo.setServerId(UCSdkConfig.serverId);//非必要参数
        // The notify address is the server value with "/uc_notify.php" appended, so the server
        // string must have no trailing slash to avoid a double slash.
        String notifyURL = server + "/uc_notify.php";
        Log.d(TAG, "server notify -" + notifyURL);
        pInfo.setNotifyUrl(notifyURL);

        pInfo.setAmount(amount);//支付金额
        // A null-listener exception is swallowed, so a failed pay call reports nothing to the
        // game.
        try {
            UCGameSDK.defaultSDK().pay(mContext.getApplicationContext(), pInfo, payResultListener);
        } catch (UCCallbackListenerNullException e) {
        }
    }

    /**
     * *
     * 这个方法是游戏自定义的游戏账号登录验证接口，应该在游戏的服务器端实现；客户端无法验证账号，
     * 所以这里不接受任何游戏账号，sid 为空
     *
     **/
    private String verifyGameUser(String username, String password) {
        String sid = "";// sid识别码，不通用，不同游戏的sid不同，只能由游戏服务器签发
        return sid;
    }

    /**
     * 提交游戏扩展信息给SDK服务器上
     *
     **/
    private void ucSdkSubmitExtendData(Hashtable<String, String> cpInfo) {
        try {
            String roldID = cpInfo.get("roleId");
            String roleName = cpInfo.get("roleName");
            String roleLevel = cpInfo.get("roleLevel");
            String zoneId = cpInfo.get("zoneId");
            String zoneName = cpInfo.get("zoneName");
            Log.d(TAG, "roldID -" + roldID + ", roleName -" + roleName + ", roleLevel -" + roleLevel + ", zoneId -" + zoneId + ", zoneName -" + zoneName);

            JSONObject jsonExData = new JSONObject();
            jsonExData.put("roleId", roldID);
            jsonExData.put("roleName", roleName);
            jsonExData.put("roleLevel", roleLevel);
            // zoneId is parsed to an int, so a missing or non-numeric zoneId throws, the catch
            // below swallows it, and nothing is submitted.
            jsonExData.put("zoneId", Integer.parseInt(zoneId));
            jsonExData.put("zoneName", zoneName);

            UCGameSDK.defaultSDK().submitExtendData("loginGameRole", jsonExData);
            Log.e("UCGameSDK", "提交游戏扩展数据功能调用成功");
        } catch (Exception e) {
        }
    }

    /*****注销账号（游戏玩家账号切换）*********************/
    private void ucSdkLogout() {
        try {
            // A null-listener exception is swallowed silently.
            UCGameSDK.defaultSDK().logout();
        } catch (UCCallbackListenerNullException e) {
        }

    }

    /**** 创建悬浮窗口 *********************/
    private void ucSdkCreateFloatButton() {
        // Runs on the UI thread; both exception types are printed, leaving no button and no report
        // to the game.
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().createFloatButton((Activity) mContext, new UCCallbackListener<String>() {
                        @Override
                        public void callback(int statuscode, String data) {
                            Log.d("SelectServerActivity`floatButton Callback", "statusCode == " + statuscode + "  data == " + data);
                        }
                    });
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                } catch (UCFloatButtonCreateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**** 显示悬浮窗口 *********************/
    private void ucSdkShowFloatButton() {
        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    UCGameSDK.defaultSDK().showFloatButton((Activity) mContext, 100.0, 50.0, true);
                } catch (UCCallbackListenerNullException e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Called when the logout notify listener gets code 0 and when exit gets code -702.
     */
    private void ucSdkDestoryFloatButton() {

        Activity activity = (Activity)mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UCGameSDK.defaultSDK().destoryFloatButton((Activity) mContext);
            }
        });
    }

    /**
     * Returns false right after showing the alert and does not wait for a choice; "Settings" opens
     * system settings with request code 0, and the other button ends the process with
     * System.exit(0).
     */
    public boolean checkNetwork() {
        boolean isConn = APNUtil.isNetworkAvailable(mContext);
        if (!isConn) {
            AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
            ab.setMessage("网络未连接,请设置网络");
            ab.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(
                            android.provider.Settings.ACTION_SETTINGS);
                    ((Activity)mContext).startActivityForResult(intent, 0);
                }
            });
            ab.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    System.exit(0);
                }
            });
            ab.show();
            return false;
        } else {
            return true;
        }
    }

    /******ucSDK初始化 ****************************/
    private void ucSdkInit() {
        final ProgressDialog dialog = ProgressDialog.show(mContext, "",
                "正在初始化", true);

        dialog.setCancelable(false);

        // When offline, the listener and initSDK are skipped entirely, so the SDK stays
        // uninitialised until init is called again.
        if (checkNetwork()) {
            try {//sdk退出到登录界面的监听
                // Logout notices: -10 re-inits, -11 logs in again, 0 removes the float button then
                // logs in again, -2 calls SDK logout.
                UCGameSDK.defaultSDK().setLogoutNotifyListener(
                        new UCCallbackListener<String>() {
                            @Override
                            public void callback(int statuscode, String msg) {
                                String s = "游戏接收到用户退出通知。" + msg + statuscode;
                                Log.e("UCGameSDK", s);
                                if (statuscode == -10) {
                                    ucSdkInit();
                                }
                                if (statuscode == -11) {
                                    ucSdkLogin();
                                }
                                if (statuscode == 0) {
                                    ucSdkDestoryFloatButton();
                                    ucSdkLogin();
                                }
                                if (statuscode == -2) {
                                    ucSdkLogout();
                                }
                            }
                        });
            } catch (UCCallbackListenerNullException e1) {
            }

            try {//GameParamInfo游戏基本参数设置

                GameParamInfo gpi = new GameParamInfo();
                gpi.setCpId(UCSdkConfig.cpId);
                gpi.setGameId(UCSdkConfig.gameId);
                gpi.setServerId(UCSdkConfig.serverId);

                gpi.setFeatureSwitch(new FeatureSwitch(true, false));

                //初始化sdk

                UCGameSDK.defaultSDK().setOrientation(UCOrientation.LANDSCAPE);
                UCGameSDK.defaultSDK().setLoginUISwitch(UCLoginFaceType.USE_WIDGET);
                // Landscape orientation and the widget login UI are set before this call; IDs and
                // debug mode come from UCSdkConfig.
                UCGameSDK.defaultSDK().initSDK((Activity) mContext,
                        UCLogLevel.DEBUG, UCSdkConfig.debugMode, gpi, new UCCallbackListener<String>() {
                            @Override
                            public void callback(int code, String msg) {
                                dialog.dismiss();
                                Log.e("UCGameSDK", "UCGameSDK初始化接口返回数据 " + "msg:" + msg + ","
                                        + "code:" + code + ",debug:" + UCSdkConfig.debugMode + "\n");

                                // Only -100 retries init; all other codes just close the dialog.
                                switch (code) {
                                    case -100:
                                        ucSdkInit();
                                        break;
                                }
                            }
                        });
            } catch (UCCallbackListenerNullException e) {
                e.printStackTrace();
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Runs the SDK exit flow with an anonymous listener that may end the process.
     */
    private void ucSdkExit() {
        UCGameSDK.defaultSDK().exitSDK((Activity) mContext, new UCCallbackListener<String>() {
            @Override
            public void callback(int code, String msg) {
                // The first test is implied by the second, so only code -702 removes the float
                // button and ends the process; -703 and every other code leave the game running.
                if (-703 != code && -702 == code) {
                    Log.d("UCGameSDK", "退出SDK");
                    ucSdkDestoryFloatButton();
                    // 游戏按照自己的逻辑处理退出游戏
                    System.exit(0);
                }
            }
        });
    }
}
