/*
 * Notification target activity for all types other than reward and verify: on resume it waits half
 * a second, starts the main sengoku activity unless a live one is recorded, then finishes itself.
 */
package com.dorrito.sengoku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class PushOthers extends Activity {

    /**
     * Only read in this class, by the delayed check below.
     */
    public static Activity mainActivity = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("PUSHOTHERS", "onCreate");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("PUSHOTHERS", "onResume");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(PushOthers.this,sengoku.class);

                // The activity is relaunched when no main activity is recorded or the recorded one
                // is finishing. Otherwise the existing one is left alone.
                if ((mainActivity == null) || (mainActivity != null && mainActivity.isFinishing())) {
                    startActivity(mainIntent);
                }
                // Finishes in both cases, so this screen never stays on the back stack.
                PushOthers.this.finish();
            }
        }, 500);
    }
}
