/*
 * Gathers device, app and hardware facts into a static integer-keyed cache and serves them by key.
 * init fills each cache entry only when it is empty. It reads package info, system settings,
 * telephony, display and /proc and /sys files, and it starts asynchronous ad-id lookups whose
 * callbacks write into the same map later. get reads that cache, except for the IP and language
 * keys, which it computes on every call. The other public helpers (battery, memory, network type,
 * time zone) are not cached and read live values each time, and most readers swallow their
 * exceptions and return a fallback such as "", "unknown" or "0".
 */
package com.velsavik.sdk.common.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import bolts.Continuation;
import bolts.Task;

import com.velsavik.sdk.adid.AdIdClient;
import com.velsavik.sdk.common.uuid.EfunUUID;
import com.velsavik.sdk.common.uuid.GoatUUID;
import com.velsavik.sdk.common.utils.MetaData.MetaDataKey;
import com.velsavik.sdk.storage.LanguageStorage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;

public class Device {

    private static final String GOOGLE_GMS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
    private static final String HMS_OAID = "com.huawei.android.hms.pps.AdvertisingIdClient";
    private static final String MDID_SDK_HELPER = "com.bun.miitmdid.core.MdidSdkHelper";

    /**
     * Cache shared by init, get and the asynchronous callbacks, keyed by the Info constants;
     * values are strings, with "" meaning not known yet.
     */
    private static final HashMap<Integer, String> INFO = new HashMap<>(100);


    /**
     * Must run before get returns anything but null for cached keys; entries that are already
     * non-empty are kept, so a second call only retries the ones still empty, while SDK_VERSION is
     * overwritten on every call.
     */
    public static void init(Context context, String sdkVersion) {

        // The three ad-id readers put "" first and store the real value from a callback, so right
        // after init these keys may still read as empty, and a second init before the callback
        // arrives starts another lookup.
        if (TextUtils.isEmpty(INFO.get(Info.ADVERTISING_ID))) {
            getAdvertisingId(context);
        }
        if (TextUtils.isEmpty(INFO.get(Info.AD_ID))) {
            getAdId(context);
        }
        if (TextUtils.isEmpty(INFO.get(Info.OAID))) {
            getOaid(context);
        }
        if (TextUtils.isEmpty(INFO.get(Info.APP_NAME))) {
            INFO.put(Info.APP_NAME, getAppName(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.VERSION_NAME))) {
            INFO.put(Info.VERSION_NAME, getVersionName(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.VERSION_CODE))) {
            INFO.put(Info.VERSION_CODE, getVersionCode(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.ANDROID_ID))) {
            INFO.put(Info.ANDROID_ID, getAndroidId(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.DEVICE_ID))) {
            // DEVICE_ID starts from this UUID source and may later be replaced by setEfunDeviceId.
            INFO.put(Info.DEVICE_ID, GoatUUID.getUuid(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.EFUN_DEVICE_ID))) {
            INFO.put(Info.EFUN_DEVICE_ID, EfunUUID.getUuid(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.SERIAL))) {
            INFO.put(Info.SERIAL, getBuildSerial(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.IMEI))) {
            INFO.put(Info.IMEI, getIMEI(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.PHONE_RESOLUTION))) {
            INFO.put(Info.PHONE_RESOLUTION, getPhoneResolution(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.MANUFACTURER))) {
            INFO.put(Info.MANUFACTURER, Build.MANUFACTURER);
        }
        if (TextUtils.isEmpty(INFO.get(Info.PHONE_BRAND))) {
            INFO.put(Info.PHONE_BRAND, Build.BRAND);
        }
        if (TextUtils.isEmpty(INFO.get(Info.SIM_OPERATOR_NAME))) {
            INFO.put(Info.SIM_OPERATOR_NAME, getSimOperatorName(context));
        }
        if (TextUtils.isEmpty(INFO.get(Info.CPU_NAME))) {
            INFO.put(Info.CPU_NAME, getCpuName());
        }
        if (TextUtils.isEmpty(INFO.get(Info.CPU_CORE))) {
            INFO.put(Info.CPU_CORE, getCpuCore());
        }
        if (TextUtils.isEmpty(INFO.get(Info.CPU_HZ))) {
            INFO.put(Info.CPU_HZ, getCpuHz());
        }
        if (TextUtils.isEmpty(INFO.get(Info.RAM))) {
            INFO.put(Info.RAM, getRam());
        }
        if (TextUtils.isEmpty(INFO.get(Info.IS_HARMONY))) {
            INFO.put(Info.IS_HARMONY, isHarmonyOS());
        }
        if (TextUtils.isEmpty(INFO.get(Info.LAST_OPEN_PHONE_TIME))) {
            INFO.put(Info.LAST_OPEN_PHONE_TIME, getBootTime());
        }
        INFO.put(Info.SDK_VERSION, sdkVersion);
    }

