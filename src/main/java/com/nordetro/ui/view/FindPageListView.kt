/*
 * Hosts a paged list of EnttResource items of one type. The PageDataSource passed to rvList loads
 * each page with a LeanCloud query on the EnttResource class, filtered by type and newest first.
 * It hands the converted rows or an error back to DataLoadListener with the same fromIndex. The
 * loaded list is stored as JSON in prefs under a per-type key and read back as cache. Attaching
 * the view resets the list and registers it on EventBus. An app config change then rebinds every
 * row, because the Free badge reads that config. Tapping a row opens the detail screen, or the
 * login screen when no account is signed in.
 */
package com.nordetro.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.bumptech.glide.Glide
import com.nordetro.R
import com.nordetro.databinding.FragmentFindPageListBinding
import com.nordetro.logic.toLoginActivity
import com.nordetro.model.EventAppConfigChanged
import com.nordetro.ui.activity.EnttResourceDetailActivity
import com.jallarix.common.model.EnttResource
import com.jallarix.common.ui.view.PageDataSource
import com.jallarix.common.ui.view.PageRecyclerView
import com.jallarix.logic.AccountManager
import app.net.AppConfigManager
import ext.orFalse
import ext.orZero
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import app.download.JsonUtil
import app.ui.DataLoadListener
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util2.EventBusHelper as EventBusUtil
import app.util2.Logger
import app.util2.PrefsUtils
import app.util2.TimeFormatter

class FindPageListView constructor(context: Context, val type: String) : FrameLayout(context) {
    /**
     * Inflating with attachToParent true adds the layout as this FrameLayout's child.
     */
    private val binding = FragmentFindPageListBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.rvList.setPageGenerater(object : PageDataSource {
            override fun startRefresh() {
            }

            override fun loadPageData(fromIndex: Int, pageCount: Int, lis: DataLoadListener<Any>) {
                this@FindPageListView.queryPage(fromIndex, pageCount, lis)
            }

            // Returns null when nothing usable is stored, otherwise the rows parsed back into
            // EnttResource.
            override fun loadCacheDatas(): List<Any>? {
                var lastString = PrefsUtils.getString(cacheKey, null)
                if (lastString.isNullOrBlank()) return null
                return JsonUtil.parseList(lastString, EnttResource::class.java)
            }

            override fun cacheDatas(datas: List<Any>) {
                // The key includes type, so each type's cache is kept apart.
                PrefsUtils.putString(cacheKey, JsonUtil.toJson(datas))
            }

            override fun createViewHolder(parent: ViewGroup): PageRecyclerView.PageViewHolder {
                val findItemView = LayoutInflater.from(context).inflate(R.layout.itemview_find_list,
                        parent, false)
                // Child views are looked up once per created view and reused across binds.
                return object : PageRecyclerView.PageViewHolder(findItemView) {
                    val coverView = itemView.findViewById<ImageView>(R.id.ivCover)
                    val titleView = itemView.findViewById<TextView>(R.id.tvTitle)
                    val yearView = itemView.findViewById<TextView>(R.id.tvYear)
                    val durationView = itemView.findViewById<TextView>(R.id.tvDuration)
                    val fileSizeView = itemView.findViewById<TextView>(R.id.tvFileSize)
                    val freeView = itemView.findViewById<TextView>(R.id.tvFree)
                    override fun setData(data: Any?) {
                        data?.let {
                            // The cast relies on both the query and the cache producing only
                            // EnttResource items.
                            val resource = it as EnttResource
                            Glide.with(context).load(resource.cover?.url).into(coverView)
                            titleView.text = resource.title
                            // With year 2019 and a null region this reads "2019 |  | " followed by
                            // the type name.
                            yearView.text = "${resource.year} | ${resource.region ?: ""} | ${
                                resource.getTypeName()}"
                            durationView.text = TimeFormatter.formatShort(resource.duration)
                            // Shows how many subfiles the resource has, 0 when the list is null.
                            fileSizeView.text = "${resource.subfiles?.size.orZero()}"
                            // The badge shows only for resources that are not proOnly and only
                            // when the config's showProOnly is true; a missing config hides it.
                            freeView.visibility = if (!resource.proOnly && AppConfigManager
                                            .appConfig?.androidAppConfig?.showProOnly.orFalse()) View
                                    .VISIBLE else View.GONE
                            itemView.setOnClickListener { openDetail(resource, it) }
                        }
                    }

                    private fun openDetail(resource: EnttResource, view: View) {
                        // Without an account the user is sent to login instead of the detail
                        // screen.
                        if (AccountManager.account == null) {
                            toLoginActivity()
                        } else {
                            EnttResourceDetailActivity.launch(resource)
                        }
                    }
                }
            }
        })
        binding.rvList.clearItemDecorations()
    }

    /**
     * Built on each read, for example type "movie" gives "FindListCache-movie".
     */
    internal val cacheKey: String
        get() = "FindListCache-$type"


    /**
     * skip plus limit fetch one page: fromIndex 20 and pageCount 10 return the 21st to 30th newest
     * resources of this type.
     */
    fun queryPage(fromIndex: Int, pageCount: Int, lis: DataLoadListener<Any>) {
        val enttResources = LCQuery<LCObject>("EnttResource")
        enttResources.whereEqualTo("type", type)
        enttResources.limit(pageCount)
        enttResources.skip(fromIndex)
        enttResources.orderByDescending("createdAt")
        enttResources.findInBackground().subscribe(object : Observer<List<LCObject>> {
            override fun onSubscribe(d: Disposable) {
                Logger.log("EnttResource  query  onSubscribe $d")
            }

            // Each LCObject is wrapped into an EnttResource before the page is delivered.
            override fun onNext(ts: List<LCObject>) {
                Logger.log("EnttResource  query  onNext ${ts.size}")
                var mutableListOf = mutableListOf<EnttResource>()
                ts.forEach {
                    mutableListOf.add(EnttResource(it))
                }
                lis.onDataLoaded(fromIndex, mutableListOf)
            }

            override fun onError(e: Throwable) {
                Logger.log("EnttResource  query  $e")
                // Failure is reported against the same fromIndex with no payload.
                lis.onDataError(fromIndex, null)
            }

            override fun onComplete() {
                Logger.log("EnttResource  query  onComplete")
            }
        })
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The list is reset on every attach. Registration is paired with unregister on detach, so
        // events stop while the view is off screen.
        binding.rvList.reset()
        EventBusUtil.register(this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusUtil.unregister(this)
    }

    /**
     * Delivered on the main thread because it touches the adapter; the rebind recomputes each
     * row's Free badge from the new config.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAppConfigChanged) {
        binding.rvList.adapter.notifyDataSetChanged()
    }
}
