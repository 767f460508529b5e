/*
 * Gathers device and app facts from the application context held by AppHolder. It reads locale
 * language and country with fallbacks, a channel label derived from the package name, and version
 * code and name from PackageInfo. It also creates storage directories through
 * FileHelper.ensureDir. getUserAgent joins country, language, model, OS release, channel and
 * version name into one string. Reflection helpers read framework members to clear a translucent
 * activity's fixed orientation on API 26. Version strings are compared either as packed integers
 * (parseVersionCode) or part by part (isVersionNewerThan).
 */
package app.util2

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.TypedArray
import android.os.Build
import ext.orZero
import app.util2.AppHolder.app
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.WebView
import java.util.Locale

object ClientInfo {

    /**
     * 获取当前系统的语言。
     * @return Language Code of Locale
     */
    fun getLanguage2(): String {
        // Uses the first configured locale, then the JVM default locale, then Locale.CHINA, so the
        // result is never blank.
        var languageCode: String? = app.resources.configuration.locales.get(0).language
        if (languageCode.isNullOrBlank())
            languageCode = Locale.getDefault().language
        if (languageCode.isNullOrBlank())
            languageCode = Locale.CHINA.getLanguage()
        return languageCode!!
    }

    fun fixOrientation(activity: Activity){
        // Acts only on API 26 and only for translucent or floating activities; every other case
        // leaves the orientation untouched.
        if (Build.VERSION.SDK_INT == 26 && isActivityTranslucent(activity)) {
            clearScreenOrientation(activity)
        }
    }

    fun clearScreenOrientation(activity: Activity): Boolean{
        try{
            // Writes SCREEN_ORIENTATION_UNSPECIFIED into the activity's own ActivityInfo through
            // the private field; any exception is printed and reported as false.
            var field = Activity::class.java.getDeclaredField("mActivityInfo")
            field.isAccessible = true

            val o = field.get(activity)
            (o as ActivityInfo).screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            field.isAccessible = false
            return true
        }catch (e: Exception){
            e.printStackTrace()
            return false
        }
    }

    fun getSystemInfo(): String{
        // getSystemInfo and getUserClient both return the user-agent string with the channel label
        // as the app name.
        return getUserAgent(ClientInfo.getAppChannel())
    }

    fun getUserClient(): String = getSystemInfo()

    fun getUserAgent(appName: String): String{
        // E.g. "region:CN;lan:zh;model:<model>;system:android<release>;app:Nordetro-V1.2.3".
        return "region:${ClientInfo.getCountry2()};lan:${ClientInfo.getLanguage2()};model:${Build.MODEL};system:android${Build.VERSION.RELEASE};app:${appName}-V${ClientInfo.getVersionName()}"
    }

    fun getStorageDir(): String {
        // Prefers the app-specific external files directory; when getExternalFilesDir returns
        // null, it falls back to the internal files directory. getExternalDir,
        // getExternalStorageDir and getCacheDir all go through this.
        val path = app.getExternalFilesDir(null)?.absolutePath ?: app.getFilesDir().getAbsolutePath()
        return FileHelper.ensureDir(path)
    }

    /**
     * 获取app渠道。
     */
    fun getAppChannel(): String {
        // Substring checks run in order and the first match wins, so the more specific markers are
        // tested inside their branch; an unrecognised package returns its own package name as the
        // channel.
        return when (app.packageName.contains("com.pollykann")) {
            true -> {
                when { app.packageName.contains("jpn")      -> {"japolly"}
                    app.packageName.contains("fre")         -> {"FRE"}
                    else                                    -> {"Pollykann"}
                }
            }
            else -> {
                when { app.packageName.contains("com.nordetro")       -> {"Nordetro"}
                    app.packageName.contains("com.tiantianpeiyin")   -> {"ttpy"}
                    else                                             -> {app.packageName}
                }
            }
        }
    }

    fun getBuildId(): Int = getVersionCode()

    /** The installed X5 (TBS) core version, 0 when there is none. */
    fun getTbsPkg(): Int = runCatching { QbSdk.getTbsVersion(app) }.getOrDefault(0)

    /** Whether network state is checked before network work (always here). */
    fun shouldCheckNetwork(): Boolean = true

    /**
     * Unlike getStorageDir, this always uses internal storage.
     */
    fun getRootDir(): String = FileHelper.ensureDir(app.filesDir.absolutePath)

    fun getExternalDir(): String = getStorageDir()

    fun getExternalStorageDir(): String = getStorageDir()

    fun getCacheDir(): String{
        // The cache folder sits under the storage directory, so it follows the same
        // external-or-internal choice.
        return FileHelper.ensureDir(getStorageDir() + "/cache")
    }

