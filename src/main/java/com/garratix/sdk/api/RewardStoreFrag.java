/*
 * Hosts the reward store web pages in a WebView and exposes a native bridge object to them.
 * onCreate reads an optional start URL, and onCreateView builds a RelativeLayout holding the
 * WebView with a centered loading panel on top. MyWebViewClient shows that panel when a page
 * starts and hides it when the page finishes or fails. The JSBridge object is attached only while
 * the URL being loaded passes isRewardStoreUrl, and its methods forward title, balance, logout,
 * navigation and SDK state calls to the activity and GarraTixCore. NetworkReceiver, registered
 * between onStart and onStop, shows a no-network page or reloads the WebView as connectivity
 * changes.
 */
package com.garratix.sdk.api;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyLog;

import java.util.HashMap;

public class RewardStoreFrag extends Fragment {
    /**
     * Registered in onStart and unregistered in onStop, so it only reacts to connectivity changes
     * while the fragment is started.
     */
    NetworkReceiver receiver = new NetworkReceiver();
    /*
     * fields
     */
	private ImageView mIvClose;
	private RelativeLayout mMainLayout;
	/**
	 * Centered loading panel, hidden when built and then toggled by showProgressBar and
	 * closeProgressBar.
	 */
	private LinearLayout mJiaZaiContainer;
    private ProgressBar mPbBar;
	private ProgressLoading mProgressLoading;
	/**
	 * Start URL from the "url" argument; a null or empty value falls back to REWARD_STORE_HOMEPAGE
	 * in newContentView.
	 */
	private String mUrl;
    /**
     * Created in onCreate and driven by NetworkReceiver.
     */
    private NoNetworkPage mPage;
	private WebView myWebView;
	public static final String TAG = "webview";
    
