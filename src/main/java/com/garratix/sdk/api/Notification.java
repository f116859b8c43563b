/*
 * Builds a small reward banner, shows it as an application window over the current activity, and
 * reports to a server whether the user claimed it. Settings come from a JSON object or a Parcel.
 * display() checks a preference and either shows LF or calls display(String). display(String)
 * builds the view tree, adds it through WindowManager, plays the entry animation and schedules a
 * close message on mHandler. The shown instance is stored as a Parcelable extra on the activity's
 * intent, so a new one is skipped while the stored one is visible. A click closes the banner and
 * shows mNextAd or submits a claimed result. The timer closes it and submits an unclaimed result.
 */
package com.garratix.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyLog;
import com.quarenix.volley.toolbox.NetworkImageView;

import org.json.JSONObject;

/**
 * A small message shown over the app. It contains a title, points and the icon of Ling Qian.<br />
 * Its position, offset, animation and the timer to close it come from the layout settings of the
 * notification.
 */
public class Notification implements Ad, Parcelable {

	/**
	 * As a true constant, this leaves the claimed flag and the Ephemeral check to decide whether
	 * submitResult shows CongratsMsg.
	 */
	protected static final boolean DISPLAY_CONGRATS = true;
	/**
	 * Timer to close {@link Notification}.
	 */
	protected int mCloseNotificationTime = 5000;

	/**
	 * The what code of the delayed message; close() removes pending messages with this code so the
	 * timer cannot close a second time.
	 */
	protected static final int CLOSE_NOTIFICATION = 1;

	/**
	 * Reward amount; it is shown in mTvPoints, pushed to GarraTixCore by each constructor and
	 * passed to CongratsMsg on a claim.
	 */
	protected int mNotificationPoints = 0;

	/**
	 * Next page.
	 */
	protected Ad mNextAd;

	/**
	 * Next page listener.
	 */
	protected Listeners.OnNextPageListener mOnNextPageListener;

	/**
	 * Animation set for this notification.
	 */
	protected AnimationSet mAnimationSet;

	/**
	 * Notification last a while and exit.
	 */
	protected Animation mOutAnimation;

	/**
	 * Notification come out.
	 */
	protected Animation mInAnimation;

	/**
	 * Holders for the animation pairs. initAnimation fills one pair and copies it into
	 * mInAnimation and mOutAnimation, so the pairs that were not chosen stay null.
	 */
	protected Animation mFadeOutAnimation;

	protected Animation mFadeInAnimation;

	protected Animation mLeftRightOutAnimation;

	protected Animation mLeftRightInAnimation;

	protected Animation mRightLeftOutAnimation;

	protected Animation mRightLeftInAnimation;

	/**
	 * Activity of this notification.
	 */
	protected Activity mActivity;

	/**
	 * Set on the first successful display(String), so sound and vibration play at most once per
	 * instance even if it is displayed again.
	 */
	protected boolean mShown = false;

	/**
	 * Closes this notification when the close timer runs out.
	 */
	protected Handler mHandler = new Handler() {

		// Runs on the looper of the thread that created this instance, because Handler() with no
		// arguments binds to that thread's looper.
		@Override
		public void handleMessage(Message msg) {
			// The close() call comes before the unclaimed result, so the exit animation starts and
			// the stored activity notification is cleared before reporting.
			switch (msg.what) {
			case CLOSE_NOTIFICATION:
				close();
				submitResultWhenUserNotClick();
				break;

			default:
				break;
			}
		};

	};

	/**
	 * onNotificationClick disables mMainContainer first, so an enabled or not-yet-built container
	 * means the user never clicked. Only then is claimed=false sent with the name
	 * "onNotificationClose".
	 */
	protected void submitResultWhenUserNotClick() {
		if (mMainContainer == null || mMainContainer.isEnabled()) {
			submitResult(false, "onNotificationClose");
		}
	}

	/**
	 * Screenshot name sent with submitResult when the reward is claimed and no next ad is shown.
	 */
	public static final String ON_LING_QU = "ON_LING_QU";

	/**
	 * Listener of this {@link Notification}.
	 */
	protected OnNotificationDisplayListener mListener;

	protected static final int RIGHT_ID = 0x21F;

	protected static final int SEP_ID = 6541;

	protected static final int LEFT_CONTAINER_ID = 0x1551;

	protected static final int SEP2_ID = 0x28e;

	/**
	 * Window gravities that display(String) chooses between: "top" maps to TOP and every other
	 * position maps to BOTTOM.
	 */
	protected static final int TOP = Gravity.TOP;

	protected static final int BOTTOM = Gravity.BOTTOM;

	protected static final int MAIN_COTAINER_ID = 0x208f;

	protected static final int SEC_MAIN_COTAINER_ID = 54346;

	/**
	 * Used as the view ID of mTvPoints.
	 */
	protected static final int TV_REWARD_ID = 0x02;

	protected static final int TV_THANK_ID = 33242;

