/*
 * Adds two behaviours to every MVP activity built on it: a floating player-control window tied to
 * the current subtitle player, and remapped volume keys. The float is refreshed on resume and
 * whenever an EventCurrentPlayerChanged arrives on the main thread, and subclasses can opt out by
 * overriding isNeedShowPlayerFloat. Key remapping applies only while
 * SpUtil.isSoundKeyDoubleClickNextSub() is true. Key-down starts a long-press repeater once per
 * press, key-up feeds a click counter and stops the repeater, and the pressed flags carry state
 * between the two callbacks.
 */
package com.nordetro.ui.activity.base

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.KeyEvent
import com.solratra.common.ui.activity.base.BaseMvpActivity
import com.hannesdorfmann.mosby3.mvp.MvpPresenter
import com.hannesdorfmann.mosby3.mvp.MvpView
import com.nordetro.R
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.model.EventCurrentPlayerChanged
import com.nordetro.ui.view.FloatCtrlView
import com.nordetro.util.SpUtil
import ext.BooleanHelper
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.EasyFloat
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util2.Logger
import app.util2.MainThreadUtils
import app.util2.swDimenPx
import app.download.ClickCounter
import app.download.LongPressRepeater
import app.download.VolumeController

abstract class NordetroBaseMvpActivity<V : MvpView, P : MvpPresenter<V>> : BaseMvpActivity<V, P>() {

    /**
     * Stays true from the first key-down until the key-up, so the auto-repeated key-downs of a
     * held key don't restart the repeater.
     */
    private var volumeUpPressed = false
    private var volumeDownPressed = false

    /**
     * A single press (num 1) lowers the volume by 3. Two or more presses in a row call playPre on
     * the main thread, and do nothing when there is no player.
     */
    private val volumeDownClickListener = object : ClickCounter() {
        override fun onContinuousClickTriggered(num: Int) {
            if (num == 1) {
                VolumeController.decreaseVolume(3)
            } else {
                SubTitlePlayManager.player?.let {
                    MainThreadUtils.runOnMainThread { it.playPre() }
                }
            }
        }
    }

    /**
     * Mirrors the volume-down counter: one press raises the volume by 3, and more presses call
     * playNext when a player exists.
     */
    private val volumeUpClickListener = object : ClickCounter() {
        override fun onContinuousClickTriggered(num: Int) {
            if (num == 1) {
                VolumeController.increaseVolume(3)
            } else {
                SubTitlePlayManager.player?.let {
                    MainThreadUtils.runOnMainThread { it.playNext() }
                }
            }
        }
    }

    /**
     * Each trigger while volume-down is held lowers the volume by 3. num is only logged.
     */
    private val volumeDownLongPressListener = object : LongPressRepeater() {
        override fun onContinuousPressTriggered(num: Int) {
            Logger.log("HeadsetCtrl  activity  长按音量-  $num")
            VolumeController.decreaseVolume(3)
        }
    }

    private val volumeUpLongPressListener = object : LongPressRepeater() {
        override fun onContinuousPressTriggered(num: Int) {
            Logger.log("HeadsetCtrl  activity  长按音量+  $num")
            VolumeController.increaseVolume(3)
        }
    }


    /**
     * Tag under which EasyFloat creates, shows, dismisses and looks up this activity's single
     * control window.
     */
    private val playerFloatTag = "PlayerCtrl"

    ////////////////////////////////////////////////////
    // 悬浮播放控制
    ////////////////////////////////////////////////////

    @SuppressLint("RtlHardcoded")
    private fun updatePlayerFloat() {
        // When a subclass returns false, any existing float is left exactly as it is.
        if (!isNeedShowPlayerFloat()) {
            return
        }

        // With no player there is nothing to control, so the window is removed rather than hidden.
        if (SubTitlePlayManager.player == null) {
            EasyFloat.dismiss(this, playerFloatTag)
        } else {
            // If the window is already visible, only the FloatCtrlView inside it is refreshed to
            // match the current player.
            if (BooleanHelper.isTrue(EasyFloat.isShow(this, playerFloatTag))) {
                val view = EasyFloat.getFloatView(this, playerFloatTag)
                view?.let {
                    val floatView = it.findViewById<FloatCtrlView?>(R.id.lyFloatCtrl)
                    floatView?.updateView()
                }
            } else {
                // A window that exists but is hidden is shown again instead of being rebuilt, so
                // two windows never share the tag.
                if (EasyFloat.getFloatView(this, playerFloatTag) == null) {
                    // The new window is anchored bottom-left and raised by 80 sw-scaled dimension
                    // units. RESULT_HORIZONTAL makes it settle against a side edge after it is
                    // dragged.
                    EasyFloat.with(this)
                            .setTag(playerFloatTag)
                            .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                            .setGravity(Gravity.BOTTOM or Gravity.LEFT, 0, -swDimenPx(80f))
                            .setLayout(R.layout.float_view) {
                            }
                            .registerCallback {
                                createResult { _, _, _ ->
                                }

                                show {
                                }

                                hide {
                                }

                                dismiss {
                                }
                            }
                            .show()
                } else {
                    EasyFloat.show(this, playerFloatTag)
                }
            }
        }
    }

    open fun isNeedShowPlayerFloat(): Boolean {
        return true
    }

    /**
     * The event is delivered on the main thread because updatePlayerFloat works on views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEvent(event: EventCurrentPlayerChanged) {
        updatePlayerFloat()
    }

    ////////////////////////////////////////////////////
    // 悬浮播放控制
    ////////////////////////////////////////////////////


    // 开启后音量键：单击调节音量，连击切换上一个/下一个，长按持续调节音量
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.log("HeadsetCtrl  activity  onKeyDown  $keyCode  ${event?.action}")
        if (SpUtil.isSoundKeyDoubleClickNextSub()) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    // Only the first key-down of a press starts the repeater. Later auto-repeat
                    // events are still consumed.
                    if (!volumeUpPressed) {
                        volumeUpLongPressListener.onPressDown()
                    }
                    volumeUpPressed = true
                    // Returning true consumes the key, so the system does not also change the
                    // volume.
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (!volumeDownPressed) {
                        volumeDownLongPressListener.onPressDown()
                    }
                    volumeDownPressed = true
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        Logger.log("HeadsetCtrl  activity  onKeyUp  $keyCode  ${event?.action}")
        if (SpUtil.isSoundKeyDoubleClickNextSub()) {
            when (keyCode) {
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    // Every release counts as a click, a long press included. The flag is cleared
                    // last, so the next key-down starts a fresh press.
                    volumeUpClickListener.onClick()
                    volumeUpLongPressListener.onPressUp()
                    volumeUpPressed = false
                    return true
                }
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    volumeDownClickListener.onClick()
                    volumeDownLongPressListener.onPressUp()
                    volumeDownPressed = false
                    return true
                }
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Resyncs the float each time the activity returns to the foreground.
        updatePlayerFloat()
    }
}
