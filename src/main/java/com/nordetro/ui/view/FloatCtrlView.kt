/*
 * Floating playback control that mirrors whatever player SubTitlePlayManager currently holds. It
 * subscribes to the event bus only between attach and detach. Start and stop events redraw the
 * whole control, while progress events refresh only the index counter. Taps toggle playback, clear
 * the player, or open the player screen. With no player the control hides itself.
 */
package com.nordetro.ui.view

import com.bumptech.glide.request.RequestOptions
import app.util2.EventBusHelper as EventBusUtil
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.bumptech.glide.Glide
import com.nordetro.R
import com.nordetro.databinding.ViewFloatCtrlBinding
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.model.EventPlayItemProgress
import com.nordetro.model.EventPlayStarted
import com.nordetro.model.EventPlayStoped
import com.nordetro.ui.activity.SubTitlePlayActivity
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FloatCtrlView constructor(
    context: Context,
    attrs: AttributeSet?
    ) : FrameLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the layout's views become children of this
     * FrameLayout.
     */
    val binding = ViewFloatCtrlBinding.inflate(LayoutInflater.from(context), this, true)

    init {

        binding.lyCtrl.setOnClickListener {
            SubTitlePlayManager.player?.startOrStop()
        }

        // The cancel button is visible only while the player is stopped; see updateView.
        binding.ivCancel.setOnClickListener {
            SubTitlePlayManager.player = null
        }

        binding.lyInfo.setOnClickListener {
            SubTitlePlayActivity.launchCurrentPlayer()
        }
    }

    /**
     * Shows a one-based position, e.g. playIndex 0 of 5 items gives "1/5". The text is cleared
     * when there is no player.
     */
    fun updateTimeText() {
        val player = SubTitlePlayManager.player
        if (player != null) {
            binding.tvTime.text = "${player.playIndex + 1}/${player.getPlaySize()}"
        } else {
            binding.tvTime.text = ""
        }
    }

    private var currentPosition = -1

    /**
     * Progress events touch only the counter, not the cover, name or buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayItemProgress) {
        if (currentPosition != event.position) {
            updateTimeText()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayStarted) {
        updateView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventPlayStoped) {
        updateView()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The view is registered only while attached. updateView runs right away to pick up any
        // start or stop that happened while it was detached.
        EventBusUtil.register(this)
        updateView()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        EventBusUtil.unregister(this)
    }

    fun updateView() {

        val player = SubTitlePlayManager.player
        if (player != null) {

            visibility = View.VISIBLE

            val info = player.getCurrentPlayInfo()

            binding.tvName.text = info.name

            // fall back to the app icon when there is no cover
            val imgUrl = info.coverUrl
            // A null or blank cover URL falls back to the round launcher icon. Both requests then
            // share the same circle crop.
            val glideRequest = if (imgUrl.isNullOrBlank()) {
                Glide.with(this)
                    .asDrawable()
                    .dontAnimate()
                    .load(R.mipmap.ic_launcher_round)
            } else {
                Glide.with(this)
                    .asDrawable()
                    .dontAnimate()
                    .load(imgUrl)
            }
            glideRequest
                .apply(RequestOptions.circleCropTransform())
                .into(binding.ivCover)

            // While playing, the pause icon shows and the cancel button and divider are hidden.
            // The player can be dismissed only when stopped.
            if (player.isStarted()) {
                binding.ivCtrl.setImageResource(R.mipmap.icon_play_pause)
                binding.divider.visibility = View.GONE
                binding.ivCancel.visibility = View.GONE
            } else {
                binding.ivCtrl.setImageResource(R.mipmap.icon_play_start)
                binding.divider.visibility = View.VISIBLE
                binding.ivCancel.visibility = View.VISIBLE
            }

            updateTimeText()

        } else {
            visibility = View.GONE
        }
    }
}