    /**
     * Keys in the first group come straight from the cache and are null if init has not run; IP
     * and LANGUAGE are read fresh on each call; any other int, such as 0, throws
     * IllegalArgumentException.
     */
    public static String get(@Info int key) {
        switch (key) {
            case Info.APP_NAME:
            case Info.ANDROID_ID:
            case Info.ADVERTISING_ID:
            case Info.DEVICE_ID:
            case Info.EFUN_DEVICE_ID:
            case Info.SDK_VERSION:
            case Info.VERSION_NAME:
            case Info.VERSION_CODE:
            case Info.SERIAL:
            case Info.IMEI:
            case Info.OAID:
            case Info.AD_ID:
            case Info.PHONE_RESOLUTION:
            case Info.MANUFACTURER:
            case Info.PHONE_BRAND:
            case Info.SIM_OPERATOR_NAME:
            case Info.CPU_NAME:
            case Info.CPU_CORE:
            case Info.CPU_HZ:
            case Info.RAM:
            case Info.IS_HARMONY:
            case Info.LAST_OPEN_PHONE_TIME:

                return INFO.get(key);
            case Info.IP:

              return getIpAddress();
            case Info.LANGUAGE:

                // Depends on LifecycleCallback.CREATE having a context, either from a tracked
                // activity or from an explicit setApplicationContext.
                return LanguageStorage.getGameLanguage(LifecycleCallback.CREATE.getApplicationContext());
        }

        throw new IllegalArgumentException("Info Key invalid");

    }

    /**
     * Copies the cached EFUN_DEVICE_ID over DEVICE_ID only when it is non-empty; with an empty
     * one, DEVICE_ID keeps the value init gave it.
     */
    public static void setEfunDeviceId() {
        String id = get(Device.Info.EFUN_DEVICE_ID);
        if (!TextUtils.isEmpty(id)) {
            INFO.put(Device.Info.DEVICE_ID, id);
        }
    }

