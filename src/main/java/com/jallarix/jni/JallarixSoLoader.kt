package com.jallarix.jni

object JallarixSoLoader {

    @Volatile
    private var soLoaded = false

    @Synchronized
    fun loadSo() {
        if (!soLoaded) {
            // libxiaoyinglibjni.so is not part of this build: nothing is loaded, and the classes
            // that would call into it refuse with absent() instead.
            soLoaded = true
        }
    }

    fun absent() = UnsupportedOperationException("native library xiaoyinglibjni is absent")
}