	/**
	 * Root view added to the window. Its enabled flag doubles as the marker for whether the user
	 * clicked.
	 */
	protected ViewGroup mMainContainer;

	protected LinearLayout mLeftContainer;

	protected TextView mTvPlus;

	protected TextView mTvPoints;

	protected TextView mTvTitle;

	protected TextView mTvTitle2;

	protected NetworkImageView mIvLogo;

	/**
	 * Inner RelativeLayout that holds the content; both entry and exit animations run on it, not
	 * on the window root.
	 */
	protected ViewGroup mSecContainer;

	protected ImageView mIvCoin;

	/**
	 * Default parameter of this notification.
	 */
	public static final WindowManager.LayoutParams DEFAULT_PARAMS = new WindowManager.LayoutParams(
			WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
			WindowManager.LayoutParams.TYPE_APPLICATION,
			WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
			PixelFormat.TRANSLUCENT);

	protected String mNotificationTitle;

	/**
	 * Sent with every submitted result. It is set only by the four-argument constructor or by the
	 * parcel, so it stays 0 after the JSON-only constructor.
	 */
	protected int achievement_id;

	protected String mAnimationType;
	/**
	 * Used as pixel margins by setLayoutParamsAndAnimation: a top margin when the position is
	 * "top", otherwise a bottom margin.
	 */
	protected int mOffsetLandscape;
	protected int mOffsetPortrait;
	/**
	 * Compared only against "top"; any other value, including an empty string, places the banner
	 * at the bottom.
	 */
	protected String mPositionLandscape;
	protected String mPositionPortrait;
	/**
	 * nextAd shows mNextAd only when this is true and a next ad is set; otherwise it submits a
	 * claim.
	 */
	protected boolean show_ad;

	protected boolean intro_msg;
	/**
	 * Not written to the parcel, so it is set only by the four-argument constructor.
	 */
	protected boolean show_tutorial;

	/**
	 * Preference key telling whether the tutorial is still to be shown.
	 */
	public static final String DISPLAY_TUTORIAL = "d_t";

	/**
	 * Name of the private preference file that holds the DISPLAY_TUTORIAL flag.
	 */
	public static final String TUTORIAL = "display_tutorial";

	public static final String ON_CLOSE_ACHIEVEMENT_NOT_CLAIM = "onBtnClose";

	/**
	 * Reads must follow the exact order of writeToParcel. show_tutorial is not in the parcel, so
	 * it stays false after unparcelling. Creating an instance also pushes its points into
	 * GarraTixCore, the same way the JSON constructor does.
	 */
	Notification(Parcel source) {
		mNotificationTitle = source.readString();
		mNotificationPoints = source.readInt();
		mCloseNotificationTime = source.readInt();
		GarraTixCore.INSTANCE.setNotification_points(mNotificationPoints);

		mAnimationType = source.readString();
		mPositionLandscape = source.readString();
		mPositionPortrait = source.readString();
		mOffsetLandscape = source.readInt();
		mOffsetPortrait = source.readInt();

		achievement_id = source.readInt();
		// Booleans travel as single bytes, 1 for true and 0 for false, matching writeToParcel.
		show_ad = source.readByte() != 0;
		intro_msg = source.readByte() != 0;
		// mListener is not parcelled, so a restored copy always reports to GarraTixCore.INSTANCE.
		mListener = GarraTixCore.INSTANCE;
	}

	Notification(JSONObject notificationObj) {

		// A null object leaves the title and layout strings null, the points at 0 and the timer at
		// 5000; only the listener gets set.
		if (notificationObj != null) {

			mNotificationTitle = notificationObj.optString(JSONUtil.TITLE);
			// optInt yields 0 for a missing key, so a notification with no points shows "0" and
			// pushes 0 to GarraTixCore.
			mNotificationPoints = notificationObj.optInt(JSONUtil.POINTS);
			GarraTixCore.INSTANCE.setNotification_points(mNotificationPoints);

			JSONObject layout = notificationObj.optJSONObject("layout");
			// optInt returns 0 for a missing timer, which replaces the 5000 default. With 0,
			// sendNotificationCloseMsg schedules no automatic close, so the banner stays until
			// clicked.
			mCloseNotificationTime = layout.optInt("timer");

			// optString yields "" for missing keys. initAnimation and the position checks then
			// both fall back to their bottom behaviour.
			mAnimationType = layout.optString("animation");
			mPositionLandscape = layout.optString("position_landscape");
			mPositionPortrait = layout.optString("position_portrait");
			mOffsetLandscape = layout.optInt("offset_landscape");
			mOffsetPortrait = layout.optInt("offset_portrait");

		}

		mListener = GarraTixCore.INSTANCE;
	}

