/*
 * Hosts a tab strip over a ViewPager of FindPageListView pages, one per resource type. Whether the
 * "Film" page appears is read live from ResourcesLimitManager. refreshTabs rebuilds the tabs and a
 * fresh FindAdapter whenever the expected page count differs from the current adapter. It runs
 * once the view is set up and again on every EventAppConfigChanged. Tab selection and page swipes
 * are linked in both directions, so either one moves the other.
 */
package com.nordetro.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import ui.base.DefaultMvpFragment
import com.google.android.material.tabs.TabLayout
import com.nordetro.R
import com.nordetro.databinding.FragmentFindBinding
import com.nordetro.logic.ResourcesLimitManager
import com.nordetro.model.EventAppConfigChanged
import com.nordetro.ui.view.FindPageListView
import ext.orDefault
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.textColorResource

class FindFragment : DefaultMvpFragment() {
    private var _binding: FragmentFindBinding? = null
    /**
     * Throws if read before onCreateView or after _binding is cleared.
     */
    private val binding: FragmentFindBinding
        get() = _binding!!

    private val isFilmEnabled: Boolean
        get() = ResourcesLimitManager.isCanShowResources("Film")

    private fun refreshTabs() {
        // With Film enabled, the pages are Film, Speech and Others. Otherwise they are Speech and
        // Others. The tabs below are added in that same order, so that tab index equals page
        // index.
        val pageCount = if (isFilmEnabled) 3 else 2
        val pageAdapter = binding.vpType.adapter
        // If the count already matches, the existing adapter and pages are kept, and the tabs are
        // not rebuilt.
        if (pageAdapter == null || pageCount != pageAdapter.count) {
            binding.tabView.removeAllTabs()

            if (isFilmEnabled) {
                binding.tabView.addTab(binding.tabView.newTab().setText("电影"))
            }
            binding.tabView.addTab(binding.tabView.newTab().setText("演讲"))
            binding.tabView.addTab(binding.tabView.newTab().setText("其他"))

            // A new adapter is required because FindAdapter captures isFilmEnabled lazily, the
            // first time its views are read.
            binding.vpType.adapter = FindAdapter()
            binding.vpType.currentItem = 0
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // With at most three pages, a limit of 2 keeps every page alive from any position.
        binding.vpType.offscreenPageLimit = 2
        binding.vpType.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(binding.tabView))
        binding.tabView.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.customView as TextView?)?.textColorResource = R.color.app_yellow
                binding.vpType.currentItem = tab?.position.orDefault()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                (tab?.customView as TextView?)?.textColorResource = R.color.white
            }

        })

        refreshTabs()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentFindBinding.inflate(inflater,container,false)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public fun onEvent(event:EventAppConfigChanged){
        refreshTabs()
    }

    inner class FindAdapter:PagerAdapter(){
        /**
         * A linked map keeps insertion order, so elementAt(position) lines up with the tab order.
         */
        private val views by lazy {
            if (isFilmEnabled) {
                linkedMapOf(
                    "Film" to FindPageListView(requireContext(), "Film"),
                    "Speech" to FindPageListView(requireContext(), "Speech"),
                    "Others" to FindPageListView(requireContext(), "Others"),
                )
            } else {
                linkedMapOf(
                    "Speech" to FindPageListView(requireContext(), "Speech"),
                    "Others" to FindPageListView(requireContext(), "Others"),
                )

            }
        }
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            container.removeView(views.values.elementAt(position))
        }

        override fun getCount(): Int {
            return views.size
        }

        /**
         * POSITION_NONE tells ViewPager to drop and re-add each page whenever the data set
         * changes.
         */
        override fun getItemPosition(`object`: Any): Int {
            return POSITION_NONE
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = views.values.elementAt(position)
            container.addView(view)
            return view
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }
    }
}
