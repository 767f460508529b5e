/*
 * Lets the user edit the note text and collected flag of one subtitle frame, chosen by an id in
 * the launch intent. The frame is fetched on a background thread and rendered on the UI thread.
 * Until then subTitleFrame is null, and save only closes the screen. Saving compares the widgets
 * with the loaded frame and stores any change. When the note text changed, it also rewrites the
 * subtitle file at the frame's srtxObjectId path.
 */
package com.jallarix.common.ui.activity.note

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import app.binding.ActivityEditNoteBinding
import app.database.SubTitleFrameStore
import app.download.SubtitleFileManager
import app.settings.LanguageConfig
import app.util2.ActivityNavigator as AppLauncher
import app.util2.EventBusHelper as EventBus
import app.util2.FileHelper
import com.solratra.common.ui.activity.base.BaseActivity
import com.jallarix.common.R
import com.jallarix.common.model.EventNoteClickAiExplain
import com.jallarix.common.model.SubTitleFrame
import java.io.File
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class EditNoteActivity : BaseActivity() {

	private lateinit var binding: ActivityEditNoteBinding

	/**
	 * Null until the background lookup finishes; the save action compares against this frame and
	 * overwrites its fields.
	 */
	var subTitleFrame: SubTitleFrame? = null

	companion object {
		fun start(context: Context, subTitleFrameId: Long, haveAiExplain: Boolean = false) {
			val i = Intent(context, EditNoteActivity::class.java)
			i.putExtra("SubTitleFrameId", subTitleFrameId)
			i.putExtra("haveAiExplain", haveAiExplain)
			AppLauncher.startIntentSafely(context, i)
		}
	}

	fun renderFrame(frame: SubTitleFrame) {

		binding.etNote.setText(frame.note)
		binding.tvSubTitle.text =
			Html.fromHtml(frame.showTwoLineText.replace("\n","<br>"))
		binding.ivCollect.isSelected = frame.isCollected
		// Only flips the view's selected state; the frame's isCollected changes only when save is
		// chosen.
		binding.ivCollect.onClick {
			binding.ivCollect.isSelected = binding.ivCollect.isSelected.not()
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ActivityEditNoteBinding.inflate(layoutInflater)
		setContentViewWithToolbar(binding.root)
		addTitleBackButton()
		title = "添加笔记"
		doAsync {
			// A missing id extra reads as 0; if nothing is found the screen closes without
			// rendering.
			subTitleFrame = SubTitleFrameStore.findFrameById(intent.getLongExtra("SubTitleFrameId", 0))
			if (subTitleFrame == null) {
				finish()
			} else {
				uiThread {
					renderFrame(subTitleFrame!!)
					val haveAiExplain = getIntentBoolean("haveAiExplain", false)
					if (haveAiExplain) {
						binding.tvAiExplain.visibility = View.VISIBLE
						binding.tvAiExplain.onClick {
							// Passes the frame to event subscribers and closes without saving any
							// edits.
							EventBus.post(EventNoteClickAiExplain(subTitleFrame!!))
							finish()
						}
					} else {
						binding.tvAiExplain.visibility = View.GONE
					}
				}
			}
		}
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		// Inflate the menu; this adds items to the action bar if it is present.
		menuInflater.inflate(R.menu.menu_edit_notes, menu)
		return super.onCreateOptionsMenu(menu)
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		when(item.itemId) {
			R.id.action_save -> {
				subTitleFrame?.let { note ->
					// 检查笔记或收藏状态是否有变化
					val isNoteChanged = binding.etNote.text.toString() != note.note
					// Either difference alone triggers a save. For example, toggling collect
					// without editing text saves the frame but leaves the subtitle file untouched.
					val isCollectChanged = binding.ivCollect.isSelected != note.isCollected

					// 只有内容有变化时才保存
					if (isNoteChanged || isCollectChanged) {
						note.note = binding.etNote.text.toString()
						note.isCollected = binding.ivCollect.isSelected
						SubTitleFrameStore.saveFrame(note, isNoteChanged || isCollectChanged)
						if (isNoteChanged) {
							val videoPath = note.srtxObjectId
							val s = File(videoPath.orEmpty())
							// The file is rewritten only when the path is non-blank and names an
							// existing writable file.
							if (!videoPath.isNullOrBlank() && s.exists() && s.canWrite()) {
								// 加载完整字幕帧列表
								val frames = SubTitleFrameStore.findFrames(videoPath)
								// 安全写入缓存文件再重命名
								val nameWithoutExt = FileHelper.getNameWithoutExtension(s.name)
								// Case-insensitive .srt or .srtx names are written to a cache file
								// in the same folder. Other names go straight through saveSrtx.
								if (s.name.lowercase().endsWith(".srt") || s.name.lowercase().endsWith(".srtx")) {
									val cacheFile = File(s.parentFile, "$nameWithoutExt.cache.srt")
									if (cacheFile.exists()) cacheFile.delete()
									SubtitleFileManager.writeFramesToFile(frames as MutableList<SubTitleFrame>, cacheFile, LanguageConfig.sourceLanguage)
									// 校验文件大小，应大于字幕帧数的6倍
									if (cacheFile.exists() && cacheFile.length() > frames.size * 6) {
										// With 100 frames the cache must exceed 600 bytes before
										// it replaces the original; otherwise both files stay.
										s.delete()
										cacheFile.renameTo(s)
									}
								} else {
									SubtitleFileManager.saveSrtx(s, frames as MutableList<SubTitleFrame>)
								}
							}
						}
					}
				}
				// Runs even when nothing changed or no frame loaded.
				finish()
			}
		}
		return super.onOptionsItemSelected(item)
	}
}
