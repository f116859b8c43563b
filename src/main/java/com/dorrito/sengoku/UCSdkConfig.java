/*
 * Static UC backend ids and debug flag, read during SDK init and payment.
 */
package com.dorrito.sengoku;

public class UCSdkConfig {

    /**   uc 后台配置 cpId,gameId,serverId      **/
    public static int cpId = 30463;
    public static int gameId = 538682;
    public static int serverId = 0;

    public static boolean debugMode = false;

}
