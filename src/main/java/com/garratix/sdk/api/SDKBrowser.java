/*
 * Supplies the images for a browser screen through the BrowserStrategy interface: a plain white
 * main background with no main bitmap, and for each of the close, refresh, next and previous
 * controls a bitmap plus a two-state button drawable built from two packaged images.
 */
package com.garratix.sdk.api;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

class SDKBrowser implements BrowserStrategy {
    @Override
    public Bitmap getMainBmp() {
        // No main bitmap is supplied, so only the background from getMainBg gives the screen its
        // look.
        return null;
    }
    
    @Override
    public Drawable getMainBg() {
        return new ColorDrawable(Const.Colors.white);
    }
    
    @Override
    public Bitmap getCloseBmp() {
        return Utils.getBitmapFromPkg("close_web.png");
    }
    
    @Override
    public Drawable getCloseBg() {
        // newBtnEffect takes the normal image first and the pressed image second. Each control
        // follows this pairing, with the pressed file named by adding _pressed.
        return DrawableUtils.newBtnEffect("close_web.png",
                "close_web_pressed.png");
    }
    
    @Override
    public Bitmap getRefreshBmp() {
        return Utils.getBitmapFromPkg("refresh.png");
    }
    
    @Override
    public Drawable getRefreshBg() {
        return DrawableUtils.newBtnEffect("refresh.png",
                "refresh_pressed.png");
    }
    
    @Override
    public Bitmap getNextBmp() {
        return Utils.getBitmapFromPkg("next.png");
    }
    
    @Override
    public Drawable getNextBg() {
        return DrawableUtils.newBtnEffect("next.png",
                "next_pressed.png");
    }
    
    @Override
    public Bitmap getPrevBmp() {
        return Utils.getBitmapFromPkg("previous.png");
    }
    
    @Override
    public Drawable getPrevBg() {
        return DrawableUtils.newBtnEffect("previous.png",
                "previous_pressed.png");
    }
}
