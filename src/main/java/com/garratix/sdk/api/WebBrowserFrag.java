/*
 * Fragment that hosts an in-app browser. The layout stacks a container for a navigation fragment
 * above a WebView, which loads the "url" argument or the reward store home. A connectivity
 * receiver, registered in onStart and unregistered in onStop, shows a no-network page when offline
 * and reloads the page when back online. Every navigation is intercepted so the JSBridge interface
 * is attached only on https pages of the production or staging reward hosts and removed elsewhere.
 * Each load sends the static extraHeaders map. Public methods expose close, refresh, forward and
 * back.
 */
package com.garratix.sdk.api;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyLog;

import java.util.HashMap;

public class WebBrowserFrag extends Fragment{
	/**
	 * Kept as a field so the same instance registered in onStart is the one unregistered in
	 * onStop.
	 */
	NetworkReceiver receiver = new NetworkReceiver();

	class NetworkReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			// Only a null active network counts as offline. Any non-null network closes the page
			// and reloads, even if that network is not yet connected.
			if (networkInfo == null) {
				displayNoNetworkPage();
				Log.e(VolleyLog.TAG, "no internet connection");
			} else{
				closeNoNetworkPage();
				mWebView.reload();
				Log.e(VolleyLog.TAG, " internet connection");
			}
		}
		
		private void displayNoNetworkPage(){
			mPage.display();
		}
		
		private void closeNoNetworkPage(){
			mPage.close();
		}
	}
	
	class MyWebViewClient extends WebViewClient {
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
             // The bridge is updated before the load so the new page sees the right interface.
             // Returning true means this client performs the load itself, which lets extraHeaders
             // travel with every link.
             updateJsBridge(view, url);
             view.loadUrl(url, extraHeaders);
             return true;
        }
    }
	
	public static final String TAG = "WebBrowserFrag";
	
	public static final String STAGING_HOMEPAGE = "https://rewards.jarkaslab.com";
	public static final String PRODUCTION_HOMEPAGE = "https://rewards.0qian.com";
	
	public static final String LOGIN_URL = "https://rewards." + "0qian" + ".com/users/login";
	public static final String REWARD_STORE_HOMEPAGE = "https://rewards." + "0qian" + ".com";
	
	private WebView mWebView;
	
	private String mUrl;
	private boolean mIsWebViewAvailable;
	
	private FrameLayout mBrowserFragLayout;
	private RelativeLayout mMainLayout;
	private BrowserFrag mBrowserFrag;
	
	private NoNetworkPage mPage;
	
	/**
	 * Static, so all instances share one map. newContentView resets it to an empty map each time a
	 * view is built.
	 */
	public static HashMap<String, String> extraHeaders;
	

	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mPage = new NoNetworkPage();
    }

    @Override
    public void onStart() {
    	super.onStart();
    	registerNoNetworkReceiver();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {

    	// With no arguments mUrl stays null. With arguments lacking "url" it becomes the store
    	// home. Either way the page ends at the store home.
    	if (getArguments() != null) {
    		mUrl = getArguments().getString("url");
    		if (mUrl == null) {
    			mUrl = REWARD_STORE_HOMEPAGE;
    		}
    	} 
    	
    	return newContentView();
    }
       
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
    	super.onActivityCreated(savedInstanceState);
    	// Runs after onCreateView because it needs mBrowserFragLayout's id.
    	addBrowserFrag(savedInstanceState);
    }
    
    private void registerNoNetworkReceiver(){
    	IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    	getActivity().registerReceiver(receiver, filter);
    }
    
    private void addBrowserFrag(Bundle savedInstanceState){
    	FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// On restore, the fragment manager has already re-added BrowserFrag, so it is looked up by
		// tag. This avoids adding a duplicate.
		if (savedInstanceState != null) {
			mBrowserFrag = (BrowserFrag)fm.findFragmentByTag(BrowserFrag.TAG);
		} else {
			mBrowserFrag = new BrowserFrag();
			ft.replace(mBrowserFragLayout.getId(), mBrowserFrag, BrowserFrag.TAG);
			ft.commit();
		}
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	// WebView.onPause and onResume exist only from API 11.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		mWebView.onPause();
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		mWebView.onResume();
    	}
    }
    
    @Override
    public void onStop() {
    	super.onStop();
    	// Pairs with the registration in onStart. Unregistering before onDestroy keeps the
    	// receiver from touching mWebView after it is destroyed.
    	getActivity().unregisterReceiver(receiver);
    }
    
    @Override
    public void onDestroyView(){
    	mIsWebViewAvailable = false;
    	super.onDestroyView();
    }
    
    @Override
    public void onDestroy() {
    	// The WebView is destroyed here, not in onDestroyView.
    	if (mWebView != null){
    		mWebView.destroy();
    		mWebView = null;
    	}
    	super.onDestroy();
    }
    
    @SuppressWarnings("deprecation")
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private View newContentView() {
    	
    	
    	mMainLayout = new RelativeLayout(getActivity());
    	RelativeLayout.LayoutParams rl_params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	mMainLayout.setLayoutParams(rl_params);
    	
    	// layout params for browser frag
    	RelativeLayout.LayoutParams browserFragParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    	
    	mBrowserFragLayout = new FrameLayout(getActivity());
    	mBrowserFragLayout.setLayoutParams(browserFragParams);
    	// The id is needed both for the BELOW rule on the WebView and as the container in
    	// addBrowserFrag.
    	mBrowserFragLayout.setId(Const.Id.NAVI_ID);
    	
    	// layout params for webview
    	RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	webViewParams.addRule(RelativeLayout.BELOW, mBrowserFragLayout.getId());
    	mWebView = new WebView(getActivity());
    	mWebView.setLayoutParams(webViewParams);
    	
    	mWebView.getSettings().setJavaScriptEnabled(true);
    	mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    	// Every load goes to the network and skips the cache.
    	mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

    	
    	mWebView.setWebViewClient(new MyWebViewClient());
    	
    	// The map is reset before the first load, so the start page is requested with no extra
    	// headers.
    	extraHeaders = new HashMap<String, String>();
    	
    	String url = null;
    	if (Utils.isEmpty(mUrl)){
    		url = REWARD_STORE_HOMEPAGE;
    	} else {
    		url = mUrl;
    	}
    	
    	// The bridge is decided before the first load so it matches the start URL.
    	updateJsBridge(mWebView, url);
    	
    	
    	mWebView.loadUrl(url, extraHeaders);

    	mMainLayout.addView(mBrowserFragLayout);
    	mMainLayout.addView(mWebView);

    	
    	return mMainLayout;
    }
    
    @SuppressLint({ "NewApi", "JavascriptInterface", "AddJavascriptInterface" })
    private void updateJsBridge(WebView view, String url) {
    	if (isRewardStoreUrl(url)) {
    		// A throwaway RewardStoreFrag instance is created only to build its inner
    		// WebAppInterface, bound to this activity.
    		view.addJavascriptInterface(new RewardStoreFrag().new WebAppInterface(getActivity()), "JSBridge");
    	} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		view.removeJavascriptInterface("JSBridge");
    	}
    }
    
    private static boolean isRewardStoreUrl(String url) {
    	if (url == null) {
    		return false;
    	}
    	Uri uri = Uri.parse(url);
    	String scheme = uri.getScheme();
    	String host = uri.getHost();
    	if (scheme == null || host == null
    			|| !"https".equalsIgnoreCase(scheme)) {
    		return false;
    	}
    	return host.equalsIgnoreCase(Uri.parse(PRODUCTION_HOMEPAGE).getHost())
    			|| host.equalsIgnoreCase(Uri.parse(STAGING_HOMEPAGE).getHost());
    }
    
    public WebView getWebView(){
    	return mWebView;
    }
    
    public void onClose(){
    	// Closing delegates to the activity's back handling rather than removing this fragment
    	// directly.
    	getActivity().onBackPressed();
    }
    
    public void onRefresh(){
    	mWebView.reload();
    }
    
    public void onNext(){
    	webviewForward();
    }
    
    public void onPrev(){
    	webviewBack();
    }  
    
    private void webviewBack(){
    	if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			// Shows a short toast saying this is already the first page.
			Toast.makeText(getActivity(), "已经是第一页了。", Toast.LENGTH_SHORT).show();
		}
    }
    
    private void webviewForward() {
		// Unlike going back, this does nothing silently at the end of history.
		if (mWebView.canGoForward()){
			mWebView.goForward();
		}
	}
}
