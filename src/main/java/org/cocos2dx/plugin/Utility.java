/*
 * Tells whether the app is marked debuggable, by testing its application flags.
 */
package org.cocos2dx.plugin;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public class Utility {
	public static boolean isApkDebugable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
