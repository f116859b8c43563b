/*
 * Declares a separate adapter contract for a store plugin, sharing configuration, debug, version
 * and ability methods with InterfaceDynamic's adapter.
 */
package org.cocos2dx.plugin;

import java.util.Hashtable;

public class InterfacePinMoney{
	public interface DynamicAdapter {
		public abstract void configDeveloperInfo(Hashtable<String, String> cpInfo);
		public abstract void setDebugMode(boolean debugMode);
		public abstract void enterStore();
		public abstract String getSDKVersion();
		public abstract int  getPluginAbility();
	}
}
