/*
 * Builds, posts and cancels the app's notifications. On API 26+ channels are created on demand
 * before a builder uses them. getCommNotification returns a configurable builder for general
 * alerts. getAudioPlayNotification assembles the playback notification from the PlayController's
 * current item, position and subtitle frame into expanded and collapsed RemoteViews, whose tap
 * targets start PlayerService or reopen SubTitlePlayActivity. Colors and icons follow the system
 * dark theme, and cancel and notify look up the NotificationManager on every call.
 */
package com.nordetro.util

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import com.nordetro.R
import com.nordetro.logic.VipFuncManager
import com.nordetro.service.PlayerService
import com.nordetro.ui.activity.SubTitlePlayActivity
import com.nordetro.util.player.PlayController
import app.util2.AppContextHolder
import app.util2.SequenceCounter
import app.util2.TimeFormatter
import ext.orFalse

object NotificationUtil {

    /**
     * Serves as both the id and the visible name of the playback channel.
     */
    const val ChannalIdAudioPlayer = "ChannalAudioPlayer"

    /**
     * A fixed id means a later notify with it replaces the earlier notification rather than adding
     * another.
     */
    const val NotificationIdPlayAudio = 1

    /**
     * Does nothing below API 26. Calling it again for an existing id is allowed, since the
     * platform treats that as an update. When notifyMgr is null, the system service from the app
     * context is used.
     */
    fun createNotificationChannel(
        channelId: String, notifyMgr: NotificationManager? = null
    ) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val chan = NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT).apply {
            enableVibration(false)
        }
        @Suppress("NAME_SHADOWING")
        val notifyMgr = notifyMgr ?: AppContextHolder.appContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notifyMgr.createNotificationChannel(chan)
    }

    /**
     * Ensures the channel first, so on API 26+ the notification never targets a missing channel.
     * Returns the builder unbuilt so callers can add actions or a style before build(). A
     * whenMillis of 0 or less leaves the builder's own timestamp.
     */
    fun getCommNotification(
        channelId: String,
        tickText: String?,
        contentTitle: String,
        contentText: String,
        pendingIntent: PendingIntent?,
        autoCancel: Boolean,
        whenMillis: Long = System.currentTimeMillis(),
        priority: Int = NotificationCompat.PRIORITY_HIGH,
        visibility: Int = NotificationCompat.VISIBILITY_PUBLIC
    ): NotificationCompat.Builder {
        createNotificationChannel(channelId)

        val builder = NotificationCompat.Builder(AppContextHolder.appContext, channelId)
        builder.let {
            it.setSmallIcon(R.mipmap.ic_notification_small_icon)
            it.setTicker(tickText)
            it.setContentTitle(contentTitle)
            it.setContentText(contentText)
            it.setContentIntent(pendingIntent)
            if (whenMillis > 0L) {
                it.setWhen(whenMillis)
            }
            it.setPriority(priority)
            it.setVisibility(visibility)
            it.setDefaults(8)
            it.setDefaults(Notification.DEFAULT_SOUND)
            it.setVibrate(null)
            it.setAutoCancel(autoCancel)
        }
        return builder
    }


    /**
     * Rebuilt in full on each call from the controller's current state, so progress, subtitles and
     * the play icon are a snapshot. cover may be null, which hides the image view.
     */
    fun getAudioPlayNotification(playController: PlayController, cover: Bitmap?): Notification {
        val context = AppContextHolder.appContext
        // Every PendingIntent here takes a fresh request code from SequenceCounter, so it never
        // matches and overwrites an earlier one. The activity intent carries the playlist and
        // current index.
        val pbIntent = PendingIntent.getActivity(
            context, SequenceCounter.next(),
            SubTitlePlayActivity.getIntent(
                playController.playInfos,
                playController.currentPlayListIndex, true
            ).apply {
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // Creates the playback channel inline rather than through createNotificationChannel, so it
        // can also be marked public on the lock screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val chan = NotificationChannel(
                ChannalIdAudioPlayer, ChannalIdAudioPlayer,
                NotificationManager.IMPORTANCE_DEFAULT
            ).apply {
                enableVibration(false)
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            }
            val notifyMgr = context.getSystemService(
                Context.NOTIFICATION_SERVICE
            ) as NotificationManager
            notifyMgr.createNotificationChannel(chan)
        }

        //构建通知
        val builder = NotificationCompat.Builder(context, ChannalIdAudioPlayer)
        // Silent, ongoing and not auto-cancelled, so updates make no sound and a tap does not
        // dismiss it.
        builder.let {
            it.setSmallIcon(R.mipmap.ic_notification_small_icon)
            it.setPriority(NotificationCompat.PRIORITY_HIGH)
            it.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            it.setSilent(true)
            it.setAutoCancel(false)
            it.setOngoing(true)
            it.setDefaults(8)

            it.setTicker(playController.getCurrentPlayInfo().name)
            it.setContentIntent(pbIntent)
        }

        // Position and duration come from the music player and are truncated with toInt for frame
        // matching and the progress bar.
        val curTime = playController.getMusicPlayer().getCurrentTime()
        val frame = playController.playFrame

        val subTitleTextList = ArrayList<String>()
        // Subtitles are shown only when a frame exists and isMatchTime accepts the current
        // position; otherwise the list stays empty.
        if (frame?.isMatchTime(curTime.toInt(), 0).orFalse()) {
            // showTwoLineTextArray must hold at least two entries, since indexes 0 and 1 are read.
            // The "<br>" tags become line breaks.
            frame!!.showTwoLineTextArray.let {
                val subText = it[0].replace("<br>", "\n").trim()
                // 首行字幕为空时显示该帧的开始时间
                val subText1 = if (subText.trim().isBlank()) {
                    TimeFormatter.formatHms(frame.startTime)
                } else {
                    subText
                }
                val subText2 = it[1].replace("<br>", "\n").trim()
                if (!subText1.isNullOrBlank()) {
                    subTitleTextList.add(subText1)
                }
                if (!subText2.isNullOrBlank()) {
                    subTitleTextList.add(subText2)
                }
                // A matched frame always yields exactly two entries. For example, first line ""
                // and second "Hi" gives [formatted start time, "Hi"], and a blank second line
                // gives [first, ""]. Later code indexes 0 and 1 and relies on this.
                while (subTitleTextList.size < 2) {
                    subTitleTextList.add("")
                }
            }
        }
        // In dark mode text is white and icons use their white variants; in light mode the
        // variable named white holds black and the secondary texts use gray shades.
        val isDarkMode = AppUtilExt.isSystemDarkTheme()
        val white = context.getColor(if (isDarkMode) R.color.white else R.color.black)
        val textWhite = context.getColor(
            if (isDarkMode) R.color.text_color_white_nor else R.color.text_color_gray_nor
        )
        val weakWhite = context.getColor(
            if (isDarkMode) R.color.text_color_white_invalid else R.color.text_color_gray_invalid
        )
        val playRes = if (isDarkMode) R.mipmap.icon_play_start_white else R.mipmap.icon_play_start
        val preRes = if (isDarkMode) R.mipmap.player_icon_rotateback_white else R.mipmap.player_icon_rotateback
        val nextRes = if (isDarkMode) R.mipmap.player_icon_rotatefwd_white else R.mipmap.player_icon_rotatefwd
        //大布局
        val customBigView = RemoteViews(context.packageName, R.layout.notification_view_audio_player)
        customBigView.setTextColor(R.id.tvTitle, white)
        customBigView.setTextColor(R.id.tvSubtitle1, textWhite)
        customBigView.setTextColor(R.id.tvSubtitle2, weakWhite)
        customBigView.setTextColor(R.id.tvCurTime, textWhite)
        customBigView.setTextColor(R.id.tvTotalTime, textWhite)
        customBigView.setViewVisibility(R.id.ivCover, if (cover != null) View.VISIBLE else View.GONE)
        customBigView.setImageViewBitmap(R.id.ivCover, cover)
        // When PlayerService asks for the Pro tip, the title turns red and shows the feature name
        // with an upgrade message instead of the track name. The else branch sets the normal color
        // again because tvTitle was already colored above.
        val title = if (PlayerService.isNeedShowProTipsInNotification()) {
            customBigView.setTextColor(R.id.tvTitle, context.getColor(R.color.app_red))
            VipFuncManager.getVipFuncTypeName(10) + " 需要升级为Pro版解锁"
        } else {
            customBigView.setTextColor(R.id.tvTitle, white)
            playController.getCurrentPlayInfo().name
        }
        customBigView.setTextViewText(R.id.tvTitle, title)
        // The list is either empty or has two entries, so index 1 is in range here.
        if (!subTitleTextList.isEmpty()) {
            customBigView.setTextViewText(R.id.tvSubtitle1, subTitleTextList[0])
            customBigView.setTextViewText(R.id.tvSubtitle2, subTitleTextList[1])
        } else {
            customBigView.setTextViewText(R.id.tvSubtitle1, "")
            customBigView.setTextViewText(R.id.tvSubtitle2, "")
        }
        val totalTime = playController.getMusicPlayer().getDuration()
        customBigView.setTextViewText(R.id.tvTotalTime, TimeFormatter.formatShort(totalTime))
        // The bar's maximum is the duration and its progress is the position, both truncated to
        // Int and in the player's own time unit.
        customBigView.setProgressBar(R.id.pbProgress, totalTime.toInt(), curTime.toInt(), false)
        customBigView.setTextViewText(R.id.tvCurTime, TimeFormatter.formatShort(curTime))
        // While playing, the button shows the green pause icon; otherwise it shows the theme's
        // play icon.
        if (playController.isStarted()) {
            customBigView.setImageViewResource(R.id.ivPlay, R.mipmap.icon_play_pause_green)
        } else {
            customBigView.setImageViewResource(R.id.ivPlay, playRes)
        }

        customBigView.setImageViewResource(R.id.ivPre, preRes)
        customBigView.setImageViewResource(R.id.ivNext, nextRes)

        // Each button starts PlayerService with its own getStartIntent argument, and fresh request
        // codes keep the three PendingIntents distinct.
        customBigView.setOnClickPendingIntent(
            R.id.ivPlay, PendingIntent.getService(
                context, SequenceCounter.next(), PlayerService.getStartIntent(1),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        customBigView.setOnClickPendingIntent(
            R.id.ivPre, PendingIntent.getService(
                context, SequenceCounter.next(), PlayerService.getStartIntent(2),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        customBigView.setOnClickPendingIntent(
            R.id.ivNext, PendingIntent.getService(
                context, SequenceCounter.next(), PlayerService.getStartIntent(3),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        builder.setCustomBigContentView(customBigView)

        // 小布局
        val customSmallView = RemoteViews(context.packageName, R.layout.notification_view_audio_player_small)
        customSmallView.setTextColor(R.id.tvTitle, white)
        customSmallView.setTextColor(R.id.tvSubtitle1, textWhite)
        customSmallView.setTextColor(R.id.tvSubtitle2, weakWhite)
        customSmallView.setViewVisibility(R.id.ivCover, if (cover != null) View.VISIBLE else View.GONE)
        customSmallView.setImageViewBitmap(R.id.ivCover, cover)
        val title2 = if (PlayerService.isNeedShowProTipsInNotification()) {
            customSmallView.setTextColor(R.id.tvTitle, context.getColor(R.color.app_red))
            VipFuncManager.getVipFuncTypeName(10) + " 需要升级为Pro版解锁"
        } else {
            customSmallView.setTextColor(R.id.tvTitle, white)
            playController.getCurrentPlayInfo().name
        }
        customSmallView.setTextViewText(R.id.tvTitle, title2)
        val subTitle2 = if (!subTitleTextList.isEmpty()) {
            customSmallView.setTextViewText(R.id.tvSubtitle1, subTitleTextList[0].replace("\n", " "))
            subTitleTextList[1].replace("\n", " ")
        } else {
            customSmallView.setTextViewText(R.id.tvSubtitle1, "")
            ""
        }
        customSmallView.setTextViewText(R.id.tvSubtitle2, subTitle2)
        if (playController.isStarted()) {
            customSmallView.setImageViewResource(R.id.ivPlay, R.mipmap.icon_play_pause_green)
        } else {
            customSmallView.setImageViewResource(R.id.ivPlay, playRes)
        }

        customSmallView.setOnClickPendingIntent(
            R.id.ivPlay, PendingIntent.getService(
                context, SequenceCounter.next(), PlayerService.getStartIntent(1),
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
        )
        builder.setCustomContentView(customSmallView)

        // DecoratedCustomViewStyle has the system draw its standard header and frame around both
        // custom layouts.
        builder.setStyle(NotificationCompat.DecoratedCustomViewStyle())

        return builder.build()
    }

    /**
     * Removes whatever is posted under notifyId; an id with nothing posted has no effect.
     */
    fun cancel(notifyId: Int) {
        val notifyMgr = AppContextHolder.appContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager
        notifyMgr.cancel(notifyId)
    }

    /**
     * Posting with an id already shown replaces that notification in place.
     */
    fun notify(notifyId: Int, notification: Notification) {
        val notifyMgr = AppContextHolder.appContext.getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager

        notifyMgr.notify(notifyId, notification)
    }
}
