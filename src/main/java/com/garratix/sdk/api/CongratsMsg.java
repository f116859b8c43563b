/*
 * Shows a floating panel announcing earned points in its own window over the app activity. display
 * builds the whole view tree anew, adds it to the WindowManager, fades it in and posts a delayed
 * CLOSE message to the Handler. close fades the panel out and removes the window. While shown, the
 * instance is stored as a Parcelable extra on the activity's intent, and close replaces it with
 * null. Only the point count survives parceling.
 */
package com.garratix.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

class CongratsMsg implements android.os.Parcelable {

	/**
	 * The message code that makes the Handler call close().
	 */
	private static final byte CLOSE = 1;
	/**
	 * Id given to the coin row so that the button's BELOW rule can place the button under it.
	 */
	private static final int COIN_CONTAINER_ID = 675;
	/**
	 * Delay in ms from display to the automatic close; display reads it when posting, so
	 * setCloseTime affects only later displays.
	 */
	private long mCloseTime = 3000;

	private RelativeLayout mParentContainer;
	private RelativeLayout mSecContainer;
	private TextView mTvCongrats;
	private LinearLayout mCoinContainer;
	private ImageView mIvCoin;
	private TextView mTvPoints;
	private Button mBtnRewardStore;
	private int mAdPoints;
	private Activity mActivity;
	/**
	 * True from the moment display adds the window until close starts; close clears it before the
	 * fade-out ends.
	 */
	private boolean mShown;

	CongratsMsg(int points) {
		mAdPoints = points;
	}