	/**
	 * Calls the JSON constructor first, so the points reach GarraTixCore before the achievement ID
	 * and the flags are stored.
	 */
	Notification(int achievement_id, JSONObject notificationObj,
			boolean show_ad, boolean intro_msg, boolean show_tutorial) {

		this(notificationObj);
		this.achievement_id = achievement_id;
		this.show_ad = show_ad;
		this.intro_msg = intro_msg;
		this.show_tutorial = show_tutorial;

	}

	protected void initialize() {
		// The current app activity is the context for every view, so views are rebuilt against
		// whichever activity GarraTixCore holds at display time.
		Context context = GarraTixCore.INSTANCE.getAppActivity();

		// init main container.
		newMainContainer(context);
		// init main container inner container.
		newSecContainer(context);
		// init left container.
		newLeftContainer(context);
		// init plus mark text view.
		newTvContainerPlus(context);
		// init coin icon image view.
		newIvContainerCoin(context);
		// init points text view of this notification.
		newTvContainerPoints(context);
		// init notification title text view.
		newTvTitle(context);
		newTvTitle2(context);
		// init icon of Ling Qian logo.
		newIvLogo(context);

		// add plus mark, coin icon and point.
		mLeftContainer.addView(mTvPlus);
		// The default LinearLayout orientation is horizontal, so the add order gives the on-screen
		// order: plus sign, coin, then points.
		mLeftContainer.addView(mIvCoin);
		mLeftContainer.addView(mTvPoints);
		mSecContainer.addView(mLeftContainer);
		mSecContainer.addView(mTvTitle);
		mSecContainer.addView(mTvTitle2);
		mSecContainer.addView(mIvLogo);
		// Only mMainContainer goes to the window; the other views reach it through mSecContainer.
		mMainContainer.addView(mSecContainer);

		// This must come after newMainContainer, because initAnimation captures mMainContainer in
		// its end listener.
		initAnimation();
	}

