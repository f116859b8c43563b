/*
 * Tests the GarraTix ad flow under Robolectric, using the gateway server object from SdkTest. It
 * covers the signed visit track sent by init, the tutorial dialog, and banner, modal and ephemeral
 * notifications with their timers, claims and closes. It also covers result reporting and
 * resending, request bodies, image caches, device info, crash reports, state kept across
 * recreation, and vibration. setUp resets the core, builds the game activity, initialises the SDK
 * and waits for the visit track. Requests from earlier steps stay recorded, so tests compare
 * against counts taken before each action.
 */
package com.garratix.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.dorrito.sengoku.sengoku;
import com.quarenix.volley.toolbox.VolleyResource;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import adserver.AdServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdFlowTest extends SdkTest {
    private ActivityController<sengoku> controller;
    private Activity game;
    private int visits;

    @Before
    public void setUp() throws Exception {
        resetCore();
        // Set before init, so the visit track that init sends gets an empty JSON answer.
        GATEWAY.setTrackResponse("{}");
        // This count is taken before init; the wait below passes once a newer track arrives.
        visits = GATEWAY.received("POST", "/v1/track").size();
        controller = Robolectric.buildActivity(sengoku.class).setup();
        game = controller.get();
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        await("the visit track", () -> GATEWAY.received("POST", "/v1/track").size() > visits);
    }

    /** Records how the SDK answered a track. */
    private static class Outcome implements Listeners.OnAdEventListener {
        /**
         * Stays null until onSuccess runs, so tests wait on it to know an ad arrived; a track
         * answered without an ad leaves both fields null.
         */
        Ad shown;
        Exception failure;

        public void onSuccess(Ad ad) {
            shown = ad;
        }

        public void onFail(Exception e) {
            failure = e;
        }
    }

    private void skipTutorial() {
        // Marks the tutorial as already seen in its preferences, so the next notification shows
        // directly instead of the tutorial dialog.
        game.getSharedPreferences(Notification.TUTORIAL, 0).edit().putBoolean(Notification.DISPLAY_TUTORIAL, false).commit();
    }

    private void showNotification(String type, int timer, String text) throws Exception {
        // The int is the notification's timer in milliseconds, passed to track to build the
        // gateway's answer.
        showNotification(track(type, timer), text);
    }

    private void showNotification(String trackResponse, String text) throws Exception {
        skipTutorial();
        GATEWAY.setTrackResponse(trackResponse);
        // Tracking makes the gateway return the prepared answer; the wait ends once the text is on
        // screen.
        GarraTix.track("battle");
        await(text, () -> onScreen(text) != null);
    }

    private static JSONObject lastResult(int before) throws Exception {
        // Waits for a result post newer than the count taken before the action, then reads the
        // first result of the latest post.
        await("an ad result", () -> GATEWAY.received("POST", "/v1/ad_servings").size() > before);
        List<AdServer.Received> posts = GATEWAY.received("POST", "/v1/ad_servings");
        return new JSONObject(posts.get(posts.size() - 1).body).getJSONArray("results").getJSONObject(0);
    }

    private static JSONObject lastCouchdbResult(int before) throws Exception {
        // The same wait, for submit_result records in the gateway's document store.
        await("a submit_result record", () -> GATEWAY.documents("submit_result").size() > before);
        List<String> docs = GATEWAY.documents("submit_result");
        return new JSONObject(docs.get(docs.size() - 1));
    }

    @Test
    public void initSendsTheSignedVisitTrackAndItsCouchdbRecord() throws Exception {
        await("the couchdb track record", () -> !GATEWAY.received("POST", "/track").isEmpty());
        List<AdServer.Received> tracks = GATEWAY.received("POST", "/v1/track");
        AdServer.Received visit = tracks.get(tracks.size() - 1);
        String body = visit.body;
        assertEquals("visit", new JSONObject(body).getJSONObject("track").getString("action_name"));
        assertEquals(APP_KEY, new JSONObject(body).getString("app_key"));
        List<AdServer.Received> records = GATEWAY.received("POST", "/track");
        assertEquals("visit", new JSONObject(records.get(records.size() - 1).body).getJSONObject("track").getString("action_name"));

        // x-auth must equal a Base64 HMAC-SHA1, keyed by the secret, over the method, the full URL
        // and the body, joined by newlines.
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(SECRET_KEY.getBytes(), "HmacSHA1"));
        String signed = "POST\n" + GATEWAY.url() + "/v1/track\n" + body;
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes())), visit.headers.get("x-auth"));
        assertEquals("0.5.0", visit.headers.get("x-0qian"));
    }

    @Test
    public void theFirstNotificationShowsTheTutorialWhoseAcceptButtonShowsIt() throws Exception {
        GATEWAY.setTrackResponse(track("banner", 5000));
        GarraTix.track("battle");
        // Without skipTutorial, the first notification opens a dialog instead; the answer's
        // balance and unclaimed count are applied at once.
        await("the tutorial", () -> ShadowDialog.getLatestDialog() instanceof LF && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(120, GarraTixCore.INSTANCE.getBalance());
        assertEquals(3, GarraTix.getNumAchievementUnclaimed());

        // The accept button closes the dialog, keeps the SDK enabled and shows the banner itself.
        onScreen("接收Gold").performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(GarraTix.isEnabled());
        assertNotNull(onScreen("点击领取"));
        assertNotNull(onScreen("Gold奖励"));
    }

    @Test
    public void theTutorialsOtherButtonDisablesTheSdkSoTrackingFails() throws Exception {
        GATEWAY.setTrackResponse(track("modal", 5000));
        GarraTix.track("battle");
        await("the tutorial", () -> ShadowDialog.getLatestDialog() instanceof LF);
        // View id 3 in the dialog is its other button. Clicking it disables the SDK, and a later
        // track fails at once with a message through the listener.
        ShadowDialog.getLatestDialog().findViewById(3).performClick();
        assertFalse(GarraTix.isEnabled());

        Outcome outcome = new Outcome();
        GarraTix.track("battle", outcome);
        assertEquals("GarraTixSdk is disabled", outcome.failure.getMessage());
        GarraTix.enable();
        assertTrue(GarraTix.isEnabled());
    }

    @Test
    public void aBannerClosesOnItsTimerAndReportsTheCloseUnclaimed() throws Exception {
        int results = GATEWAY.received("POST", "/v1/ad_servings").size();
        int records = GATEWAY.documents("submit_result").size();
        showNotification("banner", 2000, "点击领取");
        // With a 2000 ms timer, after 2.5 s the banner is gone, the close is reported unclaimed as
        // onNotificationClose, and no congratulations appear.
        idleFor(2500);
        assertNull(onScreen("点击领取"));
        assertFalse(lastResult(results).getBoolean("achievement_claimed"));
        assertEquals("onNotificationClose", lastCouchdbResult(records).getString("method_name"));
        assertNull(onScreen("恭喜你得到"));
    }

    @Test
    public void aModalShowsTheCurrencyAndClosesOnItsTimer() throws Exception {
        showNotification("modal", 2000, "免费领取");
        assertNotNull(onScreen("Gold"));
        idleFor(2500);
        assertNull(onScreen("免费领取"));
    }

    @Test
    public void aBannerSitsAtTheOffsetOfTheCurrentOrientation() throws Exception {
        // The offset fields are spliced into the answer before position_portrait; in this portrait
        // test the window's y is 40, not the landscape 10.
        showNotification(track("banner", 5000).replace("\"position_portrait\"", "\"offset_portrait\":40,\"offset_landscape\":10,\"position_portrait\""), "点击领取");
        assertEquals(40, ((WindowManager.LayoutParams) onScreen("点击领取").getRootView().getLayoutParams()).y);
    }

    @Test
    public void anEphemeralWithoutACurrencyIconShowsTheSmallCoinBesideItsPoints() throws Exception {
        showNotification("ephemeral", 5000, "First battle won");
        View points = onScreen("20");
        ViewGroup row = (ViewGroup) points.getParent();
        // The coin is the view just before the points text in its row; the short idle lets layout
        // give it a width.
        ImageView coin = (ImageView) row.getChildAt(row.indexOfChild(points) - 1);
        idleFor(100);
        assertTrue(coin.getWidth() > 0);
        assertNotNull(((BitmapDrawable) coin.getDrawable()).getBitmap());
    }

    @Test
    public void aNotificationShownAgainWhileItFadesOutReplacesItsWindow() throws Exception {
        skipTutorial();
        // Each type is shown, closed and shown again at once, with a zero timer. The second
        // display must use a new root view, and the old window must stop showing within a second.
        String[][] shown = {{"modal", "免费领取"}, {"banner", "点击领取"}, {"ephemeral", "First battle won"}};
        for (String[] notification : shown) {
            GATEWAY.setTrackResponse(track(notification[0], 0));
            Outcome outcome = new Outcome();
            GarraTix.track("battle", outcome);
            await("the " + notification[0], () -> outcome.shown != null);
            outcome.shown.display();
            View first = onScreen(notification[1]).getRootView();
            outcome.shown.close();
            outcome.shown.display();
            idleFor(1000);
            assertFalse(notification[0], first.isShown());
            assertNotSame(notification[0], first, onScreen(notification[1]).getRootView());
            outcome.shown.close();
            idleFor(1000);
        }
    }

    @Test
    public void anEphemeralFadesOutOnItsTimerAndReportsNothing() throws Exception {
        int results = GATEWAY.received("POST", "/v1/ad_servings").size();
        showNotification("ephemeral", 2000, "First battle won");
        idleFor(2500);
        // The ephemeral is checked only after its timer, a real 300 ms sleep and another idle; it
        // posts no ad result.
        Thread.sleep(300);
        idleFor(100);
        assertNull(onScreen("First battle won"));
        assertEquals(results, GATEWAY.received("POST", "/v1/ad_servings").size());
    }

    @Test
    public void trackingFailsWhileANotificationShowsAndAnEmptyAnswerShowsNothing() throws Exception {
        showNotification("banner", 0, "点击领取");
        Outcome busy = new Outcome();
        GarraTix.track("battle", busy);
        // While a notification is on screen, a further track fails with AdNotFoundException
        // through the listener.
        assertTrue(busy.failure instanceof AdNotFoundException);

        onScreen("点击领取").performClick();
        idleFor(4000);
        // After the claim and its congratulations have timed out, an answer holding only a balance
        // updates the balance and calls neither listener method.
        GATEWAY.setTrackResponse("{\"balance\":150}");
        Outcome empty = new Outcome();
        GarraTix.track("battle", empty);
        await("the balance", () -> GarraTixCore.INSTANCE.getBalance() == 150);
        assertNull(empty.shown);
        assertNull(empty.failure);
    }

    @Test
    public void claimingTheBannerReportsAndCongratulates() throws Exception {
        int results = GATEWAY.received("POST", "/v1/ad_servings").size();
        int records = GATEWAY.documents("submit_result").size();
        showNotification("banner", 5000, "点击领取");
        onScreen("点击领取").performClick();

        // A claim posts achievement_claimed true with id 7 and an ON_LING_QU record, then shows
        // congratulations with 20 points. Its store button opens the reward store, and the
        // congratulations close within 3.5 s.
        JSONObject result = lastResult(results);
        assertTrue(result.getBoolean("achievement_claimed"));
        assertEquals(7, result.getInt("achievement_id"));
        assertEquals(Notification.ON_LING_QU, lastCouchdbResult(records).getString("method_name"));
        assertNotNull(onScreen("恭喜你得到"));
        assertNotNull(onScreen("20"));

        onScreen("去逛逛").performClick();
        assertEquals(RewardStoreActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        idleFor(3500);
        assertNull(onScreen("恭喜你得到"));
    }

    @Test
    public void claimingTheModalReportsItClaimed() throws Exception {
        int results = GATEWAY.received("POST", "/v1/ad_servings").size();
        showNotification("modal", 5000, "免费领取");
        onScreen("免费领取").performClick();
        assertTrue(lastResult(results).getBoolean("achievement_claimed"));
        assertNotNull(onScreen("恭喜你得到"));
    }

    @Test
    public void theBannersCloseTabReportsUnclaimedWithoutCongratulations() throws Exception {
        int results = GATEWAY.received("POST", "/v1/ad_servings").size();
        int records = GATEWAY.documents("submit_result").size();
        showNotification("banner", 5000, "点击领取");
        // The close tab is the first child of the banner's first child; it reports unclaimed, with
        // ON_CLOSE_ACHIEVEMENT_NOT_CLAIM, and shows no congratulations.
        ViewGroup banner = (ViewGroup) onScreen("点击领取").getRootView();
        ((ViewGroup) banner.getChildAt(0)).getChildAt(0).performClick();

        assertFalse(lastResult(results).getBoolean("achievement_claimed"));
        assertEquals(Notification.ON_CLOSE_ACHIEVEMENT_NOT_CLAIM, lastCouchdbResult(records).getString("method_name"));
        assertNull(onScreen("恭喜你得到"));
    }

    @Test
    public void theModalsTopRightCloseReportsUnclaimedWithoutCongratulations() throws Exception {
        int results = GATEWAY.received("POST", "/v1/ad_servings").size();
        showNotification("modal", 5000, "免费领取");
        // View id 65 is the modal's top-right close control.
        onScreen("免费领取").getRootView().findViewById(65).performClick();
        assertFalse(lastResult(results).getBoolean("achievement_claimed"));
        assertNull(onScreen("恭喜你得到"));
    }

    @Test
    public void aFailedResultIsSentAgainWhenTheNetworkReturns() throws Exception {
        int results = GATEWAY.received("POST", "/v1/ad_servings").size();
        showNotification("banner", 5000, "点击领取");
        // With the gateway down, the claim is still posted and fails. After finishRequests, a
        // connectivity broadcast makes a second post of the claim arrive.
        GATEWAY.setDown(true);
        onScreen("点击领取").performClick();
        lastResult(results);
        finishRequests();

        GATEWAY.setDown(false);
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(100);
        assertTrue(lastResult(results + 1).getBoolean("achievement_claimed"));
    }

    @Test
    public void adParamsJoinTheResultsAdObject() throws Exception {
        // Params set between the two flags end up in the same ad object as both flags.
        GarraTixSubmitRequest request = new GarraTixSubmitRequest();
        request.setAd_showed(true);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ad_id", 5);
        request.setAdParams(params);
        request.setAd_completed(true);
        JSONObject ad = request.getJSONRequest().getJSONArray("results").getJSONObject(0).getJSONObject("ad");
        assertTrue(ad.getBoolean("showed"));
        assertEquals(5, ad.getInt("ad_id"));
        assertTrue(ad.getBoolean("completed"));
    }

    @Test
    public void theImageCachesEvictPastTenMegabytesOfBitmaps() {
        // Each bitmap is 1024 × 1024 × 4 bytes = 4 MiB, so three come to 12 MiB. Past the 10 MB
        // limit the oldest, entry 0, is evicted while the newest, entry 2, stays.
        ImageLoader.ImageCache[] caches = {VolleyPreloader.sInstance.getImageCache(), VolleyResource.getQueue().getImageCache()};
        for (ImageLoader.ImageCache cache : caches) {
            for (int i = 0; i < 3; i++) {
                cache.putBitmap("https://img.example/" + i, Bitmap.createBitmap(1024, 1024, Bitmap.Config.ARGB_8888));
            }
            assertNull(cache.getBitmap("https://img.example/0"));
            assertNotNull(cache.getBitmap("https://img.example/2"));
        }
    }

    @Test
    @Config(qualifiers = "w480dp-h640dp-mdpi")
    public void aTrackReportsAWholeInchScreenAndNoImeiWithoutThePhonePermission() throws Exception {
        // READ_PHONE_STATE is dropped from the requested permissions and denied to the telephony
        // service, so the track must leave out imei.
        PackageInfo app = shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName());
        List<String> requested = new ArrayList<String>(Arrays.asList(app.requestedPermissions));
        requested.remove(Manifest.permission.READ_PHONE_STATE);
        app.requestedPermissions = requested.toArray(new String[0]);
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);

        GarraTix.track("battle");
        await("the battle track", () -> GATEWAY.received("POST", "/v1/track").size() > visits + 1);
        List<AdServer.Received> tracks = GATEWAY.received("POST", "/v1/track");
        JSONObject device = new JSONObject(tracks.get(tracks.size() - 1).body).getJSONObject("device_info");
        // At mdpi, 480 × 640 dp is 480 × 640 px at 160 dpi, which is 3 × 4 inches with a 5-inch
        // diagonal, reported as 5.0inches.
        assertEquals("5.0inches", device.getString("screen_size"));
        assertFalse(device.has("imei"));
    }

    @Test
    public void anUncaughtExceptionIsReportedThenHandedToTheEarlierHandler() throws Exception {
        // Clearing the core's static handler field lets the activity's creation install a fresh
        // crash handler that wraps the test's handler.
        Field installed = GarraTixCore.class.getDeclaredField("mExceptionHandler");
        installed.setAccessible(true);
        installed.set(null, null);
        final Throwable[] handed = new Throwable[1];
        final int reports = GATEWAY.documents("lqsdk_bugs").size();
        final boolean[] reportedFirst = new boolean[1];
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Records the exception and whether a lqsdk_bugs report already exists, which shows the
        // report is made before the crash is handed on.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            handed[0] = e;
            reportedFirst[0] = GATEWAY.documents("lqsdk_bugs").size() > reports;
        });
        try {
            Robolectric.buildActivity(sengoku.class).create();
            IllegalStateException crash = new IllegalStateException("boom in the game");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertSame(crash, handed[0]);
            assertTrue(reportedFirst[0]);
            String report = GATEWAY.documents("lqsdk_bugs").get(reports);
            assertTrue(report.contains("boom in the game"));

            // With no earlier handler in place, recreating the activity and raising the crash must
            // not throw.
            installed.set(null, null);
            Thread.setDefaultUncaughtExceptionHandler(null);
            Robolectric.buildActivity(sengoku.class).create();
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        } finally {
            // Restores the JVM-wide handler and the static field, so later tests start clean.
            Thread.setDefaultUncaughtExceptionHandler(before);
            installed.set(null, null);
        }
    }

    private Activity recreateFromSavedState() {
        // Saves the state and sends it through a Parcel, as Android does, then destroys the old
        // activity and builds a new one from the restored bundle. Reading with the test's class
        // loader lets custom Parcelables unpack.
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle restored = parcel.readBundle(getClass().getClassLoader());
        parcel.recycle();
        controller.pause().stop().destroy();
        return Robolectric.buildActivity(sengoku.class).setup(restored).get();
    }

    @Test
    public void aRecreatedActivityShowsTheNotificationItSaved() throws Exception {
        showNotification("banner", 0, "点击领取");
        recreateFromSavedState();
        // The zero-timer banner is still up when the state is saved, and the new activity shows
        // its points text.
        assertNotNull(onScreen("20 零钱"));
    }

    @Test
    public void aRecreatedActivityShowsTheCongratulationsItSaved() throws Exception {
        showNotification("banner", 0, "点击领取");
        onScreen("点击领取").performClick();
        Activity again = recreateFromSavedState();
        // After recreation the core refers to the new activity, and the congratulations message
        // parcelled in its intent is marked shown.
        assertSame(again, GarraTixCore.INSTANCE.getAppActivity());
        assertTrue(((CongratsMsg) again.getIntent().getParcelableExtra("congrats_msg")).isShown());
    }

    @Test
    public void aNotificationVibratesOnceWhenVibrationIsOn() throws Exception {
        GarraTix.enableVibrate();
        GarraTix.enableSound();
        showNotification("banner", 0, "点击领取");
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        // A single notification vibrates for 1000 ms in total.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        assertTrue(GarraTix.isSoundEnabled());
    }
}
