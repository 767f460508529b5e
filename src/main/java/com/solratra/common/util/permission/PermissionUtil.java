/*
 * Maps an Android permission to one of three status codes and answers related checks.
 * getPermissionStatus first tries the install-packages and overlay permissions through their own
 * system checks and treats the two phone permissions as allowed below API 26. It then falls back
 * to checkSelfPermission and, for a denial, to the rationale flag of the activity ActivityTracker
 * reports as current. hasDeniedPermission runs getPermissionStatus over a list, and
 * canInstallPackages and canDrawOverlays back the special branches.
 */
package com.solratra.common.util.permission;

import app.util2.ActivityTracker;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import kotlin.jvm.JvmStatic;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class PermissionUtil {

    @NotNull
    public static final PermissionUtil INSTANCE = new PermissionUtil();

    @PermissionStatus
    @JvmStatic
    public static final int getPermissionStatus(@NotNull Context context, @NotNull String permission) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(permission, "permission");
        int sdkVersion = Build.VERSION.SDK_INT;
        // Install-packages and overlay access are granted from settings screens rather than the
        // runtime dialog, so their own checks come first; if those say no, checkSelfPermission
        // below still decides.
        if (Intrinsics.areEqual(permission, "android.permission.REQUEST_INSTALL_PACKAGES") && canInstallPackages(context)) {
            return PermissionStatus.PermissionStatusAllow;
        }
        if (Intrinsics.areEqual(permission, "android.permission.SYSTEM_ALERT_WINDOW") && canDrawOverlays(context)) {
            return PermissionStatus.PermissionStatusAllow;
        } else if ((Intrinsics.areEqual(permission, "android.permission.ANSWER_PHONE_CALLS")
                || Intrinsics.areEqual(permission, "android.permission.READ_PHONE_NUMBERS"))
                && sdkVersion < 26) {
            // Android 8.0 以下没有这两个权限，视为已授予
            return PermissionStatus.PermissionStatusAllow;
        }
        int checkSelfPermission = context.checkSelfPermission(permission);
        // A granted result wins for every permission; otherwise the two special permissions return
        // Denied here, before the rationale test.
        if (checkSelfPermission == PackageManager.PERMISSION_GRANTED) {
            return PermissionStatus.PermissionStatusAllow;
        } else if (Intrinsics.areEqual(permission, "android.permission.REQUEST_INSTALL_PACKAGES")
                || Intrinsics.areEqual(permission, "android.permission.SYSTEM_ALERT_WINDOW")) {
            // 特殊权限不会被永久拒绝，只算作拒绝
            return PermissionStatus.PermissionStatusDenied;
        }
        // The flag is false both after a don't-ask-again refusal and before any request has been
        // made, so either case returns PermanentlyDenied; with no tracked activity the result
        // stays Denied.
        Activity activity = ActivityTracker.INSTANCE.getCurrentActivity();
        if (activity != null && checkSelfPermission == PackageManager.PERMISSION_DENIED
                && !activity.shouldShowRequestPermissionRationale(permission)) {
            return PermissionStatus.PermissionStatusPermanentlyDenied;
        }
        return PermissionStatus.PermissionStatusDenied;
    }

    /**
     * Returns true at the first permission whose status is plain Denied. Allow and
     * PermanentlyDenied don't count, the two special permissions are skipped, and an empty list
     * gives false. Status uses the passed activity as context, but the rationale test inside uses
     * ActivityTracker's current activity.
     */
    @JvmStatic
    public static final boolean hasDeniedPermission(@NotNull Activity activity, @NotNull List<String> failPermissions) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(failPermissions, "failPermissions");
        for (String permission : failPermissions) {
            if (Intrinsics.areEqual(permission, "android.permission.REQUEST_INSTALL_PACKAGES")
                    || Intrinsics.areEqual(permission, "android.permission.SYSTEM_ALERT_WINDOW")) {
                continue;
            }
            if (getPermissionStatus(activity, permission) == PermissionStatus.PermissionStatusDenied) {
                return true;
            }
        }
        return false;
    }

    @JvmStatic
    public static final boolean canInstallPackages(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Below API 26 there is no per-app install grant to query, so true is returned.
        if (Build.VERSION.SDK_INT >= 26) {
            return context.getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    @JvmStatic
    public static final boolean canDrawOverlays(@NotNull Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Settings.canDrawOverlays was added in API 23.
        return Settings.canDrawOverlays(context);
    }

    /**
     * API 26 is Android 8.0, the same threshold getPermissionStatus and canInstallPackages test
     * inline.
     */
    public static final boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= 26;
    }

    public static final boolean isAlwaysTrue() {
        return true;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface PermissionStatus {

        /**
         * Codes returned by getPermissionStatus: 0 allow, 1 denied, 2 permanently denied.
         */
        int PermissionStatusAllow = 0;
        int PermissionStatusDenied = 1;
        int PermissionStatusPermanentlyDenied = 2;

        /**
         * Points to a shared singleton that has no members.
         */
        @NotNull
        PermissionStatusCompanion Companion = PermissionStatusCompanion.INSTANCE;

        final class PermissionStatusCompanion {

            public static final PermissionStatusCompanion INSTANCE = new PermissionStatusCompanion();
        }

    }

}
