/*
 * Shows a text file's contents on its own screen. start passes the path as the "FilePath" extra.
 * onCreate reads that extra, loads the file off the main thread and fills the text view.
 */
package com.jallarix.common.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.binding.ActivityTextFileViewBinding
import app.util2.ActivityNavigator as AppLauncher
import app.util2.FileHelper
import com.solratra.common.ui.activity.base.BaseActivity
import java.io.File
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class TextFileViewActivity : BaseActivity() {
  private lateinit var binding: ActivityTextFileViewBinding

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    binding = ActivityTextFileViewBinding.inflate(layoutInflater)
    setContentViewWithToolbar(binding.root)

    setTitle("开发者模式")
    addTitleBackButton()

    val filePath = getIntentString("FilePath", null)
    // With a blank path or a missing file, the screen keeps its default title and empty content.
    if (filePath.isNullOrBlank() || !File(filePath).exists()) return
    setTitle(File(filePath).name)
    // doAsync reads the file off the main thread, and uiThread posts the text back to the view.
    doAsync {
      val content = FileHelper.readText(filePath)
      uiThread {
        binding.tvContent.text = content
      }
    }
  }

  companion object {
    fun start(activity: Activity, filePath: String) {
      val intent = Intent()
      intent.setClass(activity, TextFileViewActivity::class.java)
      intent.putExtra("FilePath", filePath)
      AppLauncher.startIntentSafely(activity, intent)
    }
  }
}
