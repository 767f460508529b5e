/*
 * Base activity for MVP screens that records its lifecycle stage as an integer and listens on the
 * event bus from creation until destruction. It offers toolbar-wrapped content layouts, a single
 * progress dialog and a floating player-control window. The dialog is shown at once when the
 * activity is resumed; otherwise a background loop waits for resume first. The fields
 * progressLoading and progressDialog are shared by showLoading, updateLoading and dismissLoading.
 * The floating window follows SubTitlePlayManager.player and is refreshed on every resume and on
 * each EventCurrentPlayerChanged event.
 */
package com.nordetro.ui.activity.base

import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import ext.BooleanHelper as BoolUtil
import app.util2.dpToPx
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnInvokeView

import android.annotation.TargetApi
import android.app.Activity
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.Window

import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar

import com.hannesdorfmann.mosby3.mvp.MvpActivity
import com.nordetro.R
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.model.ActivtyStatus
import com.nordetro.model.EventCurrentPlayerChanged
import com.nordetro.model.TestEvent
import com.nordetro.ui.view.FloatCtrlView
import com.nordetro.util.AppUtil
import com.nordetro.util.EventUtil
import com.nordetro.util.IntentUtil
import com.nordetro.util.RomUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync

abstract class BaseMvpActivity<V : MvpView, P : MvpPresenter<V>> : MvpActivity<V, P>() {
    // lifecycle state: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed
    var activityStatus: Int = 0
        private set
    private var toolbar: Toolbar? = null
    /**
     * Volatile because the doAsync loop in showLoading reads the loading flag off the UI thread
     * while the UI thread writes it.
     */
    @Volatile
    private var progressDialog: ProgressDialog? = null
    @Volatile
    private var progressLoading = false
    /**
     * Assigned first thing in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: Activity
    /**
     * These flags live on the instance, so a recreated activity runs onFirstStart and
     * onFirstResume again.
     */
    private var needFirstStart = true
    private var needFirstResume = true

    /**
     * Looks up tbBaseToolbar once and caches it; stays null if the current layout has no such id
     * until another lookup succeeds.
     */
    val toolBar: Toolbar?
        get() {
            if (toolbar == null) {
                toolbar = findViewById<Toolbar>(R.id.tbBaseToolbar)
            }
            return toolbar
        }

    /**
     * Subclasses return false to keep updatePlayerFloat from touching the floating window at all.
     */
    open val isNeedShowPlayerFloat: Boolean
        get() = true

    open val isHaveResumed: Boolean
        get() = activityStatus == 3

    fun updateActivityStatus(@ActivtyStatus status: Int) {
        activityStatus = status
    }

