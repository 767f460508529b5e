/*
 * Turns headset, media and volume key presses into player actions. A MediaSessionCompat is built
 * lazily on first use; it claims media buttons and sets a remote volume provider, and its callback
 * pulls the KeyEvent out of each media-button intent and passes it to handleKeyEvent in the
 * companion. handleKeyEvent acts only on key-up. Volume keys (when the preference allows) and the
 * headset hook go to three click-counting listeners that choose an action by click count, while
 * dedicated media keys are posted as events on the app event bus. registerHeadsetReceiver must run
 * before unregisterHeadsetReceiver, which releases the session.
 */
package com.nordetro.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Build
import android.support.v4.media.session.MediaSessionCompat
import android.support.v4.media.session.PlaybackStateCompat
import android.view.KeyEvent
import androidx.media.VolumeProviderCompat
import androidx.media.session.MediaButtonReceiver
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.model.EventPlayerCtrlNext
import com.nordetro.model.EventPlayerCtrlPause
import com.nordetro.model.EventPlayerCtrlPlay
import com.nordetro.model.EventPlayerCtrlPlayOrPause
import com.nordetro.model.EventPlayerCtrlPre
import com.nordetro.util.player.PlayController
import app.util2.EventBusHelper as AppEventBus
import app.util2.Logger
import app.util2.MainThreadUtils
import app.download.ClickCounter
import app.download.VolumeController

/**
 * Each instance owns one media session; tag names the session, and context also builds the
 * MediaButtonReceiver component it targets.
 */
