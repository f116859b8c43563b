/*
 * Builds a reward banner entirely in code and shows it as its own window, docked to the top or
 * bottom of the screen. display(orientation) does nothing when the activity already has a shown
 * notification. Otherwise initialize rebuilds the whole view tree, and an orientation helper
 * attaches the close tab and the bar in the needed order. The root is then added to the
 * WindowManager and animated in, and the banner registers itself as the activity's notification.
 * close starts the out animation, clears that registration and drops any pending
 * CLOSE_NOTIFICATION message. The close tab submits a not-claimed result, while the claim button
 * goes through onNotificationClick.
 */
package com.garratix.sdk.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils.TruncateAt;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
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

class Banner extends Notification {

	/**
	 * View ids are what RelativeLayout rules use to find siblings; TV_REWARD_ID anchors the coin
	 * row under the reward label.
	 */
	private static final int TV_REWARD_ID = 2;

	/**
	 * The separators chain left to right: SEP_ID sits right of the left container and SEP2_ID
	 * right of SEP_ID. These values must stay distinct from each other and from the Const.Id ids
	 * set on sibling views.
	 */
	private static final int SEP_ID = 6541;
	private static final int SEP2_ID = 654;
	private static final int LEFT_CONTAINER_ID = 5457;
	private static final int RIGHT_ID = 543;

	/**
	 * Id given to the title view inside the text container.
	 */
	private static final int TV_THANK_ID = 33242;

	// -- Layout ---
	private Button mBtnGet;
	private ImageView mIvCoin;
	private ImageView mIvClose;
	private TextView mTvFinishTask;
	private TextView mTvNumber;
	private TextView mTvReward;
	// 用于包含金币图片和数量的LAYOUT
	private LinearLayout mCoinContainer;
	// 用于包含文字内容的LAYOUT
	private LinearLayout mTextContainer;
	private RelativeLayout mLeftContainer;
	private RelativeLayout mRightContainer;
	//用于包含 左边(奖励，金币), 中间(任务完成), 右边(按钮) 的容器
	private RelativeLayout mSecMainContainer;
	// 用于包含关闭按钮和mSecMainContainer并占满mainContainer的LAYOUT
	private LinearLayout mSecContainer;

	private static final int MAIN_COTAINER_ID = 8335;
	private static final int SEC_MAIN_COTAINER_ID = 54346;

	/**
	 * Passes all flags through; no views exist until initialize runs from display.
	 */
	Banner(int achievement_id, JSONObject notificationObj, boolean show_ad,
			boolean intro_msg, boolean show_tutorial) {
		super(achievement_id, notificationObj, show_ad, intro_msg,
				show_tutorial);
	}

	@Override
	protected void initialize() {
		// Order matters: each step adds to containers built earlier. The close icon and the bar
		// are created here but only attached to mSecContainer later by initTopBannerParams or
		// initBtmBannerParams, which need both to exist.
		newMainContainer();

		newSecondContainer();
		mMainContainer.addView(mSecContainer);

		newIvClose();

		//第二层mainContainer(蒙层)
		newSecMainContainer();
		
		//最左方的LReward和金币图案
		newLeftContainer();
		// The left column stacks the reward label above a row holding the coin icon and the point
		// count.
		mSecMainContainer.addView(mLeftContainer);
		newTvReward();
		mLeftContainer.addView(mTvReward);
		newCoinContainer();
		mLeftContainer.addView(mCoinContainer);
		newIvCoin();
		mCoinContainer.addView(mIvCoin);
		newTvNumber();
		mCoinContainer.addView(mTvNumber);

		//分割线
		mSecMainContainer.addView(newSep(0xFF3D3D3B, SEP_ID, LEFT_CONTAINER_ID));
		// A lighter then a darker one-pixel line side by side form a two-tone divider between the
		// reward column and the text.
		mSecMainContainer.addView(newSep(0xFF2B2B2B, SEP2_ID, SEP_ID));

		//中间"任务完成"和任务名字
		newTextContainer();
		// The text block's RIGHT_OF and LEFT_OF rules reference SEP2_ID and RIGHT_ID, so it fills
		// the space between the divider and the button.
		mSecMainContainer.addView(mTextContainer);
		newTvFinishTask();
		mTextContainer.addView(mTvFinishTask);
		newTvTitle();
		mTextContainer.addView(mTvTitle);

		//最右方的蒙层和"点击领取"
		newRightContainer();
		mSecMainContainer.addView(mRightContainer);
		newBtnGet();
		mRightContainer.addView(mBtnGet);

		initAnimation();

	}

