/*
 * Builds the settings screen, where each row either opens its own settings activity or flips a
 * preference stored through SpUtil. The subtitle line visibility and list loop rows show summaries
 * read from SpUtil in onCreate. The EventBus handlers below refill those summaries when the
 * matching change events are posted. Each switch listener writes its new state straight back to
 * SpUtil, so a toggle is stored at once and has no save step.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.widget.CompoundButton
import com.solratra.common.ui.activity.base.BaseActivity
import com.nordetro.databinding.ActivitySetBinding
import com.nordetro.model.EventListPlayLoopModeChanged
import com.nordetro.util.SpUtil
import com.jallarix.common.model.EventSubtitleLineVisibleChanged
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SetActivity : BaseActivity() {

    private lateinit var binding: ActivitySetBinding

    private fun onFunctionSwitchTipChanged(button: CompoundButton, isChecked: Boolean) {
        SpUtil.setFunctionSwitchTip(isChecked)
    }

    private fun onSoundKeyDoubleClickChanged(button: CompoundButton, isChecked: Boolean) {
        SpUtil.setSoundKeyDoubleClickNextSub(isChecked)
    }


    /**
     * Maps each stored index through SubtitleLineVisibleSetActivity.selections and joins the texts
     * with arrows. For example, config [1, 0] gives selections[1].text→selections[0].text. An
     * index outside selections throws.
     */
    private fun updateLineVisible() {
        val selected = SpUtil.getSubtitleLineVisibleConfig().joinToString(separator = "→") { index ->
            SubtitleLineVisibleSetActivity.selections[index].text
        }
        binding.stvLineVisibleSet.setRightString(selected)
    }

    private fun updateListLoop() {
        // Mode 0 shows the sequential play label, and every other value shows the single-episode
        // loop label.
        binding.stvListLoop.setRightString(
            if (SpUtil.getListPlayLoopMode() == 0) "顺序播放" else "单集循环"
        )
    }

    private fun updateSoundKeyDoubleClick() {
        val doubleClick = SpUtil.isSoundKeyDoubleClickNextSub()
        // Only touch the switch when its state differs from the stored setting
        if (doubleClick != binding.stvSoundKeyDoubleClickNextSub.switchIsChecked) {
            binding.stvSoundKeyDoubleClickNextSub.setSwitchIsChecked(doubleClick)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySetBinding.inflate(layoutInflater)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        title = "设置"

        binding.stvSpeedLoopSet.setOnClickListener {
            launchActivity(SpeedLoopSetActivity::class.java)
        }
        updateLineVisible()
        binding.stvLineVisibleSet.setOnClickListener {
            launchActivity(SubtitleLineVisibleSetActivity::class.java)
        }
        updateListLoop()
        binding.stvListLoop.setOnClickListener {
            launchActivity(ListPlayLoopActivity::class.java)
        }

        // The switch gets its stored state before any listener is attached, so this first sync
        // cannot reach onFunctionSwitchTipChanged.
        binding.stvSwitchTip.setSwitchIsChecked(SpUtil.isFunctionSwitchTip())
        binding.stvSwitchTip.setSwitchCheckedChangeListener { buttonView, isChecked ->
            onFunctionSwitchTipChanged(buttonView, isChecked)
        }
        updateSoundKeyDoubleClick()
        binding.stvSoundKeyDoubleClickNextSub.setSwitchCheckedChangeListener { buttonView, isChecked ->
            onSoundKeyDoubleClickChanged(buttonView, isChecked)
        }
    }

    /**
     * MAIN delivery is needed because the handler updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventListPlayLoopModeChanged) {
        updateListLoop()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventSubtitleLineVisibleChanged) {
        updateLineVisible()
    }
}
