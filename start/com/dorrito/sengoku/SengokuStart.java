/*
 * Boots the sengoku activity under Robolectric against a local gateway whose track answer is read
 * from stubs/adserver/track.json, with the gateway URLs set as system properties before the
 * activity is built. It then configures PinMoneyGarraTix with keys from system properties and logs
 * in through DynamicLoginAndPay, as the game would. After waiting for the track POST and letting
 * the main looper run, it prints each shown non-empty text and draws every shown window onto one
 * bitmap saved as a PNG.
 */
package com.dorrito.sengoku;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Hashtable;
import java.util.List;

import adserver.AdServer;

import org.cocos2dx.plugin.DynamicLoginAndPay;
import org.cocos2dx.plugin.PinMoneyGarraTix;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (mvn test -Pstart): Robolectric plays the host. It boots the app as the manifest
 * declares it, with the stand-in gateway on a local port and the native stand-in, creates and
 * configures the engine's plugin adapters as the game would, then prints the texts on screen and
 * saves a screenshot to target/sengoku-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SengokuStart {

    @Test
    public void start() throws Exception {
        AdServer gateway = new AdServer(0, new String(
                Files.readAllBytes(Paths.get("stubs/adserver/track.json")), StandardCharsets.UTF_8));
        System.setProperty("garratix.gateway", gateway.url());
        System.setProperty("garratix.couchdb", gateway.url());
        System.setProperty("garratix.bugs", gateway.url());

        sengoku game = Robolectric.buildActivity(sengoku.class).setup().get();

        PinMoneyGarraTix pinMoney = new PinMoneyGarraTix(game);
        Hashtable<String, String> cpInfo = new Hashtable<String, String>();
        // Keys come from -Dgarratix.appKey and -Dgarratix.secretKey. If either is unset,
        // Hashtable.put throws NullPointerException on the null value.
        cpInfo.put("appKey", System.getProperty("garratix.appKey"));
        cpInfo.put("secretKey", System.getProperty("garratix.secretKey"));
        pinMoney.configDeveloperInfo(cpInfo);
        new DynamicLoginAndPay(game).login();

        // Polls up to 50 times 100 ms, about 5 s, for the first track POST; on timeout it carries
        // on without failing.
        for (int i = 0; i < 50 && gateway.received("POST", "/v1/track").isEmpty(); i++) {
            Thread.sleep(100);
        }
        // About 1 s more of sleeping and idling, so answers handled on other threads reach the
        // main looper and their UI shows.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View decor = game.getWindow().getDecorView();
        // The bitmap takes the game's decor size, so any window reaching past it is clipped; black
        // fills uncovered areas.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        canvas.drawColor(Color.BLACK);
        for (View window : windows) {
            if (window.isShown()) {
                printTexts(window);
                int[] at = new int[2];
                // Each window is drawn at its screen position, so dialogs and overlays land where
                // they appear.
                window.getLocationOnScreen(at);
                canvas.save();
                canvas.translate(at[0], at[1]);
                window.draw(canvas);
                canvas.restore();
            }
        }
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/sengoku-start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/sengoku-start.png");
        gateway.stop();
    }

    private static void printTexts(View view) {
        // Depth-first in child order. Hidden or empty text views are skipped, and only ViewGroups
        // are descended into.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("on screen: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