	@Override
	public void display() {
		super.display();
	}

	/**
	 * Synchronized so two display calls on the same banner can't interleave building and adding
	 * the window.
	 */
	@Override
	protected synchronized void display(String orientation) {
		// Re-read on every display so the banner attaches to whichever activity the core currently
		// reports.
		mActivity = GarraTixCore.INSTANCE.getAppActivity();
		Notification n = getActivityNotification();
		// When the activity already has a notification on screen, this call is dropped entirely:
		// no views are built and the listener isn't told.
		if (n != null && n.isShown()) {
			VolleyLog.d("Notification is showing");
		} else {
			// Every display that gets past the check builds a fresh view tree, replacing the views
			// held in the fields from any earlier display.
			initialize();
			WindowManager windowManager = (WindowManager) GarraTixCore.INSTANCE
					.getAppActivity().getSystemService(Context.WINDOW_SERVICE);
			LayoutParams params = new LayoutParams();
			params.copyFrom(DEFAULT_PARAMS);
			// Window height is nineteen FIVE_DP units and has to hold both the close tab and the
			// bar, since both live in this one window.
			params.height = Const.Dimen.FIVE_DP * 19;

			// Only the exact string top docks the banner at the top; any other value, such as
			// bottom, gives the bottom layout, and a null orientation throws NullPointerException
			// here.
			if (orientation.equals("top")) {
				initTopBannerParams(params);
			} else {
				initBtmBannerParams(params);
			}
			// the window's root view takes no margins, so the offset moves the window itself
			params.y = PLF.isPortrait() ? mOffsetPortrait : mOffsetLandscape;
			// MainLayout需要是Window唯一的ROOT VIEW 所以这儿用一个判断. 去掉开始重新显示
			// 的可能性.
			if (mMainContainer.getParent() != null) {
				windowManager.removeView(mMainContainer);
			}
			// The listener hears about the display before the window is added.
			if (mListener != null) {
				mListener.onNotificationDisplay(this);
			}
			windowManager.addView(mMainContainer, params);
			mMainContainer.setVisibility(View.VISIBLE);
			// mShown is never reset in this class, so vibration and sound happen only on this
			// object's first display, not on redisplays.
			if (!mShown) {
				notificationVibrate();
				notificationSound();
				mShown = true;
			}

			// Only mSecContainer is animated; the window root stays as added.
			AnimationSet animationSet = new AnimationSet(false);
			animationSet.addAnimation(mInAnimation);
			mSecContainer.startAnimation(animationSet);
			// Registering here is what lets a later display on the same activity find a shown
			// notification and return early.
			setActivityNotification(this);
			sendNotificationCloseMsg();
		}

	}

	
	/**
	 * For a top banner the bar goes first and the close tab hangs below it, since mSecContainer is
	 * vertical.
	 */
	private void initTopBannerParams(LayoutParams winParams) {
		// winParams
		winParams.gravity = Gravity.TOP;
		
		RelativeLayout.LayoutParams secMainParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mSecMainContainer.setLayoutParams(secMainParams);
		
		// Weight 80 is the only weight in the vertical container and the bar wraps its content, so
		// any height left in the window goes to the close tab; these params replace the ones
		// newIvClose set.
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(Utils.dp(35), Utils.dp(25), 80.0f);
		ivParams.leftMargin = Const.Dimen.FIVE_DP;
		
		// add views to container
		mSecContainer.addView(mSecMainContainer);
		mSecContainer.addView(mIvClose, ivParams);

		PaintDrawable closeBg = new PaintDrawable(Const.Colors.overlay_bg);
		// Radii run as x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
		// the bottom corners get a radius of two FIVE_DP.
		closeBg.setCornerRadii(new float[] {0, 0, 0, 0, Const.Dimen.FIVE_DP * 2, Const.Dimen.FIVE_DP * 2, Const.Dimen.FIVE_DP * 2, Const.Dimen.FIVE_DP * 2});
		mIvClose.setBackgroundDrawable(closeBg);
		// Bottom padding is two FOUR_DP, on the rounded edge, against FIVE_DP on the other sides.
		mIvClose.setPadding(Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP,
				Const.Dimen.FIVE_DP, Const.Dimen.FOUR_DP * 2);

	}

