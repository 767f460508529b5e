/*
 * Shows EnttResource records in a swipeable RecyclerView with a header row that opens
 * LocalFolderActivity. The presenter's loadDatas fills the list through updateDatas. After that,
 * EventBus handlers on the main thread keep it current: a deletion removes the row, a progress
 * change updates a row's counter in place or inserts an unknown record at the top, and a config
 * change rebinds every row. Both the swipe menu and the long-press dialog call
 * EnttResourceDB.delete off the main thread. A row disappears only when EventDBEnttResourceDeleted
 * arrives.
 */
package com.nordetro.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.divider.GridDividerDecoration
import app.net.AppConfigManager
import app.translation.showStyledDialog
import app.util2.swDimenPx
import com.allen.library.SuperTextView
import com.bumptech.glide.Glide
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.R
import com.nordetro.databinding.FragmentListBinding
import com.nordetro.db.EnttResourceDB
import com.nordetro.model.EventAppConfigChanged
import com.nordetro.model.EventDBEnttResourceDeleted
import com.nordetro.model.EventDBEnttResourceSuccessNumChanged
import com.nordetro.presenter.ListFragPresenter
import com.nordetro.ui.activity.EnttResourceDetailActivity
import com.nordetro.ui.activity.LocalFolderActivity
import com.nordetro.ui.mvpview.ListFragView
import com.jallarix.common.model.EnttResource
import com.yanzhenjie.recyclerview.SwipeMenuItem as SwipeItem
import ext.BooleanHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.doAsync
import ui.base.BaseMvpFragment

class ListFragment : BaseMvpFragment<ListFragView, ListFragPresenter>(), ListFragView {
    private lateinit var layoutManager: LinearLayoutManager
    private var _binding: FragmentListBinding? = null
    /**
     * Throws if read before onCreateView assigns _binding.
     */
    private val binding get() = _binding!!
    /**
     * Backing list for the adapter. Its indices are the positions passed to onBindViewHolder.
     */
    private val datas: ArrayList<EnttResource> = ArrayList()
    private val adapter: ListAdapter = ListAdapter()
    /**
     * Lets a row's counter TextView be found by objectId. For example, objectId "abc" gives the
     * tag "NumTagabc".
     */
    private fun buildNumTag(data: EnttResource): String {
        return "NumTag${data.objectId}"
    }

    override fun createPresenter(): ListFragPresenter {
        return ListFragPresenter()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventDBEnttResourceDeleted) {
        // Rows are matched by objectId, not by reference, because the event carries its own
        // EnttResource instance.
        val index = datas.indexOfFirst { it.objectId == event.data.objectId }
        if (index >= 0) {
            datas.removeAt(index)
            adapter.notifyItemRemoved(index)
            // Rebinds the rows after the removed one so their positions stay current. With 5 items
            // and index 2 removed, the size is 4, so rows 2 and 3 are rebound.
            adapter.notifyItemRangeChanged(index, datas.size - index)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventDBEnttResourceSuccessNumChanged) {
        val index = datas.indexOfFirst { it.objectId == event.data.objectId }
        if (index >= 0) {
            // Keeps the new count in the list so that a later rebind shows it.
            datas[index].downSuccessSize = event.data.downSuccessSize
            // Updates the text without a rebind. If the row is off screen, no view has the tag and
            // the call does nothing; the stored count shows when the row is next bound.
            binding.rvList.findViewWithTag<TextView>(buildNumTag(event.data))?.apply {
                val data = event.data
                text = "${data.downSuccessSize}/${data.totalSubFileSize}"
            }
        } else {
            // A record not yet in the list is put first and the whole list is redrawn.
            datas.add(0, event.data)
            adapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventAppConfigChanged) {
        // A rebind makes setData read showProOnly again.
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        _binding = FragmentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe call skips the title when there is no toolbar.
        getToolBar()?.title = "列表"
        layoutManager = LinearLayoutManager(context)
        binding.rvList.layoutManager = layoutManager
        binding.rvList.addItemDecoration(GridDividerDecoration.defaultDivider)
        // Each row gets a single delete item on the right, sized with swDimenPx(65f).
        binding.rvList.setSwipeMenuCreator { leftMenu, rightMenu, viewType ->
            val deleteItem = SwipeItem(activity)
                .setBackgroundColor(-2468789)
                .setText("删除").setTextColor(Color.WHITE)
                .setWidth(requireContext().swDimenPx(65f)).setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            rightMenu.addMenuItem(deleteItem) // 添加菜单到右侧
        }
        // The position indexes datas directly. The row is not removed here, only by the delete
        // event.
        binding.rvList.setOnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val data = datas[adapterPosition]
            doAsync {
                EnttResourceDB.delete(data)
            }
        }
        binding.rvList.adapter = adapter
        // Inflated with rvList as parent for layout params but not attached. addHeaderView
        // attaches it.
        val headerView = layoutInflater.inflate(R.layout.header_list_fragment, binding.rvList, false) // 列表头部视图
        binding.rvList.addHeaderView(headerView)
        val stvLocalFolder: SuperTextView = headerView.findViewById(R.id.stvLocalFolder)
        stvLocalFolder.setOnClickListener { launchActivity(LocalFolderActivity::class.java) }
        // Runs after the adapter is set, so updateDatas notifies an attached adapter.
        presenter.loadDatas()
    }

    /**
     * Replaces the whole contents rather than merging.
     */
    override fun updateDatas(allDatas: List<EnttResource>) {
        datas.clear()
        datas.addAll(allDatas)
        adapter.notifyDataSetChanged()
    }

    inner class ListAdapter : RecyclerView.Adapter<ListViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            return ListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.itemview_list_fragment, parent, false))
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            val data = datas[position]
            holder.setData(data)
        }
    }

    inner class ListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cover: ImageView = itemView.findViewById(R.id.ivCover)
        private val title: TextView = itemView.findViewById(R.id.tvTitle)
        private val num: TextView = itemView.findViewById(R.id.tvNum)
        private val freeTag: View = itemView.findViewById(R.id.tvFree)

        fun setData(data: EnttResource) {
            // The null-safe chain passes a null URL to Glide when the record has no cover.
            Glide.with(context!!).asDrawable().load(data.cover?.url).into(cover)
            title.text = data.title
            num.text = "${data.downSuccessSize}/${data.totalSubFileSize}"
            // Reset on every bind so that a recycled view carries the tag of its current record,
            // not an earlier one.
            num.tag = buildNumTag(data)
            // Hidden for proOnly records. Otherwise it is shown only when the config's showProOnly
            // flag is true. The chain yields null if appConfig or androidAppConfig is absent.
            freeTag.visibility = if (data.proOnly) View.GONE else {
                val showProOnly = AppConfigManager.appConfig?.androidAppConfig?.showProOnly
                if (BooleanHelper.isTrue(showProOnly)) View.VISIBLE else View.GONE
            }
            // Both listeners are set again on each bind so they capture the record now shown.
            itemView.setOnClickListener { v ->
                EnttResourceDetailActivity.launch(data)
            }
            itemView.setOnLongClickListener { v ->
                MaterialAlertDialogBuilder(v.context)
                    .setTitle("操作")
                    .setMessage("是否删除此资源？")
                    .setPositiveButton("确定") { dialog, which ->
                        doAsync {
                            EnttResourceDB.delete(data)
                        }
                        dialog.dismiss()
                    }
                    .setNegativeButton("取消") { dialog, which ->
                        dialog.dismiss()
                    }
                    .showStyledDialog()
                // Returning true consumes the long press so the click listener does not also fire.
                true // 消费事件
            }
        }
    }
}
