// Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid, vendor-only, not served).
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
