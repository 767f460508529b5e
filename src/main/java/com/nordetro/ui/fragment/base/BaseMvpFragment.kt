/*
 * Base class for Mosby MVP fragments. It can wrap a fragment's content in the shared toolbar
 * layout and registers the fragment with the event bus from onActivityCreated until onDestroy. It
 * also runs onFirstResume once, on the first resume. showLoading and dismissLoading go to the top
 * base activity tracked by ActivityLifecycleListener, so they do nothing when no such activity is
 * tracked.
 */
package com.nordetro.ui.fragment.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.nordetro.R
import com.nordetro.model.TestEvent
import com.nordetro.util.ActivityLifecycleListener
import com.nordetro.util.EventUtil
import com.nordetro.util.IntentUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView

/**
 * Fragment基类
 */
abstract class BaseMvpFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>() {

    var toolbar: Toolbar? = null

    /**
     * Stays true until the first onResume, which lets onFirstResume run once per fragment
     * instance.
     */
    private var isFirstResume = true


    /**
     * Returns the cached toolbar if there is one; otherwise it looks the toolbar up in the
     * fragment's root view and caches it.
     */
    fun getToolBar(): Toolbar? {
        if (toolbar == null) {
            toolbar = view?.findViewById<View>(R.id.tbBaseToolbar) as Toolbar
        }
        return toolbar
    }


    fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?, @LayoutRes layoutId: Int): View {
        // attachToRoot is false because the fragment framework attaches the view that onCreateView
        // returns.
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Inflates the toolbar layout, inflates layoutId into its container view, and returns the
     * outer view, which is meant to be returned from onCreateView.
     */
    fun inflateLayoutWithToolbar(inflater: LayoutInflater, container: ViewGroup?, @LayoutRes layoutId: Int): View {
        val view = inflateLayout(inflater, container, R.layout.activity_base_with_toolbar)
        toolbar = view.findViewById<Toolbar>(R.id.tbBaseToolbar)
        LayoutInflater.from(context).inflate(layoutId, view.findViewById(R.id.flViewContainer), true)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        return view
    }

    fun launchActivity(activityClass: Class<*>) {
        val intent = Intent(context, activityClass)
        IntentUtil.startActivity(context!!, intent)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        //注册eventBus
        EventUtil.register(this)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }


    override fun onDestroy() {
        super.onDestroy()
        //反注册eventBus
        EventUtil.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    /**
     * EventBus接收到事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: TestEvent) {

    }

    /**
     * 第一次resume的时候执行
     */
    open fun onFirstResume() {}

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }

    fun dismissLoading() {
        ActivityLifecycleListener.topBaseActivity?.dismissLoading()
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        // The flag is cleared after the hook runs, so later resumes skip onFirstResume.
        if (isFirstResume) {
            onFirstResume()
            isFirstResume = false
        }
    }

    override fun onStart() {
        super.onStart()
    }


    override fun onStop() {
        super.onStop()

    }

    fun showLoading(info: String?) {
        ActivityLifecycleListener.topBaseActivity?.showLoading(info)
    }

}