    @TargetApi(11)
    fun makeActionBarCollapsable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && actionBar != null) {
            RomUtil.setActionBarViewCollapsable(actionBar!!, true)
        }
    }

    fun launchActivity(activityClass: Class<*>) {
        val intent = Intent(this, activityClass)
        IntentUtil.startActivity(this, intent)
    }

    /**
     * The window feature is requested before super.onCreate, because Android rejects feature
     * requests once content has been added.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity = this
        AppUtil.fixOreoRequestOrientationBugOnCreate(this)
        if (RomUtil.isHaveSmartBar) {
            makeActionBarCollapsable()
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
        super.onCreate(savedInstanceState)
        updateActivityStatus(1)
        // Paired with unregister in onDestroy; the onEvent overloads give the bus the subscriber
        // methods it needs.
        EventUtil.register(this)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // On smart-bar devices the menu is emptied and false is returned, so no options menu is
        // shown.
        if (RomUtil.isHaveSmartBar) {
            menu?.clear()
            return false
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        // The dialog is dismissed and cleared so none stays attached to the destroyed activity.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
        EventUtil.unregister(this)
        updateActivityStatus(6)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: TestEvent?) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventCurrentPlayerChanged) {
        updatePlayerFloat()
    }

    open fun onFirstResume() {

    }

    open fun onFirstStart() {

    }

    override fun onPause() {
        super.onPause()
        updateActivityStatus(4)
    }

    override fun onRestart() {
        super.onRestart()
        // onStart then sets 2 again, so a restart passes through that value only once.
        updateActivityStatus(2)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Status 3 is set before onFirstResume, so a showLoading call inside that hook sees
        // isHaveResumed and shows the dialog immediately.
        updateActivityStatus(3)
        if (needFirstResume) {
            needFirstResume = false
            onFirstResume()
        }
        updatePlayerFloat()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        updateActivityStatus(2)

        if (needFirstStart) {
            needFirstStart = false
            onFirstStart()
        }
    }

    override fun onStop() {
        super.onStop()
        updateActivityStatus(5)
    }

    /**
     * The base layout replaces any current content, and the given layout is inflated into
     * flViewContainer with attachToRoot true.
     */
    fun setContentViewWithToolbar(layoutResID: Int) {
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById<Toolbar>(R.id.tbBaseToolbar)
        val flViewContainer = findViewById<ViewGroup>(R.id.flViewContainer)
        LayoutInflater.from(this).inflate(layoutResID, flViewContainer, true)

        setSupportActionBar(toolbar)
        // The title is cleared only after the toolbar becomes the support action bar; before that,
        // setTitle does nothing.
        setTitle("")
    }

    fun setContentViewWithToolbar(view: View) {
        super.setContentView(R.layout.activity_base_with_toolbar)
        toolbar = findViewById<Toolbar>(R.id.tbBaseToolbar)
        val flViewContainer = findViewById<ViewGroup>(R.id.flViewContainer)
        flViewContainer!!.addView(view)

        setSupportActionBar(toolbar)
        setTitle("")
    }

    open fun setProgressLoadingCancelable(cancelable: Boolean) {
        progressDialog?.setCancelable(cancelable)
    }

    override fun setRequestedOrientation(requestedOrientation: Int) {
        // On API 26 only, translucent or floating activities skip the orientation request
        // entirely.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && AppUtil.isTranslucentOrFloating(this)) {
            return
        }
        super.setRequestedOrientation(requestedOrientation)
    }

    fun setTitle(title: String?) {
        if (supportActionBar != null)
            supportActionBar!!.title = title
    }

    open fun showLoading(@StringRes resId: Int) {
        showLoading(getString(resId))
    }

    open fun showLoading(msg: String?) {
        showLoading(msg, null)
    }

    /**
     * Reuses one dialog and replaces its message and cancel listener on every call. If called
     * before resume, for example from onCreate, the background loop checks every 300 ms. It stops
     * early when dismissLoading clears the flag, the activity resumes or it is finishing. If none
     * of that happens within about 6 s, it proceeds anyway. The UI-thread block then rechecks the
     * flag and isFinishing. Example: dismissLoading at 900 ms breaks the loop on its fourth check,
     * and nothing is shown.
     */
    open fun showLoading(msg: String?, cancelListener: DialogInterface.OnCancelListener?) {
        progressLoading = true
        if (isHaveResumed) {
            runOnUiThread {
                if (progressLoading && !isFinishing) {
                    if (progressDialog == null) {
                        progressDialog = ProgressDialog(this@BaseMvpActivity)
                    }
                    progressDialog?.setMessage(msg)
                    progressDialog?.setOnCancelListener(cancelListener)
                    progressDialog?.show()
                }
            }
        } else {
            // wait up to 20 x 300 ms for the activity to be resumed before showing the dialog
            doAsync {
                for (i in 0..19) {
                    if (progressLoading == false) {
                        break
                    }

                    if (isHaveResumed || isFinishing) {
                        break
                    }
                    try {
                        Thread.sleep(300)
                    } catch (e: InterruptedException) {
                        e.printStackTrace()
                    }

                }
                runOnUiThread {
                    if (progressLoading && !isFinishing) {
                        if (progressDialog == null) {
                            progressDialog = ProgressDialog(activity)
                        }
                        progressDialog?.setMessage(msg)
                        progressDialog?.setOnCancelListener(cancelListener)
                        progressDialog?.show()
                    }
                }
            }
        }
    }

    /**
     * Does nothing when no dialog exists.
     */
    open fun updateLoading(msg: String?, progress: Int) {
        runOnUiThread {
            progressDialog?.setMessage(msg)
            progressDialog?.progress = progress
        }
    }

    open fun dismissLoading() {
        // The flag is cleared synchronously, before posting, so any pending delayed show sees
        // false and skips.
        progressLoading = false
        runOnUiThread {
            try {
                progressDialog?.dismiss()
                progressDialog = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private val playerTag = "PlayerCtrl"

    /**
     * Three cases. With no player, the float is hidden. With a player and no float reported shown,
     * it is built on first use or an existing one is shown again. If it is already shown, its
     * FloatCtrlView is refreshed.
     */
    fun updatePlayerFloat() {
        if (!isNeedShowPlayerFloat) {
            return
        }
        if (SubTitlePlayManager.player != null) {
            if (!BoolUtil.isTrue(EasyFloat.isShow(this, playerTag))) {
                if (EasyFloat.getFloatView(this, playerTag) == null) {
                    val builder = EasyFloat.with(this)
                    builder.setTag(playerTag)
                    builder.setSidePattern(SidePattern.RESULT_HORIZONTAL)
                    // Anchors the float bottom-left, lifted 80 dp upward.
                    builder.setGravity(Gravity.BOTTOM or Gravity.LEFT, 0, -dpToPx(80F))
                    builder.setLayout(R.layout.float_view, OnInvokeView { })
                    // All callbacks are empty, so the float's lifecycle triggers nothing here.
                    builder.registerCallback {
                        createResult { _, _, _ -> }
                        show { }
                        hide { }
                        dismiss { }
                    }
                    builder.show()
                } else {
                    EasyFloat.show(this, playerTag)
                }
            } else {
                EasyFloat.getFloatView(this, playerTag)?.let {
                    it.findViewById<FloatCtrlView>(R.id.lyFloatCtrl)?.updateView()
                }
            }
        } else {
            EasyFloat.hide(this, playerTag)
        }
    }

    /**
     * Uses the lazily looked-up toolBar; tapping navigation finishes the activity.
     */
    fun addTitleBackButton() {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        toolBar?.run {
            setNavigationOnClickListener(View.OnClickListener {
                finish()
            })
        }
    }

    /**
     * Same as the other overload, but wires the click on the given toolbar instead of
     * tbBaseToolbar.
     */
    fun addTitleBackButton(toolbar: Toolbar?) {
        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }
        toolbar?.run {
            setNavigationOnClickListener(View.OnClickListener {
                finish()
            })
        }
    }
}
