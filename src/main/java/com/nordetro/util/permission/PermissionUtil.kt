/*
 * Sorts runtime permissions into three statuses (allowed, denied, permanently denied) and builds
 * helpers on that result. getPermissionStatus is the central check, and hasPermissions,
 * getFailPermissions and isCanContinueRequestPermission call it once per permission. It needs
 * ContextHolder.context to be set, and it reads ActivityLifecycleListener.topActivity to tell a
 * plain refusal from a permanent one. Install-package and overlay access are checked through their
 * own system calls before the usual self-permission check. Other helpers read the permissions the
 * manifest declares and start a background-location request.
 */
package com.nordetro.util.permission

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings

import androidx.annotation.Size
import androidx.core.app.ActivityCompat

import com.nordetro.util.ActivityLifecycleListener
import com.nordetro.util.ContextHolder

import java.util.Arrays

import kotlin.jvm.JvmStatic

object PermissionUtil {
    /**
     * getPermissionStatus returns one of these three values, and only PermissionStatusAllow means
     * granted.
     */
    const val PermissionStatusAllow = 0
    const val PermissionStatusDenied = 1
    const val PermissionStatusPermanentlyDenied = 2 // always deny

    @Retention(AnnotationRetention.RUNTIME)
    annotation class PermissionStatus

    @JvmStatic
    val isOverMarshmallow: Boolean  // 6.0
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    @JvmStatic
    val isOverOreo: Boolean  // 8.0
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    /**
     * @param permissions Permissions to check.
     * @return list of failed permissions
     */
    @JvmStatic
    fun getFailPermissions(context: Context, permissions: List<String>): ArrayList<String>? {
        // The return type is nullable, but this body always returns a list. The list is empty when
        // every permission is allowed or when the input is empty.
        val failPermission = ArrayList<String>()
        for (permission in permissions) {
            if (PermissionUtil.getPermissionStatus(context, permission) != PermissionUtil.PermissionStatusAllow) {
                failPermission.add(permission)
            }
        }
        return failPermission
    }

    /**
     * Check given permissions.
     *
     * @param perms Permissions to check.
     * @return true if all permissions are already granted, false otherwise.
     */
    @JvmStatic
    fun hasPermissions(perms: Collection<String>): Boolean {
        // ContextHolder.context must already be set when this runs.
        val context = ContextHolder.context
        // all() is true for an empty collection, so an empty set of permissions counts as fully
        // granted.
        return perms.all{
            getPermissionStatus(context, it) == PermissionStatusAllow
        }
    }

    /**
     * Check given permissions.
     *
     * @param perms Permissions to check.
     * @return true if all permissions are already granted, false otherwise.
     */
    @JvmStatic
    fun hasPermissions(@Size(min = 1) vararg perms: String): Boolean {
        val context = ContextHolder.context
        return perms.all{
            getPermissionStatus(context, it) == PermissionStatusAllow
        }
    }


