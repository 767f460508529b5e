/*
 * Opens the base new-word screen for a subtitle resource given as a serialized PlayInfo extra.
 * onCreate sets playInfo before the base onCreate and, when srtxUri is missing, finishes with a
 * toast; loadFrames reuses the player's frames for the same data or loads them from playInfo.
 */
package com.nordetro.ui.activity

import android.os.Bundle
import android.widget.Toast
import launcher.ActivityLauncher
import app.util2.ActivityTracker
import toast.ToastHelper
import ext.BooleanHelper
import com.nordetro.logic.SubTitlePlayManager
import com.nordetro.model.PlayInfo
import com.jallarix.common.model.SubTitleFrame
import com.jallarix.ui.activity.newword.BasePlayerNewWordActivity

class PlayerNewWordActivity : BasePlayerNewWordActivity() {

	var playInfo: PlayInfo? = null

	override fun getResourceName(): String? = playInfo?.name

	override fun loadFrames(): List<SubTitleFrame>? {
		// Reuse the player's frames when it is already playing the same data
		return if (BooleanHelper.isTrue(SubTitlePlayManager.player?.getCurrentPlayInfo()?.isSameData(playInfo))) {
			SubTitlePlayManager.player!!.listDatas
		} else {
			playInfo?.loadSubTitleFrames()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// The nullable cast turns a missing extra into null, which the check below rejects.
		playInfo = intent.getSerializableExtra(ExtraPlayInfo) as PlayInfo?
		if (playInfo?.srtxUri == null) {
			super.onCreate(savedInstanceState)
			finish()
			ToastHelper.makeText(this, "字幕数据异常", Toast.LENGTH_LONG).show()
			return
		}

		super.onCreate(savedInstanceState)
	}

	companion object {

		const val ExtraPlayInfo = "PlayInfo"

		fun launch(file: PlayInfo) {
			// With no tracked top activity, nothing is launched.
			ActivityTracker.getTopActivity()?.also { activity ->
				ActivityLauncher.launch(
					activity,
					PlayerNewWordActivity::class.java,
					ExtraPlayInfo to file,
				)
			}
		}
	}
}
