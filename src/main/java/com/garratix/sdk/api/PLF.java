/*
 * Base dialog fragment that builds its content in code, choosing one of two subclass builders by
 * the application's current orientation each time the view is created. The layout inflater and
 * container argument are not used.
 */
package com.garratix.sdk.api;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class PLF extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Runs on each view creation, so a view created again after rotation calls the other
        // builder.
        return isPortrait() ? createViewPortrait() : createViewLandscape();
    }

    protected abstract View createViewPortrait();

    protected abstract View createViewLandscape();

    /**
     * Reads the application context's configuration, not the fragment's. Every value except
     * ORIENTATION_LANDSCAPE, including undefined or square, counts as portrait.
     */
    public static boolean isPortrait() {
        int orientation = GarraTixCore.INSTANCE.getAppContext().getResources().getConfiguration().orientation;
        boolean portrait = true;
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                portrait = false;
                break;
        }
        return portrait;
    }
}
