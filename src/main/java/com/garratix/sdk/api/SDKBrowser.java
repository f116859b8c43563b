package com.garratix.sdk.api;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

class SDKBrowser implements BrowserStrategy {
    @Override
    public Bitmap getMainBmp() {
        return null;
    }
    
    @Override
    public Drawable getMainBg() {
        Drawable d = new ColorDrawable(Const.Colors.white);
        return d;
    }
    
    @Override
    public Bitmap getCloseBmp() {
        return Utils.getBitmapFromPkg("close_web.png");
    }
    
    @Override
    public Drawable getCloseBg() {
        Drawable d = DrawableUtils.newBtnEffect("close_web.png",
                "close_web_pressed.png");
        return d;
    }
    
    @Override
    public Bitmap getRefreshBmp() {
        return Utils.getBitmapFromPkg("refresh.png");
    }
    
    @Override
    public Drawable getRefreshBg() {
        Drawable d = DrawableUtils.newBtnEffect("refresh.png",
                "refresh_pressed.png");
        return d;
    }
    
    @Override
    public Bitmap getNextBmp() {
        return Utils.getBitmapFromPkg("next.png");
    }
    
    @Override
    public Drawable getNextBg() {
        Drawable d = DrawableUtils.newBtnEffect("next.png",
                "next_pressed.png");
        return d;
    }
    
    @Override
    public Bitmap getPrevBmp() {
        return Utils.getBitmapFromPkg("previous.png");
    }
    
    @Override
    public Drawable getPrevBg() {
        Drawable d = DrawableUtils.newBtnEffect("previous.png",
                "previous_pressed.png");
        return d;
    }
}
