/*
 * Tests the game's login, pay, logout, exit and pin-money paths under Robolectric. Before each
 * test the core is reset and the shared UC SDK is set to succeed at login, leave payments unpaid
 * and stay on exit. Each test then gets a fully set-up game activity and a fresh adapter. Results
 * that reach native code are read from the file named by GAME_NATIVE_LOG, once the GL thread has
 * drained. Line counts taken before an action keep earlier output from skewing later checks.
 */
package com.dorrito.sengoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.KeyEvent;

import cn.uc.gamesdk.GameUserLoginResult;
import cn.uc.gamesdk.UCGameSDK;
import cn.uc.gamesdk.info.PaymentInfo;

import com.android.volley.VolleyLog;
import com.garratix.sdk.api.GarraTix;
import com.garratix.sdk.api.RewardStoreActivity;
import com.garratix.sdk.api.SdkTest;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.plugin.DynamicLoginAndPay;
import org.cocos2dx.plugin.InterfaceDynamic;
import org.cocos2dx.plugin.PinMoneyGarraTix;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameJobsTest extends SdkTest {
    /**
     * One SDK object serves every test; setUp resets its result codes before each one.
     */
    private static final UCGameSDK UC = UCGameSDK.defaultSDK();
    private ActivityController<sengoku> controller;
    private sengoku game;
    private DynamicLoginAndPay adapter;

    @Before
    public void setUp() throws Exception {
        resetCore();
        UC.setLoginCode(UCGameSDK.SUCCESS);
        UC.setPayCode(UCGameSDK.PAY_UNPAID);
        UC.setExitCode(UCGameSDK.EXIT_STAY);
        // setup runs create through resume, so the handler is registered with DynamicLoginAndPay
        // before the adapter below exists.
        controller = Robolectric.buildActivity(sengoku.class).setup();
        game = controller.get();
        // Built after the activity, so this is the latest instance, the one loginResult and
        // onLogout report through.
        adapter = new DynamicLoginAndPay(game);
        // Drains whatever the activity's start queued for native code, then deletes the log, so a
        // test reads mostly its own output.
        nativeSide();
        new File(System.getenv("GAME_NATIVE_LOG")).delete();
    }

    /** What the native stand-in has printed, once the GL thread has run all that was queued. */
    private static String nativeSide() throws Exception {
        idleFor(10);
        CountDownLatch done = new CountDownLatch(1);
        // Assuming the GL thread runs its queue in order, this countdown fires only after all
        // earlier native calls have written their lines; five seconds bounds a stuck thread.
        PluginWrapper.runOnGLThread(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        File log = new File(System.getenv("GAME_NATIVE_LOG"));
        return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
    }

    private static int count(String text, String line) {
        // The limit -1 keeps trailing empty pieces, so n matches give n+1 pieces: "aXbX" split on
        // "X" gives [a, b, ""], a count of 2. Quoting makes the line literal rather than a regex.
        return text.split(java.util.regex.Pattern.quote(line), -1).length - 1;
    }

    @Test
    public void aLoginReachesTheNativeSideWithTheSessionId() throws Exception {
        adapter.login();
        idleFor(10);
        assertTrue(UC.isFloatButtonCreated());
        assertTrue(UC.isFloatButtonShown());
        assertTrue(adapter.isLogined());
        // Success reaches native code as ret=0, with an empty message, the UC session id and a
        // null token.
        assertTrue(nativeSide().contains("nativeOnLoginResultDynamic ret=0 msg= id=" + UC.getSid() + " token=null"));
        assertEquals(InterfaceDynamic.ABILITY_PAY | InterfaceDynamic.ABILITY_LOGIN, adapter.getPluginAbility());

        adapter.logout();
        assertFalse(adapter.isLogined());
    }

    @Test
    public void aFailedOrCancelledLoginIsReportedAsSuch() throws Exception {
        Dialog init = ShadowDialog.getLatestDialog();
        // Login code -10 is expected as ret=1 with a new dialog, and -600 as ret=2; neither sets
        // the logged-in flag.
        UC.setLoginCode(-10);
        adapter.login();
        idleFor(10);
        assertNotSame(init, ShadowDialog.getLatestDialog());
        assertTrue(nativeSide().contains("nativeOnLoginResultDynamic ret=1 msg= id=null"));

        UC.setLoginCode(-600);
        adapter.login();
        assertTrue(nativeSide().contains("nativeOnLoginResultDynamic ret=2 msg= id=null"));
        assertFalse(adapter.isLogined());
    }

    @Test
    public void theGameAccountHookAcceptsNoAccountWithoutTheGameServer() throws Exception {
        adapter.login();
        idleFor(10);
        String sid = UC.getSid();
        // A direct game-user login is refused with -201 and an empty sid, and the session id from
        // the UC login stays the same.
        GameUserLoginResult refused = UC.loginGameUser("lord", "lord");
        assertEquals(-201, refused.getLoginResult());
        assertEquals("", refused.getSid());
        assertEquals(sid, UC.getSid());
    }

    @Test
    public void payingSendsTheOrderToTheUcSdk() throws Exception {
        Hashtable<String, String> product = new Hashtable<String, String>();
        product.put("productPrice", "6");
        product.put("serverURL", "http://game.example");
        product.put("orderID", "A100");
        adapter.payForProduct(product);
        idleFor(10);
        PaymentInfo paid = UC.getLastPaymentInfo();
        // The order id becomes the custom info, the notify URL is the server URL plus a fixed
        // path, and the price string "6" becomes amount 6.0.
        assertEquals("order_id=A100", paid.getCustomInfo());
        assertEquals("http://game.example/uc_notify.php", paid.getNotifyUrl());
        assertEquals(UCSdkConfig.serverId, paid.getServerId());
        assertEquals(6f, paid.getAmount(), 0f);

        // Once the app is flagged debuggable, the same product is charged 0.01, and a failed
        // payment (-10) shows a new dialog.
        game.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        Dialog init = ShadowDialog.getLatestDialog();
        UC.setPayCode(-10);
        adapter.payForProduct(product);
        idleFor(10);
        assertEquals(0.01f, UC.getLastPaymentInfo().getAmount(), 0f);
        assertNotSame(init, ShadowDialog.getLatestDialog());
    }

    @Test
    public void afterALogoutTheGameIsToldUntilItReentersItsStartScreen() throws Exception {
        // Counts are relative to before the logout. No notice comes in the first 15 s, one by 17 s
        // and a second by 24 s. None comes in the 30 s after the game reports entering its login
        // interface.
        int before = count(nativeSide(), "nativeOnLogout");
        adapter.logout();
        idleFor(15000);
        assertEquals(before, count(nativeSide(), "nativeOnLogout"));
        idleFor(2000);
        assertEquals(before + 1, count(nativeSide(), "nativeOnLogout"));
        idleFor(7000);
        assertEquals(before + 2, count(nativeSide(), "nativeOnLogout"));
        adapter.haveEnteredLoginInterface(true);
        idleFor(30000);
        assertEquals(before + 2, count(nativeSide(), "nativeOnLogout"));
    }

    @Test
    public void ucLogoutNotificationsLeadToLoginOrInit() throws Exception {
        adapter.login();
        int logins = count(nativeSide(), "nativeOnLoginResultDynamic ret=0");
        // Logout codes 0, -11 and -2 each lead to another successful login reported to native
        // code; -10 leads to a new dialog instead.
        UC.notifyLogout(0, "logged out");
        idleFor(10);
        assertEquals(logins + 1, count(nativeSide(), "nativeOnLoginResultDynamic ret=0"));
        UC.notifyLogout(-11, "session ended");
        assertEquals(logins + 2, count(nativeSide(), "nativeOnLoginResultDynamic ret=0"));
        UC.notifyLogout(-2, "switch account");
        assertEquals(logins + 3, count(nativeSide(), "nativeOnLoginResultDynamic ret=0"));

        Dialog shown = ShadowDialog.getLatestDialog();
        UC.notifyLogout(-10, "not initialised");
        idleFor(10);
        assertNotSame(shown, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backAndDestroyAskTheUcSdkToExitAndTheGameStays() {
        int asked = UC.getExitRequests();
        // Back is consumed and asks the UC SDK to exit once; with the exit code set to stay, the
        // activity does not finish. Destroying the activity asks a second time.
        assertTrue(game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idleFor(10);
        assertEquals(asked + 1, UC.getExitRequests());
        assertFalse(game.isFinishing());
        controller.pause().stop().destroy();
        idleFor(10);
        assertEquals(asked + 2, UC.getExitRequests());
    }

    @Test
    public void thePinMoneyAdapterReachesTheRewardSdk() throws Exception {
        // The empty JSON answer is set first so that the visit track init sends gets it; the count
        // taken here lets the wait spot the new track.
        GATEWAY.setTrackResponse("{}");
        int tracks = GATEWAY.received("POST", "/v1/track").size();
        PinMoneyGarraTix pinMoney = new PinMoneyGarraTix(game);
        Hashtable<String, String> cpInfo = new Hashtable<String, String>();
        cpInfo.put("appKey", APP_KEY);
        cpInfo.put("secretKey", SECRET_KEY);
        pinMoney.configDeveloperInfo(cpInfo);
        await("the visit track", () -> GATEWAY.received("POST", "/v1/track").size() > tracks);

        pinMoney.setDebugMode(true);
        assertTrue(VolleyLog.DEBUG);
        pinMoney.setDebugMode(false);
        assertEquals("0.5.0", pinMoney.getSDKVersion());
        assertEquals(0, pinMoney.getPluginAbility());
        pinMoney.enterStore();
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(RewardStoreActivity.class.getName(), store.getComponent().getClassName());
        assertTrue(GarraTix.isEnabled());
    }
}
