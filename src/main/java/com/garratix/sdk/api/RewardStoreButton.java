/*
 * Draws a coin button that opens the reward store on click. When the unclaimed achievement count
 * is nonzero, it also places a red badge with that count in the top right corner. The count is
 * read only while the view is being built, so the badge keeps the value it had at construction.
 */
package com.garratix.sdk.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Coin button that opens the reward store and shows a badge with the
 * number of unclaimed achievements.
 */
public class RewardStoreButton extends RelativeLayout {
	/**
	 * These ids are fixed, so every RewardStoreButton in a layout carries the same ids for itself
	 * and its badge.
	 */
	private static int COIN_ID = 1234123;
	private static int RED_BG_ID = 1234;
	private TextView mTvNumber;
	private ImageView mIvCoinBg;
	
	public RewardStoreButton(Context context) {
		super(context);
		init();
	}
	
	public RewardStoreButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Drawable bg = Utils.getBmpDrawableFromPkg("coin_launcher.png");
		setId(COIN_ID);
		setBackgroundDrawable(bg);
		initTvNumber();
		
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GarraTix.gotoRewardStore();
			}
		});
		
		
	}
	
	private void initIvCoinBg() {
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mIvCoinBg = new ImageView(getContext());
		mIvCoinBg.setId(COIN_ID);
		mIvCoinBg.setLayoutParams(lp);
		Drawable bg = Utils.getBmpDrawableFromPkg("coin_launcher.png");
		mIvCoinBg.setBackgroundDrawable(bg);
		addView(mIvCoinBg, lp);
	}

	private void initTvNumber() {
		long unclaimed = GarraTix.getNumAchievementUnclaimed();
		// With a count of zero no badge view is added, and mTvNumber stays null.
		if (unclaimed == 0) {
			doNothing();
		} else {
			drawRedBg();
		}
	}

	private void drawRedBg() {
		// The badge is a 20dp square pinned to the top right corner of the button.
		int bgSize = Utils.dp(20);
		LayoutParams lp = new LayoutParams(bgSize, bgSize);
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mTvNumber = new TextView(getContext());
		mTvNumber.setId(RED_BG_ID);
		mTvNumber.setLayoutParams(lp);
		mTvNumber.setGravity(Gravity.CENTER);
		mTvNumber.setTextColor(Const.Colors.white);
		mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.TINY_TEXT);
		// The count is read a second time here instead of being passed in. Values above 99 show as
		// "...", so 100 shows "..." while 42 shows "42".
		long unclaimed = GarraTix.getNumAchievementUnclaimed();
		if (unclaimed > 99) {
			mTvNumber.setText("...");
		} else {
			mTvNumber.setText("" + unclaimed);
		}
		Drawable bg = Utils.getBmpDrawableFromPkg("red_bg_1.png");
		mTvNumber.setBackgroundDrawable(bg);
		addView(mTvNumber, lp);

	}

	private void doNothing() {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

}
