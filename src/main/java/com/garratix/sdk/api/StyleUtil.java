package com.garratix.sdk.api;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;

class StyleUtil {
	public static void editTextSetStyle(EditText et) {
        et.setMinimumHeight(Const.Dimen.ET_MIN_HEIGHT);
        et.setTextColor(0xff000000);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        et.setSingleLine(true);
        et.setHintTextColor(0xffc2c2c2);
        et.setGravity(Gravity.CENTER_VERTICAL);
	}
	public static void endCardButtonSetStyle(LinearLayout btn, ViewGroup.LayoutParams lp) {
		btn.setMinimumHeight(Const.Dimen.ET_MIN_HEIGHT);
		btn.setGravity(Gravity.CENTER);
		btn.setOrientation(LinearLayout.HORIZONTAL);
        PaintDrawable btnBackgrouond = new PaintDrawable(0xff427eed);
        btnBackgrouond.setCornerRadius(Const.Dimen.RADIUS_TWO);
        PaintDrawable pressedBtnBg = new PaintDrawable(0xff3d74d6);
        pressedBtnBg.setCornerRadius(Const.Dimen.RADIUS_TWO);
        StateListDrawable slDrawable = new StateListDrawable();
        slDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedBtnBg);
        slDrawable.addState(new int[] {}, btnBackgrouond);
        btn.setBackgroundDrawable(slDrawable);
    }
    
    public static void buttonSetStyle(Button btn, ViewGroup.LayoutParams lp) {
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = Const.Dimen.BTN_FINISH_HEIGHT;
        }
        btn.setTextColor(0xffffffff);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btn.setGravity(Gravity.CENTER);
    }

    public static void bfButtonSetStyle(Button btn, ViewGroup.LayoutParams lp) {
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = Utils.dp(40);
        }
        btn.setTextColor(0xffffffff);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        btn.setGravity(Gravity.CENTER);
    }

	public static void radioBtnSetStyle(CompoundButton rb) {
        rb.setButtonDrawable(new ColorDrawable(0x00000000));
        rb.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        rb.setTextColor(0xff555555);
        rb.setCompoundDrawablePadding(Const.Dimen.RADIO_BTN_PADDING);
        rb.setPadding(Utils.dp(10), Utils.dp(9), Utils.dp(20), Utils.dp(9));
	}
}
