package com.garratix.sdk.api;

import java.lang.reflect.Field;

import adserver.AdServer;

/**
 * Base of the tests that reach the GarraTix SDK: starts the stand-in gateway before any SDK
 * class reads its settings, and starts each test with the core as a new process has it.
 */
public abstract class SdkTest {
    protected static final String APP_KEY = "a1b2c3d4e5f60718293a4b5c6d7e8f90";
    protected static final String SECRET_KEY = "0f1e2d3c4b5a69788796a5b4c3d2e1f0";
    protected static final AdServer GATEWAY;

    static {
        try {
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
        initialized.setBoolean(core, false);
        core.setState(new GarraTixStateStopped());
        core.enable();
        core.setVibrate(false);
        core.setSound(false);
        GATEWAY.setDown(false);
        GATEWAY.setTrackResponse(track("banner", 5000));
    }
}
