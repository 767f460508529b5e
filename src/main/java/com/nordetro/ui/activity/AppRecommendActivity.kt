/*
 * Shows a list of recommended apps read from the LeanCloud class "RcmdAppList" inside the
 * BaseListActivity list framework. onCreate starts the query. onNext turns each row into an
 * AppRecommend, drops invalid ones, puts top entries first and passes the list to setAllDatas. The
 * framework then creates a MyListViewHolder for each row from the layout id returned by
 * getItemViewType and calls setData on it. The loading indicator is shown before the query starts
 * and is dismissed on error or on completion.
 */
package com.nordetro.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.bumptech.glide.Glide
import com.nordetro.R
import com.nordetro.databinding.ItemviewAppRecommendBinding
import com.nordetro.logic.isMarketReviewing
import com.nordetro.model.AppRecommend
import com.nordetro.util.AppUtilExt
import com.jallarix.common.ui.activity.base.BaseListActivity
import app.net.AppConfigManager
import ext.BooleanHelper
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import toast.ToastHelper
import app.util2.ActivityNavigator as AppLauncher
import app.util2.Logger

class AppRecommendActivity : BaseListActivity() {
    private val itemLayoutId: Int = R.layout.itemview_app_recommend

    override fun getViewHolder(parent: ViewGroup, viewType: Int): BaseListViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return MyListViewHolder(view)
    }

    /**
     * Every position returns the same layout resource id, and getViewHolder inflates that id
     * directly, so the list has only one row type.
     */
    override fun getItemViewType(position: Int): Int {
        return itemLayoutId
    }

    /**
     * The search key is ignored, so searching never narrows the list.
     */
    override fun filterDatas(allDatas: MutableList<Any>, searchKey: String): MutableList<Any> {
        return allDatas
    }

    override fun beforeListAdapter() {}

    override fun emptyInfo(): String {
        return ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("优秀应用")
        addTitleBackButton()

        loadRecommendApps()
    }

    private fun loadRecommendApps() {
        showLoading("")
        val lcQuery = LCQuery<LCObject>("RcmdAppList")
        // The server sorts the rows by createdAt, and each filter below keeps that order within
        // its group.
        lcQuery.order("createdAt")
        val q = lcQuery.findInBackground()
        q.subscribe(object : Observer<List<LCObject>> {
            override fun onSubscribe(d: Disposable) {
                Logger.debug("RcmdAppList  query  onSubscribe $d")
            }

            override fun onNext(ts: List<LCObject>) {
                Logger.debug("RcmdAppList  query  onNext ${ts.size}")
                // Invalid records are dropped before grouping, so they never appear in either
                // group.
                val allRecommendApps = ts.map { obj -> AppRecommend(obj) }
                    .filter { recommendApp: AppRecommend -> recommendApp.isValid }

                // Top recommendations first, then the rest
                val newDataList: MutableList<Any> = ArrayList(allRecommendApps.size)
                // For example, rows A (not top), B (top) and C (not top) end up ordered B, A, C.
                val topRecommends = allRecommendApps.filter { recommendApp -> recommendApp.top }
                newDataList.addAll(topRecommends)
                val normalRecommends = allRecommendApps.filter { recommendApp -> !recommendApp.top }
                newDataList.addAll(normalRecommends)
                // Replaces the whole list; an empty result gives an empty list.
                setAllDatas(newDataList)
            }

            // Only the loading indicator is dismissed, so the list keeps whatever data it already
            // had.
            override fun onError(e: Throwable) {
                Logger.debug("RcmdAppList  query  $e")
                dismissLoading()
            }

            override fun onComplete() {
                Logger.debug("RcmdAppList  query  onComplete")
                dismissLoading()
            }
        })
    }

    /**
     * The class is inner so it can reach the activity for Glide and startActivity.
     */
    inner class MyListViewHolder(val mItemView: View) : BaseListViewHolder(mItemView) {
        val viewBinding: ItemviewAppRecommendBinding = ItemviewAppRecommendBinding.bind(mItemView)

        override fun setData(
            item: Any,
            position: Int
        ) {
            if (item is AppRecommend) {
                val recommendApp = item
                // Glide is tied to the activity, so the image load follows the activity's
                // lifecycle.
                Glide.with(this@AppRecommendActivity).load(recommendApp.iconurl)
                    .into(viewBinding.ivIcon)

                viewBinding.tvLine1.text = recommendApp.AppName?.trim()
                viewBinding.tvLine2.text = recommendApp.rcmwords?.trim()

                // Opens the installed app if possible, otherwise falls back to the web link
                mItemView.setOnClickListener { v ->
                    val appDetailIntent = AppLauncher.getAppDetailIntent(recommendApp.androidPackage ?: "")
                    // If the detail intent resolves and the package is not blank, the app opens
                    // directly. If it resolves but the package is blank, the market-review check
                    // runs first. If the intent does not resolve, control goes straight to the web
                    // link.
                    if (AppLauncher.isIntentResolvable(appDetailIntent)) {
                        if (!recommendApp.androidPackage.isNullOrBlank()) {
                            this@AppRecommendActivity.startActivity(appDetailIntent)
                            return@setOnClickListener
                        }

                        val reviewing = AppConfigManager.getAppConfig()?.androidAppConfig?.let {
                            it.isMarketReviewing(false)
                        }
                        // While review mode is reported, a toast is shown and the web link is not
                        // opened.
                        if (BooleanHelper.isTrue(reviewing)) {
                            ToastHelper.makeText(v.context, "暂不支持跳转此应用，请您先自行搜索获取").show()
                            return@setOnClickListener
                        }
                    }

                    AppUtilExt.openWebLink(recommendApp.androidlink, true)
                }
            }
        }
    }

    companion object {
        /**
         * The intent is started through startIntentSafely rather than by calling
         * context.startActivity directly.
         */
        fun launch(context: Context) {
            val intent = Intent(context, AppRecommendActivity::class.java)
            AppLauncher.startIntentSafely(context, intent)
        }
    }
}
