// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid, a vendor-only AAR, not served).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    /** The device's open anonymous id, or null when there is none. */
    String getOAID();
}