    private static String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
              context.getPackageName(), 0);
            // labelRes is 0 when the label is a literal string rather than a resource, and
            // getString(0) then throws, which the catch turns into "".
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";

    }

    private static String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        String version = "";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    private static String getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo;
        // Stays "0" if the package lookup fails; otherwise the integer code is turned into text,
        // e.g. 42 becomes "42".
        String versionCode = "0";
        try {
            packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getLanguage() {
        try {
            // Joins language and country with an underscore, e.g. "fr" and "CA" give "fr_CA"; a
            // locale without a country gives "fr_".
            return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        } catch (Exception e) {
            return "en_US";
        }
    }

    public static String getAndroidId(final Context ctx) {
        String androidId;
        try {
            androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A single fixed value is mapped to "", as is any failure reading the setting.
            String ANDROID_ID = "9774d56d682e549c";
            if (ANDROID_ID.equals(androidId)) {
                androidId = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            androidId = "";
        }
        return androidId;
    }
    private static void getAdvertisingId(Context ctx) {

        // The game id comes from manifest meta-data; the cache slot is set to "" before the
        // request so readers see an empty value rather than null until the continuation stores the
        // result.
        final String gameId = MetaData.getInstance(ctx).getGameId();
        INFO.put(Info.ADVERTISING_ID, "");

        try {
            AdIdClient.getGpsAdId(ctx, gameId, new Continuation<String, Void>() {
                @Override
                public Void then(Task<String> task) throws Exception {
                    String result = task.getResult();
                    INFO.put(Info.ADVERTISING_ID, result);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    private static void getAdId(Context ctx) {
        INFO.put(Device.Info.AD_ID, "");
        try {
            // Same flow as getAdvertisingId but with a fixed game id and the AD_ID slot, so
            // ADVERTISING_ID and AD_ID can hold results for different ids.
            AdIdClient.getGpsAdId(ctx, "10002", new Continuation<String, Void>() {
                @Override
                public Void then(Task<String> task) throws Exception {
                    String result = task.getResult();
                    INFO.put(Device.Info.AD_ID, result);
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void getOaid(Context ctx) {
        INFO.put(Device.Info.OAID, "");
        // The OAID is only requested when the GOAT_PLATFORM meta-data matches one fixed platform
        // name, ignoring case; for an empty or any other platform the slot stays "".
        String platform =MetaData.getInstance(ctx).getValue(MetaDataKey.GOAT_PLATFORM);
        if (TextUtils.isEmpty(platform)) {
            return;
        }
        if (platform.equalsIgnoreCase("huawei")) {
            try {
                AdIdClient.getOaId(ctx, new Continuation<String, Void>() {
                    @Override
                    public Void then(Task<String> task) throws Exception {
                        String result = task.getResult();
                        INFO.put(Device.Info.OAID, result);
                        return null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    //获取IP
    private static String getIpAddress() {
        try {
            // Walks every interface in enumeration order and returns the first IPv4 address that
            // is not loopback; with none found, or on SocketException, the result is "".
            Enumeration<NetworkInterface> enumerationNi = NetworkInterface.getNetworkInterfaces();
            while(enumerationNi.hasMoreElements()) {
                NetworkInterface networkInterface = enumerationNi.nextElement();
                Enumeration<InetAddress> enumerationAddress = networkInterface.getInetAddresses();
                while(enumerationAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumerationAddress.nextElement();
                    if(inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return "";
    }


    public static String getBuildSerial(Context ctx) {
        String serial = "";
        try {
            // On API 26 and later with READ_PHONE_STATE granted it calls Build.getSerial,
            // otherwise it reads the older Build.SERIAL field; the placeholder "unknown" and any
            // exception both end as "".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                serial = Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
            if ("unknown".equals(serial)) {
                serial = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return serial;
    }

    // 获取IMEI
    private static String getIMEI(Context ctx) {
        // Returns "" for a null context, a missing telephony service, a denied READ_PHONE_STATE or
        // any failure.
        String imei = "";
        if (ctx != null) {
            try {
                TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null && checkPermission(ctx, Manifest.permission.READ_PHONE_STATE)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        try {
                            // On API 26 and later it first looks up getImei by reflection, logging
                            // a warning if that fails, then calls getImei directly when the result
                            // is still empty; older APIs use getDeviceId.
                            Method method = tm.getClass().getMethod("getImei");
                            method.setAccessible(true);
                            imei = (String) method.invoke(tm);
                        } catch (Exception e) {
                            Log.w("VelsaVik", "getIMEI." + e);
                        }

                        if (TextUtils.isEmpty(imei)) {
                            imei = tm.getImei();
                        }
                    } else {
                        imei = tm.getDeviceId();
                    }
                }

            } catch (Exception e) {
                Log.w("VelsaVik", "No IMEI " + e.getMessage());
            }
        }

        // Turns a null from the telephony calls into "".
        return !TextUtils.isEmpty(imei) ? imei : "";
    }

    /**
     * Returns false instead of throwing when the check itself fails, and logs the message only if
     * there is one.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        try {
            if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.e("VelsaVik", e.getMessage());
            }
        }
        return result;
    }

    //获取可用分辨率
    public static String getVisibleResolution(Context ctx) {
        try {
            // Formats the Screen helper's metrics as width*height, e.g. "1080*2200";
            // getPhoneResolution instead asks the display for its real size.
            DisplayMetrics dm = Screen.getDisplayMetrics(ctx);
            return dm.widthPixels + "*" + dm.heightPixels;
        }catch (Exception e){
            return "unknown";
        }
    }

    //获取设备分辨率
    public static String getPhoneResolution(Context ctx) {
        try {
            Point RealSize = new Point();
            WindowManager manager = (WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE);
            // getRealSize reports the full display size, e.g. "1080*2400"; any failure, such as a
            // null WindowManager, gives "unknown".
            manager.getDefaultDisplay().getRealSize(RealSize);
            return RealSize.x + "*" + RealSize.y;
        }catch (Exception e){
            return "unknown";
        }
    }

    //获取运营商名称
    public static String getSimOperatorName(Context ctx) {
        try {
            TelephonyManager tm =(TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns whatever the telephony service reports, or "unknown" if getting it throws.
            return tm.getSimOperatorName();
        } catch (Exception e){
            return "unknown";
        }
    }

    //获取cpu型号
    public static String getCpuName() {
        // Stays null when no line of /proc/cpuinfo contains "Hardware"; an IOException gives
        // "unknown".
        String cpuName = null;
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fileReader);
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")){
                    String[] parts = line.split(":");
                    // Keeps the text between the first colon and any second one, untrimmed, so
                    // "Hardware : ABC" yields " ABC".
                    cpuName = parts[1];
                    break;
                }
            }
            reader.close();
        } catch (IOException e){
            cpuName = "unknown";
        }
        return cpuName;
    }

    //获取cpu核数
    public static String getCpuCore() {
        int c;
        try {
            // Counts entries of the cpu directory accepted by CPU_FILTER, e.g. cpu0 to cpu7 give
            // "8"; if listFiles returns null the exception path yields "0".
            c = new File("/sys/devices/system/cpu/").listFiles(CPU_FILTER).length;
        } catch (Exception e) {
            c = 0;
        }
        return c+"";
    }

    /**
     * Accepts names made of "cpu" followed only by digits, so cpu0 and cpu12 pass while cpufreq
     * and cpuidle do not; the bare name "cpu" also passes because the digit loop then runs zero
     * times.
     */
    private static final FileFilter CPU_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            String path = file.getName();
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (path.charAt(i) < '0' || path.charAt(i) > '9') {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    //获取cpu主频 MHz
    public static String getCpuHz() {
        String cpuField;
        try {
            // cpuinfo_max_freq holds cpu0's maximum frequency in kHz; dividing by 1000 gives MHz
            // with one decimal, e.g. 2841600 becomes "2841.6"; any failure gives "UnKnow".
            FileReader fileReader = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
            BufferedReader br = new BufferedReader(fileReader);
            String line = br.readLine();
            double result = Integer.parseInt(line) / 1000.0;
            cpuField = String.format("%.1f", result);
            br.close();
        }catch (Exception e){
            cpuField = "UnKnow";
        }
        return cpuField ;
    }

    //获取总内存
    public static String getRam() {
        String totalRam = "unknown";
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader);
            // Reads only the first line of /proc/meminfo, keeps the part from "MemTotal:" on and
            // strips every non-digit, so "MemTotal:  3809748 kB" gives "3809748"; an IOException
            // leaves "unknown".
            String line = reader.readLine();
            totalRam = line.substring(line.indexOf("MemTotal:"));
            totalRam = totalRam.replaceAll("\\D+", "");
            reader.close();
        } catch (IOException e){
        }
        return totalRam;
    }

    /**
     * Returns the charge percentage from BatteryManager on API 21 and later; below that, or on any
     * failure, 0.
     */
    public static int getBattery(Context ctx) {
        int battery = 0;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Android 5.0 (API 级别 21) 引入的获取电池信息的方法
                BatteryManager batteryManager = (BatteryManager) ctx.getSystemService(Context.BATTERY_SERVICE);
                battery = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            }
        }catch (Exception e){
        }
        return battery;
    }

    /**
     * Loads a vendor build class by reflection and calls its static getOsBrand; the result is
     * "yes" only when that returns the exact brand string tested, and "no" when it differs, the
     * class is missing or anything throws.
     */
    public static String isHarmonyOS(){
        String result = "no";
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            // The Class object is passed as the invoke target, which a static method ignores.
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            if("harmony".equals(osBrand)){
                result = "yes";
            }
        } catch (Exception e) {
        }
        return result;
    }

    //获取可用内存
    public static String getAvailMemory(Context ctx) {
        try {
            // Free system memory from ActivityManager.MemoryInfo, passed to SizeFormat; "unknown"
            // if the service or the call fails.
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            return SizeFormat.format(mi.availMem);
        }catch (Exception e){
            return "unknown";
        }
    }

    //获取已使用内存
    public static String getAppUseRam(Context ctx) {
        try {
            long size = 0;
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            int pid = android.os.Process.myPid();
            try {
                // getTotalPss is in kB, hence the multiplication by 1024 before formatting, e.g.
                // 51200 kB becomes 52428800 bytes; if this inner lookup fails the size stays 0.
                Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
                if (memInfo.length > 0) {
                    size = memInfo[0].getTotalPss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return SizeFormat.format(size * 1024);
        }catch (Exception e){
            return "unknown";
        }
    }

    //获取网络类型 wifi/mobile
    public static String getNetworkType(Context ctx){
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Before API 23 it checks the type of the active NetworkInfo, and from 23 on the
            // transports of the active network; only wifi and cellular get a name, and no
            // connection, another transport or an exception all give "unknown".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

                if (cm != null) {
                    NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            return "wifi";
                        } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            return "mobile";
                        }
                    }
                }
            } else {
                if (cm != null) {
                    Network network = cm.getActiveNetwork();
                    NetworkCapabilities capabilities = cm.getNetworkCapabilities(network);
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return "wifi";
                        } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return "mobile";
                        }
                    }
                }
            }
        }catch (Exception e){
        }
        return "unknown";
    }

    public static String getTimeZone(){
        try {
            Calendar calendar = Calendar.getInstance(Locale.getDefault());
            // ZONE_OFFSET is in milliseconds and integer division drops the fraction, so 19800000
            // (five and a half hours) gives "5" and -18000000 gives "-5"; DST_OFFSET is not read,
            // so daylight saving is not included.
            return calendar.get(Calendar.ZONE_OFFSET) / 60 / 60 / 1000 + "";
        }catch (Exception e){
            return "0";
        }
    }

    public static String getBootTime(){
        try {
            // Wall-clock time now minus time since boot gives the boot moment; e.g. 10000000 ms
            // now and 4000000 ms since boot give "6000" seconds.
            long startTime = System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime();
            long lastOpenDeviceTimeSeconds = startTime / 1000;
            return String.valueOf(lastOpenDeviceTimeSeconds);
        }catch (Exception e){
            return "unknown";
        }
    }


    /**
     * Keys for get and for the INFO cache; with source retention they exist only as compile-time
     * int constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Info {
        int APP_NAME = 1;
        int ANDROID_ID = 2;
        int ADVERTISING_ID = 3;
        int DEVICE_ID = 4;
        int IP = 5;
        int IMEI = 6;
        int LANGUAGE = 7;
        int OAID = 8;
        int SERIAL = 9;
        int VERSION_NAME = 10;
        int VERSION_CODE = 11;
        int EFUN_DEVICE_ID = 12;
        int SDK_VERSION = 13;
        int AD_ID = 14;
        int PHONE_RESOLUTION = 15;
        int MANUFACTURER = 16;
        int PHONE_BRAND = 17;
        int SIM_OPERATOR_NAME = 18;
        int CPU_NAME = 19;
        int CPU_CORE = 20;
        int CPU_HZ = 21;
        int RAM = 22;
        int IS_HARMONY = 23;
        int LAST_OPEN_PHONE_TIME = 24;
    }


}
