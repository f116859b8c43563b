/*
 * Static helpers for the SDK. One group gathers app, device, network and location details into
 * maps for requests. Another reads images and text packaged under RES_DIR on the class path,
 * choosing a screen-density folder. A third builds signing values: an HMAC-SHA1 X-Auth string and
 * a random nonce. Most display and resource helpers take their Context from the GarraTixCore
 * singleton, so its app context must be set before they run. Permission checks gate the phone id,
 * connection type and location lookups; a missing permission leads to a log line and an "unknown"
 * or omitted value.
 */
package com.garratix.sdk.api;

import android.Manifest.permission;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import com.android.volley.Request;
import com.android.volley.VolleyLog;
import com.quarenix.volley.toolbox.JsonObjectRequest;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

public class Utils {
    /**
     * Upper bounds for the density folders in getDensityFolder; the three fields are public and
     * not final, so changing one moves a folder boundary.
     */
    public static float MDPI = 1.0f;
    public static float HDPI = 1.5f;
    public static float XHDPI = 2.0f;
    /**
     * Class-path prefix for packaged resources; a density folder such as "hdpi/" and then the file
     * name are appended to it.
     */
    private static String RES_DIR = "com/garratix/sdk/res/";

    private Utils() {}

    /**
     * Checks the manifest grant for this app's own package name, not for the calling process.
     */
    static boolean isVibrateEnabled(Context c) {
        PackageManager pm = c.getPackageManager();
        int vibrateState = pm.checkPermission(permission.VIBRATE, c.getPackageName());
        return vibrateState == PackageManager.PERMISSION_GRANTED;
    }

