package org.cocos2dx.plugin;

/**
 * The account the game asks to log in with; the UC SDK's own login page supplies the details.
 */
public class AccountInfo {
}
