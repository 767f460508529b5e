/*
 * Offers two loop modes for list playback as a single-choice list: the saved mode preselects a row
 * on open, and the selected row is written back in onDestroy, so there is no separate save step.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import com.nordetro.databinding.ActivityListPlayLoopBinding
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.nordetro.ui.view.SelectInfo
import com.nordetro.util.SpUtil

class ListPlayLoopActivity : NordetroBaseActivity() {

    private lateinit var binding: ActivityListPlayLoopBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityListPlayLoopBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()

        setTitle("循环模式")

        // The saved value is the row index, so reordering these entries would change the meaning
        // of modes already stored.
        binding.vSelect.datas = arrayListOf(
            SelectInfo("顺序播放"),
            SelectInfo("单集循环")
        )

        binding.vSelect.singleSelect(SpUtil.getListPlayLoopMode())
    }

    override fun onDestroy() {
        super.onDestroy()

        SpUtil.setListPlayLoopMode(binding.vSelect.singleSelectPosition)
    }
}
