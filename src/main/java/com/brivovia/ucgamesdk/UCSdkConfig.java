/*
 * Holds process-wide mutable static settings for the UC game platform SDK: three numeric ids, zero
 * by default, and a debug flag, false by default.
 */
package com.brivovia.ucgamesdk;

/**
 * UC 游戏平台SDK配置。
 *
 */

public class UCSdkConfig {

	// ----------------------------------------------
	// SDK接入后，请将如下参数修改为真实有效值。--------------
	// 游戏服务器ID，gameId，cpId，运营申请
	// SDK接入后，请将如下参数修改为真实有效值。--------------
	// ----------------------------------------------
	public static int cpId = 0;
	public static int gameId = 0;
    public static int serverId = 0;

    public static boolean  debugMode = false;
}
