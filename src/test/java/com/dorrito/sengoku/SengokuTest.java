/*
 * Checks what the game activity shows at start. With a network, a progress dialog showing the
 * initialising message is up during onCreate and closes once the main looper runs. Without a
 * network, no progress dialog stays up, and an alert offers the settings or exit.
 */
package com.dorrito.sengoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;

import com.garratix.sdk.api.SdkTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SengokuTest extends SdkTest {

    @Test
    public void startingInitialisesTheUcSdkBehindAProgressDialog() {
        // Only create is run, not setup, so the dialog can be seen before the looper runs the
        // initialisation.
        ActivityController<sengoku> controller = Robolectric.buildActivity(sengoku.class).create();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在初始化", shadowOf(dialog).getMessage());

        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // onCreate stores the activity in the push activities' static field.
        assertTrue(PushReward.mainActivity == controller.get());
    }

    @Test
    public void withoutNetworkAsksToOpenTheSettings() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // APNUtil treats a null active network as no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        sengoku game = Robolectric.buildActivity(sengoku.class).setup().get();
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());
        }

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络未连接,请设置网络", shadowOf(alert).getMessage());
        assertEquals("退出", alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The positive button opens the system settings screen once the looper runs.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(game).getNextStartedActivity().getAction());
    }
}
