// Stand-in for MMKV (com.tencent.mmkv; its native store is Android-only and can't load here):
// each MMKV id is a private SharedPreferences file of the running application.
package com.tencent.mmkv

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

class MMKV private constructor(prefs: SharedPreferences) : SharedPreferences by prefs {

    companion object {
        /** The store named [mmapID]; [mode] (single- or multi-process) has no effect here. */
        @JvmStatic
        fun mmkvWithID(mmapID: String, mode: Int): MMKV =
            MMKV(application().getSharedPreferences(mmapID, Context.MODE_PRIVATE))

        /** The running application; the app never hands its context to MMKV. */
        private fun application(): Application =
            Class.forName("android.app.ActivityThread").getMethod("currentApplication")
                .invoke(null) as Application? ?: throw IllegalStateException("no application yet")
    }
}