    /**
     * Check if current activity can continue to request the failed permissions.
     */
    @JvmStatic
    fun isCanContinueRequestPermission(activity: Activity, failPermissions: List<String>): Boolean {
        for (permission in failPermissions) {
            // getPermissionStatus reports these two only as Allow or Denied. If they were not
            // skipped, a missing special-access permission would make this method return true.
            if (permission == Manifest.permission.REQUEST_INSTALL_PACKAGES) continue
            if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW) continue

            // The method is true if at least one ordinary permission is still plainly Denied. For
            // example, a refused camera permission with its rationale still shown plus a
            // permanently denied location permission gives true. If every remaining entry is
            // permanently denied, the result is false.
            if (getPermissionStatus(activity, permission) == PermissionStatusDenied) {
                return true // If has one or more, return true
            }
        }
        return false
    }

    /**
     * Get Permission Status
     * Check a permission is granted, denied , or always denied.
     * @param permission permission
     *
     * @return if permission is "always denied", status is 2.
     */
    @PermissionStatus
    @JvmStatic
    fun getPermissionStatus(context: Context, permission: String): Int {
        var status = PermissionStatusAllow
        // Below API 23 permissions are granted at install time, so every permission reports Allow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return status
        }
        if (permission == Manifest.permission.REQUEST_INSTALL_PACKAGES && isHasInstallPermission(context)) {
            return PermissionStatusAllow
        }
        if (permission == Manifest.permission.SYSTEM_ALERT_WINDOW && isHasOverlaysPermission(context)) {
            return PermissionStatusAllow
        }
        if (permission == "android.permission.ANSWER_PHONE_CALLS" || permission == "android.permission.READ_PHONE_NUMBERS") {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                // These permissions only exist from Android 8.0 on
                return PermissionStatusAllow
            }
        }
        val permissionState = context.checkSelfPermission(permission)
        if (permissionState == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatusAllow
        }
        status = PermissionStatusDenied
        // These special-access permissions stop at Denied and never get the rationale check.
        if (permission == Manifest.permission.REQUEST_INSTALL_PACKAGES
                || permission == Manifest.permission.SYSTEM_ALERT_WINDOW) {
            return status
        }

        // If no top activity is tracked, the rationale check cannot run, and a refused permission
        // reports Denied.
        val top = ActivityLifecycleListener.topActivity ?: return status
        // A refused permission whose rationale the top activity would not show is classed as
        // permanently denied.
        val noShowRequestPermission = permissionState == PackageManager.PERMISSION_DENIED && !top.shouldShowRequestPermissionRationale(permission)
        if (noShowRequestPermission) {
            status = PermissionStatusPermanentlyDenied
        }
        return status
    }

    /**
     * 是否有安装权限
     */
    @JvmStatic
    fun isHasInstallPermission(context: Context): Boolean {
        // Below API 26 this returns true without checking anything.
        return if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            context.packageManager.canRequestPackageInstalls()
        } else {
            true
        }
    }

    /**
     * 是否允许“显示在顶部”
     *
     * @param context 上下文
     * @return false 不允许，true允许
     */
    @JvmStatic
    fun isHasOverlaysPermission(context: Context): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.canDrawOverlays(context)
        } else
            true
    }

    /**
     * permissions declared in menifest
     */
    @JvmStatic
    fun getManifestPermissions(context: Context): List<String>? {
        try {
            // GET_PERMISSIONS is what fills requestedPermissions. If the package name cannot be
            // found, the method returns null.
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
            val permissions = info.requestedPermissions
            return Arrays.asList(*permissions)
        } catch (e: PackageManager.NameNotFoundException) {
            return null
        }

    }

    /**
     * 检查是否包含了AndroidManifest中的权限
     */
    @JvmStatic
    fun isPermissionsInManifest(activity: Activity, requestPermissions: List<String>): Boolean {
        val mainifesPermissions = getManifestPermissions(activity)
        // A null or empty manifest list gives false, even when requestPermissions is empty.
        if (mainifesPermissions.isNullOrEmpty()) return false
        for (p in requestPermissions) {
            if (!mainifesPermissions.contains(p)) {
                return false
            }
        }
        return true
    }

    @JvmStatic
    fun requestBackgroundLocationPermission(activity:Activity) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 and above this asks for coarse and background location together under
                // request code 777, and the result reaches the activity's permission callback with
                // that code. Below API 29 nothing is requested. Any exception is printed and then
                // swallowed.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        "android.permission.ACCESS_BACKGROUND_LOCATION"
                    ),
                    777
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 获取存储权限
     */
    @JvmStatic
    val isHasStoragePermission:Boolean get() = hasPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * 获取定位权限
     */
    @JvmStatic
    fun getLocationPermission():String {
        // This only returns the permission name and does not check or request it.
        return Manifest.permission.ACCESS_FINE_LOCATION
    }

    /**
     * 获取蓝牙权限
     */
    @JvmStatic
    fun getBluetoothPermission():String {
        return Manifest.permission.BLUETOOTH
    }

    /**
     * 获取蓝牙管理权限
     */
    @JvmStatic
    fun getBluetoothAdminPermission():String {
        return Manifest.permission.BLUETOOTH_ADMIN
    }
}
