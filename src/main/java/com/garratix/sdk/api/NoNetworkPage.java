/*
 * Builds a full-screen white error page in code and adds it to or removes it from the app
 * activity's window. The constructor builds the whole view tree at once from the activity
 * GarraTixCore holds at that moment. Inside the RelativeLayout, the leave button is centred, the
 * error text sits above it, the sad image above the text, and a logo takes the bottom-right
 * corner. display() and close() can be called repeatedly on one instance: each display removes any
 * earlier attachment before adding the container again.
 */
package com.garratix.sdk.api;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class NoNetworkPage {

    /**
     * Local view ids used only by the ABOVE rules in this class. The logo has no id because
     * nothing is positioned against it.
     */
    private static final int BTN_LEAVE_ID = 1;
    private static final int TV_ERROR_ID = 2;
    private static final int IV_SAD_ID = 3;
    private RelativeLayout mSecondContainer;
    private FrameLayout mMainContainer;
    private Button mBtnLeave;
    private TextView mTvError;
    private ImageView mIvSad;
    private ImageView mIvGarraTix;

    /**
     * Full-screen, translucent application window. FLAG_NOT_FOCUSABLE keeps key focus off the
     * page, and FLAG_NOT_TOUCH_MODAL lets touches outside it pass through.
     */
    public static final WindowManager.LayoutParams DEFAULT_PARAMS = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT, 0, 0, WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);

    public NoNetworkPage() {
        init();
    }

    /**
     * Children are added button first, but the ABOVE rules only need the ids to be set, so add
     * order changes drawing order alone.
     */
    private void init() {
        newMainContainer();
        newSecContainer();
        mMainContainer.addView(mSecondContainer);
        mSecondContainer.addView(newBtnLeave());
        mSecondContainer.addView(newTvError());
        mSecondContainer.addView(newIvSad());
        mSecondContainer.addView(newIvGarraTix());
    }

    private void newMainContainer() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMainContainer = new FrameLayout(GarraTixCore.INSTANCE.getAppActivity());
        mMainContainer.setLayoutParams(params);
    }

    /**
     * The white background covers the whole screen, and the 10dp padding keeps the logo off the
     * edges.
     */
    private void newSecContainer() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mSecondContainer = new RelativeLayout(GarraTixCore.INSTANCE.getAppActivity());
        mSecondContainer.setLayoutParams(params);
        mSecondContainer.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        int padding = Utils.dp(10);
        mSecondContainer.setPadding(padding, padding, padding, padding);
    }

    public ImageView newIvSad() {
        int width = Utils.dp(50);
        int height = Utils.dp(50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Sits above the error text, so the icon, the text and the button form one column around
        // the screen centre.
        params.addRule(RelativeLayout.ABOVE, TV_ERROR_ID);
        mIvSad = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
        mIvSad.setId(IV_SAD_ID);
        mIvSad.setLayoutParams(params);
        Bitmap sadBmp = Utils.getBitmapFromPkg("sad.png");
        mIvSad.setImageBitmap(sadBmp);
        return mIvSad;
    }

    public TextView newTvError() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The error text is placed relative to the centred button, so moving the button moves the
        // text and the sad icon with it.
        params.addRule(RelativeLayout.ABOVE, BTN_LEAVE_ID);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTvError = new TextView(GarraTixCore.INSTANCE.getAppActivity());
        mTvError.setLayoutParams(params);
        mTvError.setId(TV_ERROR_ID);
        int padding = Utils.dp(10);
        mTvError.setPadding(padding, padding, padding, padding);
        // Fixed error message from a Unicode-escaped literal.
        mTvError.setText("\u5f88\u62b1\u6b49\uff0c\u7f51\u7edc\u8fde\u63a5\u51fa\u73b0\u95ee\u9898");
        mTvError.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return mTvError;
    }

    public Button newBtnLeave() {
        int width = Utils.dp(100);
        int height = Utils.dp(40);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Anchor of the column: it is the only child centred in the parent.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mBtnLeave = new Button(GarraTixCore.INSTANCE.getAppActivity());
        mBtnLeave.setId(BTN_LEAVE_ID);
        mBtnLeave.setLayoutParams(params);
        StateListDrawable stateListDrawable = DrawableUtils.newBtnEffect("btn_leave.png", "btn_leave_pressed.png");
        mBtnLeave.setBackgroundDrawable(stateListDrawable);
        mBtnLeave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is handed to the activity's own back handling. This page does not close
                // itself here.
                GarraTixCore.INSTANCE.getAppActivity().onBackPressed();
            }
        });
        return mBtnLeave;
    }

    public ImageView newIvGarraTix() {
        int width = Utils.dp(65);
        int height = Utils.dp(40);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Logo bitmap loaded from the packaged asset with this file name and pinned to the
        // bottom-right corner.
        Bitmap bmp = Utils.getBitmapFromPkg("0qian.com.png");
        mIvGarraTix = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
        mIvGarraTix.setImageBitmap(bmp);
        mIvGarraTix.setLayoutParams(params);
        return mIvGarraTix;
    }

    /**
     * Uses the activity's WindowManager, so it must run where that activity's windows may be
     * changed.
     */
    void display() {
        WindowManager windowManager = GarraTixCore.INSTANCE.getAppActivity().getWindowManager();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The fields are copied into a new object so the shared static DEFAULT_PARAMS is never
        // itself passed to addView.
        params.copyFrom(DEFAULT_PARAMS);

        // in case mMainContainer had been added to window manager
        if (mMainContainer.getParent() != null) {
            windowManager.removeView(mMainContainer);
        }
        windowManager.addView(mMainContainer, params);
        // Restores visibility, because close() sets the container to GONE.
        mMainContainer.setVisibility(View.VISIBLE);
    }

    void close() {
        // Hides the overlay and takes it out of the window manager; the next display() adds it
        // again.
        mMainContainer.setVisibility(View.GONE);
        if (mMainContainer.getParent() != null) {
            GarraTixCore.INSTANCE.getAppActivity().getWindowManager().removeView(mMainContainer);
        }
    }
}
