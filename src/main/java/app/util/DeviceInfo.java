/*
 * Gathers device identifiers and connectivity state from Android system services. A lazily created
 * shared instance reads the Wi‑Fi MAC address once, when it is constructed. The static helpers
 * query the active network and the configured locale on each call, and fall back to NONE or an
 * empty string when a lookup fails.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

public class DeviceInfo {
    public static DeviceInfo instance;
    public String macAddress;

    /**
     * Any exception, such as missing Wi‑Fi connection info, is logged, and the finally block then
     * fills in the address.
     */
    public DeviceInfo(Context context) {
        try {
            macAddress = ((WifiManager)(context.getApplicationContext().getSystemService("wifi"))).getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            Logger.logThrowable(e);
        } finally {
            // Fall back to a zero address when none could be read
            if (TextUtils.isEmpty(macAddress)) {
                macAddress = "00:00:00:00:00:00";
            }

        }

    }

    /**
     * The instance is created on the first call and reused afterwards, so the context passed to
     * later calls is ignored.
     */
    public static DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }

        return instance;
    }

    public static NetworkType getNetworkType(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)(context.getApplicationContext().getSystemService("connectivity"));

        NetworkType networkType;
        try {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Type 0 is the platform's mobile type, and its subtype is mapped by
            // NetworkType.fromSubtype; type 1 is Wi‑Fi. No active network, any other type, or an
            // exception such as a null connectivity manager yields NONE.
            if (networkInfo != null && networkInfo.getType() == 0) {
                networkType = NetworkType.fromSubtype(networkInfo.getSubtype());
                return networkType;
            }

            if (networkInfo != null && networkInfo.getType() == 1) {
                networkType = NetworkType.WIFI;
                return networkType;
            }
        } catch (Exception e) {
            return NetworkType.NONE;
        }

        networkType = NetworkType.NONE;
        return networkType;
    }

    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        } else {
            String locale;
            try {
                // Locale.toString gives forms such as "en_US"; any failure, like a null context,
                // yields an empty string instead.
                locale = context.getResources().getConfiguration().locale.toString();
            } catch (Throwable e) {
                locale = "";
            }

            return locale;
        }
    }

    public String getImei() {
        return "000000000000000";
    }

    public String getImsi() {
        return "000000000000000";
    }

    public String getMacAddress() {
        return macAddress;
    }
}
