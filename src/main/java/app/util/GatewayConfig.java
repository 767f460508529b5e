/*
 * Picks the mobile gateway endpoint. It returns a fixed sandbox URL when SdkConfig reports sandbox
 * mode; otherwise each branch reads gatewayUrl from gateway.GatewayConfig.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import sdk.SdkConfig;

public class GatewayConfig {
    public static String getGatewayUrl(Context context) {
        String url;
        if (SdkConfig.isSandbox()) {
            url = "https://mobilegw.alipaydev.com/mgw.htm";
        } else if (context == null) {
            url = gateway.GatewayConfig.gatewayUrl;
        } else {
            url = gateway.GatewayConfig.gatewayUrl;
            if (TextUtils.isEmpty(url)) {
                url = gateway.GatewayConfig.gatewayUrl;
            }
        }

        return url;
    }
}
