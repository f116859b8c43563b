/*
 * Every ad can be shown, advanced to the next, or closed.
 */
package com.garratix.sdk.api;

/**
 *
 *  由JSONObject创建的广告.
 */
public interface Ad {

    void display();
    
    void nextAd();
    
    void close();
    
}
