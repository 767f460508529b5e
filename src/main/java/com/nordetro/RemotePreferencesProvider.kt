/*
 * Shares the "share_prefs" preferences with other processes through a RemotePreferences content
 * provider.
 */
package com.nordetro

import app.store.RemotePrefsHelper
import com.crossbowffs.remotepreferences.RemotePreferenceProvider

class RemotePreferencesProvider
    : RemotePreferenceProvider(
        authority,
        arrayOf("share_prefs")
    ) {

    companion object {
        /**
         * Lives in the companion because the superclass constructor needs it before any instance
         * exists.
         */
        val authority = RemotePrefsHelper.getPrefsAuthority("com.nordetro")
    }
}
