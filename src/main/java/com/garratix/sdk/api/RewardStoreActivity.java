/*
 * Hosts one fragment in a full-screen RelativeLayout with id MAIN_ID: either the reward store or a
 * web browser, picked by the "action" extra of the launching intent. Browser toolbar events arrive
 * through OnClickEventListener and are passed to the WebBrowserFrag when one is attached, and
 * close is handled as a back press.
 */
package com.garratix.sdk.api;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.widget.RelativeLayout;

public class RewardStoreActivity extends GarraTixActivity implements BrowserFrag.OnClickEventListener{
	private RelativeLayout mMainLayout;
	final static String ACTION = "action";
	final static int REWARD_STORE_FRAG = 1;
	final static int WEB_BROWSER_FRAG = 2;
	public final static int MAIN_ID = 2134;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, so this call
		// must stay ahead of it.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mMainLayout = new RelativeLayout(this);
		mMainLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		// Both fragment transactions add into the container by this id, so it must be set before
		// any fragment is added.
		mMainLayout.setId(MAIN_ID);
		setContentView(mMainLayout);
		addFragmentToMainLayout(getIntent().getExtras());
		
		
	}
	
	private void addFragmentToMainLayout(Bundle extra){
		if (extra != null){
			// A missing "action" defaults to the store; a value such as 3 matches no case, and no
			// fragment is added.
			int action = extra.getInt(ACTION, REWARD_STORE_FRAG);
			switch(action) {
			case REWARD_STORE_FRAG:
				openRewardStore(extra);
				break;
			case WEB_BROWSER_FRAG:
				openWebBrowser(extra);
				break;
			}
		}
		else {
			openRewardStore(null);
		}
	}
	
	private void openWebBrowser(Bundle extra){
		// When there is no "url" extra, url stays null and the browser fragment gets a null "url"
		// argument.
		String url=null;
		if (extra.getString("url")!=null){
			url = extra.getString("url");
		}
		FragmentManager fragmentMgr = getSupportFragmentManager(); 
		FragmentTransaction ft = fragmentMgr.beginTransaction();
		WebBrowserFrag frag = new WebBrowserFrag();
		Bundle args = new Bundle();
		args.putString("url", url);
		frag.setArguments(args);
		ft.add(MAIN_ID, frag, WebBrowserFrag.TAG);
		ft.commit();
	}
	
	private void openRewardStore(Bundle extra){
		FragmentManager fragmentMgr = getSupportFragmentManager(); 
		FragmentTransaction ft = fragmentMgr.beginTransaction();
		RewardStoreFrag frag = new RewardStoreFrag();
		// an extra "url", such as the tutorial page's, is loaded in place of the store home
		frag.setArguments(extra);
		ft.add(MAIN_ID, frag, RewardStoreFrag.TAG);
		ft.commit();
	}

	@Override
	public void onClose(String tag) {
		onBackPressed();
	}

	@Override
	public void onRefresh(String tag) {
		// The tag argument is ignored and the browser fragment is found by WebBrowserFrag.TAG;
		// when none is attached, as after openRewardStore, the event is dropped. onNext and onPrev
		// follow the same pattern.
		WebBrowserFrag frag = (WebBrowserFrag) getSupportFragmentManager().findFragmentByTag(WebBrowserFrag.TAG);
		if (frag!=null){
			frag.onRefresh();
		}
	}

	@Override
	public void onNext(String tag) {
		WebBrowserFrag frag = (WebBrowserFrag) getSupportFragmentManager().findFragmentByTag(WebBrowserFrag.TAG);
		if (frag!=null){
			frag.onNext();
		}
	}

	@Override
	public void onPrev(String tag) {
		WebBrowserFrag frag = (WebBrowserFrag) getSupportFragmentManager().findFragmentByTag(WebBrowserFrag.TAG);
		if (frag!=null){
			frag.onPrev();
		}
	}
}
