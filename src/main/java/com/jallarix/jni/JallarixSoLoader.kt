package com.jallarix.jni

object JallarixSoLoader {

    @Volatile
    private var soLoaded = false

    @Synchronized
    fun loadSo() {
        if (!soLoaded) {
            System.loadLibrary("xiaoyinglibjni")
            soLoaded = true
        }
    }
}
