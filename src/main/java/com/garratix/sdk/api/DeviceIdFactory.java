package com.garratix.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

/**
 * Install ID factory
 *
 */
class DeviceIdFactory {    
        private static final String TAG = "GarraTix.CPI";
        private static String uuid;

        /**
         * Synchronized so concurrent first calls compute and store a single ID. Later calls return
         * the cached static value without reading prefs.
         */
        public synchronized static String getDeviceUUID(Context context) {
            if (uuid != null) {
                return uuid;
            } else {
                SharedPreferences prefs = context.getSharedPreferences(
                                                                       "device_id.xml", Context.MODE_PRIVATE);
                String id = prefs.getString("device_id", null);

                // A stored ID always wins, so the value stays the same even if the Android ID or
                // the permission changes later.
                if (id != null) {
            
                    // Use the ids previously computed and stored in the
                    // prefs file
                    uuid = id;

                } else {

                    final String androidId = Settings.Secure.getString(
                                                                       context.getContentResolver(),
                                                                       Settings.Secure.ANDROID_ID);

                    // Use the Android ID unless it's broken, in which case
                    // fallback on deviceId,
                    // unless it's not available, then fallback on a random
                    // number which we store
                    // to a prefs file
                    if (!"9774d56d682e549c".equals(androidId)) {
                        // A null Android ID also takes this branch; uuid is then null and gets
                        // replaced by a random UUID below.
                        uuid = androidId;
                    } else {
                        int perm = context
                        .getPackageManager().checkPermission(
                                                            "android.permission.READ_PHONE_STATE",
                                                            context.getPackageName());
                        // The telephony ID is read only when the permission is granted; otherwise
                        // uuid stays null.
                        if (perm == PackageManager.PERMISSION_GRANTED) {
                            uuid = ((TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE))
                                    .getDeviceId();
                        } else if (Log.isLoggable("GarraTix",
                                                  Log.WARN)) {
                            Log.w(
                                  "GarraTix",
                                  "Permission "
                                  + "android.permission.READ_PHONE_STATE has not been defined in the manifest.");
                        }

                    }
                    // Reached with null from a null Android ID, a null device ID or a missing
                    // permission.
                    if (uuid == null) {

                        // If this still fails, generate random number
                        // and store it.
                        uuid = UUID.randomUUID().toString();
                    }

                    // Write the value out to the prefs file
                    prefs
                    .edit()
                    .putString("device_id", uuid)
                    .commit();

                }

                // commit() above writes synchronously on the caller's thread before this returns.
                return uuid;

            }
        }
}
