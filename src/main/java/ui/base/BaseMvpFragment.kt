/*
 * Base Mosby MVP fragment that forwards loading-dialog calls to an activity, registers itself with
 * the EventBus helper, reports when the fragment becomes or stops being both resumed and visible,
 * and can inflate its content inside a shared toolbar layout. The lifecycle hooks onResume,
 * onPause and onHiddenChanged, plus setUserVisibleHint, each recompute isResumedAndVisiable(),
 * compare it with the cached resumedAndVisible and call onResumedAndVisiableChanged when it
 * differs. The toolbar helpers only act after an inflateLayoutWithToolbar overload has filled
 * baseBinding; otherwise getToolBar() returns null and they do nothing.
 */
package ui.base

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import app.util2.ActivityNavigator
import app.util2.ActivityTracker
import app.util2.EventBusHelper
import com.nordetro.R
import com.solratra.common.ui.activity.base.BaseActivityHelper
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.appbar.MaterialToolbar
import com.hannesdorfmann.mosby3.mvp.MvpFragment
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.nordetro.databinding.ActivityBaseWithToolbarBinding as BaseLayoutBinding
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseMvpFragment<V : MvpView, P : MvpPresenter<V>> : MvpFragment<V, P>() {
    /**
     * Set only by the inflateLayoutWithToolbar overloads; stays null for fragments that inflate
     * their layout another way.
     */
    var baseBinding: BaseLayoutBinding? = null
    private var toolbar: MaterialToolbar? = null
    /**
     * Number of onResume calls so far; while it is 0, hidden and user-hint changes update the
     * cached state without calling back, leaving the report to the first onResume.
     */
    private var resumeCount = 0
    /**
     * Once setUserVisibleHint has been called, userVisible replaces the view-based visibility
     * check in isResumedAndVisiable.
     */
    private var userVisibleHintSet = false
    private var userVisible = false
    /**
     * Last reported state, starting at true; onResume reports the first resume anyway, so this
     * initial value never hides the first callback.
     */
    private var resumedAndVisible = true
    fun showLoading(info: String?) {
        // Uses the host activity if it is a BaseActivity, otherwise the top activity from
        // ActivityTracker; with neither, the call is silently dropped, as in updateLoading and
        // dismissLoading.
        val activity = getActivity() as? BaseActivity ?: ActivityTracker.getTopMvpActivity()
            ?: return
        activity.showLoading(info)
    }

    fun updateLoading(msg: String?, progress: Int?) {
        val activity = getActivity() as? BaseActivity ?: ActivityTracker.getTopMvpActivity()
            ?: return
        activity.updateLoading(msg, progress)
    }

    fun dismissLoading() {
        val activity = getActivity() as? BaseActivity ?: ActivityTracker.getTopMvpActivity()
            ?: return
        activity.dismissLoading()
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Paired with unregister in onDestroy, so events can still reach the fragment after
        // onDestroyView, while it has no view.
        EventBusHelper.register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusHelper.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumedAndVisiable() != resumedAndVisible) {
            resumedAndVisible = isResumedAndVisiable()
            // Example: a page hidden before its first resume flips the cache to false here with no
            // callback, and the first onResume then reports false.
            if (resumeCount > 0) {
                onResumedAndVisiableChanged(resumedAndVisible)
            }
        }

    }

    override fun onPause() {
        super.onPause()
        // isResumed is already false here, so a fragment that was reported visible gets a false
        // callback.
        if (isResumedAndVisiable() != resumedAndVisible) {
            resumedAndVisible = isResumedAndVisiable()
            onResumedAndVisiableChanged(resumedAndVisible)
        }
    }

    override fun onResume() {
        super.onResume()
        resumeCount += 1
        // The first resume always calls back, even when the state equals the initial true.
        if (isFirstResume() || isResumedAndVisiable() != resumedAndVisible) {
            resumedAndVisible = isResumedAndVisiable()
            onResumedAndVisiableChanged(resumedAndVisible)
        }
    }

    open fun onResumedAndVisiableChanged(isResumedAndVisiable: Boolean) {}

    open fun isResumedAndVisiable(): Boolean {
        if (isResumed) {
            // An explicit user hint wins over the view checks below.
            return if (userVisibleHintSet) {
                userVisible
            } else {
                // view != null is tested first, so requireView() does not throw here.
                isAdded && !isHidden && view != null && requireView().visibility == View.VISIBLE
            }
        }
        return false
    }

    open fun isFirstResume(): Boolean {
        return resumeCount == 1
    }

    override
    fun onStart() {
        super.onStart()
    }

    override
    fun onStop() {
        super.onStop()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Example: setUserVisibleHint(false) before resume sets the cache to false and skips the
        // callback because resumeCount is 0.
        userVisibleHintSet = true
        userVisible = isVisibleToUser
        if (isResumedAndVisiable() != resumedAndVisible) {
            resumedAndVisible = isResumedAndVisiable()
            if (resumeCount > 0) {
                onResumedAndVisiableChanged(resumedAndVisible)
            }
        }
    }

    fun launchActivity(activityClass: Class<*>) {
        val intent = Intent(context, activityClass)
        // requireContext() throws if the fragment is not attached.
        ActivityNavigator.startIntentSafely(requireContext(), intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: BaseActivityHelper) {
    }

    fun getToolBar(): MaterialToolbar? {
        if (toolbar == null) {
            // Reads the toolbar lazily from baseBinding, so it stays null until a toolbar layout
            // has been inflated.
            toolbar = baseBinding?.tbBaseToolbar
        }
        return toolbar
    }

    fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * Inflate layout with BaseLayoutBinding and its toolbar, adding the root of [childBinding]
     * to its content container. Binding of the base layout could be found via [binding]
     *
     * @param childBinding binding of the layout to add
     * @return the inflated root view
     */
    fun inflateLayoutWithToolbar(inflater: LayoutInflater, container: ViewGroup?, childBinding: ViewBinding): View {
        baseBinding = BaseLayoutBinding.inflate(inflater)
        val root = baseBinding!!.root
        toolbar = root.findViewById<MaterialToolbar>(R.id.tbBaseToolbar)

        // The child root goes into the base layout's content container.
        baseBinding?.flViewContainer?.addView(childBinding.root)

        // The toolbar becomes the activity's support action bar only when the host is an
        // AppCompatActivity.
        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
        }
        return root
    }

    /**
     * Inflate layout with BaseLayoutBinding.
     *
     * @param layoutId layout to inflate
     * @return the inflated root view
     */
    fun inflateLayoutWithToolbar(inflater: LayoutInflater, container: ViewGroup?, layoutId: Int): View {
        baseBinding = BaseLayoutBinding.inflate(inflater)
        val root = baseBinding!!.root
        toolbar = baseBinding?.tbBaseToolbar
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the layout is added straight into flViewContainer.
        inflater.inflate(layoutId, baseBinding?.flViewContainer, true)

        if (activity is AppCompatActivity) {
            (activity as AppCompatActivity).setSupportActionBar(toolbar)
        }
        return root
    }

    fun addTitleBackButton(icResId: Int, backCallback: (() -> Unit)? = null) {
        getToolBar()?.let {
            it.setNavigationIcon(icResId)
            // A click only invokes backCallback; with a null callback the icon shows but the click
            // does nothing.
            it.setNavigationOnClickListener { view -> onBackButtonClick(backCallback, view) }
        }
    }

    private fun onBackButtonClick(callback: (() -> Unit)?, view: View) {
        callback?.let {
            it()
        }
    }

    fun hideTitleBackButton() {
        getToolBar()?.navigationIcon = null
    }

    fun setTitle(title: String?) {
        getToolBar()?.let {
            it.title = title
        }
    }
}
