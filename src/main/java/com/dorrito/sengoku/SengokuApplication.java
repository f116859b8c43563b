/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.dorrito.sengoku;

import android.app.Application;

public class SengokuApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
    }

}
