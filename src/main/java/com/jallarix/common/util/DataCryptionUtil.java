package com.jallarix.common.util;

public class DataCryptionUtil
{
    // Loads the native library that implements the methods below
    static
    {
        // If the library is missing, class initialization throws UnsatisfiedLinkError and no
        // method here can run.
        System.loadLibrary("xiaoyingjni");
    }
    
    /**
     * The native library defines each type value's meaning and its handling of null input.
     */
    public native byte[] encrypt_data(int type, byte[] input);
    
    public native byte[] decrypt_data(int type, byte[] input);
    
    public native byte[] encrypt_kkv_data(byte[] input);
    
    public native byte[] decrypt_kkv_data(byte[] input); 
    
    public native byte[] encrypt_plk_data(byte[] input);
    
    public native byte[] decrypt_plk_data(byte[] input); 
    
}