	/**
	 * Handler() with no looper binds to the constructing thread's looper, so a CongratsMsg must be
	 * created on a thread that has one, normally the UI thread, where close() then runs.
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE:
				close();
				break;
			}
		}
	};


	/**
	 * Fades the panel out over 200, then on animation end clears the intent extra, hides the
	 * parent and removes it from the window manager. Removing pending CLOSE messages stops the
	 * timer from closing again after an early close.
	 */
	private void close() {
		AnimationSet set = AnimUtils.newAlphaAnimation(1, 0, 200);
		set.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// mActivity is set only by display, so an instance restored from a parcel skips
				// the intent update.
				if (mActivity != null) {
					setActivityCongratsMsg(null);
				}
				mParentContainer.setVisibility(View.GONE);
				WindowManager windowManager = (WindowManager) GarraTixCore.INSTANCE
						.getAppActivity().getSystemService(
								Context.WINDOW_SERVICE);
				windowManager.removeView(mParentContainer);
			}
		});
		mSecContainer.startAnimation(set);
		mShown = false;
		mHandler.removeMessages(CLOSE);
	}

	/**
	 * Reads only the point count. Views and activity stay null, and mCloseTime keeps its default
	 * of 3000.
	 */
	CongratsMsg(android.os.Parcel in) {
		mAdPoints = in.readInt();
	}

	public void display() {
		mActivity = GarraTixCore.INSTANCE.getAppActivity();
		WindowManager windowManager = (WindowManager) mActivity
				.getSystemService(Context.WINDOW_SERVICE);
		// NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it, and
		// WATCH_OUTSIDE_TOUCH reports them as outside events; the width and height given here are
		// replaced below.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, 0, 0,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);

		/** parent container **/
		newParentContainer();

		/** seconary container **/
		newSecContainer();
		mParentContainer.addView(mSecContainer);

		/** textview congratulation **/
		newTvCongrats();
		mSecContainer.addView(mTvCongrats);

		/** coin container **/
		newCoinContainer();
		mSecContainer.addView(mCoinContainer);
		
		/** coin **/
		newIvCoin();
		mCoinContainer.addView(mIvCoin);

		/** points **/
		newTvPoints();
		mCoinContainer.addView(mTvPoints);

		/** button to RewardStore activity **/
		newBtnRewardStore();
		mSecContainer.addView(mBtnRewardStore);

		// A fixed 200x145dp window centred on screen, while the parent layout itself asks for
		// 200x135dp.
		params.width = Utils.dp(200);
		params.height = Utils.dp(145);
		params.gravity = Gravity.CENTER;
		// update if previous message exists
		if (mParentContainer.getParent() != null) {
			windowManager.removeView(mParentContainer);
		}
		windowManager.addView(mParentContainer, params);
		mParentContainer.setVisibility(View.VISIBLE);
		mShown = true;

		// Stores this instance on the activity's intent so getActivityCongratsMsg can find the
		// panel on screen.
		setActivityCongratsMsg(this);

		// fade in, then close after mCloseTime
		AnimationSet set = AnimUtils.newAlphaAnimation(0, 1, 200);
		mSecContainer.startAnimation(set);
		// CLOSE is handled mCloseTime ms after this call and starts the 200 fade-out; with the
		// default, that is 3000 ms after display.
		mHandler.sendEmptyMessageDelayed(CLOSE, mCloseTime);
	}

	private void newParentContainer() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Utils.dp(200), Utils.dp(135));
		mParentContainer = new RelativeLayout(mActivity);
		mParentContainer.setLayoutParams(params);
	}

	private void newSecContainer() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mSecContainer = new RelativeLayout(mActivity);
		mSecContainer.setLayoutParams(params);
		PaintDrawable background = new PaintDrawable(Const.Colors.overlay_bg);
		// Corner radius is three TEXTBOX_BG_RADIUS, that is 9dp in pixels, over the overlay_bg
		// fill.
		background.setCornerRadius(Const.Dimen.TEXTBOX_BG_RADIUS * 3);
		mSecContainer.setBackgroundDrawable(background);
	}

	private TextView newTvCongrats() {
		mTvCongrats = new TextView(mActivity);
		RelativeLayout.LayoutParams pointsParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pointsParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// The id lets the coin row's BELOW rule place the row under this text.
		mTvCongrats.setId(Const.Id.CONGRATS_ID);
		// TOP_FRAG_TOP_PADDING plus FIVE_DP, both 5dp, move the text 10dp down from the panel's
		// top.
		mTvCongrats.setPadding(0, Const.Dimen.TOP_FRAG_TOP_PADDING + Const.Dimen.FIVE_DP, 0, 0);
		mTvCongrats.setLayoutParams(pointsParams);
		mTvCongrats.setTextColor(Const.Colors.white);
		mTvCongrats.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		mTvCongrats.setText("恭喜你得到");
		mTvCongrats.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		return mTvCongrats;
	}

	private LinearLayout newCoinContainer() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centred horizontally under the text. The LinearLayout keeps its default horizontal
		// orientation, so the coin and the points sit side by side.
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, Const.Id.CONGRATS_ID);
		mCoinContainer = new LinearLayout(GarraTixCore.INSTANCE
				.getAppActivity());
		mCoinContainer.setLayoutParams(params);
		mCoinContainer.setId(COIN_CONTAINER_ID);
		// 3dp above the row and 14dp (TWO_DP times 7) below it, leaving a gap before the button.
		mCoinContainer.setPadding(0, Const.Dimen.THREE_DP, 0, Const.Dimen.TWO_DP * 7);
		mCoinContainer.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		return mCoinContainer;
	}

	private void newTvPoints() {
		LinearLayout.LayoutParams pointsParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		pointsParams.gravity = Gravity.CENTER_VERTICAL;
		mTvPoints = new TextView(mActivity);
		mTvPoints.setId(Const.Id.POINTS_ID);
		mTvPoints.setLayoutParams(pointsParams);
		mTvPoints.setPadding(Const.Dimen.FIVE_DP, 0, 0, 0);
		mTvPoints.setTextSize(TypedValue.COMPLEX_UNIT_SP, 34);
		mTvPoints.setTextColor(Const.Colors.white);
		// Shows the raw count; for example, 50 becomes "50".
		mTvPoints.setText(mAdPoints + "");
		mTvPoints.setTypeface(Typeface.DEFAULT_BOLD);
	}

	private ImageView newIvCoin() {
		int dp = Utils.dp(28);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp,
				dp);
		params.gravity = Gravity.CENTER_VERTICAL;
		mIvCoin = new ImageView(GarraTixCore.INSTANCE
				.getAppActivity());
		mIvCoin.setId(Const.Id.COIN_ID);
		mIvCoin.setLayoutParams(params);
		ImageLoader imgLoader = VolleyPreloader.sInstance.getImgLoader();
		// With no currency URL, the bundled icon is used. With one, the bundled icon is used when
		// the response has no bitmap or the load fails.
		if (Utils.isEmpty(GarraTixCore.INSTANCE.getCurrencyUrl())) {
			Bitmap bmp = Utils.getBitmapFromPkg("lq_icn_big.png");
			mIvCoin.setImageBitmap(bmp);
		} else {
			imgLoader.get(GarraTixCore.INSTANCE.getCurrencyUrl(),
					new ImageLoader.ImageListener() {

						@Override
						public void onResponse(ImageLoader.ImageContainer response,
								boolean isImmediate) {
							Bitmap bmp;
							// Volley calls this at once with isImmediate true and a null bitmap
							// when the image is not cached, so the bundled icon shows until a
							// second call brings the downloaded one.
							if (response.getBitmap() != null) {
								bmp = response.getBitmap();
							} else {
								bmp = Utils.getBitmapFromPkg("lq_icn_big.png");
							}
							mIvCoin.setImageBitmap(bmp);
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							error.printStackTrace();
							mIvCoin.setImageBitmap(Utils.getBitmapFromPkg("lq_icn_big.png"));
						}
					});
		}
		return mIvCoin;
	}

	private void newBtnRewardStore() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				Utils.dp(95), Utils.dp(37));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Placed under the coin row through COIN_CONTAINER_ID, which newCoinContainer sets.
		params.addRule(RelativeLayout.BELOW, COIN_CONTAINER_ID);
		mBtnRewardStore = new Button(mActivity);
		mBtnRewardStore.setLayoutParams(params);
		mBtnRewardStore.setText("去逛逛");
		mBtnRewardStore.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.TINY_TEXT);
		mBtnRewardStore.setGravity(Gravity.CENTER);
		mBtnRewardStore.setTextColor(Const.Colors.white);
		mBtnRewardStore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the reward store; the panel stays until its timer closes it.
				GarraTix.gotoRewardStore();
			}
		});
		StateListDrawable stateListDrawable = DrawableUtils.newBtnEffect(
				"btn_congrats_rs.png", "btn_congrats_rs_pressed.png");
		mBtnRewardStore.setBackgroundDrawable(stateListDrawable);
	}

	/**
	 * Replaces the activity's intent with a new one holding only this extra, so extras on the
	 * previous intent are no longer returned by getIntent; passing null stores a null extra.
	 */
	protected void setActivityCongratsMsg(CongratsMsg m) {
		Intent i = new Intent();
		i.putExtra(JSONUtil.CONGRATS_MSG, m);
		mActivity.setIntent(i);
	}

	/**
	 * Returns null when mActivity is null (the NullPointerException is caught), when the intent
	 * has no such extra, or when the extra is of another type.
	 */
	protected CongratsMsg getActivityCongratsMsg() {
		CongratsMsg m = null;
		try {
			m = mActivity
					.getIntent()
					.getParcelableExtra(
							JSONUtil.CONGRATS_MSG);
		} catch (ClassCastException e) {
			e.printStackTrace();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return m;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only mAdPoints, matching the Parcel constructor, which reads one int; the two
		// must stay in step if fields are added.
		dest.writeInt(mAdPoints);
	}

	public long getCloseTime() {
		return mCloseTime;
	}

	public void setCloseTime(long mCloseTime) {
		this.mCloseTime = mCloseTime;
	}
	
	public boolean isShown() {
		return mShown;
	}

	/**
	 * Rebuilds a message through the Parcel constructor whenever one is read back from a parcel.
	 */
	public static final Parcelable.Creator<CongratsMsg> CREATOR = new Creator<CongratsMsg>() {

		@Override
		public CongratsMsg createFromParcel(Parcel source) {
			return new CongratsMsg(source);
		}

		@Override
		public CongratsMsg[] newArray(int size) {
			return new CongratsMsg[size];
		}
	};
}