    fun getCountry2(): String{
        // Same fallback chain as getLanguage2, ending at Locale.CHINA's country.
        var country: String? = app.resources.configuration.locales.get(0).country
        if (country.isNullOrBlank())
            country = Locale.getDefault().country
        if (country.isNullOrBlank())
            country = Locale.CHINA.getCountry()
        return country!!
    }

    fun getAppName(): String{
        try{
            val packageManager = app.packageManager
            // Any Throwable yields an empty label rather than propagating.
            return packageManager.getApplicationLabel(app.applicationInfo).toString()
        }catch (e: Throwable){
            e.printStackTrace()
            return ""
        }
    }

    fun getPackageInfo2(): PackageInfo? {

        val context = app

        try {
            // Returns null on failure, which is why callers fall back to orZero or an empty
            // string.
            return context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_CONFIGURATIONS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Returns the version code of the application
     */
    fun getVersionCode(): Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        // From API 28 the long version code is narrowed with toInt, keeping only its lower 32
        // bits.
        getPackageInfo2()?.longVersionCode.orZero().toInt()
    } else {
        @Suppress("DEPRECATION")
        getPackageInfo2()?.versionCode.orZero()
    }

    fun getVersionNumber(): Int{
        // For example, "1.2.3" packs to 1002003; a blank or malformed name gives null, which
        // becomes 0.
        return ClientInfo.parseVersionCode(ClientInfo.getVersionName()).orZero()
    }

    /**
     * Returns the version name of the application, for instance "1.0.0"
     */
    fun getVersionName(): String {
        // Gives an empty string when package info or its versionName is missing.
        return ClientInfo.getPackageInfo2()?.versionName ?: ""
    }

    /**
     * 可否使用webview
     */
    fun isWebViewAvailable(): Boolean {
        try {
            val scheme = WebView.SCHEME_TEL
            return true
        }catch (e: Exception){

        }
        return false
    }

    /**
     * 是否为透明或悬浮的Activity
     */
    fun isActivityTranslucent(activity: Activity): Boolean{
        try {
            // Loads the internal Window styleable array and passes the styled attributes to the
            // static ActivityInfo.isTranslucentOrFloating, which is why invoke gets a null
            // receiver. The TypedArray is recycled in finally even if invoke throws, and any
            // failure returns false.
            val styleableClass = Class.forName("com.android.internal.R\$styleable")
            val ta = activity.obtainStyledAttributes(styleableClass.getField("Window").get(null) as IntArray)
            try {
                val function = ActivityInfo::class.java.getMethod("isTranslucentOrFloating", TypedArray::class.java)
                function.isAccessible = true
                val result = function.invoke(null, ta) as Boolean
                function.isAccessible = false
                return result
            } finally {
                ta.recycle()
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        return false
    }
    /**
     * 根据版本号（如1.0.0-xxx）解析出版本代码：主版本号*1000000 + 副版本号*1000 + 末版本号，
     * 结果不大于0时返回null
     */
    fun parseVersionCode(varName: String): Int?{
        if (!varName.isBlank()) {
            // Only the text before the first "-" is split on dots, and parts after the third are
            // ignored. For example, "2.10.5-beta" gives 2*1000000 + 10*1000 + 5 = 2010005. A
            // non-integer part is caught and returns null, and "0.0.0" yields 0, so it also
            // returns null.
            var lst = varName.split("-")[0].split(".")
            if (lst.size >= 3) {
                try{
                    val ret = lst[0].trim().toInt() * 1000000 + lst[1].trim().toInt() * 1000 + lst[2].trim().toInt()
                    return if (ret > 0) ret else null
                }catch (e: Exception){
                    e.printStackTrace()
                    return null
                }
            }
        }
        return null
    }
    /**
     * 是否比当前版本更新
     */
    fun isVersionNewerThan(version: String): Boolean {
        //格式不对
        if (version.isBlank() || !version.contains("."))
            return false

        // Only the first three dot parts are compared against the installed version name.
        val lst = version.split(".")
        if (lst.size < 3)
            return false

        // As in parseVersionCode, only the installed name's text before the first "-" counts.
        val vers = getVersionName().split("-")[0].split(".")

        // The comparison goes major, then minor, then patch, and the first difference decides. For
        // example, "1.3.0" against an installed "1.2.9-rc" ties on major, then 3 - 2 = 1 gives
        // true. Equal versions return false.
        var diff = lst[0].toInt() - vers[0].toInt()
        if (diff > 0)
            return true
        if (diff < 0)
            return false

        diff = lst[1].toInt() - vers[1].toInt()
        if (diff > 0)
            return true
        if (diff < 0)
            return false

        diff = lst[2].toInt() - vers[2].toInt()
        if (diff > 0)
            return true
        return false
    }
}
