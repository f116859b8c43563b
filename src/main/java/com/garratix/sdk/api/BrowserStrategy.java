/*
 * Supplies bitmaps and drawables for the browser bar's four buttons and background; BrowserFrag
 * reads only the Drawable getters.
 */
package com.garratix.sdk.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public interface BrowserStrategy {
	public final static boolean SDK_BROWSER = true;
	Bitmap getCloseBmp();
	Bitmap getRefreshBmp();
	Bitmap getPrevBmp();
	Bitmap getNextBmp();
	Bitmap getMainBmp();
	Drawable getCloseBg();
	Drawable getRefreshBg();
	Drawable getPrevBg();
	Drawable getNextBg();
	Drawable getMainBg();
}
