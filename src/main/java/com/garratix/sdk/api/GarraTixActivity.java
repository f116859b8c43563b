/*
 * Abstract base activity that reports each lifecycle callback to the GarraTixCore singleton after
 * the framework's own handling. This lets subclasses feed the core without wiring the calls by
 * hand. Each instance keeps its own current Notification and CongratsMsg for other SDK code to set
 * and read. A static tablet flag is recomputed from the screen size every time an instance is
 * created.
 */
package com.garratix.sdk.api;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.volley.VolleyLog;

public abstract class GarraTixActivity extends FragmentActivity {
	/**
	 * Static, so it is shared by all instances: the most recently created activity decides it, and
	 * it stays false until one detection succeeds.
	 */
	private static boolean is_tablet = false;
	private static final boolean HAS_NOTIFICATION = true;
	private static final boolean HAS_NO_NOTIFICATION = false;
	private Notification mNotification;
	private CongratsMsg mCongratsMsg;
	private boolean mHasNotification;
	private GarraTixCore mCore = GarraTixCore.INSTANCE;
	
	interface OnBackPressedListener {
		void onBackPressed(boolean hasNotification);
	}
	
	interface OnRotateListener {
		void onRotate(int orientation);
	}
	
	public Notification getNotification() {
		return mNotification;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The core is told about the activity only after super.onCreate has run.
		mCore.onCreate(this, savedInstanceState);
		detectIsTablet();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mCore.onSaveInstanceState(outState);
	}
	
	private void detectIsTablet() {
		try {
			double screenSize = Utils.getScreenSize(this);
			// Threshold in whatever unit Utils.getScreenSize returns; for example 7.0 marks a
			// tablet, while 5.5 or 6.4 does not.
			if (screenSize >= 6.5) {
				is_tablet = true;
			} else {
				is_tablet = false;
			}
		} catch (Throwable e) {
			VolleyLog.e("Failed to compute screen size");
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mCore.onStart(this);
		// After each forwarded callback, the activity's toString is logged at verbose level.
		VolleyLog.v(toString());
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mCore.onPause(this);
		VolleyLog.v(toString());
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mCore.onStop(this);
		VolleyLog.v(toString());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mCore.onResume(this);
		VolleyLog.v(toString());
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mCore.onDestroy(this);
		VolleyLog.v(toString());
	}
	
	public static boolean isTablet() {
		return is_tablet;
	}

	public void setNotification(Notification notification) {
		// mHasNotification always mirrors whether the stored notification is non-null; passing
		// null clears both.
		if (notification == null) {
			mHasNotification = HAS_NO_NOTIFICATION; 
		} else {
			mHasNotification = HAS_NOTIFICATION;
		}
		mNotification = notification;
	}

	public void setCongratsMsg(CongratsMsg mCongratsMsg) {
		this.mCongratsMsg = mCongratsMsg;
	}
	
	public CongratsMsg getCongatsMsg() {
		return mCongratsMsg;
	}
	
}
