/*
 * Shows a short-lived notification card over the current activity through the WindowManager: the
 * app icon, a title, a small image and point count, a second title line and a blue right-hand
 * panel with an image and label. display builds a fresh view tree through initialize, adds its
 * root to the window at 80% of the screen width at the top or bottom, fades the card in, registers
 * itself as the activity's notification and queues a close message. close fades the card out and
 * then removes the root it captured. State shared with Notification (mMainContainer, mActivity,
 * mListener, mShown, mHandler) links the two.
 */
package com.garratix.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.ImageLoader;
import com.quarenix.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

/**
 * Ephemeral notification
 *
 */
 class Ephemeral extends Notification {
    /**
     * Opaque grey used for every text view except the white label in the right panel.
     */
    private static final int TEXT_COLOR = 0xFF6F6F6F;
    
    // views
    private ViewGroup mSecContainer;
    private RelativeLayout mLeftContainer;
    private ImageView mIvAppIcon;
    private LinearLayout mTextContainer;
    private TextView mTvTitle;
    private TextView mTvTitle2;
    private TextView mTvNumber;
    private LinearLayout mRightContainer;
    private NetworkImageView mIvLqSmall;
    private NetworkImageView mIvLq;
    private TextView mTvLq;
    
    private String mAppIconUrl;
    /**
     * Text shown on the card's second line; nothing in this class reassigns it, so every card
     * shows this default.
     */
    private String mNotificationTitle2 = "任务名称";

    /**
     * Create new ephemeral notification
     */
     Ephemeral(int achievement_id,
                    JSONObject notificationObj,
                    boolean show_ad,
                    boolean intro_msg, boolean show_tutorial
                    ) {
        // Only passes the arguments on; the views are not built until initialize runs from
        // display.
        super(achievement_id, notificationObj, show_ad, intro_msg,
              show_tutorial
              );
    }
    
    @Override
    protected void initialize() {
        // Views are created against the host activity so they can be added to its window.
        final Context context = GarraTixCore.INSTANCE.getAppActivity();
        
        // Each container is created before its children are added; the RIGHT_OF and BELOW rules
        // resolve by view ID at layout time, so they do not depend on add order.
        newMainContainer(context);
        
        newSecContainer(context);
        mMainContainer.addView(mSecContainer);
        
            
        newLeftContainer(context);
        mSecContainer.addView(mLeftContainer);
        
        newTextContainer(context);
        mSecContainer.addView(mTextContainer);

        newIvAppIcon(context);
        mLeftContainer.addView(mIvAppIcon);
        
        newTvTitle(context);
        mTextContainer.addView(mTvTitle);
        
        newIvLqSmall(context);
        mTextContainer.addView(mIvLqSmall);
        
        newTvNumber();
        mTextContainer.addView(mTvNumber);
        
        // mTvTitle2 sits in the secondary container, below the text container and aligned with its
        // left edge by ID rules.
        newTvTitle2(context);
        mSecContainer.addView(mTvTitle2);
        
        newRightContainer(context);
        mSecContainer.addView(mRightContainer);
        
        // The image and label are added in this order, so in the vertical panel the image sits
        // above the label.
        newIvLq(context);
        newTvLq(context);
        mRightContainer.addView(mIvLq);
        mRightContainer.addView(mTvLq);
        
        initAnimation();
    }
    
    @Override
    protected synchronized void    display(String position) {
        mActivity = GarraTixCore.INSTANCE.getAppActivity();
        Notification n = getActivityNotification();
        if (n != null && n.isShown()) {
            VolleyLog.d("Notification is showing");
            return;
        }
        
        // Builds a new view tree each call, replacing mMainContainer and every view field.
        initialize();
        
        WindowManager windowManager = (WindowManager)
        GarraTixCore.INSTANCE.getAppActivity().getSystemService(Context.WINDOW_SERVICE);
        
        WindowManager.LayoutParams params = new  WindowManager.LayoutParams();
        // Copies the shared defaults and then overrides width and gravity; on a 1080 px wide
        // screen the width is 864 px.
        params.copyFrom(DEFAULT_PARAMS);
        params.width = (int) (Utils.getScreenWidth() * 0.8);
        
        // position must be non-null; "top" selects TOP and any other value selects BOTTOM.
        if (position.equals("top")) {
            params.gravity = Gravity.TOP;
        } else {
            params.gravity = Gravity.BOTTOM;
        }
        
        if (mMainContainer.getParent() != null) {
            windowManager.removeView(mMainContainer);
        }
        
        // The listener is told before the view is added to the window.
        if (mListener != null) {
            mListener.onNotificationDisplay(this);
        }

        windowManager.addView(mMainContainer, params);
        mMainContainer.setVisibility(View.VISIBLE);
        // mShown stays true afterwards, so vibration and sound happen only on this instance's
        // first display.
        if (!mShown) {
            notificationVibrate();
            notificationSound();
            mShown = true;
        }
        // Only the secondary container fades in over 500 ms; the root becomes visible at once.
        AnimationSet set = AnimUtils.newAlphaAnimation(0, 1, 500);
        mSecContainer.startAnimation(set);
        
        // Registering this card is what makes the early-return check block other notifications.
        setActivityNotification(this);
        
        // close later removes pending CLOSE_NOTIFICATION messages from mHandler.
        sendNotificationCloseMsg();
        
    }
    
    @Override
    public void close() {
        // the container shown now: a display() during the fade builds a new one
        final View container = mMainContainer;
        // Removal waits for the 500 ms fade-out to end, so the card stays in the window until
        // then.
        AnimationSet set = AnimUtils.newAlphaAnimation(1, 0, 500);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getWindowManager().removeView(container);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
        });
        mSecContainer.startAnimation(set);
        
        
        // The listener is called right away, before the fade finishes.
        if (mListener != null) {
            mListener.onNotificationClose(this);
        } 
        
        // Clears the activity's registration so a later display is no longer blocked.
        if (mActivity != null) {
            setActivityNotification(null);
        }
         
        // Dropping the pending message prevents a second close once the card is already closing.
        mHandler.removeMessages(CLOSE_NOTIFICATION);
    }
    
    private ViewGroup newMainContainer(Context context) {
        // The cast requires newMainParams to return FrameLayout.LayoutParams, or it throws
        // ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) newMainParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        mMainContainer = new FrameLayout(context);
        mMainContainer.setLayoutParams(params);
        mMainContainer.setId(MAIN_COTAINER_ID);
        return mMainContainer;
    }
    
    private void newSecContainer(Context context) {
        // Final so the background shape can use it on every draw.
        final float dp4 = Utils.dp(4);
        FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) newMainParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int) (Utils.getScreenWidth() * 0.8));
        
        mSecContainer = new RelativeLayout(context);
        mSecContainer.setLayoutParams(mainParams);
        mSecContainer.setPadding(Const.Dimen.FOUR_DP,Const.Dimen.FOUR_DP
                ,Const.Dimen.FOUR_DP,Const.Dimen.FOUR_DP);
        
        
        PaintDrawable bg = new PaintDrawable();
        bg.setShape(new Shape() {
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.WHITE);
                // An alpha of 230 out of 255 leaves the white card slightly see-through.
                paint.setAlpha(230);
                paint.setShadowLayer(dp4, 0,0, Color.BLACK);
                float secBgWidth = (float) (Utils.getScreenWidth() * 0.8);
                // The rect is inset by 4dp on every side to leave room for the shadow blur; its
                // width comes from the screen width, not the bounds, so at 12 px per 4dp on a 1080
                // px screen it spans x 12 to 852.
                RectF rect = new RectF(dp4, dp4, secBgWidth - dp4, getHeight() - dp4);
                canvas.drawRoundRect(rect, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, paint);
            }
        });

        mSecContainer.setBackgroundDrawable(bg);
        
        // software layer so the shadow layer is drawn
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            mSecContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);   
        }
    }
    
    
    /**
     * Centred vertically and padded 5dp on both sides; its ID anchors the text container's rules.
     */
    private RelativeLayout  newLeftContainer(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                          ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        
        mLeftContainer = new RelativeLayout(context);
        mLeftContainer.setLayoutParams(params);
        mLeftContainer.setPadding(Const.Dimen.FIVE_DP, 0, Const.Dimen.FIVE_DP, 0);
        mLeftContainer.setId(LEFT_CONTAINER_ID);
        
        return mLeftContainer;
    }
    
    private ImageView newIvAppIcon(Context context) {
        // A 45dp square showing the host app's own launcher icon from its ApplicationInfo.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dp(45), Utils.dp(45));
        
        mIvAppIcon = new ImageView(context);
        mIvAppIcon.setLayoutParams(params);

        Drawable icon = context.getApplicationInfo().loadIcon(context.getPackageManager()); 
        mIvAppIcon.setImageDrawable(icon);
        
        return mIvAppIcon;
    }
    
    private LinearLayout newTextContainer(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Places the text row to the right of the icon column, with its top aligned to that
        // column's top.
        params.addRule(RelativeLayout.RIGHT_OF, LEFT_CONTAINER_ID);
        params.addRule(RelativeLayout.ALIGN_TOP, LEFT_CONTAINER_ID);

        mTextContainer = new LinearLayout(context);
        mTextContainer.setId(Const.Id.TEXT_CONTAINER_ID);
        mTextContainer.setLayoutParams(params);
        // The left padding matches mTvTitle2's, so both text lines start at the same x position.
        mTextContainer.setPadding(Const.Dimen.THREE_DP * 3,Const.Dimen.FOUR_DP,Const.Dimen.FIVE_DP,Const.Dimen.TWO_DP);
        mTextContainer.setGravity(Gravity.CENTER_VERTICAL);
        
        return mTextContainer;
    }
    
    private void newTvTitle(Context context) {
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvTitle = new TextView(context);
        mTvTitle.setId(Const.Id.NOTIFICATION_TITLE);
        mTvTitle.setLayoutParams(textParams);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mTvTitle.setTextColor(TEXT_COLOR);
        // Single line, so a long title does not make the card taller.
        mTvTitle.setSingleLine();
        mTvTitle.setText(mNotificationTitle);
    }
    
    private void newIvLqSmall(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Utils.dp(25), Utils.dp(25));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        mIvLqSmall = new NetworkImageView(context);
        mIvLqSmall.setLayoutParams(params);
        mIvLqSmall.setPadding(Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP);
        
        ImageLoader loader = VolleyPreloader.sInstance.getImgLoader();
        // Uses a packaged image when no currency URL is set; otherwise it loads the URL through
        // Volley's ImageLoader.
        if (Utils.isEmpty(GarraTixCore.INSTANCE.getCurrencyUrl())) {
            Bitmap bmp = Utils.getBitmapFromPkg("lq_icn_big.png");
            mIvLqSmall.setImageBitmap(bmp);
        } else {
            loader.get(GarraTixCore.INSTANCE.getCurrencyUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        Bitmap bmp = null;

                        // Volley calls onResponse at once with a null bitmap when the image is not
                        // cached, so the packaged fallback shows until a second call delivers the
                        // bitmap.
                        if (response.getBitmap() != null) {
                            bmp = response.getBitmap();
                        } else {
                            bmp = Utils.getBitmapFromPkg("lq_ico.png");
                        }

                        mIvLqSmall.setDefaultImageBmp(bmp);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error only the stack trace is printed; the view keeps whatever image
                        // it already had.
                        error.printStackTrace();
                    }
                });
        }
    }
    
    private TextView newTvNumber() {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mTvNumber = new TextView(GarraTixCore.INSTANCE.getAppActivity());
        mTvNumber.setId(Const.Id.NUMBER_ID);
        mTvNumber.setLayoutParams(params);
        // Concatenating with "" passes a String; TextView.setText(int) would treat the number as a
        // string resource ID.
        mTvNumber.setText("" + mNotificationPoints);
        mTvNumber.setTextColor(TEXT_COLOR);
        mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        
        return mTvNumber;
    }
    
    private void newTvTitle2(Context context) {
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, Const.Id.TEXT_CONTAINER_ID);
        textParams.addRule(RelativeLayout.ALIGN_LEFT, Const.Id.TEXT_CONTAINER_ID);
        mTvTitle2 = new TextView(context);
        mTvTitle2.setLayoutParams(textParams);
        mTvTitle2.setId(Const.Id.NOTIFICATION_TITLE2);
        mTvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.TINY_TEXT);
        mTvTitle2.setPadding(Const.Dimen.THREE_DP * 3,0,0,0);
        mTvTitle2.setTextColor(TEXT_COLOR);
        // The concatenation also turns a null title into the text "null".
        mTvTitle2.setText("" + mNotificationTitle2);
    }
    
    private LinearLayout  newRightContainer(Context context) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Blue at alpha 230, rounded only on the top-right and bottom-right corners (radii pairs
        // run clockwise from top-left), so it fits the right edge of the card.
        PaintDrawable bg = new PaintDrawable(0xFF2993D1);
        bg.setAlpha(230);
        bg.setCornerRadii(new float [] { 0,0,Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP,Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP,0,0 });
        
        mRightContainer = new LinearLayout(context);
        mRightContainer.setOrientation(LinearLayout.VERTICAL);
        mRightContainer.setPadding(Const.Dimen.FOUR_DP * 2, Const.Dimen.FIVE_DP, Const.Dimen.FOUR_DP * 2, Const.Dimen.FIVE_DP);
        mRightContainer.setGravity(Gravity.CENTER_HORIZONTAL);
        mRightContainer.setId(RIGHT_ID);
        mRightContainer.setLayoutParams(params);
        mRightContainer.setBackgroundDrawable(bg);
        
        return mRightContainer;
    }
    
    private void newIvLq(Context context) {

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                Utils.dp(35), Utils.dp(35));
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        
        mIvLq = new NetworkImageView(context);
        mIvLq.setLayoutParams(params);
        // Only a packaged default bitmap is set; no URL is loaded into this view.
        Bitmap bmp = Utils.getBitmapFromPkg("coin_launcher.png");
        mIvLq.setDefaultImageBmp(bmp);

    }
    
    private TextView newTvLq(Context context) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        
        mTvLq = new TextView(context);
        mTvLq.setLayoutParams(params);
        // White 12sp label under the image in the vertical panel.
        mTvLq.setText(Const.Strings.LQ);
        mTvLq.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvLq.setTextColor(Color.WHITE);
        return mTvLq;
        
    }
}
