/*
 * Keeps one start and one end timestamp, in milliseconds, for each of five screens, in static
 * fields shared across the process. Each getter records the current time on its first call and
 * returns that same value afterwards, with zero meaning not yet recorded. The diff methods
 * subtract the stored values without recording anything. resetTime clears only the action and
 * end-card pairs, and fromNow formats a timestamp as an ISO 8601 string with a colon in its
 * offset.
 */
package com.garratix.sdk.api;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/* Records when each view appears and disappears */
class TimeLogger {
    /*
     * view appears time
     * view disappears time
     */
    private static long mSignupViewStartTime = 0;
    private static long mSignupViewEndTime = 0;

    private static long mTypeMsgViewStartTime = 0;
    private static long mTypeMsgViewEndTime = 0;

    private static long mActionViewStartTime = 0;
    private static long mActionViewEndTime = 0;

    private static long mSurveyViewStartTime = 0;
    private static long mSurveyViewEndTime = 0;

    private static long mEndcardViewStartTime = 0;
    private static long mEndcardViewEndTime = 0;

	private static boolean mResultSubmitted = false;

    public static long signupViewStartTime() {
        // Zero is the unset marker, so the first call wins: once 1500 is stored, every later call
        // returns 1500, and resetTime never clears the signup fields.
        if (mSignupViewStartTime != 0) {
            return mSignupViewStartTime;
        }
        mSignupViewStartTime = System.currentTimeMillis();
        return mSignupViewStartTime;
    }

    public static long signupViewEndTime() {
        if (mSignupViewEndTime != 0) {
            return mSignupViewEndTime;
        }
        mSignupViewEndTime = System.currentTimeMillis();
        return mSignupViewEndTime;
    }

    public static long interstitialViewTimeDiff() {
        // Reads the signup pair directly. If the end was never recorded the result is negative;
        // for example, 0 minus 1500 gives -1500. The same holds for every diff method below.
        return mSignupViewEndTime - mSignupViewStartTime;
    }

    public static long typeMsgViewStartTime() {
        if (mTypeMsgViewStartTime != 0) {
            return mTypeMsgViewStartTime;
        }
        mTypeMsgViewStartTime = System.currentTimeMillis();
        return mTypeMsgViewStartTime;
    }

    public static long typeMsgViewEndTime() {
        if (mTypeMsgViewEndTime != 0) {
            return mTypeMsgViewEndTime;
        }
        mTypeMsgViewEndTime = System.currentTimeMillis();
        return mTypeMsgViewEndTime;
    }

    public static long typeMsgViewTimeDiff() {
        return mTypeMsgViewEndTime - mTypeMsgViewStartTime;
    }

    public static long actionViewStartTime() {
        if (mActionViewStartTime != 0) {
            return mActionViewStartTime;
        }
        mActionViewStartTime = System.currentTimeMillis();
        return mActionViewStartTime;
    }

    public static long actionViewEndTime() {
        if (mActionViewEndTime != 0) {
            return mActionViewEndTime;
        }
        mActionViewEndTime = System.currentTimeMillis();
        return mActionViewEndTime;
    }

    public static long actionViewTimeDiff() {
        return mActionViewEndTime - mActionViewStartTime;
    }

    public static long surveyViewStartTime() {
        if (mSurveyViewStartTime != 0) {
            return mSurveyViewStartTime;
        }
        mSurveyViewStartTime = System.currentTimeMillis();
        return mSurveyViewStartTime;
    }

    public static long surveyViewEndTime() {
        if (mSurveyViewEndTime != 0) {
            return mSurveyViewEndTime;
        }
        mSurveyViewEndTime = System.currentTimeMillis();
        return mSurveyViewEndTime;
    }

    public static long surveyViewTimeDiff() {
        return mSurveyViewEndTime - mSurveyViewStartTime;
    }
    
    public static long endcardViewStartTime() {
        if (mEndcardViewStartTime != 0) {
            return mEndcardViewStartTime;
        }
        mEndcardViewStartTime = System.currentTimeMillis();
        return mEndcardViewStartTime;
    }

    public static long endcardViewEndTime() {
        if (mEndcardViewEndTime != 0) {
            return mEndcardViewEndTime;
        }
        mEndcardViewEndTime = System.currentTimeMillis();
        return mEndcardViewEndTime;
    }

    public static long endcardViewTimeDiff() {
        return mEndcardViewEndTime - mEndcardViewStartTime;
    }

    public static String fromNow(long timeStamp) {
        Date creation = new Date(timeStamp);
        // Pattern letter Z gives the offset without a colon, such as +0800.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ",
                Locale.US);
        String result = df.format(creation);
        // The formatted text has 19 characters of date and time followed by a five-character
        // offset, so index 22 falls between the offset hours and minutes: +0800 becomes +08:00.
        // This assumes a four-digit year.
        return result.substring(0, 22) + ":" + result.substring(22);
    }

    public static void resetTime() {
        // Only the action and end-card times are cleared; the signup, typeMsg and survey times
        // keep their first recorded values.
        mActionViewStartTime = 0;
        mActionViewEndTime = 0;
        mEndcardViewStartTime = 0;
        mEndcardViewEndTime = 0;
    }
}
