/*
 * Builds a browser toolbar as one horizontal bar holding four image buttons: close, refresh, prev
 * and next. Each button takes its drawable from a BrowserStrategy and forwards its clicks to an
 * OnClickEventListener. The strategy must be in place before the view is built, because each new*
 * helper reads it once while it creates and stores its view in a field. createViewPortrait then
 * adds those fields to the container in order. onAttach supplies the listener from the host
 * activity when none was set.
 */
package com.garratix.sdk.api;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class BrowserFrag extends PLF {

	/**
	 * Callbacks for the four toolbar buttons, each receiving the tag string passed by the click
	 * handlers below.
	 */
	interface OnClickEventListener {
		void onClose(String fragName);

		void onRefresh(String fragName);

		void onPrev(String fragName);

		void onNext(String fragName);
	}

	public static final String TAG = "browserFrag";

	private LinearLayout mMainContainer;
	private ImageView mIvClose;
	private ImageView mIvRefresh;
	private ImageView mIvPrev;
	private ImageView mIvNext;
	/**
	 * onAttach sets this only while it is still null, and each click handler checks it, so clicks
	 * before attach do nothing.
	 */
	private OnClickEventListener mOnClickEventListener;
	private BrowserStrategy mStrategy;

	@Override
	protected View createViewLandscape() {
		// Landscape reuses the portrait layout, so both orientations get the same bar, built as
		// fresh views on each call.
		return createViewPortrait();
	}

	@Override
	protected View createViewPortrait() {
		// A strategy passed to setStrategy before this point is kept; without one the store's is
		// used. It must be set before the new* helpers run, which all read drawables from it.
		if (mStrategy == null) {
			mStrategy = new RewardStoreBrowser();
		}
		// The container must exist first, since each button is added to mMainContainer right after
		// it is built; the add order fixes the left-to-right order.
		newMainContainer();
		// add close
		newIvClose();
		mMainContainer.addView(mIvClose);
		// add refresh
		newIvRefresh();
		mMainContainer.addView(mIvRefresh);
		// add prev
		newIvPrev();
		mMainContainer.addView(mIvPrev);
		// add next
		newIvNext();
		mMainContainer.addView(mIvNext);

		return mMainContainer;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A listener that is already set is kept. Otherwise the host must be a
		// RewardStoreActivity, and any other activity class makes the cast throw, rethrown with
		// the activity's text.
		if (mOnClickEventListener == null) {
			try {
			    mOnClickEventListener = (RewardStoreActivity) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(getActivity().toString() + "must implement OnClickEventListener");
			}
		}
	}

	private ImageView newIvNext() {
		int width = Utils.dp(20);
		// Fixed 20dp with weight 0.17, so spare bar width is shared by weight. With close at 0.5
		// and three buttons at 0.17 (sum 1.01), close takes about half the spare room and each
		// other button about a sixth.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width, 0.17f);
		// Views are built on the activity held by GarraTixCore, not on this fragment's own
		// activity.
		mIvNext = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvNext.setLayoutParams(params);
		mIvNext.setImageDrawable(mStrategy.getNextBg());
		mIvNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickEventListener != null) {
					// Every button reports WebBrowserFrag.TAG, not this fragment's TAG.
					mOnClickEventListener.onNext(WebBrowserFrag.TAG);
				}
			}
		});
		return mIvNext;
	}

	private ImageView newIvPrev() {
		int width = Utils.dp(20);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width, 0.17f);
		mIvPrev = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvPrev.setLayoutParams(params);
		mIvPrev.setImageDrawable(mStrategy.getPrevBg());
		mIvPrev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickEventListener != null) {
					mOnClickEventListener.onPrev(WebBrowserFrag.TAG);
				}
			}
		});
		return mIvPrev;
	}

	private ImageView newIvRefresh() {
		// Refresh is drawn at 26dp, larger than prev and next at 20dp.
		int width = Utils.dp(26);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width, 0.17f);
		mIvRefresh = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvRefresh.setLayoutParams(params);
		mIvRefresh.setImageDrawable(mStrategy.getRefreshBg());
		mIvRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickEventListener != null) {
					mOnClickEventListener.onRefresh(WebBrowserFrag.TAG);
				}
			}
		});
		return mIvRefresh;
	}

	private ImageView newIvClose() {
		int width = Utils.dp(25);
		// Close gets weight 0.5 plus a 10dp left margin (FIVE_DP times 2); FIT_START keeps its
		// icon at the left edge of the wide slot the weight gives it.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width, 0.5f);
		params.leftMargin = Const.Dimen.FIVE_DP * 2;
		mIvClose = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvClose.setLayoutParams(params);
		mIvClose.setScaleType(ImageView.ScaleType.FIT_START);
		mIvClose.setImageDrawable(mStrategy.getCloseBg());
		mIvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnClickEventListener != null) {
					mOnClickEventListener.onClose(WebBrowserFrag.TAG);
				}
			}
		});
		return mIvClose;
	}

	private LinearLayout newMainContainer() {
		// Full width with a fixed 46dp height; CENTER_VERTICAL lines up icons of different sizes
		// (20, 25 and 26dp) on one axis.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dp(46));
		mMainContainer = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
		mMainContainer.setLayoutParams(params);
		mMainContainer.setGravity(Gravity.CENTER_VERTICAL);
		mMainContainer.setBackgroundDrawable(mStrategy.getMainBg());
		return mMainContainer;
	}

	/**
	 * Returns null if no strategy was set and the view has not been created yet.
	 */
	public BrowserStrategy getStrategy() {
		return mStrategy;
	}

	/**
	 * Takes effect only if called before the view is created, since the buttons read their
	 * drawables once, while being built.
	 */
	public void setStrategy(BrowserStrategy mStrategy) {
		this.mStrategy = mStrategy;
	}

}
