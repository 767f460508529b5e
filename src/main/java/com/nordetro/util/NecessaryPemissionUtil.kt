/*
 * Asks for storage-write and internet permissions in one XXPermissions request and reports the
 * outcome to a Result<Boolean> callback. The listener receives true from the grant callback only
 * when every requested permission was granted, and false from the denial callback.
 */
package com.nordetro.util

import android.app.Activity
import com.jallarix.common.model.Result
import com.hjq.permissions.OnPermission
import com.hjq.permissions.XXPermissions

object NecessaryPemissionUtil {
    @JvmStatic
    fun requestNecessaryPermissions(activity: Activity, listener: Result<Boolean>) {
        val permissions = arrayOf(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.INTERNET
        )
        XXPermissions.with(activity)
            .permission(*permissions)
            .request(object :
                OnPermission {
                override fun hasPermission(
                    permissions: List<String?>?,
                    isAll: Boolean
                ) {
                    LogUtil.e("requestPermissions  授予权限：$permissions")
                    // A partial grant (isAll false) reports nothing from this callback.
                    if (isAll) {
                        listener.onResult(true)
                    }
                }

                override fun noPermission(
                    permissions: List<String?>?,
                    quick: Boolean
                ) {
                    LogUtil.e("requestPermissions  拒绝权限：$permissions")
                    // Any denial reports false, whatever the value of quick.
                    listener.onResult(false)
                }
            })
    }
}