    public static final String STAGING_HOMEPAGE = "https://rewards.staging.example";
    public static final String PRODUCTION_HOMEPAGE = "https://rewards.shop.example";
    /**
     * Loaded by onLogout, together with extraHeaders.
     */
    public static final String LOGIN_URL = "https://rewards.shop.example/users/login";
    public static final String REWARD_STORE_HOMEPAGE = "https://rewards.shop.example";
    // extra request headers sent when loading reward store pages
    public static HashMap<String, String> extraHeaders;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments mUrl stays null, which newContentView treats as empty.
        if (getArguments() != null) {
            mUrl = getArguments().getString("url");
        }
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
        return newContentView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
	public void onStop() {
		super.onStop();
        // Must stay paired with the register call in onStart, because Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        getActivity().unregisterReceiver(receiver);
	}

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // mProgressLoading is created while building the view, so it exists whenever this fragment
        // built a view.
        mProgressLoading.stop();
    }

    private void registerNoNetworkReceiver() {
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(receiver, filter);
    }

    private View newContentView() {
		mMainLayout = new RelativeLayout(getActivity());
		mMainLayout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Builds mJiaZaiContainer first, since it is added to mMainLayout below.
		newJiaZaiContainer();

		// ////////////////////// webview ///////////////////
		final android.widget.RelativeLayout.LayoutParams wvParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		myWebView = new WebView(getActivity());
		myWebView.setLayoutParams(wvParams);
		// JavaScript must be on for the pages to call the JSBridge methods.
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.setWebViewClient(new MyWebViewClient());

		// A fresh empty map replaces the static one each time a view is built, so every instance
		// shares whatever map the latest build created.
		extraHeaders = new HashMap<String, String>();

        String s = Utils.isEmpty(mUrl) ? REWARD_STORE_HOMEPAGE : mUrl;
        // The bridge is attached or removed before loadUrl, so the first page already sees the
        // right JSBridge state.
        updateJsBridge(myWebView, s);
        myWebView.loadUrl(s, extraHeaders);

		mMainLayout.addView(myWebView);
		// Added after the WebView so the RelativeLayout draws the loading panel above it.
		mMainLayout.addView(mJiaZaiContainer);
		return mMainLayout;
	}

	private void newProgressLoading() {
		// Six frames for the ProgressLoading animation, loaded from packaged images.
		Drawable[] drs = new Drawable[] {
				Utils.getBmpDrawableFromPkg("jiazai1.png"),
				Utils.getBmpDrawableFromPkg("jiazai2.png"),
				Utils.getBmpDrawableFromPkg("jiazai3.png"),
				Utils.getBmpDrawableFromPkg("jiazai4.png"),
				Utils.getBmpDrawableFromPkg("jiazai5.png"),
				Utils.getBmpDrawableFromPkg("jiazai6.png") };
		int dp35 = Utils.dp(35);
		android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp35, dp35);
		mProgressLoading = new ProgressLoading(drs, getActivity());
		mProgressLoading.setImgLayoutParams(lp);
		// Top padding is twice the bottom padding, both taken from Const.Dimen.FIVE_DP.
		mProgressLoading.getView().setPadding(0, Const.Dimen.FIVE_DP * 2, 0, Const.Dimen.FIVE_DP);
	}

	private void newJiaZaiContainer() {
		RelativeLayout.LayoutParams lp = new android.widget.RelativeLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		mJiaZaiContainer = new LinearLayout(getActivity());
		mJiaZaiContainer.setLayoutParams(lp);
		mJiaZaiContainer.setOrientation(LinearLayout.VERTICAL);
		mJiaZaiContainer.setGravity(Gravity.CENTER);
		PaintDrawable tvBg = new PaintDrawable(Const.Colors.white);
		tvBg.setCornerRadius(Const.Dimen.FIVE_DP);
		mJiaZaiContainer.setBackgroundDrawable(tvBg);
		mJiaZaiContainer.setPadding(Const.Dimen.FIVE_DP * 2, Const.Dimen.FIVE_DP * 2,
				Const.Dimen.FIVE_DP * 2, Const.Dimen.FIVE_DP * 2);
		// newProgressLoading must run before load and getView below. The children stack vertically
		// as image, animation, text, then the close button.
		newProgressLoading();
		mJiaZaiContainer.addView(newIvLq());
		mProgressLoading.load();
		mJiaZaiContainer.addView(mProgressLoading.getView());
		mJiaZaiContainer.addView(newTv());
		mJiaZaiContainer.addView(newIvClose());
		// Stays hidden until onPageStarted calls showProgressBar.
		mJiaZaiContainer.setVisibility(View.GONE);
	}

	private android.widget.ImageView newIvLq() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				Utils.dp(80), Utils.dp(34));
		ImageView ivLq = new ImageView(getActivity());
		ivLq.setLayoutParams(lp);
		Bitmap bmp = Utils.getBitmapFromPkg("jiazai_lq.png");
		ivLq.setImageBitmap(bmp);
		return ivLq;
	}

	private android.widget.TextView newTv() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(getActivity());
		tv.setLayoutParams(lp);
		tv.setTextColor(0xff8f8f8f);
		tv.setText("我们正在努力为您加载...");
		
		tv.setPadding(0, Utils.dp(10), 0, Utils.dp(40));
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		return tv;
	}

	private android.widget.ImageView newIvClose() {
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dp(120),
				Utils.dp(32));
		// Uses the activity held by GarraTixCore as context, not getActivity as the other views
		// do.
		mIvClose = new ImageView(GarraTixCore.INSTANCE.getAppActivity());
		mIvClose.setId(Const.Id.BTN_CLOSE_ID);
		mIvClose.setLayoutParams(lp);
		int p = Const.Dimen.FIVE_DP * 2;
		mIvClose.setPadding(p, p, p, p);
		StateListDrawable slDrawable = DrawableUtils.newBtnEffect("jiazai_btn.png",
				"jiazai_btn_pressed.png");
		mIvClose.setBackgroundDrawable(slDrawable);
		mIvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Hands the click to the host activity's back handling rather than stepping back
                // in the WebView.
                getActivity().onBackPressed();
			}
		});
		return mIvClose;
	}

	/**
	 * Keeps every navigation inside this WebView and ties the loading panel to page start, finish
	 * and error.
	 */
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// the bridge and the store's headers go only to the store's own https pages
			updateJsBridge(view, url);
			view.loadUrl(url, isRewardStoreUrl(url) ? extraHeaders : new HashMap<String, String>());
			// Returning true tells the WebView this client already handled the URL, so the WebView
			// does not load it a second time.
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			showProgressBar();
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			closeProgressBar();
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancels the load on any certificate error, so a page with a bad certificate is not
			// shown.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// Hides the panel on a load error as well as on finish.
			closeProgressBar();
		}
	}

	/**
	 * Posts to the container's queue because the callers include WebViewClient callbacks and
	 * uiReady, which page scripts call off the UI thread. The null check skips calls made before
	 * the view is built.
	 */
	private void showProgressBar() {
		if( mJiaZaiContainer != null)
			mJiaZaiContainer.post(new Runnable() {
				@Override
				public void run() {
					mJiaZaiContainer.setVisibility(View.VISIBLE);
				}
			});
    }

    private void closeProgressBar() {
		if( mJiaZaiContainer!=null)
			mJiaZaiContainer.post(new Runnable() {
				@Override
				public void run() {
					mJiaZaiContainer.setVisibility(View.GONE);
				}
			});
	}
    
    /**
     * Called from the JSBridge thread, so the title is set on the UI thread.
     */
    private void onTitleChanged(final String title) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().setTitle(title);
            }
        });
    }
    private void onBalanceChanged(String balance) {
        // The page passes the balance as text, and Long.parseLong throws NumberFormatException for
        // anything that is not a whole number, such as 12.5.
        GarraTixCore.INSTANCE.setBalance(Long.parseLong(balance));
    }
    private void onUsernameChanged(String username) {

    }
    private void onLogout() {
        // WebView methods must run on the UI thread, so the login page load is posted from the
        // bridge thread.
        myWebView.post(new Runnable() {
            @Override
            public void run() {
                myWebView.loadUrl(LOGIN_URL, extraHeaders);
            }
        });
    }

    private void updateJsBridge(WebView view, String url) {
        // Runs before each load. A store URL gets a new WebAppInterface, and any other URL has
        // JSBridge removed so pages elsewhere do not see it.
        if (isRewardStoreUrl(url)) {
            view.addJavascriptInterface(new WebAppInterface(getActivity()), "JSBridge");
        } else {
            view.removeJavascriptInterface("JSBridge");
        }
    }

    /**
     * Accepts only https URLs whose host equals the host of PRODUCTION_HOMEPAGE or
     * STAGING_HOMEPAGE, ignoring case. The production host over http fails, and a URL with no
     * host, such as a relative path, fails on the null check.
     */
    private static boolean isRewardStoreUrl(String url) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null
                && (host.equalsIgnoreCase(Uri.parse(PRODUCTION_HOMEPAGE).getHost())
                || host.equalsIgnoreCase(Uri.parse(STAGING_HOMEPAGE).getHost()));
    }

    public WebView getMyWebView() {
       return myWebView; 
    }
	class  WebAppInterface {
	    Context mContext;
	
	    WebAppInterface(Context c) {
	        mContext = c;
	    }
	    
	    // web page set title automatically
	    @JavascriptInterface
	    public void setTitle(String test) {
	    	Log.d("title need to be updated to : ", test);
	    	onTitleChanged(test);
	    }
	    
        
        @JavascriptInterface
	    public void setUsername(String username) {
	    	onUsernameChanged(username);
	    }
	    
        @JavascriptInterface
        public void setBalance(String balance) {
	    	onBalanceChanged(balance);
        }
        
        @JavascriptInterface
        public void logoff() {
        	onLogout();
        }
        
	    @JavascriptInterface
	    public void exit() {
	    	getActivity().finish();
	    }
	    
	    @JavascriptInterface
	    public void back() {
	    	// Moves the history step to the UI thread, because webviewBack reads and changes
	    	// WebView state.
	    	getActivity().runOnUiThread(new Runnable() {
	    		@Override
	    		public void run() {
	    			webviewBack();
	    		}
	    	});
	    }
	    
        @JavascriptInterface
	    public void openUrl(String url) {
	    	// Opens the URL in a new RewardStoreActivity; the "url" key matches the one this
	    	// fragment reads from its arguments.
	    	Intent intent = new Intent(getActivity(), RewardStoreActivity.class);
			Bundle b = new Bundle();
			b.putInt(RewardStoreActivity.ACTION, RewardStoreActivity.WEB_BROWSER_FRAG);
			b.putString("url", url);
			intent.putExtras(b);
			startActivity(intent);
        }
        
        @JavascriptInterface
        public void sendEmail(String address, String subject) {
           // Shares a plain text message through a chooser, with the given address and subject
           // prefilled.
           Intent i = new Intent(Intent.ACTION_SEND);
           i.setType("text/plain");
           i.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
           i.putExtra(Intent.EXTRA_SUBJECT, subject);
           startActivity(Intent.createChooser(i, "Send Email"));
        }
        
        @JavascriptInterface
        public boolean isSdkEnabled() {
        	// These SDK calls forward straight to GarraTixCore and return its values to the page
        	// unchanged.
        	return GarraTixCore.INSTANCE.isEnabled();
        }
        
        @JavascriptInterface
        public void enableSdk() {
        	GarraTixCore.INSTANCE.enable();
        }
        
        @JavascriptInterface
        public void disableSdk() {
        	GarraTixCore.INSTANCE.disable();
        }

        @JavascriptInterface
        public String getDeviceId() {
        	return GarraTixCore.INSTANCE.getDeviceId();
        }

        @JavascriptInterface
        public String getAppId() {
        	// Returns GarraTixCore's app key.
        	return GarraTixCore.INSTANCE.getAppKey();
        }
        
        @JavascriptInterface
        public String getSdkVersion() {
        	return GarraTixCore.INSTANCE.getSdkVersion();
        }
        
        @JavascriptInterface
        public String getOS() {
        	return "android";
        }
        
        @JavascriptInterface
        public void uiReady() {
        	// javascript notify native when ui is ready to render
            closeProgressBar();
        }
	    
	}

    /**
     * Steps back in WebView history, or shows a short toast when there is no earlier page.
     */
    private void webviewBack() {
        if (myWebView.canGoBack()) {
            myWebView.goBack();
        } else {
            Toast.makeText(getActivity(), "已经是第一页了。", Toast.LENGTH_SHORT).show();
        }
    }

    private void webviewForward() {
        if (myWebView.canGoForward()) {
            myWebView.goForward();
        }
    }

    /**
     * Reacts to connectivity broadcasts. With no active network it shows the no-network page;
     * otherwise it hides that page and reloads the current URL.
     */
    class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connMgr = (ConnectivityManager)
                                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                displayNoNetworkPage();
                Log.e(VolleyLog.TAG, "no internet connection");
            } else {
                closeNoNetworkPage();
                // The reload happens on every broadcast that has an active network, not only after
                // a loss.
                myWebView.reload();
                Log.e(VolleyLog.TAG, " internet connection");
            }
        }

        private void displayNoNetworkPage() {
            mPage.display();
        }

        private void closeNoNetworkPage() {
            mPage.close();
        }

    }
}
