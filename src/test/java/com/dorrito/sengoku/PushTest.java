/*
 * Tests the push path. A broadcast to ReceiverAlarm with type and message extras posts a
 * notification, whose content intent opens the activity matching the type. Each such activity
 * either starts the game or just finishes, depending on its static mainActivity.
 */
package com.dorrito.sengoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static Notification push(String type, String message) {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ReceiverAlarm.class);
        intent.putExtra("type", type);
        intent.putExtra("message", message);
        app.sendBroadcast(intent);
        // The broadcast is delivered on the main looper, so the looper must idle before the
        // notification exists.
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the message's String.hashCode, so two pushes with the same text
        // share an id.
        return shadowOf(manager).getNotification(message.hashCode());
    }

    private static String opens(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void aPushPostsANotificationThatOpensTheActivityOfItsType() {
        Notification reward = push("push_reward", "Your reward is waiting");
        assertEquals("Sengoku", reward.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Your reward is waiting", reward.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(RuntimeEnvironment.getApplication().getApplicationInfo().icon, reward.getSmallIcon().getResId());
        assertTrue((reward.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertTrue((reward.defaults & Notification.DEFAULT_SOUND) != 0);
        assertEquals(PushReward.class.getName(), opens(reward));
        // push_reward and push_verify open their own activities, and the type news opens
        // PushOthers.
        assertEquals(PushVerify.class.getName(), opens(push("push_verify", "Verify your account")));
        assertEquals(PushOthers.class.getName(), opens(push("news", "A new castle")));
    }

    @Test
    public void aPushActivityStartsTheGameWhenItIsNotRunning() {
        // With no game activity recorded, PushReward sets isFromHere, and after half a second it
        // starts the game and finishes.
        PushReward.mainActivity = null;
        PushReward.isFromHere = false;
        Activity reward = Robolectric.buildActivity(PushReward.class).setup().get();
        assertTrue(PushReward.isFromHere);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(sengoku.class.getName(), shadowOf(reward).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reward.isFinishing());

        // With an activity recorded, PushOthers finishes without starting anything.
        PushOthers.mainActivity = Robolectric.buildActivity(Activity.class).setup().get();
        Activity others = Robolectric.buildActivity(PushOthers.class).setup().get();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(others).getNextStartedActivity());
        assertTrue(others.isFinishing());
    }
}
