/*
 * Base class for MVP screens: it tracks the lifecycle as an integer status, wraps screen layouts
 * in a shared toolbar layout, shows a reference-counted loading dialog, and reads typed launch
 * values with fallbacks. onCreate stores the activity reference, registers with EventBusHelper and
 * parses the launch intent into intentParams, so the getIntent* readers can use those params
 * afterwards. Calls to showLoading and dismissLoading must be paired, because loadingCount alone
 * decides whether the shared progressDialog is shown or closed. onActivityResult runs file exports
 * off the UI thread and reports the result with a dialog or a toast.
 */
package com.solratra.common.ui.activity.base

import android.annotation.TargetApi
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast

import androidx.annotation.StringRes

import com.nordetro.R
import com.nordetro.model.ActivtyStatus
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

import toast.ToastHelper
import ui.loading.LoadingDialog

import app.util2.ActivityNavigator as AppLauncher
import app.util2.ClientInfo
import app.util2.EventBusHelper
import app.util2.FileExporter
import app.util2.FileHelper
import app.util2.Logger
import app.util2.ScreenSize
import app.util2.SystemProps
import app.util2.UriUtils
import app.util2.UrlUtils

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.json.JSONObject

abstract class BaseMvpActivity<V : MvpView, P : MvpPresenter<V>>  : MvpActivity<V, P>() {

    /**
     * Set by setContentViewWithToolbar or found lazily by getToolBar; stays null until a layout
     * containing tbBaseToolbar is loaded.
     */
    var toolbar: MaterialToolbar? = null


    /**
     * Written only by the lifecycle overrides below: 1 after onCreate, 2 after onStart or
     * onRestart, 3 after onResume, 4 after onPause, 5 after onStop, 6 after onDestroy; 0 before
     * onCreate.
     */
    @ActivtyStatus
    private var activityStatus: Int = 0

    /**
     * Created lazily by the show paths and set back to null by dismissProgressDialog and
     * onDestroy, so one dialog instance is reused across nested loads.
     */
    @Volatile
    var progressDialog: LoadingDialog? = null

    /**
     * Number of showLoading calls not yet matched by dismissLoading. For example, two shows and
     * one dismiss leave 1, and the dialog stays open. The background wait loop in showLoading also
     * reads it.
     */
    @Volatile
    protected var loadingCount = 0

    /**
     * Assigned in onCreate; as a lateinit field it throws if getActivity or showDialogIfVisible
     * reads it before onCreate.
     */
    private lateinit var activity: Activity

    /**
     * Both flags are cleared on the first matching callback, so onFirstStart and onFirstResume run
     * at most once per instance.
     */
    protected var firstStart = true
    var firstResume = true


    /**
     * 代表是否第一次Start
     */
    open fun onFirstStart() {}

    /**
     * 代表是否第一次Resume.
     */
    open fun onFirstResume() {}

    // 进来的Intent Url参数
    protected var intentParams: HashMap<String, String> = hashMapOf()

    fun setActivityStatus(@ActivtyStatus newStatus: Int) {
        this.activityStatus = newStatus
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected fun enableActionBarUp() {
        // Acts only when the platform action bar exists; onCreate calls this before super.onCreate
        // when SystemProps.hasSmartBar is set.
        if (actionBar != null) {
            SystemProps.setActionBarCollapsable(actionBar!!, true)
        }
    }

    /**
     * The action bar calls are skipped until a support action bar is set. A null toolbar leaves
     * only those flags changed, with no click handler.
     */
    fun addTitleBackButton(toolbar: MaterialToolbar?,backCallback: (() -> Unit)? = null) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        toolbar?.setNavigationOnClickListener {
            // The callback returns Unit, which is non-null, so finish() runs only when no callback
            // was given.
            backCallback?.let { cb -> cb() } ?: finish()
        }
    }

