/*
 * Declares two callback contracts: one reports whether an ad arrived or failed, the other reports
 * which page was entered.
 */
package com.garratix.sdk.api;

public interface Listeners {
    public interface OnAdEventListener{
        void onSuccess(Ad notification);
        void onFail(Exception exception);
    }
    public interface OnNextPageListener{
        void onEnterEcPage();
        void onEnterImpPage(int notificationId);
        void onEnterActionPage(int notificationId,int actionID);
    }
}
