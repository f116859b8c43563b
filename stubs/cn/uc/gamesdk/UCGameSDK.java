/*
 * Stand-in for the UC game SDK (a sign-in and billing service that cannot be had here):
 * only the members that ThirdPlatformHandler calls, answering on the main thread as the SDK
 * does. It signs the player in with a session id it makes, answers every payment unpaid and
 * every exit request with "stay in the game"; only a test's own call (setLoginCode,
 * setPayCode, setExitCode, loginGameUser, notifyLogout) changes those answers.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
    public static final int SUCCESS = 0;
    public static final int PAY_UNPAID = -500;
    public static final int EXIT_STAY = -703;
    public static final int EXIT_GAME = -702;

    private static final UCGameSDK sDefault = new UCGameSDK();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private UCCallbackListener<String> mLoginListener;
    private UCCallbackListener<String> mLogoutListener;
    private IGameUserLogin mGameUserLogin;
    private String mSid;
    private PaymentInfo mLastPaymentInfo;
    private int mOrderCount;
    private int mExitRequests;
    private boolean mFloatButtonCreated;
    private boolean mFloatButtonShown;
    private int mLoginCode = SUCCESS;
    private int mPayCode = PAY_UNPAID;
    private int mExitCode = EXIT_STAY;

    public static UCGameSDK defaultSDK() {
        return sDefault;
    }

    public void initSDK(Activity activity, UCLogLevel logLevel, boolean debugMode,
            GameParamInfo gameParamInfo, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        answer(listener, SUCCESS, "init success");
    }

    /** The stand-in has no login pages of its own to lay out. */
    public void setOrientation(UCOrientation orientation) {
    }

    public void setLoginUISwitch(UCLoginFaceType loginFaceType) {
    }

    public void setLogoutNotifyListener(UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        mLogoutListener = listener;
    }

    public void login(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException {
        login(activity, listener, null, null);
    }

    /** The player signs in on the SDK's page; the game-account hook is kept for that page. */
    public void login(Activity activity, UCCallbackListener<String> listener,
            IGameUserLogin gameUserLogin, String gameAccountTitle)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        mLoginListener = listener;
        mGameUserLogin = gameUserLogin;
        if (mLoginCode == SUCCESS) {
            mSid = "uc-" + UUID.randomUUID();
        }
        answer(listener, mLoginCode, mLoginCode == SUCCESS ? "login success" : "login failed");
    }

    /** The player signs in with a game account on the login page: the game's hook decides. */
    public GameUserLoginResult loginGameUser(String userName, String passWord) {
        GameUserLoginResult result = mGameUserLogin.process(userName, passWord);
        if (result.getLoginResult() == SUCCESS) {
            mSid = result.getSid();
            answer(mLoginListener, SUCCESS, "login success");
        }
        return result;
    }

    public String getSid() {
        return mSid;
    }

    public void logout() throws UCCallbackListenerNullException {
        checkListener(mLogoutListener);
        mSid = null;
        notifyLogout(SUCCESS, "logout success");
    }

    /** Tells the game's logout listener what happened to the player's session. */
    public void notifyLogout(int code, String msg) {
        answer(mLogoutListener, code, msg);
    }

    public void pay(Context context, PaymentInfo paymentInfo, UCCallbackListener<OrderInfo> listener)
            throws UCCallbackListenerNullException {
        checkListener(listener);
        mLastPaymentInfo = paymentInfo;
        OrderInfo order = null;
        if (mPayCode == SUCCESS) {
            order = new OrderInfo("UC" + (++mOrderCount), paymentInfo.getAmount(), 1, "stand-in");
        }
        answer(listener, mPayCode, order);
    }

    /** Role data for the SDK's own statistics, which the stand-in does not keep. */
    public void submitExtendData(String type, JSONObject data) {
    }

    public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
            throws UCCallbackListenerNullException, UCFloatButtonCreateException {
        checkListener(listener);
        mFloatButtonCreated = true;
    }

    public void showFloatButton(Activity activity, double x, double y, boolean visible)
            throws UCCallbackListenerNullException {
        mFloatButtonShown = mFloatButtonCreated && visible;
    }

    public void destoryFloatButton(Activity activity) {
        mFloatButtonCreated = false;
        mFloatButtonShown = false;
    }

    public void exitSDK(Activity activity, UCCallbackListener<String> listener) {
        mExitRequests++;
        answer(listener, mExitCode, mExitCode == EXIT_GAME ? "exit" : "stay");
    }

    public boolean isFloatButtonCreated() {
        return mFloatButtonCreated;
    }

    public boolean isFloatButtonShown() {
        return mFloatButtonShown;
    }

    public PaymentInfo getLastPaymentInfo() {
        return mLastPaymentInfo;
    }

    public int getExitRequests() {
        return mExitRequests;
    }

    public void setLoginCode(int code) {
        mLoginCode = code;
    }

    public void setPayCode(int code) {
        mPayCode = code;
    }

    public void setExitCode(int code) {
        mExitCode = code;
    }

    private static void checkListener(Object listener) throws UCCallbackListenerNullException {
        if (listener == null) {
            throw new UCCallbackListenerNullException();
        }
    }

    private <T> void answer(final UCCallbackListener<T> listener, final int code, final T data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.callback(code, data);
            }
        });
    }
}
