/*
 * Supplies the reward store browser's look: a solid color background, no main bitmap, and for each
 * of the close, refresh, next and previous buttons a bitmap plus a drawable built from two image
 * names. All images are loaded by file name from the SDK package through Utils and DrawableUtils.
 */
package com.garratix.sdk.api;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

class RewardStoreBrowser implements BrowserStrategy{

	@Override
	public Bitmap getMainBmp() {
		// A null result means this style has no main image.
		return null;
	}

	@Override
	public Drawable getMainBg() {
		// The background is a plain color from Const.Colors.MODAL_BLUE_TEXT, not an image.
		return new ColorDrawable(Const.Colors.MODAL_BLUE_TEXT);
	}

	@Override
	public Bitmap getCloseBmp() {
		return Utils.getBitmapFromPkg("browser_close.png");
	}

	@Override
	public Drawable getCloseBg() {
		return DrawableUtils.newBtnEffect("browser_close.png",
				"browser_close_pressed.png");
	}

	@Override
	public Bitmap getRefreshBmp() {
		return Utils.getBitmapFromPkg("shuaxin.png");
	}

	@Override
	public Drawable getRefreshBg() {
		return DrawableUtils.newBtnEffect("shuaxin.png", "shuaxi_press.png");
	}

	@Override
	public Bitmap getNextBmp() {
		return Utils.getBitmapFromPkg("xiayiye.png");
	}

	@Override
	public Drawable getNextBg() {
		return DrawableUtils.newBtnEffect("xiayiye.png", "xiayiye_press.png");
	}

	@Override
	public Bitmap getPrevBmp() {
		return Utils.getBitmapFromPkg("shangyiye.png");
	}

	@Override
	public Drawable getPrevBg() {
		return DrawableUtils.newBtnEffect("shangyiye.png", "shangyiye_press.png");
	}

}
