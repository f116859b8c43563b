/*
 * Hosts the game. The native library is loaded once, when the class loads. onCreate publishes the
 * activity through the push activities' static mainActivity fields, starts GarraTix, builds a
 * ThirdPlatformHandler and registers it with DynamicLoginAndPay. Most later lifecycle callbacks
 * call GarraTix first and then the matching handler method, so each of them relies on onCreate
 * having set the handler field.
 */
package com.dorrito.sengoku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.garratix.sdk.api.GarraTix;

import org.cocos2dx.plugin.DynamicLoginAndPay;

/**
 * The game's main activity: reports its lifecycle to the GarraTix SDK and drives the UC SDK
 * through ThirdPlatformHandler.
 */
public class sengoku extends Activity {

    static {
        // Runs when the class first loads, before any instance exists, so the native code is ready
        // by onCreate.
        System.loadLibrary("game");
    }

    private ThirdPlatformHandler mThirdPlatformHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The push activities read these fields to tell whether the game is already running, and
        // start it only when the field is null.
        PushReward.mainActivity = this;
        PushVerify.mainActivity = this;
        PushOthers.mainActivity = this;
        GarraTix.onCreate(this, savedInstanceState);
        mThirdPlatformHandler = new ThirdPlatformHandler(this);
        // Must come before doOnCreate and before any engine call, because the adapter's forwarding
        // methods dereference this static handler.
        DynamicLoginAndPay.setThirdPlatformHandler(mThirdPlatformHandler);
        mThirdPlatformHandler.doOnCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GarraTix.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GarraTix.onResume(this);
        mThirdPlatformHandler.doOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        GarraTix.onPause(this);
        mThirdPlatformHandler.doOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        GarraTix.onStop(this);
        mThirdPlatformHandler.doOnStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GarraTix.onDestroy(this);
        mThirdPlatformHandler.doOnDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        GarraTix.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mThirdPlatformHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The handler's answer decides whether the press is consumed; the tests expect true,
            // with the activity left running.
            return mThirdPlatformHandler.doOnExit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
