/*
 * Animates a row of images as a loading indicator by moving each drawable one slot to the right on
 * a timer, with the last wrapping to the front. load() starts the cycle and queues itself again
 * through the handler, and stop() removes the queued message. The row comes from getView() for the
 * caller to place.
 */
package com.garratix.sdk.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

class ProgressLoading {

    /**
     * Message code that the handler maps to load().
     */
    private static final int CHANGE_IMG = 10;
    private LinearLayout mMainContainer;
    private Context mContext;
    private Drawable[] mImgHolders;
    private ImageView[] mIvs;
    private int mLastIndex;
    private int mCurrentImg = 0;
    /**
     * Delay in milliseconds between shifts; setIntervalTime affects only the next scheduled shift.
     */
    private long mIntervalTime = 100;
    /**
     * A Handler built without a Looper binds to the constructing thread's looper, so that thread
     * needs one, and load() then always runs on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHANGE_IMG:
                    load();
                    break;
            }
        }
    };

    /**
     * Creates one padded ImageView per drawable in array order. The array is kept, not copied, and
     * load() reorders its first six entries in place.
     */
    public ProgressLoading(Drawable[] imgHolders, Context context) {
        mContext = context;
        initMainContainer();
        this.mImgHolders = imgHolders;
        mIvs = new ImageView[imgHolders.length];
        for (int i = 0; i < imgHolders.length; i++) {
            mIvs[i] = new ImageView(context);
            mIvs[i].setImageDrawable(mImgHolders[i]);
            mIvs[i].setPadding(Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP);
            mMainContainer.addView(mIvs[i]);
        }
        mLastIndex = mIvs.length - 1;
    }

    private void initMainContainer() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mMainContainer = new LinearLayout(mContext);
        mMainContainer.setLayoutParams(params);
    }

    /**
     * Needs at least six drawables and uses only indices 0 to 5: example A B C D E F becomes F A B
     * C D E after one call. With fewer entries it throws ArrayIndexOutOfBoundsException, and any
     * views past the sixth stay unchanged.
     */
    public void load() {
        mIvs[0].setImageDrawable(mImgHolders[5]);
        Drawable tempDrawable = mImgHolders[0];
        mImgHolders[0] = mImgHolders[5];
        mIvs[1].setImageDrawable(tempDrawable);
        Drawable tempDrawable1 = mImgHolders[1];
        mImgHolders[1] = tempDrawable;
        mIvs[2].setImageDrawable(tempDrawable1);
        Drawable tempDrawable2 = mImgHolders[2];
        mImgHolders[2] = tempDrawable1;
        mIvs[3].setImageDrawable(tempDrawable2);
        Drawable tempDrawable3 = mImgHolders[3];
        mImgHolders[3] = tempDrawable2;
        mIvs[4].setImageDrawable(tempDrawable3);
        Drawable tempDrawable4 = mImgHolders[4];
        mImgHolders[4] = tempDrawable3;
        mIvs[5].setImageDrawable(tempDrawable4);
        mImgHolders[5] = tempDrawable4;
        // Re-posts itself every mIntervalTime ms until stop() removes the message.
        mHandler.sendEmptyMessageDelayed(CHANGE_IMG, mIntervalTime);
    }

    public void stop() {
        mHandler.removeMessages(CHANGE_IMG);
    }

    public long getIntervalTime() {
        return mIntervalTime;
    }

    public void setIntervalTime(long mIntervalTime) {
        this.mIntervalTime = mIntervalTime;
    }

    /**
     * The same params object is given to every image view.
     */
    public void setImgLayoutParams(LinearLayout.LayoutParams params) {
        for (ImageView iv : mIvs) {
            iv.setLayoutParams(params);
        }
    }

    public void setVisibility(int visibility) {
        mMainContainer.setVisibility(visibility);
    }

    public LinearLayout getView() {
        return mMainContainer;
    }
}