    static HashMap<String, String> getAppInfo(Context c) {
        // Raw-typed, so Integer values go in even though the return type says String values.
        HashMap params = new HashMap<>();

        PackageInfo pInfo = null;
        try {
            pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        final String name = pInfo.versionName;

        params.put("app_version_code", pInfo.versionCode);
        // The version name gets a literal "h" suffix, e.g. "1.2.0" is sent as "1.2.0h".
        params.put("app_version_name", name + "h");
        params.put(JSONUtil.LQSDK_VERSION, GarraTixCore.mSdkVersion);

        return params;
    }

    /**
     * Collects build, screen, locale and identifier fields into one map.
     */
    static HashMap<String, String> getDeviceInfo(Context c) {
        HashMap params = new HashMap<>();

        PackageManager pn = c.getPackageManager();
        int readPhoneState = pn.checkPermission(permission.READ_PHONE_STATE, c.getPackageName());
        int accessNetworkState = pn.checkPermission(permission.ACCESS_NETWORK_STATE, c.getPackageName());
        int accessCoarseLocation = pn.checkPermission(permission.ACCESS_COARSE_LOCATION, c.getPackageName());
        int accessFineLocation = pn.checkPermission(permission.ACCESS_FINE_LOCATION, c.getPackageName());
        int accessWifiState = pn.checkPermission(permission.ACCESS_WIFI_STATE, c.getPackageName());
        // Each granted permission appends ",name", and the leading comma is stripped at the end,
        // e.g. network state plus coarse location gives
        // "android.permission.ACCESS_NETWORK_STATE,android.permission.ACCESS_COARSE_LOCATION". The
        // string goes only to the verbose log.
        String permissions = "";
        if (accessNetworkState == PackageManager.PERMISSION_GRANTED) {
            permissions += ",android.permission.ACCESS_NETWORK_STATE";
        } else if (Log.isLoggable("GarraTixCore", Log.WARN))
            VolleyLog.wtf("ACCESS_NETWORK_STATE permissions are not defined in the manifest. Unable to determine connection type.");
        if (readPhoneState == PackageManager.PERMISSION_GRANTED) {
            permissions += ",android.permission.READ_PHONE_STATE";
        } else if (Log.isLoggable("GarraTixCore", Log.WARN))
            VolleyLog.d("GarraTixCore", "Permission android.permission.READ_PHONE_STATE has not been defined in the manifest. Skipping network info.");
        DisplayMetrics dm = Utils.getDisplayMetrics();

        // Screen size is measured with the core's app context rather than the Context passed in.
        double screenSizeD = Utils.getScreenSize(GarraTixCore.INSTANCE.getAppContext());
        // Keeps at most the first four characters, for example 5.3851 becomes "5.38" and 5.0 stays
        // "5.0".
        String screenSize = String.valueOf(screenSizeD);
        screenSize = screenSize.substring(0, Math.min(4, screenSize.length()));
        params.put("model", android.os.Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("product_id", Build.PRODUCT);
        params.put("build_id", Build.DISPLAY);
        params.put("device_name", Build.DEVICE);
        params.put("os_name", "android");
        params.put("os_version", android.os.Build.VERSION.SDK_INT);

        params.put("resolution_width", dm.widthPixels);
        params.put("resolution_height", dm.heightPixels);

        // No space is added, e.g. "5.38inches".
        params.put("screen_size", screenSize + "inches");
        params.put("screen_dpi", dm.densityDpi);

        // Density goes in as text, e.g. "2.0", while the dpi above stays an Integer.
        params.put("density", String.valueOf(dm.density));
        params.put("language", Locale.getDefault().toString());

        params.put("serial_number", DeviceIdFactory.getDeviceUUID(c));

        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone's device id is read only when READ_PHONE_STATE is granted.
        if (readPhoneState == PackageManager.PERMISSION_GRANTED) {
            params.put("imei", tm.getDeviceId());
        }

        //determine whether PERMISSION_GRANTED or not.
        if (accessCoarseLocation == PackageManager.PERMISSION_GRANTED) {
            permissions += ",android.permission.ACCESS_COARSE_LOCATION";
        }
        if (accessFineLocation == PackageManager.PERMISSION_GRANTED) {
            permissions += ",android.permission.ACCESS_FINE_LOCATION";
        }
        if (accessWifiState == PackageManager.PERMISSION_GRANTED) {
            permissions += ",android.permission.ACCESS_WIFI_STATE";
        }

        //strip the leading comma.
        if (permissions.startsWith(",")) {
            permissions = permissions.substring(1);
        }
        VolleyLog.v("permissions:::%s", permissions);

        return params;
    }

    /**
     * Connection type is resolved only with ACCESS_NETWORK_STATE and stays "unknown" otherwise.
     * connection_quality is always sent as "??".
     */
    static HashMap<String, String> getNetwork(Context c) {
        HashMap<String, String> params = new HashMap<>();
        PackageManager pn = c.getPackageManager();
        int accessNetworkState = pn.checkPermission(permission.ACCESS_NETWORK_STATE, c.getPackageName());
        String connectionType = "unknown";
        if (accessNetworkState == PackageManager.PERMISSION_GRANTED) {
            connectionType = Utils.getConnectionType(c);
        } else if (Log.isLoggable("GarraTixCore", Log.WARN)) {
            VolleyLog.wtf("ACCESS_NETWORK_STATE permissions are not defined in the manifest. Unable to determine connection type.");
        }

        params.put("connection_type", connectionType);

        params.put("connection_quality", "??");

        TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
        //////////////network////////////////
        String carrierName;
        // Because isEmpty also rejects one-character strings, an operator name of length 0 or 1 is
        // reported as "unknown".
        if (isEmpty(tm.getNetworkOperatorName())) {
            carrierName = "unknown";
        } else {
            carrierName = tm.getNetworkOperatorName();
        }
        params.put("carrier", carrierName);

        String carrierCodeStr;
        // The code falls back to "unknown" when the SIM operator code is empty.
        if (isEmpty(tm.getSimOperator())) {
            carrierCodeStr = "unknown";//default carrierCode value.
        } else {
            carrierCodeStr = tm.getSimOperator();
        }

        // After the fallback above, the code is either "unknown" or passed isEmpty, so this branch
        // always runs; "unknown" is then mapped to carrier code 0.
        if (!isEmpty(carrierCodeStr)) {
            try {
                resolveCarrierCode(params, carrierCodeStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        return params;
    }

    /**
     * A single code is stored as an Integer, e.g. "310260" gives 310260. A comma-separated value
     * becomes a JSONArray of longs, e.g. "310260,310410" gives [310260, 310410]. A non-numeric
     * part throws NumberFormatException, which getNetwork catches, so carrier_code is then left
     * out of the map.
     */
    private static void resolveCarrierCode(HashMap params, String carrierCodeStr) {
        String[] carrierCodes = carrierCodeStr.split(",");
        if (carrierCodes.length == 1) {
            String code = carrierCodes[0];
            if (code.equals("unknown"))
                code = "0";
            params.put("carrier_code", Integer.valueOf(code));
        } else {
            JSONArray ary = new JSONArray();
            for (int i = 0; i < carrierCodes.length; i++) {
                ary.put(Long.parseLong(carrierCodes[i]));
            }
            params.put("carrier_code", ary);
        }
    }

    ////////current location/////
    static HashMap<String, String> getCurrentLocation(Context c) {
        // Latitude and longitude are added only when a last known fix exists; source and accuracy
        // always go out as "??" and 0.
        HashMap params = new HashMap<>();

        double[] ary;
        PackageManager pn = c.getPackageManager();
        int accessCoarseLocation = pn.checkPermission(permission.ACCESS_COARSE_LOCATION, c.getPackageName());
        int accessFineLocation = pn.checkPermission(permission.ACCESS_FINE_LOCATION, c.getPackageName());

        ary = getFormattedLocationString(c, accessCoarseLocation, accessFineLocation);
        // Without a fix the array is null and no coordinates are reported.
        if (ary != null && ary.length > 1) {
            params.put("latitude", ary[0]);
            params.put("longitude", ary[1]);
        }

        params.put("source", "??");
        params.put("accuracy", 0);
        return params;
    }

    /**
     * Uses ANDROID_ID unless it is null or equals one of the two listed strings. In that case it
     * reads "device_id" from the default shared preferences. If nothing is stored, it makes an id,
     * commits it, and returns that same id on later calls.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null || androidId.equals("9774d56d682e549c") || androidId.equals("0000000000000000")) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            androidId = prefs.getString("device_id", null);
            if (androidId == null) {
                // This string stays the id if the digest step throws, and it is still saved to
                // preferences.
                androidId = "9774d56d682e549c";
                try {
                    String uuid = UUID.randomUUID().toString();
                    MessageDigest digest = MessageDigest.getInstance("MD5");
                    digest.update(uuid.getBytes(), 0, uuid.length());
                    // "%032X" pads to 32 upper-case hex digits so leading zero bytes survive, then
                    // the first 16 characters are kept.
                    androidId = String.format("%032X", new BigInteger(1, digest.digest())).substring(0, 16);
                } catch (Exception e) {
                }
                prefs.edit().putString("device_id", androidId).commit();
            }
        }
        return androidId;
    }

    /**
     * Returns {latitude, longitude} or null. The network provider is tried whenever either
     * location permission is granted. GPS and then the passive provider are tried only with fine
     * location. An IllegalArgumentException from a provider lookup is printed and treated as no
     * fix.
     */
    private static double[] getFormattedLocationString(Context c, int accessCoarseLocation, int accessFineLocation) {
        double[] ary = null;
        Location location = null;
        LocationManager locationManager = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
        boolean coarseGranted = (accessCoarseLocation == PackageManager.PERMISSION_GRANTED);
        boolean fineGranted = (accessFineLocation == PackageManager.PERMISSION_GRANTED);

        if (!coarseGranted && !fineGranted) {
            if (Log.isLoggable("GarraTix", Log.WARN)) {
                VolleyLog.wtf("Location permissions are not defined in the manifest.");
            }
        } else {
            try {
                // Try the network provider first
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location == null) {
                    // If that doesn't succeed, try GPS.
                    if (fineGranted) {
                        location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location == null) {
                            location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (location != null) {
            ary = new double[2];
            ary[0] = location.getLatitude();
            ary[1] = location.getLongitude();
        }
        return ary;
    }

    /**
     * Display metrics of the app context, holding both height & width of screen.
     */
    static DisplayMetrics getDisplayMetrics() {
        // Always the app context's resources, so every size helper here reflects the app's current
        // configuration.
        Context c = GarraTixCore.INSTANCE.getAppContext();

        return c.getResources().getDisplayMetrics();
    }

    /**
     * Gets the status bar's height from the system "status_bar_height" dimension, or 0.
     */
    static int getStatusBarHeight() {
        Context c = GarraTixCore.INSTANCE.getAppContext();
        int result = 0;
        int resId = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            result = c.getResources().getDimensionPixelSize(resId);
        }
        VolleyLog.v("Device status bar's height::%s", result);
        return result;
    }

    static int getScreenWidth() {
        return Utils.getDisplayMetrics().widthPixels;
    }

    static int getScreenHeight() {
        return Utils.getDisplayMetrics().heightPixels;
    }

    /**
     * Gets connection type. Returns UNKNOWN without ACCESS_NETWORK_STATE permission.
     */
    static String getConnectionType(Context context) {
        // Checks the permission itself instead of relying on a caller's earlier check.
        int networkStatePermission = context.checkCallingOrSelfPermission(permission.ACCESS_NETWORK_STATE);
        String type;

        if (networkStatePermission == PackageManager.PERMISSION_GRANTED) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();

            // With no active network the result is the generic unknown type, not the
            // mobile-unknown one.
            if (info == null) {
                type = Const.CONNECTION_TYPE_UNKNOWN;
            } else {
                int netType = info.getType();
                int netSubtype = info.getSubtype();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    type = Const.CONNECTION_TYPE_WIFI;
                } else if (netType == ConnectivityManager.TYPE_WIMAX) {
                    type = Const.CONNECTION_TYPE_WIMAX;
                } else if (netType == ConnectivityManager.TYPE_MOBILE) {
                    // Mobile subtypes not listed here are all reported as plain mobile.
                    switch (netSubtype) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                            type = Const.CONNECTION_TYPE_MOBILE_GPRS;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                            type = Const.CONNECTION_TYPE_MOBILE_EDGE;
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                            type = Const.CONNECTION_TYPE_MOBILE_UMTS;
                            break;
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                            type = Const.CONNECTION_TYPE_MOBILE_CDMA;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            type = Const.CONNECTION_TYPE_MOBILE_EVDO_0;
                            break;
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            type = Const.CONNECTION_TYPE_MOBILE_EVDO_A;
                            break;
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                            type = Const.CONNECTION_TYPE_MOBILE_1xRTT;
                            break;
                        default:
                            type = Const.CONNECTION_TYPE_MOBILE_UNKNOWN;
                            break;
                    }
                } else {
                    type = Const.CONNECTION_TYPE_UNKNOWN;
                }
            }
        } else {
            type = Const.CONNECTION_TYPE_UNKNOWN;
        }
        return type;
    }

    //* extract folder name from density value
    public static String getDensityFolder() {
        float density = Utils.getDisplayMetrics().density;
        // A density between the listed values takes the next larger folder, so 1.3 gives "hdpi/"
        // and 1.75 gives "xhdpi/".
        return density <= MDPI ? "mdpi/"
                : density <= HDPI ? "hdpi/"
                : density <= XHDPI ? "xhdpi/"
                : "xxhdpi/";
    }

    /**
     * Looks first in the folder for the current density, e.g. RES_DIR + "xhdpi/" + name. If that
     * stream is missing, it uses getBmpFromPkg's fixed folder order. The result is null if
     * decoding fails.
     */
    static Bitmap getBitmapFromPkg(String name) {
        Context c = GarraTixCore.INSTANCE.getAppContext();
        String density = getDensityFolder();

        ClassLoader cl = c.getClassLoader();
        InputStream is = cl.getResourceAsStream(RES_DIR + density + name);
        Bitmap bm;

        if (is != null) {
            bm = BitmapFactory.decodeStream(is);
            closeStream(is);
        } else {
            bm = getBmpFromPkg(name);
        }
        return bm;
    }

    // Creates a BitmapDrawable from the packaged image with the given name.
    static BitmapDrawable getBmpDrawableFromPkg(String name) {
        Context c = GarraTixCore.INSTANCE.getAppContext();
        BitmapDrawable drawable;

        String density = getDensityFolder();

        ClassLoader cl = c.getClassLoader();
        InputStream is = cl.getResourceAsStream(RES_DIR + density + name);

        // A stream that decodes to null gives a null drawable instead of an empty one.
        if (is != null) {
            Bitmap bm = BitmapFactory.decodeStream(is);
            closeStream(is);
            if (bm != null) {
                drawable = new BitmapDrawable(bm);
            } else {
                drawable = null;
            }
        } else {
            Bitmap bm = getBmpFromPkg(name);
            drawable = new BitmapDrawable(bm);
        }

        return drawable;
    }

    /**
     * Takes the first stream found in this order: hdpi, xhdpi, xxhdpi, mdpi, then RES_DIR itself
     * without a density folder.
     */
    private static Bitmap getBmpFromPkg(String name) {
        Context c = GarraTixCore.INSTANCE.getAppContext();

        InputStream is;
        Bitmap bm = null;

        ClassLoader cl = c.getClassLoader();
        is = cl.getResourceAsStream(RES_DIR + "hdpi/" + name);
        if (is == null)
            is = cl.getResourceAsStream(RES_DIR + "xhdpi/" + name);
        if (is == null)
            is = cl.getResourceAsStream(RES_DIR + "xxhdpi/" + name);
        if (is == null)
            is = cl.getResourceAsStream(RES_DIR + "mdpi/" + name);
        if (is == null)
            is = cl.getResourceAsStream(RES_DIR + name);

        bm = BitmapFactory.decodeStream(is);
        if (is != null) {
            closeStream(is);
        }

        return bm;
    }

    /**
     * Close errors are printed instead of thrown, so callers can close inside finally blocks
     * without another try.
     */
    private static void closeStream(Closeable stream) {
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns the first two lines of the packaged "a.pg" resource as raw text. The array always
     * has two slots; a slot stays null when the resource is missing, has fewer lines, or reading
     * fails.
     */
    static String[] getStrFrmPack(Context c) {
        ClassLoader cl = c.getClassLoader();
        InputStream is = cl.getResourceAsStream(RES_DIR + "a.pg");
        String[] lines = new String[2];
        if (is != null) {
            BufferedReader br = new BufferedReader(new InputStreamReader(is));

            try {
                lines[0] = br.readLine();
                lines[1] = br.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeStream(br);
            }

        }
        return lines;
    }


    /**
     * For example, 16 dp at density 2.0 gives 32 px; the float result is truncated toward zero.
     */
    static int dp(int dp) // convert from dp to pixels
    {
        DisplayMetrics dm = getDisplayMetrics();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, dm);
    }

    /**
     * Signs the request method name, the URL and the body, joined by newlines, with HMAC-SHA1
     * under secretKey. It returns the Base64 result without line breaks. A null body signs as
     * empty, so a GET signs "GET", the URL, a newline and nothing more. The body must be final
     * before signing, or the header no longer matches the request sent.
     */
    static String generateXAuth(String secretKey, JsonObjectRequest request) {
        String httpVerb = Utils.getStrMethod(request.getMethod());
        String url = request.getUrl();
        String stringToSign;
        byte[] jsonMessage;

        if (request.getBody() == null) {
            jsonMessage = new byte[0];
        } else {
            jsonMessage = request.getBody();
        }

        // X-Auth: Base64(HMAC-SHA1(Secret Key. '[HTTP verb]\n[URL]\n[MessageBody]')

        stringToSign = httpVerb + "\n" + url + "\n" + new String(jsonMessage);
        Mac mac = null;
        byte[] xAuthB = null;
        // Key, body and signed string are all turned into bytes with the platform default charset.
        SecretKeySpec secretKeySpec = new SecretKeySpec(secretKey.getBytes(), "HmacSHA1");
        try {
            mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKeySpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        xAuthB = Base64.encode(mac.doFinal(stringToSign.getBytes()), Base64.NO_WRAP);

        String strXAuth = new String(xAuthB);
        VolleyLog.v("xAuth String:" + strXAuth);
        return strXAuth;
    }

    /**
     * Only GET, POST, PUT and DELETE get names; any other Volley method is signed as "UNKNOWN
     * METHOD".
     */
    private static String getStrMethod(int method) {
        String name;
        switch (method) {
            case Request.Method.GET:
                name = "GET";
                break;
            case Request.Method.POST:
                name = "POST";
                break;
            case Request.Method.PUT:
                name = "PUT";
                break;
            case Request.Method.DELETE:
                name = "DELETE";
                break;
            default:
                name = "UNKNOWN METHOD";
                break;
        }
        return name;
    }

    /**
     * Draws 32 decimal digits from SecureRandom, hashes them with SHA-1 and Base64-encodes the
     * 20-byte digest, giving a 28-character string.
     */
    static String generateNonce() {
        Random r = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 32; i++)
            sb.append(r.nextInt(10));
        byte[] dg = null;
        String num = sb.toString();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            digest.update(num.getBytes());
            dg = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        byte[] newNum = Base64.encode(dg, Base64.NO_WRAP);
        return new String(newNum);
    }

    /**
     * Null, "", any one-character string and the literal "null" all count as empty, e.g. "a" is
     * empty while "ab" is not.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() <= 1 || text.equals("null");
    }

    /**
     * Line breaks are dropped when joining, e.g. "a\nb" gives "ab". The stream is left open for
     * the caller.
     */
    public static String readContent(InputStream is) throws IOException {
        BufferedReader buffer = new BufferedReader(new InputStreamReader(is));
        String s, content = "";
        while ((s = buffer.readLine()) != null) {
            content += s;
        }
        return content;
    }

    /**
     * Diagonal in inches from the pixel count over the physical dpi on each axis. For example,
     * 1080×1920 at 420 dpi gives about 2.57 by 4.57 inches, a diagonal of about 5.24.
     */
    public static double getScreenSize(Context c) {
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        float screenWidth = dm.widthPixels / dm.xdpi;
        float screenHeight = dm.heightPixels / dm.ydpi;
        return Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
    }

    //random number from 1 to 9
    public static int randomNum() {
        Random r = new Random();
        int range = 9;
        int value = r.nextInt(range);
        return value + 1;

    }
}