    /**
     * 使用 getToolBar() 返回的 Toolbar 设置返回按钮
     */
    fun addTitleBackButton(backCallback: (() -> Unit)? = null) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeButtonEnabled(true)
        getToolBar()?.setNavigationOnClickListener {
            backCallback?.let { cb -> cb() } ?: finish()
        }
    }


    /**
     * 从小影号过来的拦截数据
     */
    open fun initJallarixQuery() {
        // Called from onCreate with the launch intent.
        initJallarixQuery(intent)
    }


    /**
     * Only intents whose data URI scheme starts with "jallarix" are parsed. First, each key of a
     * JSON object in the "data" string extra goes into intentParams through optString, so JSON
     * numbers become strings. Then the URI query is merged, so on duplicate keys the URI value
     * wins. Malformed JSON is logged and skipped, and the query is still read. Entries are never
     * cleared, so calling this again with a new intent adds keys or overwrites them.
     */
    open fun initJallarixQuery(i: Intent?) {
        i?.data?.let { data ->
            val uri = UriUtils.getDecodedUriString(data)
            Logger.log("Activtiy Intent : " + javaClass.simpleName + " -> " + uri)
            data.scheme?.let {
                if (it.startsWith("jallarix")) {
                    i.extras?.getString("data")?.let { jsonStr ->
                        if (!TextUtils.isEmpty(jsonStr)) {
                            try {
                                val jsonObject = JSONObject(jsonStr)
                                val keys = jsonObject.keys()
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    val value = jsonObject.optString(key)
                                    intentParams[key] = value
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    }
                    data.host?.let { host ->
                        val index = (uri ?: "").indexOf("?")
                        if (!host.isBlank() && index > 0)
                            intentParams.putAll(UrlUtils.parseUrl(uri ?: ""))
                    }
                }

            }


        }
    }

    /**
     * 设置ContextView with Toolbar，layoutResID将加载到flViewContainer中
     */
    fun setContentViewWithToolbar(layoutResID: Int) {
        // The toolbar is looked up only after the base layout is set, and setSupportActionBar must
        // precede the title change, because the title is written through supportActionBar.
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById(R.id.tbBaseToolbar)
        LayoutInflater.from(this)
            .inflate(layoutResID, findViewById<ViewGroup>(R.id.flViewContainer), true)
        setSupportActionBar(toolbar)
        setTitle("")
    }

    fun setContentViewWithToolbar(view: View) {
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById(R.id.tbBaseToolbar)
        // The !! throws if activity_base_with_toolbar lacks flViewContainer.
        findViewById<ViewGroup>(R.id.flViewContainer)!!.addView(view)
        setSupportActionBar(toolbar)
        setTitle("")
    }


    open fun showLoading(@StringRes resId: Int) {
        showLoading(getString(resId))
    }


    open fun showLoading(msg: String?) {
        showLoading(msg, null)
    }

    /**
     *
     * 若 Activity 未处于 resumed 状态，则在后台最多等待约 4 秒后再在主线程显示
     */
    open fun showLoading(msg: String?, listener: DialogInterface.OnCancelListener?) {
        loadingCount++
        if (isHaveResumed()) {
            runOnUiThread { showProgressDialog(this, msg, listener) }
        } else {
            doAsync {
                var retry = 20
                while (loadingCount > 0 && retry-- > 0 && !isHaveResumed() && !isFinishing) {
                    try {
                        Thread.sleep(200)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
                // Re-checks count and finishing on the UI thread, because either may have changed
                // while waiting.
                runOnUiThread { showDialogIfVisible(msg, listener) }
            }
        }
    }


    /**
     * Same work as showProgressDialog, but it builds the dialog from the activity field.
     */
    private fun showDialogIfVisible(msg: String?, listener: DialogInterface.OnCancelListener?) {
        if (loadingCount > 0 && !isFinishing) {
            if (progressDialog == null) {
                progressDialog = LoadingDialog(activity)
            }
            progressDialog?.setInfoText(msg)
            progressDialog?.setOnCancelListener(listener)
            progressDialog?.show()
        }
    }


    open fun dismissLoading() {
        // Clamped at 0 so surplus dismiss calls cannot make a later single showLoading need two
        // dismissals. For example, -1 resets to 0, and the next show brings it to 1.
        loadingCount--
        if (loadingCount < 0) {
            loadingCount = 0
        }
        runOnUiThread { dismissProgressDialog(this) }
    }


    open fun updateLoading(msg: String?, progress: Int?) {
        // Changes only the text of an existing dialog; it never creates or shows one.
        runOnUiThread { updateProgressText(msg, progress, this) }
    }


    open fun setProgressLoadingCancelable(cancelable: Boolean) {
        // Has no effect while progressDialog is null. The dialog appears only after the UI-thread
        // post from showLoading has run.
        progressDialog?.setCancelable(cancelable)
    }




    fun getActivity(): Activity {
        return activity
    }

    fun getActivityStatus(): Int {
        return activityStatus
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Lookup order: the typed extra, then the same key read as a string extra if the typed read
     * throws (an extra of another type), then intentParams parsed from the launch URI, and finally
     * the default. An extra of the type, or a string that parses, is returned without consulting
     * intentParams.
     */
    open fun getIntentBoolean(key: String, defaultValue: Boolean): Boolean {
        intent?.run {
            if (hasExtra(key)) {
                try {
                    // hasExtra was true, so extras is non-null. A null value or another type
                    // throws here, and the string read below is tried next.
                    return extras!!.get(key) as Boolean
                } catch (e: Exception) {
                    Logger.log(this@BaseMvpActivity.javaClass.toString() + e)
                    getStringExtra(key)?.let {
                        if (!TextUtils.isEmpty(it)) {
                            try {
                                // Boolean.valueOf never throws: any text other than "true"
                                // (ignoring case) gives false, so "1" returns false instead of the
                                // default.
                                return java.lang.Boolean.valueOf(it)
                            } catch (e1: Exception) {
                                Logger.log(this@BaseMvpActivity.javaClass.toString() + e1)
                            }
                        }

                    }
                }

            }
            if (intentParams.containsKey(key)) {
                try {
                    return java.lang.Boolean.valueOf(intentParams[key])
                } catch (e: Exception) {
                    Logger.log(this@BaseMvpActivity.javaClass.toString() + e)
                }

            }
        }
        return defaultValue
    }

    /**
     * Follows getIntentBoolean's lookup order. An Int extra fails the Byte cast, and its string
     * read returns null, so it falls through to intentParams and then the default.
     * Byte.valueOf("200") throws, because the range is -128..127.
     */
    open fun getIntentByte(key: String, defaultValue: Byte): Byte {
        intent?.let {
            if (it.hasExtra(key)) {
                try {
                    return it.extras!!.get(key) as Byte
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                    it.getStringExtra(key)?.let {
                        if (!TextUtils.isEmpty(it)) {
                            try {
                                return java.lang.Byte.valueOf(it)
                            } catch (e1: Exception) {
                                Logger.log(javaClass.toString() + e1)
                            }
                        }

                    }
                }

            }
            if (intentParams.containsKey(key)) {
                try {
                    return java.lang.Byte.valueOf(intentParams[key])
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                }

            }
        }
        return defaultValue
    }

    /**
     * No numeric widening happens: a Float extra fails the Double cast and yields the intentParams
     * value or the default.
     */
    open fun getIntentDouble(key: String, defaultValue: Double): Double {
        intent?.let {
            if (it.hasExtra(key)) {
                try {
                    return it.extras!!.get(key) as Double
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                    it.getStringExtra(key)?.let {
                        if (!TextUtils.isEmpty(it)) {
                            try {
                                return java.lang.Double.valueOf(it)
                            } catch (e1: Exception) {
                                Logger.log(javaClass.toString() + e1)
                            }
                        }

                    }
                }

            }
            if (intentParams.containsKey(key)) {
                try {
                    return java.lang.Double.valueOf(intentParams[key])
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                }

            }
        }
        return defaultValue
    }

    /**
     * Same lookup as getIntentDouble; Float.valueOf accepts text such as "1.5" or "1e3".
     */
    open fun getIntentFloat(key: String, defaultValue: Float): Float {
        intent?.let {
            if (it.hasExtra(key)) {
                try {
                    return it.extras!!.get(key) as Float
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                    it.getStringExtra(key)?.let {
                        if (!TextUtils.isEmpty(it)) {
                            try {
                                return java.lang.Float.valueOf(it)
                            } catch (e1: Exception) {
                                Logger.log(javaClass.toString() + e1)
                            }
                        }

                    }
                }

            }
            if (intentParams.containsKey(key)) {
                try {
                    return java.lang.Float.valueOf(intentParams[key])
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                }

            }
        }
        return defaultValue
    }

    /**
     * JSON numbers stored through optString parse only if integral: "12" gives 12, while "12.5"
     * throws and yields the default.
     */
    open fun getIntentInteger(key: String, defaultValue: Int): Int {
        intent?.let { i ->
            if (i.hasExtra(key)) {
                try {
                    return i.extras!!.get(key) as Int
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                    i.getStringExtra(key)?.let {
                        if (!TextUtils.isEmpty(it)) {
                            try {
                                return Integer.valueOf(it)
                            } catch (e1: Exception) {
                                Logger.log(javaClass.toString() + e1)
                            }
                        }

                    }
                }

            }
            if (intentParams.containsKey(key)) {
                try {
                    return Integer.valueOf(intentParams[key])
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                }

            }
        }
        return defaultValue
    }

    /**
     * A value stored with putExtra(key, 5) is a boxed Integer, which fails the Long cast. The
     * method then returns the intentParams value, if the key is there, or the default.
     */
    open fun getIntentLong(key: String, defaultValue: Long): Long {
        intent?.let { i ->
            if (i.hasExtra(key)) {
                try {
                    return i.extras!!.get(key) as Long
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                    i.getStringExtra(key)?.let {
                        if (!TextUtils.isEmpty(it)) {
                            try {
                                return java.lang.Long.valueOf(it)
                            } catch (e1: Exception) {
                                Logger.log(javaClass.toString() + e1)
                            }
                        }

                    }
                }

            }
            if (intentParams.containsKey(key)) {
                try {
                    return java.lang.Long.valueOf(intentParams[key])
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                }

            }
        }
        return defaultValue
    }

    /**
     * getStringExtra returns null for an extra of another type without throwing. So a present key
     * of the wrong type returns null and never reaches intentParams or the default.
     */
    open fun getIntentString(key: String, defaultValue: String?): String? {
        intent?.let { i ->
            if (i.hasExtra(key)) {
                try {
                    return i.getStringExtra(key)
                } catch (e: Exception) {
                    Logger.log(javaClass.toString() + e)
                }

            }
            if (intentParams.containsKey(key)) {
                return intentParams[key]
            }
        }
        return defaultValue
    }

    /**
     * 在没有载入layout之前返回null
     */
    fun getToolBar(): MaterialToolbar? {
        // Keeps retrying while null and caches the first view it finds.
        if (toolbar == null) {
            toolbar = findViewById(R.id.tbBaseToolbar)
        }
        return toolbar
    }

    open fun isHaveResumed(): Boolean {
        // True only from onResume until the next callback; onPause changes the status to 4.
        return activityStatus == 3
    }

    fun launchActivity(activityClass: Class<*>) {
        // Explicit intent with no extras.
        val intent = Intent(this, activityClass)
        AppLauncher.startIntentSafely(this, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requests that FileExporter recognises are handled. The export runs off the UI
        // thread, and the loading dialog is paired with dismissLoading in the callback.
        if (FileExporter.isExportRequest(this, requestCode)) {
            this@BaseMvpActivity.showLoading("")
            doAsync {
                val file = FileExporter.export(this@BaseMvpActivity, requestCode, resultCode, data)
                uiThread {
                    this@BaseMvpActivity.dismissLoading()
                    // A non-null file with isPending false shows nothing further; a null file gets
                    // the failure toast.
                    if (file?.file != null) {
                        // 存入存储成功，询问分享
                        if (file.isPending) {
                            val dialog = MaterialAlertDialogBuilder(this@BaseMvpActivity).setTitle("文件导出成功")
                                .setMessage("是否立刻分享？")
                                .setPositiveButton("分享") { _, _ ->
                                    FileHelper.shareFile(
                                        this@BaseMvpActivity,
                                        file.file!!,
                                        file.mimeType,
                                        null
                                    )
                                }
                                .setNegativeButton("取消") { _, _ ->
                                        if (file.isInStorage) {
                                            // Declining the share deletes the exported file only
                                            // when it is in storage.
                                            FileHelper.deleteFile(file.file)
                                        }
                                }
                                .show()
                            dialog.window?.let {
                                val d = it.attributes
                                try {

                                    val size = ScreenSize.screenSize
                                    // When the first dimension exceeds the second the width is
                                    // 60%, otherwise 95%. For example, [1080, 2340] gives 1026 and
                                    // [2340, 1080] gives 1404. If the size read throws, the width
                                    // becomes MATCH_PARENT.
                                    d.width = (if (size[0] > size[1]) size[0] * 0.6 else size[0] * 0.95).toInt()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    d.width = ViewGroup.LayoutParams.MATCH_PARENT
                                }

                                d.gravity = Gravity.CENTER
                                it.attributes = d
                            }

                        }
                    } else {
                        ToastHelper.makeText(this@BaseMvpActivity, "文件导出失败", Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }
        }
    }

    public override  fun onCreate(savedInstanceState: Bundle?) {

        // Set first so the loading helpers can use the field during the rest of creation.
        setActivity(this)
        ClientInfo.fixOrientation(this)
        // Window features must be requested before content is added, which is why this branch runs
        // before super.onCreate.
        if (SystemProps.hasSmartBar) {
            // 开启action bar双向回退
            enableActionBarUp()
        } else {
            // 去除android自带标题栏
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        super.onCreate(savedInstanceState)
        setActivityStatus(1)

        // 注册event
        EventBusHelper.register(this)
        // Runs after super.onCreate, so subclass code after its own super call can read params
        // through the getIntent* methods.
        initJallarixQuery()
    }

    override  fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // With a smart bar the menu is cleared, and false stops it from showing.
        return if (SystemProps.hasSmartBar) {
            menu?.clear()
            false
        } else {
            super.onCreateOptionsMenu(menu)
        }
    }

    override  fun onDestroy() {
        // Closes the dialog whatever loadingCount is, so no dialog outlives the window.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
        EventBusHelper.unregister(this)
        setActivityStatus(6)
    }

    override  fun onPause() {
        super.onPause()
        setActivityStatus(4)
    }

    override  fun onRestart() {
        super.onRestart()
        // onStart runs next and sets 2 again.
        setActivityStatus(2)
    }

    override  fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override  fun onResume() {
        super.onResume()
        // The status is set before the hook, so onFirstResume sees isHaveResumed as true, and
        // pending showLoading waits exit on their next poll.
        setActivityStatus(3)
        if (firstResume) {
            firstResume = false
            onFirstResume()
        }
    }

    override  fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override  fun onStart() {
        super.onStart()
        // Set before onFirstStart runs.
        setActivityStatus(2)
        if (firstStart) {
            firstStart = false
            onFirstStart()
        }
    }

    override  fun onStop() {
        super.onStop()
        setActivityStatus(5)
    }

    public override  fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26 a translucent activity skips the platform call, which would otherwise reject
        // an orientation request there.
        if (Build.VERSION.SDK_INT == 26 && ClientInfo.isActivityTranslucent(
                this
            )
        ) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    fun setTitle(title: String?) {
        // Has no effect until a support action bar is set.
        supportActionBar?.title = title
    }

    /**
     * Gives every subclass at least one subscriber method for the EventBus registration in
     * onCreate; delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: BaseActivityHelper) {
    }

    companion object {

        @JvmStatic
        private fun dismissProgressDialog(activity: BaseMvpActivity<*, *>) {
            // Runs on the UI thread after the decrement; a showLoading in between raises the count
            // again, and the dialog stays.
            if (activity.loadingCount <= 0) {
                try {
                    activity.progressDialog?.dismiss()
                    activity.progressDialog = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }

        private fun showProgressDialog(
            activity: BaseMvpActivity<*,*>,
            msg: String?,
            listener: DialogInterface.OnCancelListener?
        ) {
            // An existing dialog is reused, and each call replaces its text and cancel listener
            // with the latest arguments.
            if (activity.loadingCount > 0 && !activity.isFinishing) {
                if (activity.progressDialog == null) {
                    activity.progressDialog = LoadingDialog(activity)
                }
                activity.progressDialog?.setInfoText(msg)
                activity.progressDialog?.setOnCancelListener(listener)
                activity.progressDialog?.show()
            }
        }


        private fun updateProgressText(msg: String?, progress: Int?, activity: BaseMvpActivity<*,*>) {
            // For example, "Uploading" with 40 gives "Uploading   40%", a blank message with 40
            // gives "40%", and null with null clears the text.
            if (msg != null && !msg.isBlank()) {
                activity.progressDialog?.setInfoText((msg ?: "") + if (progress != null) "   $progress%" else "")
            } else {
                progress?.let {
                    activity.progressDialog?.setInfoText("$progress%")
                } ?: activity.progressDialog?.setInfoText("")
            }
        }
    }


}
