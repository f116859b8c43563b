/*
 * Notification target for reward pushes. On resume it raises isFromHere, waits half a second,
 * starts the main sengoku activity unless a live one is recorded, and then finishes.
 */
package com.dorrito.sengoku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class PushReward extends Activity {

    /**
     * Only read in this class, by the relaunch check below.
     */
    public static Activity mainActivity = null;
    public static boolean isFromHere = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PUSHREWARD", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PUSHREWARD", "onResume");
        // Set on every resume and never cleared in this class, so any reset must happen elsewhere.
        isFromHere = true;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(PushReward.this,sengoku.class);

                // Start only when there is no main activity, or the recorded one is finishing. The
                // finish call always runs after this check.
                if ((mainActivity == null) || (mainActivity != null && mainActivity.isFinishing())) {
                    startActivity(mainIntent);
                }
                PushReward.this.finish();
            }
        }, 500);
    }
}