	/**
	 * Mirrors the top layout: tab first, then a bar that matches the remaining height, with only
	 * the top corners rounded and the larger padding on top.
	 */
	private void initBtmBannerParams(LayoutParams winParams) {
		// winParams
		winParams.gravity = Gravity.BOTTOM;
		
		RelativeLayout.LayoutParams secMainParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSecMainContainer.setLayoutParams(secMainParams);
		
		// Adding order decides the stacking; here the close icon keeps the params newIvClose gave
		// it.
		mSecContainer.addView(mIvClose);
		mSecContainer.addView(mSecMainContainer);
		
		PaintDrawable closeBg = new PaintDrawable(Const.Colors.overlay_bg);
		closeBg.setCornerRadii(new float[]{Const.Dimen.FIVE_DP * 2, Const.Dimen.FIVE_DP * 2, Const.Dimen.FIVE_DP * 2, Const.Dimen.FIVE_DP * 2, 0, 0, 0, 0});
		mIvClose.setBackgroundDrawable(closeBg);
		mIvClose.setPadding(Const.Dimen.FIVE_DP, Const.Dimen.FOUR_DP * 2,
				Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP);

	}

	@Override
	public void close() {
		// The out animation is started on the inner container; this method removes nothing from
		// the WindowManager itself.
		mSecContainer.startAnimation(mAnimationSet);
		if (mListener != null) {
			mListener.onNotificationClose(this);
		}
		// The registration is cleared only when display captured an activity, so closing a banner
		// that was never displayed leaves it untouched.
		if (mActivity != null) {
			setActivityNotification(null);
		}

		// This cancels the pending auto-close that display scheduled through
		// sendNotificationCloseMsg.
		mHandler.removeMessages(CLOSE_NOTIFICATION);
	}

	@Override
	public void nextAd() {
		super.nextAd();
	}

	// ------------ UI ---------------
	/**
	 * Method to generate a new mainContainer
	 * 
	 * @return
	 */
	private ViewGroup newMainContainer() {

		// The cast assumes newMainParams returns FrameLayout params; any other type fails with
		// ClassCastException.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) newMainParams(Utils.dp(50),
				LayoutParams.MATCH_PARENT);
		// This FrameLayout is the window root that display adds to the WindowManager.
		mMainContainer = new FrameLayout(GarraTixCore.INSTANCE.getAppActivity());
		mMainContainer.setLayoutParams(params);
		mMainContainer.setId(MAIN_COTAINER_ID);

