/*
 * Alert dialog built entirely in code to offer a Notification's reward points. The whole view tree
 * is built in the constructor: a question-mark icon, a title, a row with a coin icon, the point
 * count and the currency name, a description with a clickable tail, two buttons and a terms line.
 * The left button closes the dialog and disables the SDK. The right button closes it, enables the
 * SDK and displays the stored Notification. Every view uses the core's stored activity as its
 * context, so that activity must exist first. Closing the dialog by any path goes through dismiss,
 * which records in SharedPreferences that the tutorial was shown and clears the notification's
 * activity notification.
 */
package com.garratix.sdk.api;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The window has no title and a transparent background, so the rounded white main container
 * supplies the dialog's visible shape.
 */
public class LF extends AlertDialog {
	public static  final String TAG = "launcher_frag";
	private static final String FIRST_TIME_ACTION_NAME = "ftan";
	private TextView mTvLq;
	private int mNotificationPoints; 
	private TextView mTvNumber; 
	private TextView mTvDesc; 
	private TextView mTvTerms; 
	private LinearLayout mTextContainer;
	private LinearLayout mMainContainer;
	private LinearLayout mButtonCotainer;
	private Button mBtnLeft;
	private Button mBtnRight;
	private TextView mTvTitle;
	private LinearLayout mBottomContainer;
	private String mFirstTimeActionName;
	private ImageView mIvCoin;
	private ImageView mIvQuestionMark;
	private Notification mNotification;
	
	public LF(Context context, Notification notification) {
		super(context);
		mNotification = notification;
		// The notification must not be null because it is dereferenced here; the points are copied
		// as an int, so later changes on the notification do not reach the number shown.
		mNotificationPoints = notification.mNotificationPoints;

		// requestFeature has to run before the dialog installs its content, which is why it comes
		// ahead of setView in the constructor.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setView(createViewPortrait());
	}

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * The order matters: each builder assigns its field before addView reads it, and the order of
	 * addView calls sets the order from top to bottom inside each vertical container.
	 */
	public View createViewPortrait() {
		mMainContainer = newMainContainer();

		// The return value is ignored; this builder stores the view in mIvQuestionMark, which the
		// next line reads.
		newIvQuestionMark();
		mMainContainer.addView(mIvQuestionMark);
		
		// Create title
		mTvTitle = newTvTitle();
		mMainContainer.addView(mTvTitle);
		
		// Create text container
		newTextContainer();
		mMainContainer.addView(mTextContainer);
		
		// Create icon coin
		newIvCoin();
		mTextContainer.addView(mIvCoin);

		// Create text number
		newTvNumber();
		mTextContainer.addView(mTvNumber);

		// Create text lq
		newTvLq();
		mTextContainer.addView(mTvLq);
		
		// Create description
		mTvDesc = newTvDesc();
		mMainContainer.addView(mTvDesc);
		
		// Create bottom container
		mBottomContainer = newBottomContainer();
		mMainContainer.addView(mBottomContainer);

		// Create button container
		mButtonCotainer = newButtonContainer();
		mBottomContainer.addView(mButtonCotainer);
		
		// Create button left
		mBtnLeft = newBtnLeft();
		mButtonCotainer.addView(mBtnLeft);
		
		// Create button right
		mBtnRight = newBtnRight();
		mButtonCotainer.addView(mBtnRight);
		
		// Create text terms
		mTvTerms = newTvTerms();
		mBottomContainer.addView(mTvTerms);

		return mMainContainer;
	}

