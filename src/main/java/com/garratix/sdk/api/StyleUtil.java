/*
 * Static helpers that give widgets built in code the SDK's shared look: text size, colours,
 * gravity and minimum heights from Const, plus a rounded two-state background for end-card
 * buttons.
 */
package com.garratix.sdk.api;

import android.graphics.Color;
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
        et.setTextColor(Const.Colors.black);
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.DEFAULT_TEXT_SIZE);
        et.setSingleLine(true);
        et.setHintTextColor(Const.Colors.HINT_TEXT);
        et.setGravity(Gravity.CENTER_VERTICAL);
	}
	public static void endCardButtonSetStyle(LinearLayout btn, ViewGroup.LayoutParams lp) {
		btn.setMinimumHeight(Const.Dimen.ET_MIN_HEIGHT);
		btn.setGravity(Gravity.CENTER);
		btn.setOrientation(LinearLayout.HORIZONTAL);
        PaintDrawable btnBackgrouond = new PaintDrawable(Const.Colors.GARRATIX_BLUE);
        btnBackgrouond.setCornerRadius(Const.Dimen.RADIUS_TWO);
        PaintDrawable pressedBtnBg = new PaintDrawable(Const.Colors.END_CARD_BTN_PRESSED);
        pressedBtnBg.setCornerRadius(Const.Dimen.RADIUS_TWO);
        // The pressed state is added before the empty state on purpose. A StateListDrawable uses
        // the first entry that matches, and the empty set matches every state, so reversing the
        // order would hide the pressed colour.
        StateListDrawable slDrawable = new StateListDrawable();
        slDrawable.addState(new int[] { android.R.attr.state_pressed }, pressedBtnBg);
        slDrawable.addState(new int[] {}, btnBackgrouond);
        btn.setBackgroundDrawable(slDrawable);
    }
    
    public static void buttonSetStyle(Button btn, ViewGroup.LayoutParams lp) {
        // Only the two special height values are replaced; an explicit pixel height such as 120 is
        // kept. The change is made on lp itself and is not applied to btn here.
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            lp.height = Const.Dimen.BTN_FINISH_HEIGHT;
        }
        btn.setTextColor(Const.Colors.white);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.DEFAULT_TEXT_SIZE);
        btn.setGravity(Gravity.CENTER);
    }

    public static void bfButtonSetStyle(Button btn, ViewGroup.LayoutParams lp) {
        if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT
                || lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            // Same rule as buttonSetStyle, but a wrap or match height becomes 40dp instead of
            // BTN_FINISH_HEIGHT.
            lp.height = Utils.dp(40);
        }
        btn.setTextColor(Const.Colors.white);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.DEFAULT_TEXT_SIZE);
        btn.setGravity(Gravity.CENTER);
    }

	public static void radioBtnSetStyle(CompoundButton rb) {
        // A transparent button drawable hides the default radio indicator and leaves only the
        // text, which gets 10dp padding on the left and 20dp on the right.
        rb.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
        rb.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        rb.setTextColor(Const.Colors.RADIO_BTN_TEXT);
        rb.setCompoundDrawablePadding(Const.Dimen.RADIO_BTN_PADDING);
        rb.setPadding(Utils.dp(10), Utils.dp(9), Utils.dp(20), Utils.dp(9));
	}
}
