package com.garratix.sdk.api;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collection;
import java.util.function.BooleanSupplier;

import adserver.AdServer;

import org.junit.After;

/**
 * Base of the tests that reach the GarraTix SDK: starts the stand-in gateway before any SDK
 * class reads its settings, and starts each test with the core as a new process has it.
 */
public abstract class SdkTest {
    /**
     * init refuses keys that are not 32 characters; both of these are 32.
     */
    protected static final String APP_KEY = "a1f21ceeaab95adb242958711c60b9f0";
    protected static final String SECRET_KEY = "0fabf4db4fc9e28984e52b5d08b5f9df";
    protected static final AdServer GATEWAY;

    static {
        try {
            // Port 0 takes any free port. The static block runs before any subclass's test, so the
            // properties below are set before SDK classes read them.
            GATEWAY = new AdServer(0, track("banner", 5000));
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("garratix.gateway", GATEWAY.url());
        System.setProperty("garratix.couchdb", GATEWAY.url());
        System.setProperty("garratix.bugs", GATEWAY.url());
    }

    /** A track response with an achievement and a notification of the given layout type. */
    protected static String track(String type, int timer) {
        return "{\"achievement_id\":7,\"notification\":{\"title\":\"First battle won\",\"points\":20,"
                + "\"layout\":{\"type\":\"" + type + "\",\"timer\":" + timer + ",\"animation\":\"bottom\","
                + "\"position_portrait\":\"bottom\",\"position_landscape\":\"top\"}},"
                + "\"balance\":120,\"nb_achievement_unclaimed\":3,"
                + "\"currency\":{\"name\":\"Gold\",\"icn_url\":\"\"},"
                + "\"intro_msg\":false,\"show_ad\":false,\"show_tutorial\":true}";
    }

    /** Forgets the earlier test's init, activity and switches, as a new process would. */
    protected static void resetCore() throws Exception {
        GarraTixCore core = GarraTixCore.INSTANCE;
        Field initialized = GarraTixCore.class.getDeclaredField("mInitialized");
        initialized.setAccessible(true);
        // Reflection, so init runs again as in a new process; renaming mInitialized breaks this.
        initialized.setBoolean(core, false);
        core.setState(new GarraTixStateStopped());
        core.enable();
        core.setVibrate(false);
        core.setSound(false);
        GATEWAY.setDown(false);
        GATEWAY.setTrackResponse(track("banner", 5000));
    }

    /**
     * Lets the SDK's requests finish: Volley hands each answer to the main looper, and one that
     * the test left there would hold back every later request to the same URL.
     */
    @After
    public void finishRequests() throws Exception {
        // Reflection on the request queue's internal set of current requests, which Volley guards
        // by locking the set itself.
        Field queueField = GarraTixCore.class.getDeclaredField("mRequestQueue");
        queueField.setAccessible(true);
        Object queue = queueField.get(GarraTixCore.INSTANCE);
        if (queue != null) {
            Field current = queue.getClass().getDeclaredField("mCurrentRequests");
            current.setAccessible(true);
            final Collection<?> requests = (Collection<?>) current.get(queue);
            await("the SDK's requests", () -> {
                // Locks the set as Volley does while adding and removing requests.
                synchronized (requests) {
                    return requests.isEmpty();
                }
            });
        }
    }

    /** Runs the main looper until the condition holds; the gateway answers on other threads. */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // A ten-second limit on the wait.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // The sleep gives the gateway's threads time to answer; idle then runs what they
            // delivered.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the clock run, as the notifications' timers and animations need. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The shown view with this text, in any window (activities, dialogs and overlays), or null. */
    protected static View onScreen(String text) {
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            View found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View find(View view, String text) {
        // isShown keeps hidden views out, so onScreen returns null once a page is hidden.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
