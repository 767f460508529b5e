/*
 * Offers paired byte-array encrypt and decrypt methods, but every one of them throws
 * UnsupportedOperationException, so callers never get data back.
 */
package com.jallarix.common.util;

public class DataCryptionUtil
{
    static
    {
        // libxiaoyingjni.so is not part of this build: nothing is loaded, and the methods refuse.
    }
    
    /**
     * The type argument and the input are never read, so even null or empty input ends in the same
     * exception.
     */
    public byte[] encrypt_data(int type, byte[] input) { throw new UnsupportedOperationException("native library xiaoyingjni is absent"); }
    
    public byte[] decrypt_data(int type, byte[] input) { throw new UnsupportedOperationException("native library xiaoyingjni is absent"); }
    
    /**
     * Unlike the typed pair, the kkv and plk pairs take no type selector, and they also throw on
     * every call.
     */
    public byte[] encrypt_kkv_data(byte[] input) { throw new UnsupportedOperationException("native library xiaoyingjni is absent"); }
    
    public byte[] decrypt_kkv_data(byte[] input) { throw new UnsupportedOperationException("native library xiaoyingjni is absent"); } 
    
    public byte[] encrypt_plk_data(byte[] input) { throw new UnsupportedOperationException("native library xiaoyingjni is absent"); }
    
    public byte[] decrypt_plk_data(byte[] input) { throw new UnsupportedOperationException("native library xiaoyingjni is absent"); } 
    
}
