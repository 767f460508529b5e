// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid, a vendor-only AAR that talks to
// the phone maker's id service; not served): no such service exists here, so every device is
// reported as unsupported, without an id, the way the SDK reports an unsupported device.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {

    /** The SDK's result code for a device without an id service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isDebug, IIdentifierListener listener) {
        listener.OnSupport(false, new IdSupplier() {
            @Override
            public String getOAID() {
                return null;
            }
        });
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
