/*
 * Drives the reward store under Robolectric. Each test resets the core, builds the host game
 * activity, inits the SDK, then opens RewardStoreActivity from an intent and checks its web views,
 * its JavaScript bridge, the loading and no-network pages, the browser bar, the store button and
 * the tutorial pages. storeController always holds the store opened last, so the lifecycle helpers
 * act on that store. Bridge calls run on a thread of their own and then idle the main looper, so
 * UI work they post lands before the asserts. Network loss is faked by swapping the shadow
 * ConnectivityManager's active NetworkInfo and broadcasting CONNECTIVITY_ACTION.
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

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrito.sengoku.sengoku;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardStoreTest extends SdkTest {
    /**
     * Text of the no-network page: onScreen finding it means the page is shown, and null means it
     * is gone.
     */
    private static final String NO_NETWORK = "很抱歉，网络连接出现问题";
    private Activity game;
    /**
     * The connected NetworkInfo, captured on the first setNetwork call so a later call can restore
     * it after it was set to null; being static, that first capture is kept for the rest of the
     * class.
     */
    private static NetworkInfo network;

    @Before
    public void setUp() throws Exception {
        // resetCore installs a banner track response, and it is replaced here with an empty JSON
        // object, so init in these tests gets no notification data unless a test sets it again.
        resetCore();
        GATEWAY.setTrackResponse("{}");
        // The host activity that init and gotoRewardStore start activities from; shadowOf(game)
        // records the intents it starts.
        game = Robolectric.buildActivity(sengoku.class).setup().get();
    }

    /**
     * Set by openStore and driven by stopAndStartTwice and the closing test, so it always refers
     * to the store opened last.
     */
    private ActivityController<RewardStoreActivity> storeController;

    private RewardStoreActivity openStore(Intent intent) {
        // setup() runs the activity through create, start and resume, so the fragment and its web
        // view exist when this returns.
        storeController = Robolectric.buildActivity(RewardStoreActivity.class, intent).setup();
        return storeController.get();
    }

    private void stopAndStartTwice() {
        // Two full background and foreground cycles. The network tests then expect exactly one
        // reload per network return, which checks that restarting leaves no extra receivers that
        // would reload again.
        for (int i = 0; i < 2; i++) {
            storeController.pause().stop().restart().start().resume();
        }
    }

    /** Calls the bridge from a thread of its own, as the web view does, and rethrows what it threw. */
    private static void onBridgeThread(Runnable call) throws Exception {
        // A one-element array lets the lambda hand its throwable back, since a captured local must
        // be effectively final.
        Throwable[] thrown = new Throwable[1];
        Thread bridge = new Thread(() -> {
            try {
                call.run();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        // join makes sure everything the bridge posted to the main looper is queued before idling.
        bridge.join();
        if (thrown[0] != null) {
            // The bridge thread's throwable becomes the cause, so its stack trace shows in the
            // failure.
            throw new AssertionError("the bridge call threw", thrown[0]);
        }
        // Runs the main looper for 10 ms so UI work the bridge posted runs before the caller
        // asserts.
        idleFor(10);
    }

    private static RewardStoreFrag storeFrag(RewardStoreActivity store) {
        // Returns null when the store was opened in browser mode, and callers that then call
        // getMyWebView fail with NullPointerException.
        return (RewardStoreFrag) store.getSupportFragmentManager().findFragmentByTag(RewardStoreFrag.TAG);
    }

    private static void setNetwork(Activity activity, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capture happens only while the network is still up, because after a false call the
        // active network is null.
        if (network == null) {
            network = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(connected ? network : null);
        // The store reacts only to this broadcast; changing the shadow alone changes nothing on
        // screen.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleFor(10);
    }

    @Test
    public void gotoRewardStoreOpensTheStoreHomePageWithItsBridge() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        GarraTix.gotoRewardStore();

        // gotoRewardStore only starts the activity from the game. The test reads the recorded
        // intent and opens the store itself with it.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(RewardStoreActivity.class.getName(), started.getComponent().getClassName());
        WebView web = storeFrag(openStore(started)).getMyWebView();
        assertEquals(RewardStoreFrag.REWARD_STORE_HOMEPAGE, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getLastAdditionalHttpHeaders());
        assertTrue(shadowOf(web).getJavascriptInterface("JSBridge") instanceof RewardStoreFrag.WebAppInterface);

        // A header is seeded into the static map so the test can see it cleared for a foreign URL
        // and refilled for a store URL.
        RewardStoreFrag.extraHeaders.put("0Q-APP-ID", APP_KEY);
        // A URL outside the store home page removes the bridge and empties the headers.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/story");
        assertNull(shadowOf(web).getJavascriptInterface("JSBridge"));
        assertTrue(shadowOf(web).getLastAdditionalHttpHeaders().isEmpty());
        // A URL under the home page gets the bridge back, and its headers carry the app id again.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, RewardStoreFrag.REWARD_STORE_HOMEPAGE + "/item/5");
        assertNotNull(shadowOf(web).getJavascriptInterface("JSBridge"));
        assertEquals(APP_KEY, shadowOf(web).getLastAdditionalHttpHeaders().get("0Q-APP-ID"));
    }

    @Test(expected = IllegalKeyException.class)
    public void initRefusesAKeyThatIsNot32Characters() {
        // "short-app-key" has 13 characters, not 32, so init throws.
        GarraTix.init(game, "short-app-key", SECRET_KEY);
    }

    @Test
    public void theStoreBridgeCallsDoWhatTheirNamesSay() throws Exception {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        RewardStoreActivity store = openStore(new Intent(game, RewardStoreActivity.class));
        WebView web = storeFrag(store).getMyWebView();
        // The shadow returns the object the page's JavaScript would call, so calling it directly
        // tests each bridge method.
        RewardStoreFrag.WebAppInterface bridge = (RewardStoreFrag.WebAppInterface) shadowOf(web).getJavascriptInterface("JSBridge");

        assertEquals("android", bridge.getOS());
        assertEquals(APP_KEY, bridge.getAppId());
        assertEquals(GarraTixCore.INSTANCE.getDeviceId(), bridge.getDeviceId());
        assertEquals("0.5.0", bridge.getSdkVersion());
        bridge.disableSdk();
        assertFalse(bridge.isSdkEnabled());
        bridge.enableSdk();
        assertTrue(bridge.isSdkEnabled());

        // setTitle, setBalance, logoff and back touch the UI, so they go through onBridgeThread as
        // a web view thread call would.
        onBridgeThread(() -> bridge.setTitle("积分商城"));
        assertEquals("积分商城", store.getTitle());
        onBridgeThread(() -> bridge.setBalance("1250"));
        assertEquals(1250, GarraTixCore.INSTANCE.getBalance());
        // Setting "0" after "1250" checks that zero is parsed and stored, not left at the earlier
        // value.
        onBridgeThread(() -> bridge.setBalance("0"));
        assertEquals(0, GarraTixCore.INSTANCE.getBalance());
        onBridgeThread(bridge::logoff);
        assertEquals(RewardStoreFrag.LOGIN_URL, shadowOf(web).getLastLoadedUrl());

        // With no history, back shows a toast. Once canGoBack is true, the same call makes exactly
        // one goBack.
        onBridgeThread(bridge::back);
        assertEquals("已经是第一页了。", ShadowToast.getTextOfLatestToast());
        shadowOf(web).setCanGoBack(true);
        onBridgeThread(bridge::back);
        assertEquals(1, shadowOf(web).getGoBackInvocations());

        // openUrl does not load in this web view. It starts a new RewardStoreActivity in browser
        // mode with the URL as an extra.
        bridge.openUrl("http://rewards.shop.example/item/5");
        Intent opened = shadowOf(store).getNextStartedActivity();
        assertEquals(RewardStoreActivity.WEB_BROWSER_FRAG, opened.getIntExtra("action", 0));
        assertEquals("http://rewards.shop.example/item/5", opened.getStringExtra("url"));

        // The mail intent is wrapped in a chooser, so the address is read from the chooser's
        // EXTRA_INTENT, first entry of EXTRA_EMAIL.
        bridge.sendEmail("help@shop.example", "My order");
        Intent chooser = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@shop.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        bridge.exit();
        assertTrue(store.isFinishing());
    }

    @Test
    public void theLoadingViewShowsWhileAPageLoadsUntilTheStoreIsReadyAndItsButtonGoesBack() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        RewardStoreActivity store = openStore(new Intent(game, RewardStoreActivity.class));
        WebView web = storeFrag(store).getMyWebView();
        // The shadow web view loads nothing, so page start is fired by hand, and 10 ms of idling
        // lets the loading view appear.
        shadowOf(web).getWebViewClient().onPageStarted(web, RewardStoreFrag.REWARD_STORE_HOMEPAGE, null);
        idleFor(10);
        View loading = onScreen("我们正在努力为您加载...");
        assertNotNull(loading);

        ((RewardStoreFrag.WebAppInterface) shadowOf(web).getJavascriptInterface("JSBridge")).uiReady();
        // uiReady alone hides the loading view once its posted work runs.
        idleFor(10);
        assertNull(onScreen("我们正在努力为您加载..."));

        ((ViewGroup) loading.getParent()).findViewById(65).performClick();
        // Clicking the view with id 65 next to the loading view finishes the store.
        assertTrue(store.isFinishing());
    }

    @Test
    public void closingTheStoreStopsItsLoadingViewAndNetworkReceiver() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        RewardStoreActivity store = openStore(new Intent(game, RewardStoreActivity.class));
        // Child 1 of the web view's parent is the loading view, and the first image of its child 1
        // is the animated one; these indexes follow the tree the fragment builds.
        ViewGroup loading = (ViewGroup) ((ViewGroup) storeFrag(store).getMyWebView().getParent()).getChildAt(1);
        ImageView firstImage = (ImageView) ((ViewGroup) loading.getChildAt(1)).getChildAt(0);
        storeController.pause().stop().destroy();

        // The store is destroyed before this runs, so 500 ms of clock must leave the same
        // drawable; a running animation would have swapped it.
        Drawable shown = firstImage.getDrawable();
        idleFor(500);
        assertSame(shown, firstImage.getDrawable());
        // No receiver may still be registered with the destroyed store as its context.
        for (ShadowApplication.Wrapper registered : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertNotSame(store, registered.getContext());
        }
    }

    @Test
    @Config(qualifiers = "w1280dp-h800dp-mdpi")
    public void theStoreOnALargeScreenCountsAsATablet() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        openStore(new Intent(game, RewardStoreActivity.class));
        assertTrue(GarraTixActivity.isTablet());
    }

    @Test
    public void theNoNetworkPageCoversTheStoreUntilTheNetworkReturns() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        RewardStoreActivity store = openStore(new Intent(game, RewardStoreActivity.class));
        stopAndStartTwice();
        setNetwork(store, false);
        assertNotNull(onScreen(NO_NETWORK));

        setNetwork(store, true);
        assertNull(onScreen(NO_NETWORK));
        // The network's return removes the page and reloads the store's web view exactly once.
        assertEquals(1, shadowOf(storeFrag(store).getMyWebView()).getReloadInvocations());

        setNetwork(store, false);
        ((ViewGroup) onScreen(NO_NETWORK).getParent()).findViewById(1).performClick();
        assertTrue(store.isFinishing());
    }

    /**
     * Builds the same intent that openUrl starts: browser mode plus the URL.
     */
    private RewardStoreActivity openBrowser(String url) {
        Intent intent = new Intent(game, RewardStoreActivity.class);
        intent.putExtra("action", RewardStoreActivity.WEB_BROWSER_FRAG);
        intent.putExtra("url", url);
        RewardStoreActivity store = openStore(intent);
        // Runs the fragment transaction now so the browser fragment can be found by its tag.
        store.getSupportFragmentManager().executePendingTransactions();
        return store;
    }

    private static ViewGroup browserBar(RewardStoreActivity store) {
        ViewGroup wrapper = (ViewGroup) store.getSupportFragmentManager().findFragmentByTag(BrowserFrag.TAG).getView();
        // Child 0 of the fragment's wrapper is the bar; the test uses its children as 0 close, 1
        // reload, 2 back and 3 forward.
        return (ViewGroup) wrapper.getChildAt(0);
    }

    @Test
    public void theBrowserLoadsTheUrlAndItsBarNavigates() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        RewardStoreActivity store = openBrowser("http://www.sdk-store.example/item/5");
        WebView web = ((WebBrowserFrag) store.getSupportFragmentManager().findFragmentByTag(WebBrowserFrag.TAG)).getWebView();
        assertEquals("http://www.sdk-store.example/item/5", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(web).getJavascriptInterface("JSBridge"));
        // Neither the external start URL nor a jump to the plain-http store address adds the
        // bridge. The https start below does add it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://rewards.0qian.com/item/5");
        assertNull(shadowOf(web).getJavascriptInterface("JSBridge"));

        ViewGroup bar = browserBar(store);
        bar.getChildAt(1).performClick();
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // Back with no history only toasts. After two history entries, back and forward each run
        // once.
        bar.getChildAt(2).performClick();
        assertEquals("已经是第一页了。", ShadowToast.getTextOfLatestToast());
        shadowOf(web).pushEntryToHistory("http://www.sdk-store.example/item/5");
        shadowOf(web).pushEntryToHistory("http://www.sdk-store.example/item/6");
        bar.getChildAt(2).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        bar.getChildAt(3).performClick();
        assertEquals(1, shadowOf(web).getGoForwardInvocations());
        bar.getChildAt(0).performClick();
        assertTrue(store.isFinishing());
    }

    @Test
    public void theBrowserShowsTheNoNetworkPageUntilTheNetworkReturns() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        RewardStoreActivity store = openBrowser("https://rewards.0qian.com/item/5");
        WebView web = ((WebBrowserFrag) store.getSupportFragmentManager().findFragmentByTag(WebBrowserFrag.TAG)).getWebView();
        assertNotNull(shadowOf(web).getJavascriptInterface("JSBridge"));
        stopAndStartTwice();
        setNetwork(store, false);
        assertNotNull(onScreen(NO_NETWORK));
        setNetwork(store, true);
        assertNull(onScreen(NO_NETWORK));
        assertEquals(1, shadowOf(web).getReloadInvocations());
    }

    @Test
    public void theStoreButtonShowsTheUnclaimedCountAndOpensTheStore() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        // Badge text by unclaimed count, traced: 0 gives no child, 150 gives "...", and 3 gives
        // "3".
        GarraTixCore.INSTANCE.setNumAchievementUnclaimed(0);
        assertEquals(0, new RewardStoreButton(game).getChildCount());
        GarraTixCore.INSTANCE.setNumAchievementUnclaimed(150);
        assertEquals("...", ((TextView) new RewardStoreButton(game).getChildAt(0)).getText());
        GarraTixCore.INSTANCE.setNumAchievementUnclaimed(3);
        RewardStoreButton button = new RewardStoreButton(game);
        assertEquals("3", ((TextView) button.getChildAt(0)).getText());

        button.performClick();
        assertEquals(RewardStoreActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTutorialsQuestionMarkOpensTheTutorialAndItsLinkTheTerms() throws Exception {
        // A banner track response makes init show the tutorial; await idles the main looper until
        // that dialog is the latest one.
        GATEWAY.setTrackResponse(track("banner", 5000));
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        await("the tutorial", () -> ShadowDialog.getLatestDialog() instanceof LF);
        // Three parents up from the label is the tutorial's root. Its child 0 opens the store and
        // its child 3 holds the description with the terms link.
        ViewGroup tutorial = (ViewGroup) onScreen("接收Gold").getParent().getParent().getParent();

        tutorial.getChildAt(0).performClick();
        RewardStoreActivity store = openStore(shadowOf(game).getNextStartedActivity());
        assertEquals("http://www.sdk-store.example/tutorial", shadowOf(storeFrag(store).getMyWebView()).getLastLoadedUrl());

        TextView desc = (TextView) tutorial.getChildAt(3);
        Spanned text = (Spanned) desc.getText();
        // Clicks the description's first ClickableSpan, which starts an ACTION_VIEW intent for the
        // terms page from the store.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(desc);
        Intent terms = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("http://www.sdk-store.example/terms.htm", terms.getDataString());
    }

    @Test
    public void whatIsLqShowsTheTutorialPageOverTheAppOrAsADialog() {
        GarraTix.init(game, APP_KEY, SECRET_KEY);
        // display() without a fragment manager adds its web view as a window of its own, and the
        // loop keeps the last WebView window found.
        new WILQF().display();
        WebView overlay = null;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window instanceof WebView) {
                overlay = (WebView) window;
            }
        }
        assertEquals(WILQF.URL, shadowOf(overlay).getLastLoadedUrl());
        assertEquals(APP_KEY, shadowOf(overlay).getLastAdditionalHttpHeaders().get("0Q-APP-ID"));
        assertEquals(GarraTixCore.INSTANCE.getDeviceId(), shadowOf(overlay).getLastAdditionalHttpHeaders().get("0Q-DEVICE-ID"));

        RewardStoreActivity store = openStore(new Intent(game, RewardStoreActivity.class));
        WILQF dialog = new WILQF();
        // Shown as a dialog fragment inside the store; executePendingTransactions makes getDialog
        // non-null before the asserts.
        dialog.show(store.getSupportFragmentManager(), WILQF.TAG);
        store.getSupportFragmentManager().executePendingTransactions();
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(WILQF.URL, shadowOf((WebView) ((ViewGroup) dialog.getView()).getChildAt(0)).getLastLoadedUrl());
    }
}
