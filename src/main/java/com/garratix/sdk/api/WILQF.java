/*
 * Shows a fixed tutorial page in a WebView with JavaScript enabled, in one of two ways. The PLF
 * view callbacks return the WebView as a dialog's content in either orientation. display() instead
 * adds it straight to the window manager as a full-screen overlay. Both paths call init, which
 * builds a fresh WebView and also replaces the static header map on RewardStoreFrag. That map
 * carries the device id and app key sent with the page request.
 */
package com.garratix.sdk.api;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;

public class WILQF extends PLF {

	public static final String TAG = "what_is_lq"; 

	public static final String URL = "https://www.0qian.com/tutorial";
	
	private String mUrl = WILQF.URL;
	private WebView mWebView;
	
	@Override
	protected View createViewLandscape() {
		// Landscape reuses the portrait view, so both orientations look the same.
		return createViewPortrait();
	}

	@Override
	protected View createViewPortrait() {
		// The theme is set before the dialog's window is changed. The title bar is removed and the
		// background made transparent so only the page shows.
		setStyle(0, android.R.style.Theme);
		Dialog dlg = getDialog();
		if (dlg != null) {
			Window window = dlg.getWindow();
			window.requestFeature(Window.FEATURE_NO_TITLE);
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		init();
		return mWebView;
		
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		mWebView = new WebView(GarraTixCore.INSTANCE.getAppActivity());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		// A new map replaces the shared static one rather than adding to it, so headers placed
		// there earlier are dropped.
		RewardStoreFrag.extraHeaders = new HashMap<String, String>();
		RewardStoreFrag.extraHeaders.put("0Q-DEVICE-ID", GarraTixCore.INSTANCE.getDeviceId());
		RewardStoreFrag.extraHeaders.put("0Q-APP-ID", GarraTixCore.INSTANCE.getAppKey());
		mWebView.loadUrl(mUrl, RewardStoreFrag.extraHeaders);
	}

	void display() {
		WindowManager windowManager = (WindowManager)GarraTixCore.INSTANCE.getAppActivity().getSystemService(Context.WINDOW_SERVICE);
		// Match-parent size in both directions over the application window, with a translucent
		// pixel format.
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
												LayoutParams.MATCH_PARENT,
												0,
												0,
												LayoutParams.TYPE_APPLICATION,
												1000,
												PixelFormat.TRANSLUCENT);
		// Each call builds a new WebView and overwrites mWebView, so an overlay added by an
		// earlier call is no longer referenced here.
		init();
		windowManager.addView(mWebView, params);
	}
}
