/*
 * Turns an incoming broadcast into a status-bar notification. The "type" extra picks which
 * trampoline activity a tap opens, and the "message" extra becomes the text. The title is the app
 * label and the small icon is the app icon, both read from the package manager.
 */
package com.dorrito.sengoku;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class ReceiverAlarm extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Stays empty if the package lookup throws, so the title would be blank.
        String app_name = "";
        ApplicationInfo applicationInfo = null;
        try{
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
            app_name = (String)packageManager.getApplicationLabel(applicationInfo);
        }catch(PackageManager.NameNotFoundException e){}

        String message = null;
        String type = "push_reward";
        Intent inPush = null;
        // Overwrites the "push_reward" default, so the initial value is never used.
        type = intent.getExtras().getString("type");
        Log.d("SENGOKU", "type=" + type);
        // "push_reward" opens PushReward and "push_verify" opens PushVerify. Any other value, such
        // as "push_event", opens PushOthers.
        if (type.equals("push_reward"))
        {
            inPush = new Intent(context, PushReward.class);
        }
        else if (type.equals("push_verify"))
        {
            inPush = new Intent(context, PushVerify.class);
        }
        else
        {
            inPush = new Intent(context, PushOthers.class);
        }

        message = intent.getExtras().getString("message");
        NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification notification = new Notification.Builder(context.getApplicationContext())
                .setSmallIcon(applicationInfo.icon).setTicker(message)
                .setWhen(System.currentTimeMillis()).setContentTitle(app_name)
                .setContentText(message)
                .setContentIntent(PendingIntent.getActivity(context, 0, inPush, 0)).build();

        // Auto-cancel removes the notification when tapped. The default sound is added to any
        // defaults already set.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;

        // The id comes from the message hash, so a second alarm with identical text replaces the
        // first instead of stacking.
        manager.notify(message.hashCode(), notification);
    }
}
