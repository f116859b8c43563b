/*
 * Builds a reward popup in code and shows it as a fixed-size window centred over the app activity
 * through the WindowManager, fading it in and out. initialize() creates a new view tree on each
 * display. Its views are stacked by RelativeLayout BELOW rules that point at Const.Id values set
 * in the new* builders: close icon, finish text, title, coin row, link text, button.
 * display(String) returns early while another shown notification is registered for the activity,
 * then registers this one and schedules the automatic close. close() fades out, removes the
 * window, clears the registration and cancels that close message. Containers, title view,
 * listener, handler and mShown belong to the Notification superclass.
 */
package com.garratix.sdk.api;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONObject;

class Modal extends Notification {

    /**
     * Views that only this subclass builds; each is reassigned whenever initialize() runs again.
     */
    private Button mBtnLingqu;
    private ImageView mIvCoin;
    private TextView mTvLq;
    private TextView mTvNumber;
    private TextView mTvGongxi;
    private TextView mTvFinishTask;
    private ImageView mIvTopClose;
    private LinearLayout mTextContainer;


    /**
     * Passes every argument unchanged to Notification, which holds the title, points and flags
     * that the builders read.
     */
    public Modal(int achievement_id, JSONObject notificationObj, boolean show_ad, boolean intro_msg, boolean show_tutorial) {
        super(achievement_id, notificationObj, show_ad, intro_msg, show_tutorial);
    }

    /**
     * Each new* call assigns its field before the next line adds that view, so this order matters:
     * mTextContainer must exist before the coin, number and currency views go into it. Inside a
     * RelativeLayout, add order only sets drawing order; position comes from the BELOW ids.
     */
    @Override
    protected void initialize() {
        newMainContainer();
        newSecContainer();
        mMainContainer.addView(mSecContainer);

        newIvTopClose();
        mSecContainer.addView(mIvTopClose);

        newTvFinishTask();
        mSecContainer.addView(mTvFinishTask);

        newTvTitle();
        mSecContainer.addView(mTvTitle);

        newTextContainer();
        mSecContainer.addView(mTextContainer);

        newIvCoin();
        mTextContainer.addView(mIvCoin);

        newTvNumber();
        mTextContainer.addView(mTvNumber);

        newTvLq();
        mTextContainer.addView(mTvLq);

        newTvGongxi();
        mSecContainer.addView(mTvGongxi);

        newBtnLingqu();
        mSecContainer.addView(mBtnLingqu);
    }