		return mMainContainer;
	}

	private LinearLayout newSecondContainer() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mSecContainer = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
		mSecContainer.setLayoutParams(params);
		mSecContainer.setOrientation(LinearLayout.VERTICAL);
		return mSecContainer;
	}

	/**
	 * Built without a parent; the orientation helpers add it to mSecContainer.
	 */
	private void newIvClose() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				Utils.dp(35), Utils.dp(25));
		
		params.leftMargin = Const.Dimen.FIVE_DP;
		
		mIvClose = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvClose.setLayoutParams(params);
		mIvClose.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Normal and pressed images come from two packaged files through a state list.
		Drawable closeDrawable = DrawableUtils.newBtnEffect("guanbi_slide.png",
				"guanbi_slide_pressed.png");
		mIvClose.setImageDrawable(closeDrawable);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling first stops a second tap from closing and submitting the result again.
				v.setEnabled(false);
				close();
				// show_ad is set to true before the result is submitted as not claimed.
				Banner.this.show_ad = true;
				Banner.this.submitResult(false, ON_CLOSE_ACHIEVEMENT_NOT_CLAIM);
			}
		});
	}

	/***
	 *  用于包裹整个中央页面的Container
	 * @return
	 */
	private RelativeLayout newSecMainContainer() {
		mSecMainContainer = new RelativeLayout(GarraTixCore.INSTANCE.getAppActivity());
		mSecMainContainer.setId(SEC_MAIN_COTAINER_ID);
		// Same overlay_bg colour as the close tab background, so tab and bar share one colour.
		mSecMainContainer.setBackgroundColor(Const.Colors.overlay_bg);
		mSecMainContainer.setPadding(0, Const.Dimen.FOUR_DP, Const.Dimen.FOUR_DP * 2,
				Const.Dimen.FOUR_DP);
		return mSecMainContainer;
	}

	/**
	 * Left Containr
	 * @return
	 */
	private RelativeLayout newLeftContainer() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mLeftContainer = new RelativeLayout(
				GarraTixCore.INSTANCE.getAppActivity());
		mLeftContainer.setLayoutParams(params);
		mLeftContainer.setPadding(Const.Dimen.THREE_DP * 4, 0,
				Const.Dimen.THREE_DP * 4, 0);
		// Its id anchors the first separator.
		mLeftContainer.setId(LEFT_CONTAINER_ID);
		return mLeftContainer;
	}

	/**
	 * Right Container, 右方的按钮位置.
	 * @return
	 */
	private RelativeLayout newRightContainer() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pinned right and vertically centred; RIGHT_ID lets the text block stop at its left edge.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mRightContainer = new RelativeLayout(
				GarraTixCore.INSTANCE.getAppActivity());
		mRightContainer.setId(RIGHT_ID);
		mRightContainer.setLayoutParams(params);
		return mRightContainer;
	}


	private TextView newTvReward() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mTvReward = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		mTvReward.setId(TV_REWARD_ID);
		mTvReward.setLayoutParams(params);
		mTvReward.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// The label is the currency name from the core followed by a fixed suffix.
		mTvReward.setText(GarraTixCore.INSTANCE.getCurrencyName() + "奖励");
		mTvReward.setTextColor(Const.Colors.white);
		return mTvReward;
	}

	private LinearLayout newCoinContainer() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// BELOW only resolves because newTvReward sets TV_REWARD_ID and both views are children of
		// the same left container.
		params.addRule(RelativeLayout.BELOW, TV_REWARD_ID);
		mCoinContainer = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
		mCoinContainer.setLayoutParams(params);
		mCoinContainer.setGravity(Gravity.CENTER);
		return mCoinContainer;
	}

	private ImageView newIvCoin() {
		int dp = Utils.dp(24);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				dp, dp);
		mIvCoin = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvCoin.setId(Const.Id.COIN_ID);
		mIvCoin.setLayoutParams(params);
		// 网络上取得的金币图片
		ImageLoader loader = VolleyPreloader.sInstance.getImgLoader();
		// With no currency URL the packaged coin image is used and nothing is requested.
		if(Utils.isEmpty(GarraTixCore.INSTANCE.getCurrencyUrl())){
			Bitmap bmp = Utils.getBitmapFromPkg("lq_icn_big.png");
			mIvCoin.setImageBitmap(bmp);
		}else{
			loader.get(GarraTixCore.INSTANCE.getCurrencyUrl(), new ImageLoader.ImageListener() {

				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					Bitmap bmp;
					// On a cache miss Volley's ImageLoader first calls back immediately with a
					// null bitmap, so the packaged coin shows until the download returns and this
					// runs again with the real bitmap.
					if(response.getBitmap() != null){
						bmp = response.getBitmap();
					}else{
						bmp = Utils.getBitmapFromPkg("lq_icn_big.png");
					}
					mIvCoin.setImageBitmap(bmp);
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					// A failed load only logs; the icon keeps whatever an earlier callback set.
					error.printStackTrace();
				}
			});
		}
		return mIvCoin;
	}

	public LinearLayout newTextContainer() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, SEP2_ID);
		params.addRule(RelativeLayout.LEFT_OF, RIGHT_ID);

		mTextContainer = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
		mTextContainer.setId(Const.Id.TEXT_CONTAINER_ID);
		mTextContainer.setLayoutParams(params);
		mTextContainer.setOrientation(LinearLayout.VERTICAL);
		mTextContainer.setPadding(Const.Dimen.THREE_DP * 4, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP,
				Const.Dimen.FIVE_DP);
		mTextContainer.setGravity(Gravity.CENTER_VERTICAL);

		return mTextContainer;
	}

	private TextView newTvNumber() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.bottomMargin = Const.Dimen.TWO_DP;

		mTvNumber = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		mTvNumber.setId(Const.Id.NUMBER_ID);
		mTvNumber.setLayoutParams(params);
		// Concatenating with an empty string turns the points value into text.
		mTvNumber.setText("" + mNotificationPoints);
		mTvNumber.setTextColor(Const.Colors.white);
		mTvNumber.setPadding(Const.Dimen.THREE_DP, 0, 0, 0);
		mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);

		return mTvNumber;

	}

	/**
	 * 生成一个分割线的view
	 * 
	 * @param color
	 * @param id
	 * @param rightOfId
	 * @return
	 */
	private View newSep(int color, int id, int rightOfId) {
		View v = new View(GarraTixCore.INSTANCE.getAppActivity());
		// Width is one raw pixel, not dp, so the line is one pixel thick on every density; height
		// is 35 dp.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1,
				Utils.dp(35));
		params.addRule(RelativeLayout.RIGHT_OF, rightOfId);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		v.setLayoutParams(params);
		v.setId(id);
		v.setBackgroundDrawable(new ColorDrawable(color));
		return v;
	}

	public TextView newTvFinishTask() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mTvFinishTask = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		mTvFinishTask.setId(Const.Id.TV_FINISH_ID);
		mTvFinishTask.setLayoutParams(params);
		mTvFinishTask.setText("任务完成");
		mTvFinishTask.setTextColor(Const.Colors.white);
		mTvFinishTask.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.DEFAULT_TEXT_SIZE);
		return mTvFinishTask;
	}

	/**
	 * Method to generate a new tv_title.
	 * 
	 * @return
	 */
	private TextView newTvTitle() {

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		mTvTitle = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		mTvTitle.setId(TV_THANK_ID);
		mTvTitle.setLayoutParams(params);
		// If mNotificationTitle is null the concatenation shows the word null.
		mTvTitle.setText("" + mNotificationTitle);
		mTvTitle.setPadding(0, Const.Dimen.THREE_DP, 0, 0);
		mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		mTvTitle.setTextColor(Const.Colors.white);
		// Single line with an end ellipsis keeps a long title from making the bar taller.
		mTvTitle.setEllipsize(TruncateAt.END);
		mTvTitle.setSingleLine();
		return mTvTitle;
	}

	/**
	 * 按钮:点击领取 Method to generate a new Button btnGet
	 * 
	 * @return
	 */
	private Button newBtnGet() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Utils.dp(80), Utils.dp(43));

		params.addRule(RelativeLayout.CENTER_VERTICAL);
		mBtnGet = new Button(GarraTixCore.INSTANCE.getAppActivity());
		mBtnGet.setLayoutParams(params);
		mBtnGet.setText("点击领取");
		mBtnGet.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.TINY_TEXT);
		mBtnGet.setGravity(Gravity.CENTER);
		mBtnGet.setTextColor(Const.Colors.white);

		StateListDrawable stateListDrawable = DrawableUtils.newBtnEffect(
				"btn_get.png", "xiahuaanniu_press.png");
		mBtnGet.setBackgroundDrawable(stateListDrawable);
		mBtnGet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the close tab, this button stays enabled, so each tap reaches
				// onNotificationClick.
				onNotificationClick(mBtnGet);
			}
		});
		return mBtnGet;
	}

}
