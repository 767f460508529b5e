/*
 * Screen for choosing which of four fixed subtitle display modes are enabled. The selector is
 * filled from a shared option list and preselected from the stored config. A listener prevents the
 * selection from dropping below two entries. The selection is written back to storage only when
 * the activity is destroyed.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.solratra.common.ui.activity.base.BaseActivity
import com.nordetro.databinding.ActivitySubtitleLineVisibleSetBinding
import com.nordetro.ui.view.SelectChangeListener
import com.nordetro.ui.view.SelectInfo
import com.nordetro.util.SpUtil
import toast.ToastHelper
import collection.CollectionUtils
import java.util.TreeSet

class SubtitleLineVisibleSetActivity : BaseActivity() {
    lateinit var binding: ActivitySubtitleLineVisibleSetBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySubtitleLineVisibleSetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "字幕显示切换选项"

        binding.vSelect.datas = selections
        binding.vSelect.multiSelect(SpUtil.getSubtitleLineVisibleConfig())
        binding.vSelect.setSelectChangeListener(object : SelectChangeListener {
            override fun selectChanged(checkedPosition: Int?, unCheckedPosition: Int?) {
                // This check runs after the change is applied, so a size below 2 means the latest
                // uncheck left one item. Re-selecting unCheckedPosition undoes it; when
                // unCheckedPosition is null, let does nothing.
                if (binding.vSelect.getSelectedPositions().size < 2) {
                    ToastHelper.makeText(this@SubtitleLineVisibleSetActivity, "最少保留2个选项", Toast.LENGTH_LONG).show()
                    unCheckedPosition?.let {
                        binding.vSelect.multiSelectAPosition(it)
                    }
                }
            }
        })
    }

    companion object {
        /**
         * List order defines the positions stored in the config, 0 through 3.
         */
        private val selectOptions = CollectionUtils.listOf(arrayOf(
            SelectInfo("双语"),
            SelectInfo("英文"),
            SelectInfo("中文"),
            SelectInfo("隐藏")
        ))
        val selections: List<SelectInfo>
            get() {
                return selectOptions
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Copying the positions into a TreeSet stores them sorted and without duplicates.
        SpUtil.setSubtitleLineVisibleConfig(TreeSet<Int>().apply {
            addAll(binding.vSelect.getSelectedPositions())
        })
    }
}