    /**
     * Outer wrapper added to the window; its width and height are set later by the window params
     * in display(String).
     */
    public ViewGroup newMainContainer() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mMainContainer = new RelativeLayout(GarraTixCore.INSTANCE.getAppActivity());
        mMainContainer.setLayoutParams(params);
        return mMainContainer;
    }


    /**
     * Holds every visible view and the packaged background image; its bottom padding is seven
     * times FIVE_DP, which leaves space under the button.
     */
    public ViewGroup newSecContainer() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mSecContainer = new RelativeLayout(GarraTixCore.INSTANCE.getAppActivity());
        mSecContainer.setLayoutParams(params);
        BitmapDrawable background = Utils.getBmpDrawableFromPkg("modal_bg.png");
        mSecContainer.setBackgroundDrawable(background);
        mSecContainer.setPadding(0, 0, 0, Const.Dimen.FIVE_DP * 7);
        return mSecContainer;
    }

    /**
     * Fixed 24dp square in the top-right corner, with separate images for normal and pressed
     * states.
     */
    public ImageView newIvTopClose() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dp(24), Utils.dp(24));
        params.topMargin = Const.Dimen.FOUR_DP * 2;
        params.rightMargin = Utils.dp(9);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mIvTopClose = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
        // BTN_CLOSE_ID anchors mTvFinishTask's BELOW rule.
        mIvTopClose.setId(Const.Id.BTN_CLOSE_ID);
        mIvTopClose.setLayoutParams(params);
        StateListDrawable stateListDrawable = DrawableUtils.newBtnEffect("top_right_close.png", "top_right_close_press.png");
        mIvTopClose.setBackgroundDrawable(stateListDrawable);
        mIvTopClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is closed first, then show_ad is set and submitResult receives false
                // and ON_CLOSE_ACHIEVEMENT_NOT_CLAIM.
                close();
                show_ad = true;
                submitResult(false, ON_CLOSE_ACHIEVEMENT_NOT_CLAIM);
            }
        });
        return mIvTopClose;
    }

    public TextView newTvFinishTask() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Places this text under the close icon, which must already carry BTN_CLOSE_ID.
        params.addRule(RelativeLayout.BELOW, Const.Id.BTN_CLOSE_ID);
        mTvFinishTask = new TextView(GarraTixCore.INSTANCE.getAppActivity());
        // TV_FINISH_ID anchors the title's BELOW rule.
        mTvFinishTask.setId(Const.Id.TV_FINISH_ID);
        mTvFinishTask.setLayoutParams(params);
        mTvFinishTask.setPadding(Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, 0);
        // Fixed heading text from a Unicode-escaped literal.
        mTvFinishTask.setText("\u4efb\u52a1\u5b8c\u6210");
        mTvFinishTask.setTextColor(Const.Colors.MODAL_BLUE_TEXT);
        mTvFinishTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        mTvFinishTask.setTypeface(Typeface.DEFAULT_BOLD);
        return mTvFinishTask;
    }

    public TextView newTvTitle() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, Const.Id.TV_FINISH_ID);
        mTvTitle = new TextView(GarraTixCore.INSTANCE.getAppActivity());
        // TV_TITLE_ID anchors mTextContainer's BELOW rule.
        mTvTitle.setId(Const.Id.TV_TITLE_ID);
        mTvTitle.setLayoutParams(params);
        mTvTitle.setPadding(Const.Dimen.FIVE_DP * 4, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP * 3, Const.Dimen.FIVE_DP);
        // Concatenation with an empty string shows a null title as the text "null" instead of
        // throwing.
        mTvTitle.setText("" + mNotificationTitle);
        mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
        mTvTitle.setTextColor(0xff969696);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
        return mTvTitle;
    }

    /**
     * Horizontal row that bottom-aligns the coin, the points and the currency name on one baseline
     * area under the title.
     */
    public LinearLayout newTextContainer() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, Const.Id.TV_TITLE_ID);
        mTextContainer = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
        // TEXT_CONTAINER_ID anchors mTvGongxi's BELOW rule.
        mTextContainer.setId(Const.Id.TEXT_CONTAINER_ID);
        mTextContainer.setLayoutParams(params);
        mTextContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTextContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        return mTextContainer;
    }

    public ImageView newIvCoin() {
        // The coin is fixed at 39dp square; its bottom margin and padding lift it against the
        // larger points text.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp(39), Utils.dp(39));
        params.bottomMargin = Const.Dimen.FOUR_DP;
        mIvCoin = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
        mIvCoin.setLayoutParams(params);
        mIvCoin.setPadding(0, 0, 0, Const.Dimen.FOUR_DP * 2);
        Bitmap bmp;
        ImageLoader loader = VolleyPreloader.sInstance.getImgLoader();
        // With no currency URL, the packaged coin image is set at once and no request is made.
        if (Utils.isEmpty(GarraTixCore.INSTANCE.getCurrencyUrl())) {
            bmp = Utils.getBitmapFromPkg("lq_icn_big.png");
            mIvCoin.setImageBitmap(bmp);
        } else {
            // Volley's ImageLoader calls onResponse immediately with a null bitmap when the image
            // is not cached, so the packaged coin serves as a placeholder until a later call
            // brings the downloaded bitmap.
            loader.get(GarraTixCore.INSTANCE.getCurrencyUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                    Bitmap bmp;
                    if (response.getBitmap() != null) {
                        bmp = response.getBitmap();
                    } else {
                        bmp = Utils.getBitmapFromPkg("lq_icn_big.png");
                    }
                    mIvCoin.setImageBitmap(bmp);
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A failed load is only printed, so the image keeps whatever onResponse last
                    // set.
                    error.printStackTrace();
                }
            });
        }
        return mIvCoin;
    }

    public TextView newTvNumber() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mTvNumber = new TextView(GarraTixCore.INSTANCE.getAppActivity());
        mTvNumber.setLayoutParams(params);
        mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 44.0F);
        // Points are converted to text by concatenation and shown at 44sp, the largest text in the
        // popup.
        mTvNumber.setText("" + mNotificationPoints);
        mTvNumber.setTextColor(0xff434343);
        return mTvNumber;
    }

    public TextView newTvLq() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Const.Dimen.FIVE_DP;
        mTvLq = new TextView(GarraTixCore.INSTANCE.getAppActivity());
        mTvLq.setLayoutParams(params);
        mTvLq.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.TINY_TEXT);
        mTvLq.setGravity(Gravity.BOTTOM);
        mTvLq.setPadding(Const.Dimen.FIVE_DP, 0, 0, 0);
        mTvLq.setTextColor(0xff434343);
        // The label beside the points is the currency name supplied by GarraTixCore.
        mTvLq.setText(GarraTixCore.INSTANCE.getCurrencyName());
        return mTvLq;
    }

    public TextView newTvGongxi() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, Const.Id.TEXT_CONTAINER_ID);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mTvGongxi = new TextView(GarraTixCore.INSTANCE.getAppActivity());
        // CONGRATS_ID anchors the button's BELOW rule.
        mTvGongxi.setId(Const.Id.CONGRATS_ID);
        mTvGongxi.setLayoutParams(params);
        mTvGongxi.setPadding(0, Const.Dimen.FIVE_DP, 0, Const.Dimen.FIVE_DP * 6);
        mTvGongxi.setTextColor(Const.Colors.MODAL_BLUE_TEXT);
        mTvGongxi.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0F);
        // Fixed link-style text from a Unicode-escaped literal.
        mTvGongxi.setText("\u53bb\u901b\u901b >>");

        mTvGongxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the reward store while leaving this popup on screen.
                GarraTix.gotoRewardStore();
            }
        });
        return mTvGongxi;
    }

    public Button newBtnLingqu() {
        Drawable bg = DrawableUtils.newBtnEffect("btn_blue.png", "btn_blue_pressed.png");
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dp(120), Utils.dp(38));
        params.addRule(RelativeLayout.BELOW, Const.Id.CONGRATS_ID);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mBtnLingqu = new Button(GarraTixCore.INSTANCE.getAppActivity());
        mBtnLingqu.setId(Const.Id.LINGQU_ID);
        mBtnLingqu.setLayoutParams(params);
        mBtnLingqu.setTextColor(Color.WHITE);
        mBtnLingqu.setBackgroundDrawable(bg);
        // Left and right padding from the background are kept; top and bottom are zeroed inside
        // the fixed 38dp height.
        mBtnLingqu.setPadding(mBtnLingqu.getPaddingLeft(), 0, mBtnLingqu.getPaddingRight(), 0);
        mBtnLingqu.setText("\u514d\u8d39\u9886\u53d6");
        mBtnLingqu.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        mBtnLingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button itself is passed on to the superclass click handling.
                onNotificationClick(mBtnLingqu);
            }
        });
        return mBtnLingqu;
    }


    /**
     * Only forwards to Notification.display().
     */
    @Override
    public void display() {
        super.display();
    }

    /**
     * synchronized keeps two calls on the same instance from building and adding views at the same
     * time.
     */
    @Override
    protected synchronized void display(String orientation) {
        VolleyLog.v("Thread:%s", Thread.currentThread().getName());
        // The current activity is saved here; close() checks it before clearing the activity's
        // registered notification.
        mActivity = GarraTixCore.INSTANCE.getAppActivity();

        // return if notification is shown
        Notification notification = getActivityNotification();
        if (notification != null) {
            if (notification.isShown()) {
                VolleyLog.d("Notification is showing");
                return;
            }
        }
        // New views replace the previous ones, so mMainContainer now refers to a different object
        // than any container still fading out.
        initialize();

        WindowManager windowManager = getWindowManager();
        // FLAG_NOT_TOUCH_MODAL passes touches outside the popup to the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH still reports them to this window as outside events.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, 0, 0,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        // The width is fixed at 230dp, overriding MATCH_PARENT. The height is fixed at 290dp only
        // for the "mdpi/" density folder; other densities keep WRAP_CONTENT.
        params.width = Utils.dp(230);
        if (Utils.getDensityFolder().equals("mdpi/")) {
            params.height = Utils.dp(290);
        }
        params.gravity = Gravity.CENTER;

        // in case mMainContainer had been added to window manager
        if (mMainContainer.getParent() != null) {
            windowManager.removeView(mMainContainer);
        }

        // The listener hears about the display before the window is added.
        if (mListener != null) {
            mListener.onNotificationDisplay(this);
        }
        windowManager.addView(mMainContainer, params);

        mMainContainer.setVisibility(View.VISIBLE);

        // mShown limits vibration and sound to the first display of this instance; later displays
        // only fade in.
        if (!mShown) {
            notificationVibrate();
            notificationSound();
            mShown = true;
        }

        // The 500 ms fade runs on the inner container, so the window itself appears at once.
        AnimationSet set = AnimUtils.newAlphaAnimation(0, 1, 500);
        mSecContainer.startAnimation(set);

        // Registering here is what makes a later display() of any notification return early while
        // this one is shown.
        setActivityNotification(this);
        // Schedules the automatic close message that close() cancels.
        sendNotificationCloseMsg();
    }

    /**
     * Fades out over 500 ms and removes the window only when the animation ends, while the
     * listener, the registration and the close message are handled at once.
     */
    @Override
    public void close() {
        // the container shown now: a display() during the fade builds a new one
        final View container = mMainContainer;
        AnimationSet set = AnimUtils.newAlphaAnimation(1, 0, 500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the captured container, not mMainContainer, so a display() during the
                // fade cannot have its new window removed.
                getWindowManager().removeView(container);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mSecContainer.startAnimation(set);
        if (mListener != null) {
            mListener.onNotificationClose(this);
        }
        // The registration is cleared only when display(String) has set mActivity.
        if (mActivity != null) {
            setActivityNotification(null);
        }

        // Cancels the pending automatic close, so a manual close is not followed by a second
        // close() call.
        mHandler.removeMessages(CLOSE_NOTIFICATION);
    }

    /**
     * Only forwards to Notification.nextAd().
     */
    @Override
    public void nextAd() {
        super.nextAd();
    }


}
