package app.util2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import toast.ToastHelper
import java.io.File

/**
 * 用于打开系统中的其他Activity的Util
 */
@Suppress("Unused")
object ActivityNavigator {
    val instance: ActivityNavigator get() = this

    /**
     * getPackageInfo throws when the package is not installed; that exception is caught and
     * reported as false. Flags 0 asks for no extra package details.
     */
    fun isAppInstalled(packageName: String): Boolean {
        val packageManager = AppContextHolder.appContext.packageManager
        return try {
            packageManager.getPackageInfo(packageName, 0) != null
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Builds an intent for one market package's detail screen, with the target package in the
     * APP_PACKAGENAME extra. Whether it resolves is not checked here.
     */
    fun getAppDetailIntent(packageName: String): Intent =
        Intent("com.huawei.appmarket.intent.action.AppDetail").apply {
            setPackage("com.huawei.appmarket")
            putExtra("APP_PACKAGENAME", packageName)
        }

    /**
     * packageName must be non-null, because the !! throws NullPointerException otherwise. The
     * result is null when the package has no launcher activity.
     */
    fun getLaunchIntent(context: Context, packageName: String?): Intent? =
        context.packageManager.getLaunchIntentForPackage(packageName!!)

    // 判断是否运行成功
    fun openInHuaweiMarket(context: Context, packageName: String): Boolean {
        val intent = getAppDetailIntent(packageName)
        // The return value only reports whether the intent resolves. startIntentSafely prints and
        // drops launch failures, so true does not prove the screen opened.
        return isIntentResolvable(intent).also {
            if (it) {
                startIntentSafely(context, intent)
            }
        }
    }

    /**
     * 打开应用市场中的 XXX 应用
     * 如果 packageName 为 null，则打开当前应用关联的应用市场
     */
    fun openAppMarket(context: Context, packageName: String? = null) {
        // A null packageName means the current app's own market page.
        val realPackageName: String = packageName ?: context.packageName
        if (openInHuaweiMarket(context, realPackageName))
            return
        // NEW_TASK allows the start from a non-Activity context. With no market app, startActivity
        // throws ActivityNotFoundException, which becomes a toast rather than a crash.
        try {
            Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + (packageName ?: context.packageName))).run {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(this)
            }
        } catch (e: ActivityNotFoundException) {
            ToastHelper.makeText(context, "没有安装应用市场 !", Toast.LENGTH_LONG).show()
        }
    }

    // 安装应用
    fun installApk(act: Activity, apkPath: String) {
        // The file URI comes from FileHelper.getFileUri and is typed as an APK, so the package
        // installer picks it up.
        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(
                FileHelper.getFileUri(act, File(apkPath)),
                "application/vnd.android.package-archive"
            )
        }
        // Read permission lets the receiving app open the URI it gets. Unlike startIntentSafely,
        // this method adds NEW_TASK unconditionally and does not catch startActivity failures, so
        // they reach the caller.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        act.startActivity(intent)
    }

    /**
     * 判断 Intent 指定的 Activity 是否存在
     *
     * @param i Intent
     * @return 是否存在
     */
    fun isIntentResolvable(i: Intent): Boolean {
        // resolveActivity returns null when no activity matches the intent's action, data and
        // type.
        val packageManager = AppContextHolder.appContext.packageManager
        return i.resolveActivity(packageManager) != null
    }

    fun isUriOpenable(uri: String): Boolean {
        return isIntentResolvable(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
    }

    /**
     * 按文件的 MIME 类型打开文件
     *
     * @param file 要打开的文件
     */
    fun openFileByMimeType(file: File) {
        // This uses the application context, so startIntentSafely adds NEW_TASK. MimeTypes picks
        // the MIME type from the file path.
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val data = FileHelper.getFileUri(AppContextHolder.appContext, file)
        intent.setDataAndType(data, MimeTypes.getMimeType(file.absolutePath))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startIntentSafely(AppContextHolder.appContext, intent)
    }

    /**
     * The string is parsed as given. A URL with no handler is silently ignored, because
     * startIntentSafely catches the failure.
     */
    fun openWebUrl(context: Context, webUri: String) {
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = Uri.parse(webUri)
        startIntentSafely(context, intent)
    }

    /**
     * 发送email
     *
     * @param email   接收人邮箱
     * @param title   邮件标题
     * @param content 内容
     */
    fun sendEmail(email: String, title: String, content: String) {
        // SENDTO with a mailto: URI limits resolution to apps that handle mail; the subject and
        // body travel as extras.
        val uri = Uri.parse("mailto:$email")
        val intent = Intent(Intent.ACTION_SENDTO, uri).apply {
            putExtra(Intent.EXTRA_EMAIL, email)
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, content)
        }
        startIntentSafely(AppContextHolder.appContext, intent)
    }

    /**
     * 打开某个Activity
     *
     * @param context 上下文
     * @param cls     Activity 的 class
     */
    fun startActivityOf(context: Context, cls: Class<*>) {
        // Builds an explicit intent for cls in the context's own package.
        val intent = Intent()
        intent.setClass(context, cls)
        startIntentSafely(context, intent)
    }

    /**
     * 运行Intent,加入FLAG_ACTIVITY_NEW_TASK
     */
    fun startIntentSafely(context: Context, intent: Intent) {
        // A non-Activity context such as the application context cannot start an activity without
        // NEW_TASK. The flag is added to the caller's own intent object.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // Any launch exception, including ActivityNotFoundException and SecurityException, is
        // printed and dropped, so callers get no signal that the launch failed.
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Behaves exactly as startIntentSafely, including the flag handling and the swallowed errors.
     */
    fun startActivity(context: Context, intent: Intent) = startIntentSafely(context, intent)

    /**
     * 运行Intent，如果出错则打印异常
     */
    fun startActivityForResultSafely(context: Activity, intent: Intent, requestCode: Int) {
        // No NEW_TASK is added here, since the caller is an Activity. The result returns to that
        // Activity tagged with requestCode.
        try {
            context.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