	protected void initAnimation() {

		// Example: "right" makes the banner slide in from the right edge over 400 ms and slide out
		// to the right over 800 ms. Any unknown value, such as "", takes the same path as
		// "bottom".
		if (mAnimationType.equals("left")) {
			initLeftAnim();
			mInAnimation = mLeftRightInAnimation;
			mOutAnimation = mLeftRightOutAnimation;
		} else if (mAnimationType.equals("right")) {
			initRightAnim();
			mInAnimation = mRightLeftInAnimation;
			mOutAnimation = mRightLeftOutAnimation;
		} else if (mAnimationType.equals("top")) {
			initTopFadeInAnim();
			mInAnimation = mFadeInAnimation;
			mOutAnimation = mFadeOutAnimation;
		} else if (mAnimationType.equals("bottom")) {
			initBottomFadeInAnim();
			mInAnimation = mFadeInAnimation;
			mOutAnimation = mFadeOutAnimation;
		} else {
			initBottomFadeInAnim();
			mInAnimation = mFadeInAnimation;
			mOutAnimation = mFadeOutAnimation;
		}

		// Only the exit animation goes into this set. It is replayed on each close(), and its end
		// listener hides the container built with it, not one that a later display() builds.
		final View container = mMainContainer;
		// With false, each child keeps its own interpolator instead of sharing the set's
		// interpolator.
		mAnimationSet = new AnimationSet(false);

		mAnimationSet.addAnimation(mOutAnimation);

		mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				container.setVisibility(View.GONE);
			}
		});

	}

	/**
	 * RELATIVE_TO_PARENT values are fractions of mMainContainer's size. Entry moves from 1.0, one
	 * full height below, up to 0 in 400 ms, and the exit reverses it.
	 */
	private void initBottomFadeInAnim() {
		mFadeInAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		mFadeInAnimation.setDuration(400);

		mFadeOutAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f);
		mFadeOutAnimation.setDuration(400);
	}

	/**
	 * Mirror of the bottom pair. Entry starts one parent height above (-1.0) and the exit moves
	 * back up to -1.0, both over 400 ms.
	 */
	private void initTopFadeInAnim() {
		mFadeInAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		mFadeInAnimation.setDuration(400);

		mFadeOutAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f);
		mFadeOutAnimation.setDuration(400);
	}

	/**
	 * Moves along X only: in from +1.0, one parent width to the right, in 400 ms, and out to +1.0
	 * in 800 ms.
	 */
	private void initRightAnim() {
		mRightLeftInAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		mRightLeftInAnimation.setDuration(400);

		mRightLeftOutAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, +1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		mRightLeftOutAnimation.setDuration(800);
	}

	/**
	 * Mirror of initRightAnim: in from -1.0, one width to the left, in 400 ms, and out to -1.0 in
	 * 800 ms.
	 */
	private void initLeftAnim() {
		mLeftRightInAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		mLeftRightInAnimation.setDuration(400);

		mLeftRightOutAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, -1.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f,
				TranslateAnimation.RELATIVE_TO_PARENT, 0.0f);
		mLeftRightOutAnimation.setDuration(800);
	}

	private void newMainContainer(Context context) {
		int main_container_width = FrameLayout.LayoutParams.MATCH_PARENT;
		int main_container_height = FrameLayout.LayoutParams.WRAP_CONTENT;

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				main_container_width, main_container_height);
		mMainContainer = new FrameLayout(context);
		mMainContainer.setLayoutParams(params);
		// Horizontal padding only, so the inner box sits FIVE_DP in from each window edge.
		mMainContainer.setPadding(Const.Dimen.FIVE_DP, 0, Const.Dimen.FIVE_DP,
				0);

		// This listener on the root makes any tap on the banner run onNotificationClick.
		mMainContainer.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onNotificationClick(mMainContainer);
			}

		});
	}

	private void newIvLogo(Context context) {
		Bitmap logo = Utils.getBitmapFromPkg("");

		// The height comes from FIVE_DP * 6 and the width from Utils.dp(40). The view is
		// right-aligned and vertically centred inside mSecContainer.
		int iv_logo_height = Const.Dimen.FIVE_DP * 6;
		int iv_logo_width = Utils.dp(40);

		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				iv_logo_width, iv_logo_height);
		logoParams.addRule(RelativeLayout.CENTER_VERTICAL);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		mIvLogo = new NetworkImageView(context);
		mIvLogo.setLayoutParams(logoParams);
		mIvLogo.setDefaultImageBmp(logo);
		mIvLogo.setScaleType(ImageView.ScaleType.FIT_XY);
	}

	private void newSecContainer(Context context) {

		int secPadding = Utils.dp(7);

		// newMainParams takes height first and width second. Here the height is 50 dp and the
		// width is MATCH_PARENT; setLayoutParamsAndAnimation passes them to
		// FrameLayout.LayoutParams as (width, height).
		FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) newMainParams(Utils.dp(50),
				FrameLayout.LayoutParams.MATCH_PARENT);
		ShapeDrawable notificationBgNormal = newNotificationBg(
				0xFF242424, 0xFF1A1A1A, 0xFF191919);

		// The same three colours make both gradients. Only the direction changes, top-to-bottom
		// when normal and bottom-to-top when pressed, so a press flips the shading.
		int[] colors = { Const.Colors.MENU_FRAG_BG_TOP, Const.Colors.MENU_FRAG_BG_MID,
				Const.Colors.MENU_FRAG_BG_BTM };
		android.graphics.drawable.GradientDrawable gd = new android.graphics.drawable.GradientDrawable(
				android.graphics.drawable.GradientDrawable.Orientation.TOP_BOTTOM,
				colors);
		gd.setCornerRadius(Const.Dimen.TEXTBOX_BG_RADIUS);

		android.graphics.drawable.LayerDrawable layerBgNormal = new android.graphics.drawable.LayerDrawable(
				new android.graphics.drawable.Drawable[] { gd,
						notificationBgNormal });

		android.graphics.drawable.GradientDrawable gdPressed = new android.graphics.drawable.GradientDrawable(
				android.graphics.drawable.GradientDrawable.Orientation.BOTTOM_TOP,
				colors);
		gdPressed.setCornerRadius(Const.Dimen.TEXTBOX_BG_RADIUS);
		android.graphics.drawable.LayerDrawable layerBgPressed = new android.graphics.drawable.LayerDrawable(
				new android.graphics.drawable.Drawable[] { gdPressed,
						notificationBgNormal });

		// A StateListDrawable uses the first state that matches, and an empty state set matches
		// everything. The pressed state must therefore be added before the default one.
		android.graphics.drawable.StateListDrawable btnDrawables = new android.graphics.drawable.StateListDrawable();
		btnDrawables.addState(new int[] { android.R.attr.state_pressed },
				layerBgPressed);
		btnDrawables.addState(new int[] {}, layerBgNormal);

		mSecContainer = new RelativeLayout(context);
		mSecContainer.setLayoutParams(mainParams);
		mSecContainer.setBackgroundDrawable(btnDrawables);
		mSecContainer.setPadding(secPadding, Const.Dimen.TWO_DP, secPadding,
				Const.Dimen.ONE_DP);
	}

	/**
	 * New main container params.
	 */
	protected ViewGroup.LayoutParams newMainParams(int main_container_height,
			int main_container_width) {
		ViewGroup.LayoutParams mainParams;
		// PLF.isPortrait selects the portrait or landscape position and offset pair. The
		// orientation is read when the views are built.
		if (PLF.isPortrait()) {
			mainParams = setLayoutParamsAndAnimation(mPositionPortrait,
					mOffsetPortrait, main_container_height,
					main_container_width);
		} else {
			mainParams = setLayoutParamsAndAnimation(mPositionLandscape,
					mOffsetLandscape, main_container_height,
					main_container_width);
		}

		return mainParams;
	}

	/**
	 * Returns a ShapeDrawable whose custom Shape paints a three-colour gradient, laid over the
	 * base gradient in newSecContainer.
	 */
	protected ShapeDrawable newNotificationBg(final int topColor,
			final int midColor, final int btmColor) {
		ShapeDrawable shapeDrawable = new ShapeDrawable();
		Shape s = new Shape() {

			@Override
			public void draw(Canvas canvas, Paint paint) {

				// The bounds are read at draw time, so the gradient follows whatever size the
				// drawable is given when it is drawn.
				Rect r = shapeDrawable.getBounds();

				int[] shadowColors = { topColor, midColor, btmColor };

				// create a linear gradient for fill
				paint.setShader(new LinearGradient(r.left, r.bottom
						- Const.Dimen.TEXTBOX_BG_RADIUS, 0, r.bottom,
						shadowColors, null, Shader.TileMode.CLAMP));

				RectF roundRect = new RectF();
				roundRect.left = r.left;
				roundRect.right = r.right;
				roundRect.top = r.bottom;
				roundRect.bottom = r.bottom;

				canvas.drawRoundRect(roundRect, Const.Dimen.FOUR_DP,
						Const.Dimen.TEXTBOX_BG_RADIUS, paint);
			}
		};
		shapeDrawable.setShape(s);
		return shapeDrawable;
	}

	/**
	 * Set layout params of notification.
	 *
	 * @param position
	 * @param offset
	 * @param main_container_height
	 * @param main_container_width
	 */
	protected ViewGroup.LayoutParams setLayoutParamsAndAnimation(String position,
			int offset, int main_container_height, int main_container_width) {
		// main container params.
		FrameLayout.LayoutParams mainParams = new FrameLayout.LayoutParams(
				main_container_width, main_container_height);
		// Example: position "bottom" with offset 20 gives margins (0, 0, 0, 20); "top" with offset
		// 20 gives (0, 20, 0, 0).
		if (position.equals("top")) {
			mainParams.setMargins(0, offset, 0, 0);
		} else {
			mainParams.setMargins(0, 0, 0, offset);
		}

		return mainParams;
	}

	private void newTvTitle2(Context context) {
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// These IDs tie the views together inside mSecContainer: NOTIFICATION_TITLE is mTvTitle's ID
		// and LEFT_CONTAINER_ID is mLeftContainer's ID, so the second line sits under the title and
		// right of the points box.
		textParams.addRule(RelativeLayout.BELOW, Const.Id.NOTIFICATION_TITLE);
		textParams.addRule(RelativeLayout.RIGHT_OF,
				Const.Id.LEFT_CONTAINER_ID);

		mTvTitle2 = new TextView(context);
		mTvTitle2.setLayoutParams(textParams);
		mTvTitle2.setId(Const.Id.NOTIFICATION_TITLE2);
		mTvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.TINY_TEXT);
		mTvTitle2.setTextColor(Color.WHITE);
		mTvTitle2.setPadding(Const.Dimen.FIVE_DP * 2, 0, 5,
				Const.Dimen.ONE_DP);
		mTvTitle2.setText(Const.Strings.NOTIFICATION_CONGRAT_TEXT2);

	}

	private void newTvTitle(Context context) {
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Anchors the title right of mLeftContainer.
		textParams
				.addRule(RelativeLayout.RIGHT_OF, Const.Id.LEFT_CONTAINER_ID);
		mTvTitle = new TextView(context);
		mTvTitle.setId(Const.Id.NOTIFICATION_TITLE);
		mTvTitle.setLayoutParams(textParams);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.DEFAULT_TEXT_SIZE);
		mTvTitle.setTextColor(Color.WHITE);
		mTvTitle.setSingleLine();

		// The maximum width is 160 dp in portrait and 340 dp in landscape. Together with
		// single-line mode, this keeps the title from pushing into the logo.
		if (PLF.isPortrait()) {
			mTvTitle.setMaxWidth(Utils.dp(160));
		} else {
			mTvTitle.setMaxWidth(Utils.dp(340));
		}

		// An empty title falls back to a fixed text with a smaller left padding and no ellipsis. A
		// server title gets double left padding and is cut with an ellipsis at the end.
		if (Utils.isEmpty(mNotificationTitle)) {
			mTvTitle.setPadding(Const.Dimen.FIVE_DP, Const.Dimen.TWO_DP,
					Const.Dimen.FIVE_DP, Const.Dimen.ONE_DP);
			mTvTitle.setText(Const.Strings.NOTIFICATION_CONGRAT_TEXT);
		} else {
			mTvTitle.setText(mNotificationTitle);
			mTvTitle.setPadding(Const.Dimen.FIVE_DP * 2, Const.Dimen.TWO_DP,
					Const.Dimen.FIVE_DP, Const.Dimen.ONE_DP);
			mTvTitle.setEllipsize(TextUtils.TruncateAt.END);
		}
	}

	private void newTvContainerPoints(Context context) {
		LinearLayout.LayoutParams pointsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pointsParams.gravity = Gravity.CENTER_VERTICAL;
		mTvPoints = new TextView(context);
		mTvPoints.setSingleLine(true);
		mTvPoints.setId(TV_REWARD_ID);
		mTvPoints.setLayoutParams(pointsParams);
		mTvPoints.setTextColor(Color.WHITE);
		mTvPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.DEFAULT_TEXT_SIZE);
		// The points are followed by a fixed unit label; for example, 30 points gives "30 " plus
		// that label.
		mTvPoints.setText(mNotificationPoints + " 零钱");
		mTvPoints.setEllipsize(TextUtils.TruncateAt.END);
		mTvPoints.setPadding(Const.Dimen.FIVE_DP, 0, 0, 0);
	}

	private void newIvContainerCoin(Context context) {
		Bitmap coin = Utils.getBitmapFromPkg("icn_coin_small.png");
		LinearLayout.LayoutParams coinParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		coinParams.gravity = Gravity.CENTER;
		mIvCoin = new ImageView(context);
		mIvCoin.setId(Const.Id.COIN_ID);
		mIvCoin.setLayoutParams(coinParams);
		mIvCoin.setImageBitmap(coin);
		mIvCoin.setPadding(Utils.dp(5), 0, 0, 0);
	}

	private void newTvContainerPlus(Context context) {

		LinearLayout.LayoutParams plusParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		plusParams.gravity = Gravity.CENTER_VERTICAL;
		mTvPlus = new TextView(context);
		mTvPlus.setSingleLine(true);
		mTvPlus.setLayoutParams(plusParams);
		mTvPlus.setTextColor(Color.WHITE);
		mTvPlus.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.DEFAULT_TEXT_SIZE);
		mTvPlus.setText("+");
	}

	private void newLeftContainer(Context context) {
		// The background bitmap is loaded from the package by file name.
		BitmapDrawable pointsBg = Utils.getBmpDrawableFromPkg("bg_balance.png");
		RelativeLayout.LayoutParams leftContainerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftContainerParams
				.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		leftContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);

		mLeftContainer = new LinearLayout(context);
		mLeftContainer.setMinimumWidth(Utils.dp(40));
		// This ID is the anchor that mTvTitle and mTvTitle2 use in their RIGHT_OF rules; without
		// it their position rules would have nothing to point to.
		mLeftContainer.setId(Const.Id.LEFT_CONTAINER_ID);
		mLeftContainer.setBackgroundDrawable(pointsBg);
		mLeftContainer.setLayoutParams(leftContainerParams);
		mLeftContainer.setPadding(Utils.dp(8), Utils.dp(2), Utils.dp(10),
				Utils.dp(2));
	}

	@Override
	public synchronized void display() {
		displayFirstLaunchOrNotification();

	}

	private void displayFirstLaunchOrNotification() {
		Context appContext = GarraTixCore.INSTANCE.getAppActivity();
		// The DISPLAY_TUTORIAL flag defaults to true. While the key is absent or true, LF is shown
		// instead of the banner, and this instance is still stored on the activity intent.
		SharedPreferences sp = appContext.getSharedPreferences(TUTORIAL,
				Context.MODE_PRIVATE);
		boolean displayTutorial = sp.getBoolean(DISPLAY_TUTORIAL, true);
		if (displayTutorial) {
			LF f = new LF(appContext, this);
			f.show();
			setActivityNotification(this);
		} else {
			// The position follows the current orientation at display time, matching the margins
			// chosen in newMainParams.
			if (PLF.isPortrait()) {
				display(mPositionPortrait);
			} else {
				display(mPositionLandscape);
			}
		}
	}

	/**
	 * Display this notification.
	 *
	 * @param position
	 *            "top" to show it at the top of the window; otherwise it is shown at the bottom.
	 */
	protected synchronized void display(String position) {

		// Logs the calling thread's name. The view and window calls below need the activity's UI
		// thread.
		VolleyLog.v("Thread:%s", Thread.currentThread().getName());
		mActivity = GarraTixCore.INSTANCE.getAppActivity();
		// A visible stored notification blocks this one; it is only logged, not queued or retried.
		Notification n = getActivityNotification();
		if (n != null && n.isShown()) {
			VolleyLog.d("Notification is showing");
		} else {
			// Every display builds a fresh view tree and fresh animations, replacing the views
			// from any earlier display of this instance.
			initialize();
			WindowManager windowManager = (WindowManager) mActivity
					.getSystemService(Context.WINDOW_SERVICE);

			WindowManager.LayoutParams params = new WindowManager.LayoutParams();
			// The shared static DEFAULT_PARAMS is copied so that setting gravity does not change
			// it for other instances.
			params.copyFrom(DEFAULT_PARAMS);

			if (position.equals("top")) {
				// Any position other than "top", including an empty one, goes to the bottom.
				params.gravity = TOP;
			} else {
				params.gravity = BOTTOM;
			}

			if (mMainContainer.getParent() != null) {
				windowManager.removeView(mMainContainer);
			}

			// The listener hears about the display before the view is added to the window.
			if (mListener != null) {
				mListener.onNotificationDisplay(this);
			}

			windowManager.addView(mMainContainer, params);
			mMainContainer.setVisibility(View.VISIBLE);
			if (!mShown) {
				notificationVibrate();
				notificationSound();
				mShown = true;
			}
			// The entry animation gets its own set, so mAnimationSet holds only the exit
			// animation.
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(mInAnimation);
			mSecContainer.startAnimation(animationSet);

			setActivityNotification(this);
			// The close timer is scheduled last, after the view is attached and stored.
			sendNotificationCloseMsg();
		}

	}

	protected void sendNotificationCloseMsg() {
		// Example: with a timer of 5000, CLOSE_NOTIFICATION fires after 5 s. With 0 or a negative
		// value, no message is sent and the banner stays until clicked.
		if (mCloseNotificationTime > 0) {
			// Send message for close notification after mCloseNotificationTime.
			mHandler.sendEmptyMessageDelayed(CLOSE_NOTIFICATION,
					mCloseNotificationTime);
		}
	}

	protected void notificationSound() {
		if (GarraTixCore.INSTANCE.isNotificationSound()) {
			Activity activity = GarraTixCore.INSTANCE.getAppActivity();
			// Any exception, such as playing a ringtone that RingtoneManager returned as null, is
			// printed and ignored so the display goes on.
			try {
				Uri notification = RingtoneManager
						.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone ringtone = RingtoneManager.getRingtone(activity,
						notification);
				ringtone.play();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	protected void notificationVibrate() {
		// The device setting is checked against the app context, while the Vibrator service is
		// taken from the current activity.
		Context appContext = GarraTixCore.INSTANCE.getAppContext();
		// Both the device setting and the GarraTixCore flag must allow vibration. The vibration
		// lasts 1000 ms.
		if (Utils.isVibrateEnabled(appContext)
				&& GarraTixCore.INSTANCE.isVibrate()) {
			((Vibrator) GarraTixCore.INSTANCE.getAppActivity()
					.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(1000);
		}
	}

	/**
	 * Used when the instance is read back from the activity intent's extras.
	 */
	public static final Parcelable.Creator<Notification> CREATOR = new Parcelable.Creator<Notification>() {

		@Override
		public Notification createFromParcel(Parcel source) {
			return new Notification(source);
		}

		@Override
		public Notification[] newArray(int size) {
			return new Notification[size];
		}
	};

	/**
	 * Close this notification and notify the listener.
	 */
	@Override
	public void close() {
		// Starts the exit animation. Its listener, set in initAnimation, sets the container built
		// with it to GONE when it ends, so the window view stays attached but hidden. Removing the
		// pending CLOSE_NOTIFICATION message stops a click-driven close from being repeated later
		// by the timer.
		mSecContainer.startAnimation(mAnimationSet);
		// The listener is told before the activity intent record is cleared.
		if (mListener != null) {
			mListener.onNotificationClose(this);
		}

		// mActivity is set only in display(String), so an instance shown only through the tutorial
		// path leaves its intent record in place here.
		if (mActivity != null) {
			setActivityNotification(null);
		}

		mHandler.removeMessages(CLOSE_NOTIFICATION);
	}

	/**
	 * Display the next ad if there is one to show; otherwise submit the claimed result.
	 */
	@Override
	public void nextAd() {
		// WindowManager.removeView throws if the view is not attached. The container must still be
		// in the window, and close only hides it, so it stays attached.
		if (show_ad && mNextAd != null) {
			if (mNextAd != null) {
				getWindowManager().removeView(mMainContainer);
				// The next ad is shown only after this banner's view is removed, and its timing
				// starts after it displays.
				mNextAd.display();
				TimeLogger.actionViewStartTime();
			}
		} else {
			// No next ad to show: claim the reward.
			submitResult(true, ON_LING_QU);
		}

	}

	/**
	 * Set next available ad to this advertisement.
	 *
	 * @param nextAd
	 *            the next available ad to this ad.
	 */
	void setNextAd(Ad nextAd) {
		mNextAd = nextAd;
		// The cast requires nextAd to implement OnNextPageListener, or a ClassCastException is
		// thrown. A null argument passes and clears both fields.
		mOnNextPageListener = (Listeners.OnNextPageListener) nextAd;
	}

	/**
	 * Set notification listener.
	 *
	 * @param listener
	 *            Notification listener of this object.
	 */
	void setListener(OnNotificationDisplayListener listener) {
		mListener = listener;
	}

	/**
	 * Get timer to close this {@link Notification}.
	 *
	 * @return timer to close this {@link Notification}.
	 */
	public int getCloseNotificationTime() {
		return mCloseNotificationTime;
	}

	/**
	 * Set timer to close notification. if closeNotificationTime is less than or equals
	 * 0, then don't close this {@link Notification}.
	 *
	 * @param closeNotificationTime
	 *            timer to close notification
	 */
	public void setCloseNotificationTime(int closeNotificationTime) {
		// Takes effect at the next sendNotificationCloseMsg; a close that is already scheduled
		// keeps its old delay.
		mCloseNotificationTime = closeNotificationTime;
	}

	/**
	 * Submit result to server.
	 */
	protected void submitResult(boolean achievement_claimed,
			String screenShotName) {
		// submit the result claimed to server.

		//目前不监控Achievement未领取事件
		if (achievement_claimed
				&& !(this instanceof Ephemeral)
				&& DISPLAY_CONGRATS) {
			//发放金币奖励，使用一个Congrats打金币动画
			CongratsMsg msg = new CongratsMsg(mNotificationPoints);
			// The congratulation display uses the stored points.
			msg.display();
		}

		// Ephemeral instances submit nothing to either endpoint.
		if (!(this instanceof Ephemeral)) {
			GarraTixSubmitRequest request = new GarraTixSubmitRequest();
			request.setAchievement_claimed(achievement_claimed);
			request.setAchievement_id(achievement_id);
			// Example: a click with no next ad sends claimed=true with name ON_LING_QU. A timer
			// close sends claimed=false with "onNotificationClose".
			request.setAdServingId(0);
			// Both responses are ignored, so a failed submit does not change the banner's state.
			request.submitResultRequest(new GarraTixSubmitRequest.OnSubmitResultEventListener() {

				@Override
				public void onResponse(JSONObject response) {
				}

				@Override
				public void onErrorResponse(Exception ex) {
					// error response, do nothing. this error can be ignored..
				}
			});

			// A second report with the given screenshot name and the fixed type "Notification".
			request.submitResultToCouchdb(screenShotName, "Notification");
		}

	}

	/**
	 * Get next available ad.
	 *
	 * @return next available ad.
	 */
	Ad getNextAd() {
		return mNextAd;
	}

	int getAchievementId() {
		return achievement_id;
	}

	/**
	 * User click at notification, close this notification and launch next
	 * mNextAd.
	 */
	protected void onNotificationClick(View v) {
		// Disabling the view first blocks repeated clicks and makes submitResultWhenUserNotClick
		// skip any late timer path.
		v.setEnabled(false);
		// close() runs before nextAd, so the pending timer message is removed and the listener is
		// told before the next ad appears.
		close();
		nextAd();
		// Resets GarraTixRequest's static sRequesting flag once the click has been handled.
		GarraTixRequest.sRequesting = false;
	}

	/**
	 * If this {@link Notification} is shown.
	 *
	 * @return true, if Notification is shown; otherwise, false.
	 */
	boolean isShown() {
		// View.isShown is true only while the container and all its ancestors are visible and
		// attached. Once the exit animation sets it to GONE, this returns false.
		return mMainContainer.isShown();
	}

	protected WindowManager getWindowManager() {
		// Looks up the current app activity on each call rather than using mActivity.
		return (WindowManager) GarraTixCore.INSTANCE
				.getAppActivity().getSystemService(Context.WINDOW_SERVICE);
	}

	/**
	 * Listener told when a {@link Notification} is displayed or closed.
	 */
	/* package */
	static interface OnNotificationDisplayListener {

		/**
		 * Constructors set GarraTixCore.INSTANCE as the default listener; setListener can replace
		 * it.
		 */
		void onNotificationDisplay(Notification notification);

		void onNotificationClose(Notification notification);

	}

	protected void setActivityNotification(Notification n) {
		// setIntent replaces the activity's whole intent with this new one, so any other extras on
		// the previous intent are dropped. Passing null stores a null extra.
		Intent i = new Intent();
		i.putExtra(JSONUtil.NOTIFICATION, n);
		GarraTixCore.INSTANCE.getAppActivity().setIntent(i);
	}

	protected Notification getActivityNotification() {
		Notification n = null;
		try {
			// An extra of another type throws ClassCastException, and a missing activity or intent
			// throws NullPointerException. Both are printed, and the method returns null as if
			// nothing were stored.
			n = GarraTixCore.INSTANCE.getAppActivity().getIntent()
					.getParcelableExtra(JSONUtil.NOTIFICATION);
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		return n;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no special content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only these settings are written. The views, the listener, mNextAd, mShown and
		// show_tutorial are not written, and the parcel constructor rebuilds the listener itself.
		dest.writeString(mNotificationTitle);
		dest.writeInt(mNotificationPoints);
		dest.writeInt(mCloseNotificationTime);

		dest.writeString(mAnimationType);
		dest.writeString(mPositionLandscape);
		dest.writeString(mPositionPortrait);
		dest.writeInt(mOffsetLandscape);
		dest.writeInt(mOffsetPortrait);
		dest.writeInt(achievement_id);
		// Written as 1 or 0 bytes, the same form the parcel constructor turns back into booleans.
		dest.writeByte((byte) (show_ad ? 1 : 0));
		dest.writeByte((byte) (intro_msg ? 1 : 0));
	}

}
