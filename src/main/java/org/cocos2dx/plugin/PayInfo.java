package org.cocos2dx.plugin;

import java.util.Hashtable;

/**
 * The product the game asks to pay for, as the game's key/value info gives it.
 */
public class PayInfo {
	/**
	 * The table is kept as given, not copied; a getter returns null for a key the game didn't put
	 * in.
	 */
	private Hashtable<String, String> mInfo;

	public PayInfo(Hashtable<String, String> info) {
		mInfo = info;
	}

	public String getProductPrice() {
		return mInfo.get("productPrice");
	}

	public String getServerURL() {
		return mInfo.get("serverURL");
	}

	public String getOrderID() {
		return mInfo.get("orderID");
	}
}