	private TextView newTvTerms() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
    			LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		TextView tv = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		tv.setId(Const.Id.TV_TERMS);
		tv.setLayoutParams(params);
		tv.setTextColor(Const.Colors.LAUNCHER_TERMS);
		tv.setPadding(Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP, Const.Dimen.FIVE_DP);
		tv.setText(Const.Strings.LAUNCHER_TERMS);
		return tv;
	}

	private Button newBtnRight() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp(104), LayoutParams.MATCH_PARENT);
		// The right button's left margin and the left button's right margin are each three
		// FOUR_DP, so the gap between the two buttons is six FOUR_DP.
		params.leftMargin = Const.Dimen.FOUR_DP * 3; 
		Button b = new Button(GarraTixCore.INSTANCE.getAppActivity());
		StyleUtil.buttonSetStyle(b, params);
		b.setId(Const.Id.BTN_2);
		b.setLayoutParams(params);
		b.setText("接收" + GarraTixCore.INSTANCE.getCurrencyName());
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancel runs the overridden dismiss right away, so the tutorial flag is saved and
				// the activity notification is cleared before the SDK is enabled and the
				// notification is displayed.
				cancel();
				GarraTix.enable();
				if (mNotification != null) {
					mNotification.display();
				}
			}
		});
		// The background is a state list that shows a different image while the button is pressed.
		StateListDrawable bg = DrawableUtils.newBtnEffect("btn_blue.png", "btn_blue_pressed.png");
		b.setBackgroundDrawable(bg); 
		return b;
	}

	private Button newBtnLeft() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp(104), LayoutParams.MATCH_PARENT);
		params.rightMargin = Const.Dimen.FOUR_DP * 3; 
		Button b = new Button(GarraTixCore.INSTANCE.getAppActivity());
		StyleUtil.buttonSetStyle(b, params);
		b.setId(Const.Id.BTN_1);
		b.setLayoutParams(params);
		b.setText("\u6d93\ufffd,\u748b\u3223\u963f");
		b.setTextColor(Const.Colors.blue);
		b.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Like the right button, this goes through dismiss and saves the tutorial flag,
				// but then it only disables the SDK.
				cancel();
				GarraTix.disable();
			}
		});
		StateListDrawable bg = DrawableUtils.newBtnEffect("btn_white.png", "btn_white_pressed.png");
		b.setBackgroundDrawable(bg);
		return b;
	}

	private LinearLayout newButtonContainer() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		LinearLayout ll = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER);
		ll.setWeightSum(1);
		return ll;
	}

	private LinearLayout newBottomContainer() {
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
    			LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		
		LinearLayout ll = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
		ll.setLayoutParams(params);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setPadding(Const.Dimen.FIVE_DP * 2, 
				Const.Dimen.FIVE_DP * 2, 
				Const.Dimen.FIVE_DP * 2,
				Const.Dimen.FIVE_DP * 2);
		return ll;
	}

	private TextView newTvDesc() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
    			LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		TextView tv = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		tv.setLayoutParams(params);
		
		// The currency name appears twice, and the text ends in the five characters 去逛逛>> that the
		// span covers; changing that tail means changing the offset of 5.
		String text = "获得的" + GarraTixCore.INSTANCE.getCurrencyName() + "可在" + GarraTixCore.INSTANCE.getCurrencyName() + "商城换购您\n喜爱的商品哟！            去逛逛>>";
		SpannableString spannableString = new SpannableString(text);
		
		// The last five characters form the clickable terms link
		spannableString.setSpan(new UnderClickableSpan(), text.length() - 5, text.length(), 0);
		// Without LinkMovementMethod the ClickableSpan would never receive taps.
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setText(spannableString);
		tv.setTextColor(0xff646468);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		tv.setPadding(Const.Dimen.FIVE_DP * 5,
				Const.Dimen.FIVE_DP,
				Const.Dimen.FIVE_DP * 5, 
				Const.Dimen.FIVE_DP * 2);
		return tv;
	}

	private TextView newTvTitle() {
    	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 
    			LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		// The negative top margin pulls the title 20dp up toward the question-mark icon above it.
		params.topMargin = -Utils.dp(20);
		TextView tv = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		tv.setPadding(Const.Dimen.FIVE_DP,
				Const.Dimen.FIVE_DP,
				Const.Dimen.FIVE_DP, 
				Const.Dimen.FIVE_DP);
		tv.setText("\u93ad\ue15e\u67a9\u6d63\u72ba\u798b\u9352\ufffd");
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	private LinearLayout newMainContainer() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		
		LinearLayout ll = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(params);
		
		// Together with the transparent window background, this rounded white drawable gives the
		// card its shape.
		PaintDrawable bg = new PaintDrawable(Color.WHITE);
		bg.setCornerRadius(Const.Dimen.TEXTBOX_BG_RADIUS);
		ll.setBackgroundDrawable(bg);
		return ll;
	}

	public LinearLayout newTextContainer() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 
				LayoutParams.WRAP_CONTENT);
		// Assigns the field as well as returning it, because createViewPortrait ignores the return
		// value.
		mTextContainer = new LinearLayout(GarraTixCore.INSTANCE.getAppActivity());
		// newTvTerms uses TV_TERMS, the right button BTN_2 and the left button BTN_1.
		mTextContainer.setId(Const.Id.TEXT_CONTAINER_ID);
		mTextContainer.setLayoutParams(params);
		mTextContainer.setOrientation(LinearLayout.HORIZONTAL);
		mTextContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		return mTextContainer;
	}

	public ImageView newIvCoin() {
		// The coin bitmap is loaded by file name from the package and shown at 39dp square.
		Bitmap bmp = Utils.getBitmapFromPkg("lq_icn_big.png");
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dp(39), Utils.dp(39));
		mIvCoin = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvCoin.setLayoutParams(params);
		mIvCoin.setImageBitmap(bmp);
		mIvCoin.setPadding(0, 0, 0, Const.Dimen.FOUR_DP * 2);
		return mIvCoin;
	}

	public TextView newTvNumber() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mTvNumber = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		mTvNumber.setLayoutParams(params);
		mTvNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
		// Concatenating with an empty string makes this the CharSequence overload; setText(int)
		// would treat the points as a resource id.
		mTvNumber.setText(mNotificationPoints + "");
		mTvNumber.setTextColor(0xff434343);
		return mTvNumber;
	}

	public TextView newTvLq() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mTvLq = new TextView(GarraTixCore.INSTANCE.getAppActivity());
		mTvLq.setLayoutParams(params);
		mTvLq.setTextSize(TypedValue.COMPLEX_UNIT_SP, Const.Dimen.TINY_TEXT);
		mTvLq.setGravity(Gravity.BOTTOM);
		mTvLq.setPadding(Const.Dimen.FIVE_DP, 0, 0, 0);
		mTvLq.setTextColor(0xff727272);
		// If the currency name is null, string concatenation renders it as the text null instead
		// of throwing.
		mTvLq.setText("" + GarraTixCore.INSTANCE.getCurrencyName());
		return mTvLq;
	}
	
	public ImageView newIvQuestionMark() {
		final int dp = Utils.dp(24);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp, dp);
		// END places the icon at the trailing edge of the vertical main container.
		params.gravity = Gravity.END;
		params.setMargins(Const.Dimen.FIVE_DP * 2,
				Const.Dimen.FIVE_DP * 2,
				Const.Dimen.FIVE_DP * 2, 
				0);
		mIvQuestionMark = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvQuestionMark.setLayoutParams(params);
		
		StateListDrawable stateListDrawable = DrawableUtils.newBtnEffect("question_mark.png", "question_mark_pressed.png");
		mIvQuestionMark.setBackgroundDrawable(stateListDrawable);
		mIvQuestionMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GarraTixCore.INSTANCE.getAppActivity(),
						RewardStoreActivity.class);
				// Unlike GarraTix.gotoRewardStore, this starts the store activity with a url extra
				// rather than the ACTION extra.
				intent.putExtra("url", "http://www.sdk-store.example/tutorial");
				GarraTixCore.INSTANCE.getAppActivity().startActivity(intent);
				
			}
		});
		
		return mIvQuestionMark;
	}
	
	/**
	 * Underlined blue span that opens the terms page with ACTION_VIEW, so whichever app handles
	 * the link shows it.
	 */
	private class UnderClickableSpan extends ClickableSpan {  
		@Override  
		public void onClick(View widget) {
			String url = "http://www.sdk-store.example/terms.htm";
	        Intent i = new Intent(Intent.ACTION_VIEW);
	        i.setData(Uri.parse(url));
	        GarraTixCore.INSTANCE.getAppActivity().startActivity(i);
		}  
	  
		@Override  
		public void updateDrawState(TextPaint textpaint) {  
		    // super is not called, so the blue color set here replaces the default link color.
		    textpaint.setColor(Const.Colors.blue);
		    textpaint.setUnderlineText(true);
		}  
	}

	@Override
	public void dismiss() {
		// cancel also ends up here, so both buttons and the back key take this path.
		super.dismiss();
		SharedPreferences sp = GarraTixCore.INSTANCE.getAppActivity().getSharedPreferences(Notification.TUTORIAL, 0);
		// Mode 0 is MODE_PRIVATE; commit writes synchronously, so the flag is stored before the
		// dialog code returns.
		sp.edit().putBoolean(Notification.DISPLAY_TUTORIAL, false).commit();
		mNotification.setActivityNotification(null);
	}
	
}