class HeadsetCtrlUtil(
    val context: Context,
    val tag: String
) {
    /**
     * Built on first access by either register or unregister; it advertises play, pause,
     * play/pause, next and previous, so the system routes those buttons to this session.
     */
    private val mMediaSession by lazy {
        MediaSessionCompat(
            context,
            tag,
            ComponentName(context, MediaButtonReceiver::class.java),
            null
        ).apply {
            setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS or
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
            )
            setPlaybackState(
                PlaybackStateCompat.Builder()
                    .setActions(
                        PlaybackStateCompat.ACTION_PLAY
                                or PlaybackStateCompat.ACTION_PAUSE
                                or PlaybackStateCompat.ACTION_PLAY_PAUSE
                                or PlaybackStateCompat.ACTION_SKIP_TO_NEXT
                                or PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS
                    )
                    .build()
            )
            // Remote playback hands volume changes to this relative provider instead of the audio
            // stream; the maximum of 100 and current value of 50 are fixed and never updated, so
            // only the direction passed to onAdjustVolume matters.
            setPlaybackToRemote(object : VolumeProviderCompat(
                VolumeProviderCompat.VOLUME_CONTROL_RELATIVE,
                100,            // 最大音量
                50          //当前音量
            ){
                override fun onAdjustVolume(direction: Int) {
                    Logger.log("HeadsetCtrl  onAdjustVolume  $direction")
                    // ADJUST_LOWER and ADJUST_RAISE step the app's own VolumeController by 3; any
                    // other direction, such as ADJUST_SAME, is only logged.
                    if (direction == AudioManager.ADJUST_LOWER) {
                        VolumeController.instance.decreaseVolume(3)
                    } else if (direction == AudioManager.ADJUST_RAISE) {
                        VolumeController.instance.increaseVolume(3)
                    }
                }
            })
        }
    }

    fun registerHeadsetReceiver() {
        mMediaSession.setCallback(object : MediaSessionCompat.Callback() {
            override fun onMediaButtonEvent(mediaButtonIntent: Intent?): Boolean {
                // A null intent goes straight to the default handling.
                mediaButtonIntent ?: return super.onMediaButtonEvent(mediaButtonIntent)

                // From API 33 the typed getParcelableExtra overload is used; older releases need
                // the deprecated untyped call.
                val keyEvent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    mediaButtonIntent.getParcelableExtra(
                        Intent.EXTRA_KEY_EVENT,
                        KeyEvent::class.java
                    )
                } else {
                    @Suppress("DEPRECATION")
                    mediaButtonIntent.getParcelableExtra<KeyEvent>(Intent.EXTRA_KEY_EVENT)
                }
                // Keys that handleKeyEvent declines, including every key-down, fall back to the
                // default callback behaviour.
                return if (handleKeyEvent(context, keyEvent, "Callback")) true
                else super.onMediaButtonEvent(mediaButtonIntent)
            }
        })
        // The callback is set before activation, so buttons that arrive once the session is active
        // already have a handler.
        mMediaSession.isActive = true
    }

    /**
     * Clears the callback and deactivates the session before releasing it, so no further key
     * events reach this instance.
     */
    fun unregisterHeadsetReceiver() {
        mMediaSession.setCallback(null)
        mMediaSession.isActive = false
        mMediaSession.release()
    }
    /**
     * These listeners live in the companion, so all instances and every caller of handleKeyEvent
     * share one set of click counts.
     */
    companion object {
        /**
         * Headset hook: a clickCount of 1 toggles play/pause, and any other count skips to the
         * next track; with no current player nothing happens.
         */
        private val headsetHookClickListener = object : ClickCounter() {
            private fun startOrStopPlayer(player: PlayController) {
                player.startOrStop()
            }
            private fun playNextTrack(player: PlayController) {
                player.playNext()
            }

            override fun onContinuousClickTriggered(clickCount: Int) {
                // 执行单击后的操作
                when(clickCount) {
                    1 ->  {
                        val player = SubTitlePlayManager.player ?: return
                        // The player reference is read at trigger time, then the call is posted to
                        // the main thread.
                        MainThreadUtils.runOnMainThread({
                            startOrStopPlayer(player)
                        })
                    }
                    else -> {
                        val player = SubTitlePlayManager.player ?: return
                        MainThreadUtils.runOnMainThread({
                            playNextTrack(player)
                        })
                    }
                }
            }
        }

        /**
         * Volume down: a count of 1 lowers VolumeController by 3 directly on the calling thread,
         * while any other count (for example 2) plays the previous track on the main thread
         * instead of lowering the volume.
         */
        private val volumeDownClickListener = object : ClickCounter() {
            private fun playPreviousTrack(player: PlayController) {
                player.playPre()
            }

            override fun onContinuousClickTriggered(clickCount: Int) {
                // 执行单击后的操作
                when(clickCount) {
                    1 ->  {
                        VolumeController.instance.decreaseVolume(3)
                    }
                    else -> {
                        val player = SubTitlePlayManager.player
                        player ?: return
                        MainThreadUtils.runOnMainThread({
                            playPreviousTrack(player)
                        })
                    }
                }
            }
        }

        /**
         * Mirror of the volume-down listener: a count of 1 raises the volume by 3, and any other
         * count plays the next track.
         */
        private val volumeUpClickListener = object : ClickCounter() {
            private fun playNextTrack(player: PlayController) {
                player.playNext()
            }

            override fun onContinuousClickTriggered(clickCount: Int) {
                // 执行单击后的操作
                when(clickCount) {
                    1 ->  {
                        VolumeController.instance.increaseVolume(3)
                    }
                    else -> {
                        val player = SubTitlePlayManager.player ?: return
                        MainThreadUtils.runOnMainThread({
                            playNextTrack(player)
                        })
                    }
                }
            }
        }

        /**
         * Returns true when the key was consumed. Only ACTION_UP is handled, so each physical
         * press counts once; null events and key-downs return false. location only tags the log
         * line.
         */
        fun handleKeyEvent(context: Context, keyEvent: KeyEvent?, location: String? = null ): Boolean {
            if (keyEvent == null || keyEvent.action != KeyEvent.ACTION_UP) return false
            Logger.log("HeadsetCtrl  $location  ${keyEvent.keyCode}  ${keyEvent.action}  ${keyEvent.repeatCount}")
            when (keyEvent.keyCode) {
                // Volume keys are consumed only when the double-click-next-subtitle preference is
                // on; otherwise the branch ends, false is returned and normal volume handling
                // continues.
                KeyEvent.KEYCODE_VOLUME_DOWN -> {
                    if (SpUtil.isSoundKeyDoubleClickNextSub()) {
                        volumeDownClickListener.onClick()
                        return true
                    }
                }
                KeyEvent.KEYCODE_VOLUME_UP -> {
                    if (SpUtil.isSoundKeyDoubleClickNextSub()) {
                        volumeUpClickListener.onClick()
                        return true
                    }

                }
                // The headset hook is always consumed and goes through click counting.
                KeyEvent.KEYCODE_HEADSETHOOK -> {
                    headsetHookClickListener.onClick()
                    return true

                }
                // Dedicated media keys skip click counting and are posted straight to the event
                // bus.
                KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE -> {
                    AppEventBus.post(EventPlayerCtrlPlayOrPause())
                    return true
                }
                // 播放
                KeyEvent.KEYCODE_MEDIA_PLAY -> {
                    AppEventBus.post(EventPlayerCtrlPlay())
                    return true
                }
                // 暂停
                KeyEvent.KEYCODE_MEDIA_PAUSE -> {
                    AppEventBus.post(EventPlayerCtrlPause())
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_NEXT -> {
                    AppEventBus.post(EventPlayerCtrlNext())
                    return true
                }
                KeyEvent.KEYCODE_MEDIA_PREVIOUS -> {
                    AppEventBus.post(EventPlayerCtrlPre())
                    return true
                }
            }
            // Any other key code is not consumed.
            return false
        }

    }

}
