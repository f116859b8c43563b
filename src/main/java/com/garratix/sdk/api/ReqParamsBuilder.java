/*
 * Declares builders that return request parameters as a map from String to Object, covering basic,
 * device, gift group, registration, action and redemption data, plus adding an ad type to a given
 * map.
 */
package com.garratix.sdk.api;

import android.content.Context;

import java.util.HashMap;

interface ReqParamsBuilder {

    HashMap<String, Object> buildBasicParams();

    HashMap<String, Object> buildDeviceInfo();


    HashMap<String, Object> buildRewardGiftGroups();

    HashMap<String, Object> addAdTypeParam(HashMap<String, Object> params, String adType);

    HashMap<String, Object> buildRegApp(Context context);

    HashMap<String, Object> buildRegAction(String code);

    HashMap<String, Object> buildRedemption();
    
}
