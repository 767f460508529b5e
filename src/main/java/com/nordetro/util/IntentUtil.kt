/*
 * Starts activities and builds common intents. Most launches go through startActivity(Context,
 * Intent). It adds NEW_TASK for non-Activity contexts and asks isIntentSafe whether any activity
 * resolves. If none does, it toasts the intent, and if the launch throws, the exception is printed
 * and swallowed.
 */
package com.nordetro.util

import toast.ToastHelper

import android.app.Activity
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast

import androidx.core.content.FileProvider

import java.io.File

object IntentUtil {


    /**
     * 检查Intent是否安全，意图存在
     */
    fun isIntentSafe(i: Intent?): Boolean {
        val packageManager: PackageManager = ContextHolder.context.packageManager
        // A null intent returns false before the package manager is queried.
        val activities = packageManager.queryIntentActivities(i ?: return false, 0) //查询与Intent对应的所有组件
        return activities != null && activities.size > 0
    }

    /**
     * 添加表示,context如果不走flags，则无法启动组件
     */
    fun startActivity(context: Context, intent: Intent) {
        if (context !is Activity) {
            // Starting an activity from a non-Activity context without this flag throws at
            // runtime.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (isIntentSafe(intent)) {
            try {
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ToastHelper.makeText(context, "未知意图：" + intent, Toast.LENGTH_LONG).show()
        }
    }

    fun startActivity(context: Context, taskId: Int) {
        // Only an Activity context moves the task. Any other context does nothing.
        if (context is Activity) {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            am.moveTaskToFront(taskId, 0)
        }
    }

    fun startActivity(context: Context, cls: Class<*>) {
        val intent = Intent()
        intent.setClass(context, cls)
        startActivity(context, intent)
    }

    fun startActivityForResult(context: Activity, intent: Intent, requestCode: Int) {
        if (isIntentSafe(intent)) {
            try {
                context.startActivityForResult(intent, requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            ToastHelper.makeText(context, "未知意图：" + intent, Toast.LENGTH_LONG).show()
        }
    }

    fun getLaunchIntent(context: Context, packageName: String?): Intent? {
        // This returns null when the package has no launcher activity.
        return context.packageManager.getLaunchIntentForPackage(packageName!!)
    }

    /**
     * 安装apk, 普通安装，当前应用内安装，不走静默安装
     */
    fun getInstallAppIntent(filePath: String?): Intent? {
        return getInstallAppIntent(File(filePath))
    }

    /**
     * 安装apk, 普通安装，当前应用内安装，不走静默安装
     */
    fun getInstallAppIntent(file: File?): Intent? {
        file?:return null
        val intent = Intent(Intent.ACTION_VIEW)
        //下面这句话是判断系统版本是否>=24.
        if (Build.VERSION.SDK_INT <= 23) {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
        } else {//7.0以上的时候，要通过FileProvider方法，否则打不开
            val contentUri = FileProvider.getUriForFile(ContextHolder.context, "com.nordetro.fileprovider", file)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            //添加这一句表示对目标应用临时授权该Uri所代表的文件
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        // NEW_TASK is added on both branches, so the intent can be started from any context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return intent
    }

    /**
     * 使用浏览器打开页面
     */
    fun openUriByBrowser(context: Context, webUri: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(webUri)
        startActivity(context, intent)
    }

    /**
     * 跳转到应用市场 评分
     */
    fun goMarketToScore(context: Context) {
        try {
            val uri = Uri.parse("market://details?id=" + context.packageName)
            val goToMarket = Intent(Intent.ACTION_VIEW, uri)
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(context, goToMarket)
        } catch (e: ActivityNotFoundException) {
            ToastHelper.makeText(context, "没有安装应用市场 !").show()
        }
    }

    /**
     * 返回packagenames中已安装的包名
     */
    fun getInstallPkgs(context: Context, packagenames: List<String>): List<String>? {
        val appPackageNames: MutableList<String> = ArrayList()
        // The result keeps input order and duplicates, drops uninstalled names, and is never null.
        for (strPkg in packagenames) {
            var packageInfo: PackageInfo? = null
            try {
                //获取已安装包的信息，未安装时抛出NameNotFoundException
                packageInfo = context.packageManager.getPackageInfo(strPkg, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            if (packageInfo != null) {
                appPackageNames.add(strPkg)
            }
        }
        return appPackageNames
    }

    /**
     * 发送短信
     */
    fun sendSMS(context: Context, phone: String, smsBody: String?) {
        val intent = Intent()
        intent.action = Intent.ACTION_SENDTO
        // The smsto: URI fills in the recipient, and the sms_body extra fills in the message text.
        intent.data = Uri.parse("smsto:$phone")
        intent.putExtra("sms_body", smsBody)
        startActivity(context, intent)
    }

}
