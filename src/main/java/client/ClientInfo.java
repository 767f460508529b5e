/*
 * Assembles the semicolon-separated user-agent string for cashier requests from device, network,
 * Wi-Fi and SDK details, persisted virtual IMEI/IMSI values and, optionally, a device token from
 * the security SDK. buildUserAgent is the main path: it builds the static prefix once into
 * baseAgent, then appends the per-call fields in a fixed order. The virtual identifiers are chosen
 * once and kept in the "virtualImeiAndImsi" preferences, so later calls return the same values.
 * The token is fetched by requestApdid on a pool thread started by getApdidWithTimeout, which
 * waits at most 3 seconds for it, while requestApdid waits up to 3 seconds for the SDK callback.
 */
package client;

import stat.StatUtils;

import env.CashierContext;
import env.CashierEnv;

import device.PhoneStateHelper;

import app.util.DeviceInfo;
import app.util.DeviceInfoUtil;
import app.util.Logger;

import gateway.GatewayConfig;

import app.util2.ProcessInfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.ConditionVariable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.TextView;

import com.alipay.apmobilesecuritysdk.face.APSecuritySdk;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ClientInfo {
    /**
     * Lazily created by getInstance, whose class-level lock keeps two threads from each
     * constructing an instance.
     */
    public static volatile ClientInfo instance;
    /**
     * Refreshed from PhoneStateHelper.getExtraToken on each buildUserAgent call that passes a
     * listener; with a null listener the previous value is reused, and a never-set value is
     * appended as the text "null".
     */
    public String extraToken;
    /**
     * Built on the first buildUserAgent call and reused afterwards; setting it to null or empty
     * forces a rebuild on the next call.
     */
    public String baseAgent;

    public String sdkFlavor = "sdk-and-lite";

    public ClientInfo() {
        String procName = ProcessInfo.getProcessName();
        // A process other than the main one gets its process name appended, e.g. a process named
        // "app:push" yields "sdk-and-lite_app:push".
        if (!ProcessInfo.isMainProcess()) {
            sdkFlavor = sdkFlavor + "_" + procName;
        }
    }

    public synchronized static ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
        }

        return instance;
    }

    /**
     * The value holds its own semicolon, so it fills two positions of the user agent rather than
     * one.
     */
    public static String getEmptyLocation() {
        return "-1;-1";
    }

    /**
     * Reports the default text size, in pixels, of a freshly created TextView, which varies with
     * screen density and the system font scale.
     */
    public static String getFontScale(Context context) {
        TextView textView = new TextView(context);
        return Float.toString(textView.getTextSize());
    }

    public static String getProtocolVersion() {
        return "1";
    }

    /**
     * Yields e.g. "(com.example;42)"; a null context or any failure in the package lookup gives an
     * empty string.
     */
    public static String getAppVersionTag(Context context) {
        if(context != null) {
            try {
                String packageName = context.getPackageName();
                PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
                return "(" + packageName + ";" + pi.versionCode + ")";
            } catch (Exception e) {
            }
        }

        return "";
    }

    /**
     * 获得虚拟的imei
     *
     * @return 虚拟的imei
     */
    public static String getVirtualImei() {
        Context context = CashierEnv.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("virtualImeiAndImsi",
            Context.MODE_PRIVATE);
        // Once a non-empty value is stored it is returned unchanged on every later call.
        String imei = sharedPreferences.getString("virtual_imei", null);
        // When no real IMEI is readable a time-based random id is used, otherwise the IMSI stands
        // in; whatever is chosen is written back, and an empty choice will be recomputed next time
        // because isEmpty treats it as missing.
        if (TextUtils.isEmpty(imei)) {
            String realImei = PhoneStateHelper.getInstance(context).getImei();
            if (TextUtils.isEmpty(realImei)) {
                // 获取不到真实的imei, 生成随机的值
                imei = generateVirtualId();
            } else {
                // 如果能获取到真实的imei，则用imsi替换虚拟imei
                imei = DeviceInfo.getInstance(context).getImsi();
            }
            sharedPreferences.edit().putString("virtual_imei", imei).apply();
        }
        return imei;
    }

    /**
     * 获取虚拟的imsi
     *
     * @return 获取虚拟的imsi的值
     */
    public static String getVirtualImsi() {
        Context context = CashierEnv.getInstance().getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences(
            "virtualImeiAndImsi", Context.MODE_PRIVATE);
        String imsi = sharedPreferences.getString("virtual_imsi", null);
        // Same stored-once pattern as getVirtualImei, but with the IMEI standing in when a real
        // IMEI exists.
        if (TextUtils.isEmpty(imsi)) {
            String realImei = PhoneStateHelper.getInstance(context).getImei();
            if (TextUtils.isEmpty(realImei)) {
                // 获取不到真实的imei, 生成随机的值
                String utdid = CashierEnv.getInstance().getUtdid();
                // Needs at least 18 characters so substring(3, 18) can take exactly 15; a shorter
                // or missing utdid falls back to a random id.
                if (!TextUtils.isEmpty(utdid) && utdid.length() >= 18) {
                    imsi = utdid.substring(3, 18);
                } else {
                    imsi = generateVirtualId();
                }
            } else {
                // 如果能获取到真实的imei，则用imei替换虚拟imsi
                imsi = DeviceInfo.getInstance(context).getImei();
            }
            sharedPreferences.edit().putString("virtual_imsi", imsi).apply();
        }
        return imsi;
    }

    /**
     * 获取wifiSsid
     *
     * @param context Context
     * @return WifiSsid
     */
    public static String getWifiSsid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
            Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        // A null connection info gives "-1" instead of an SSID.
        if (info != null) {
            return info.getSSID();
        }
        return "-1";
    }

    /**
     * 获取wifiBssid
     *
     * @param context Context
     * @return WifiBssid
     */
    public static String getWifiBssid(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(
            Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info != null) {
            return info.getBSSID();
        }
        // A null connection info gives "00" instead of a BSSID.
        return "00";
    }

    public static String generateVirtualId() {
        // nextInt(9000) returns 0 to 8999, so the suffix is always four digits from 1000 to 9999;
        // e.g. a clock of 255 ms and a draw of 3821 give "ff4821".
        return Long.toHexString(System.currentTimeMillis()) + (new Random().nextInt(9000) + 1000);
    }

    public static synchronized void saveTriDesKey(String tridesKey) {
        // An empty key is ignored; otherwise it is stored under "trideskey" in the default
        // preferences and also assigned to GatewayConfig.rsaPublicKey so the running process uses
        // it at once.
        if(TextUtils.isEmpty(tridesKey)){
            return;
        }else{
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(CashierEnv.getInstance().getContext());
            sp.edit().putString("trideskey", tridesKey).apply();
            GatewayConfig.rsaPublicKey = tridesKey;
        }
    }

    /**
     * A non-null downListener both refreshes extraToken and triggers the device-token fetch, which
     * can block the caller for about 3 seconds; context is only used for error reporting.
     */
    public String buildUserAgent(CashierContext context, PhoneStateHelper downListener) {
        Context androidContext = CashierEnv.getInstance().getContext();
        DeviceInfo device = DeviceInfo.getInstance(androidContext);

        if (TextUtils.isEmpty(baseAgent)) {
            baseAgent = "Msp/15.7.7 (" + DeviceInfoUtil.getOsName() + ";" + DeviceInfoUtil.getOsVersion()
                    + ";" + DeviceInfoUtil.getScreenSize(androidContext) + ";"
                    + DeviceInfoUtil.getScreenDensity(androidContext) + ";" + DeviceInfoUtil.getCpuAbi(androidContext)
                    + ";" + getFontScale(androidContext);
        }

        String network = DeviceInfo.getNetworkType(androidContext).getName();
        String language = DeviceInfoUtil.getLanguage(androidContext);
        String protocol = getProtocolVersion();
        String imei = device.getImei();
        String imsi = device.getImsi();
        String virtualImsi = getVirtualImsi();
        String virtualImei = getVirtualImei();

        if (downListener != null) {
            extraToken = downListener.getExtraToken();
        }

        // Semicolons are the field separator, so any inside the manufacturer or model are replaced
        // with spaces to keep later fields in place.
        String brand = Build.MANUFACTURER.replace(";", " ");
        String model = Build.MODEL.replace(";", " ");
        boolean sandbox = CashierEnv.isSandbox();

        String macAddress = device.getMacAddress2();

        String ssid = getWifiSsid(androidContext);
        String bssid = getWifiBssid(androidContext);

        // Fields are positional and separated only by semicolons, so inserting, removing or
        // reordering one shifts every later position.
        StringBuilder ua = new StringBuilder();
        ua.append(baseAgent);  //base agent: "Msp/15.7.7 (" + os + ";" + osVersion + ";" + screenSize + ";" + screenDensity + ";" + cpuAbi + ";" + fontSize;
        ua.append(";"); ua.append(network);           //网络类型
        ua.append(";"); ua.append(language);          //语言环境
        ua.append(";"); ua.append(protocol);          //通信协议版本
        ua.append(";"); ua.append(imei);              //imei
        ua.append(";"); ua.append(imsi);              //imsi
        ua.append(";"); ua.append(extraToken);        //token
        ua.append(";"); ua.append(brand);             //品牌
        ua.append(";"); ua.append(model);             //型号
        // Appended as "true" or "false".
        ua.append(";"); ua.append(sandbox);           //沙箱环境
        ua.append(";"); ua.append(macAddress);        //机器mac
        ua.append(";"); ua.append(getEmptyLocation());//位置信息
        ua.append(";"); ua.append(sdkFlavor);         //sdk版本
        ua.append(";"); ua.append(virtualImsi);       //虚拟imsi
        ua.append(";"); ua.append(virtualImei);       //虚拟imei
        ua.append(";"); ua.append(ssid);              //wifi ssid
        ua.append(";"); ua.append(bssid);             //wifi bssid

        if (downListener != null) {
            // The security SDK receives the real IMEI as "tid" together with the utdid.
            HashMap<String, String> env = new HashMap<String, String>();
            env.put("tid", PhoneStateHelper.getInstance(androidContext).getImei());
            env.put("utdid", CashierEnv.getInstance().getUtdid());

            String token = getApdidWithTimeout(context, androidContext, env);

            // The token follows ";;;", that is two empty fields before it, and is added only when
            // non-empty.
            if (!TextUtils.isEmpty(token)) {
                ua.append(";;;");
                ua.append(token);
            }
        }

        // Closes the parenthesis opened inside baseAgent.
        ua.append(")");
        return ua.toString();
    }

    public static String getApdidWithTimeout(final CashierContext context, final Context ctx,
                                             final HashMap<String, String> env) {
        // A new pool is created per call and only one task is submitted to it.
        ExecutorService executor = Executors.newFixedThreadPool(2);
        Future<String> submit = executor.submit(new Callable<String>() {
            @Override
            public String call() {
                return fetchApdid(context, ctx, env);
            }
        });
        // the submitted task still runs; this only lets the pool threads end afterwards
        executor.shutdown();

        String token = "";
        try {
            // A timeout, interruption or task failure is logged as "GetApdidTimeout" and leaves
            // the token empty; e.g. a token ready after 3.5 seconds is discarded even though the
            // task finishes in the background.
            token = submit.get(3000L, TimeUnit.MILLISECONDS);
        } catch (Throwable tx) {
            StatUtils.logError(context, "third", "GetApdidTimeout", tx);
        }

        return token;
    }
    
    public static String fetchApdid(CashierContext context, Context ctx, HashMap env) {
        return requestApdid(context, ctx, env);
    }

    /**
     * The token lives in a one-element array so the anonymous callback can write it while the
     * variable stays final.
     */
    public static String requestApdid(CashierContext context, Context androidContext, HashMap<String, String> env) {
        final String[] token = {""};
        try {
            APSecuritySdk securitySdk = APSecuritySdk.getInstance(androidContext);
            final ConditionVariable initCond = new ConditionVariable();
            securitySdk.initToken(0, env, new APSecuritySdk.InitResultListener() {

                @Override
                public void onResult(APSecuritySdk.TokenResult resultCode) {
                    // A null result leaves the token empty but still opens the condition so the
                    // waiting thread resumes.
                    if (resultCode != null) {
                        token[0] = resultCode.apdidToken;
                    }
                    initCond.open();
                }
            });

            // Returns when the callback opens the condition or after 3 seconds; a callback
            // arriving later writes a value nobody reads.
            initCond.block(3000L);
        } catch (Throwable ex) {
            Logger.logThrowable(ex);
            StatUtils.logError(context, "third", "GetApdidEx", ex);
        }

        // Any empty outcome, from timeout, null result or exception, is reported as a warning
        // before the empty string is returned.
        if (TextUtils.isEmpty(token[0])) {
            StatUtils.logWarn(context, "third", "GetApdidNull", "missing token");
        }

        Logger.logInfo("mspl", "ap:" + token[0]);
        return token[0];
    }
}
