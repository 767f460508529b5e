/*
 * Takes files handed to the app through an Intent, copies the subtitle and audio files among them
 * into the import folder, and opens LocalFolderActivity on the copies. handleIntent picks one of
 * three routes: clip-data items when the data string is blank, a "uris" extra when the data path
 * starts with "importfile", or a single data Uri that checkSubtitle and then checkAudio offer to
 * import through a dialog. Copies run on a background thread through Anko doAsync, with
 * showLoading/dismissLoading around them and the UI follow-up in uiThread. Every copy goes through
 * copyToImportFolder, which refuses targets whose canonical path lies outside the import folder.
 */
package com.nordetro.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import app.database.SubTitleFrameStore
import app.download.MediaTypeChecker
import app.translation.showStyledDialog
import app.util2.ClientInfo
import app.util2.FileHelper
import app.util2.UriUtil
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.nordetro.FileConfiger
import com.nordetro.databinding.ActivityIntentTransferBinding
import com.nordetro.ui.activity.base.NordetroBaseActivity
import com.jallarix.common.ui.activity.subtitle.SubTitleDetailActivity
import toast.ToastHelper
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import java.io.File
import java.io.IOException
import java.net.URLDecoder
import java.util.Locale

class IntentTransferActivity: NordetroBaseActivity(){
    lateinit var binding: ActivityIntentTransferBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityIntentTransferBinding.inflate(layoutInflater)
        setContentView(binding.root)

        handleIntent(intent)
    }

    /**
     * Finishing on every stop means the activity does not remain once it has handed off to another
     * screen or gone to the background.
     */
    override fun onStop() {
        super.onStop()
        super.getActivity().finish()
    }
    
    fun handleIntent(srcIntent: Intent) {
        val intentUri = srcIntent.dataString
        // A blank data string means there is no single data Uri, so multi-item clip data is tried.
        // If the clip data is missing or empty, or if no item qualifies, control falls through to
        // the unrecognized-file text below.
        if (intentUri.isNullOrBlank()) {
            srcIntent.clipData?.let {
                if (it.itemCount > 0) {
                    val uris = mutableListOf<Uri>()
                    for (i in 0 until it.itemCount) {
                        srcIntent.clipData?.getItemAt(i)?.uri?.let { uri ->
                            val filePath = UriUtil.getFileName(uri)
                            // Only clip items that are subtitles or have a known audio extension are
                            // copied; any other item is dropped.
                            if (MediaTypeChecker.isSubtitleFile(filePath) || !MediaTypeChecker.findAudioExtension(filePath).isNullOrBlank()) {
                                uris.add(uri)
                            }
                        }
                    }
                    if (uris.isNotEmpty()) {
                        showLoading("")
                        doAsync {
                            val list = mutableListOf<String>()
                            for (uri in uris) {
                                // clearOld is true, so an existing copy with the same target name
                                // is deleted and its stored frames are dropped before copying.
                                copyToImportFolder(uri.toString(), true)?.let {
                                    if (!it.isBlank()) {
                                        list.add(it)
                                    }
                                }
                            }
                            uiThread {
                                dismissLoading()
                                if (list.isNotEmpty()) {
                                    // The folder opened is the parent of the first copy, and the
                                    // full list of copies is passed along.
                                    LocalFolderActivity.launch(this@IntentTransferActivity, File(list[0]).parentFile.absolutePath, list)
                                } else {
                                    super.getActivity().finish()
                                }
                            }
                        }
                        // Returning here keeps the unrecognized-file text from being set while the
                        // background copy runs.
                        return
                    }
                }
            }
            binding.tvIntent.text = "不能识别的文件"
            return
        }

        binding.tvIntent.text = "数据加载中"
        // Any other data path is treated as a single file. The subtitle check runs first, so a
        // name accepted by both checks gets the subtitle dialog.
        if (srcIntent.data?.path?.startsWith("importfile") != true) {
            val source = srcIntent.data ?: Uri.parse(intentUri)
            if (checkSubtitle(source)) {
                return
            } else if (checkAudio(source)) {
                return
            }
            binding.tvIntent.text = "不能识别的文件"
        } else {
            val uriString = getIntentString("uris", null)
            if (uriString.isNullOrBlank()) {
                super.getActivity().finish()
            } else {
                // The extra holds a URL-encoded, semicolon-separated list. For example,
                // "a.srt;b.mp3" yields two copies, and only the subtitle name gets clearOld, so an
                // existing audio copy is not deleted first.
                val uris = URLDecoder.decode(uriString).split(";")
                showLoading("")
                doAsync {
                    val list = mutableListOf<String>()
                    uris.forEach { uri ->
                        val copyedFile = copyToImportFolder(uri, MediaTypeChecker.isSubtitleFile(uri))
                        if (!copyedFile.isNullOrBlank()) {
                            list.add(copyedFile)
                        }
                    }
                    uiThread {
                        dismissLoading()
                        if (list.isNotEmpty()) {
                            LocalFolderActivity.launch(this@IntentTransferActivity, File(list[0]).parentFile.absolutePath, list)
                        } else {
                            super.getActivity().finish()
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies the subtitle in the background. If the copy fails, it falls back to opening the
     * original Uri in SubTitleDetailActivity and shows a failure toast.
     */
    private fun importSubtitle(uri: Uri, di: DialogInterface, i: Int) {
        showLoading("")
        doAsync {
            val copyedFile = copyToImportFolder(uri.toString(), true)
            uiThread {
                dismissLoading()
                if (!copyedFile.isNullOrBlank()) {
                    LocalFolderActivity.launch(this@IntentTransferActivity, File(copyedFile).parentFile.absolutePath, listOf(copyedFile))
                } else {
                    SubTitleDetailActivity.start(this@IntentTransferActivity, uri.toString(), null, null, null)
                    ToastHelper.makeText(this@IntentTransferActivity, "字幕导入失败！", Toast.LENGTH_LONG).show()
                }
            }
        }
        // The dialog is dismissed at once, before the copy finishes, while the loading indicator
        // covers the wait.
        di.dismiss()
    }

    private fun openSubtitleDetail(uri: Uri, di: DialogInterface, i: Int) {
        SubTitleDetailActivity.start(this@IntentTransferActivity, uri.toString(), null, null, null)
        di.dismiss()
    }

    /**
     * Runs on the AnkoAsyncContext captured in checkAudio. A companion subtitle, if one was found,
     * is copied too, but its result is ignored, and only the audio path is passed to
     * LocalFolderActivity.
     */
    private fun importAudio(sourceUri: Uri, subPath: String?, asyncContext: AnkoAsyncContext<IntentTransferActivity>, di: DialogInterface, i: Int) {
        showLoading("")
        asyncContext.doAsync {
            val audio = copyToImportFolder(sourceUri.toString(), false)
            if (!subPath.isNullOrBlank()) {
                copyToImportFolder(subPath, false)
            }
            uiThread {
                dismissLoading()
                if (!audio.isNullOrBlank()) {
                    LocalFolderActivity.launch(this@IntentTransferActivity, File(audio).parentFile.absolutePath, listOf(audio))
                } else {
                    ToastHelper.makeText(this@IntentTransferActivity, "音频导入失败！", Toast.LENGTH_LONG).show()
                }
            }
        }
        di.dismiss()
    }

    /**
     * Returns true as soon as an audio extension is recognized, before the subtitle search ends.
     * The dialog appears later from uiThread and offers only an import button.
     */
    fun checkAudio(sourceUri: Uri): Boolean {
        val filePath = UriUtil.getFileName(sourceUri)
        val audioExt = MediaTypeChecker.findAudioExtension(filePath)
        return if (audioExt.isNullOrBlank()) {
            false
        } else {
            showLoading("")
            doAsync {
                // Done off the main thread because findSubtitlePath opens and reads up to five
                // candidate streams.
                val subPath = findSubtitlePath(sourceUri.toString(), audioExt)
                uiThread {
                    dismissLoading()
                    MaterialAlertDialogBuilder(this@IntentTransferActivity)
                        .setTitle("音频")
                        .setMessage("是否导入音频到" + ClientInfo.getAppName() + "？")
                        .setPositiveButton("导入") {
                            di, i ->
                            importAudio(sourceUri, subPath, this@doAsync, di, i)
                        }.showStyledDialog()
                }
            }
            true
        }
    }

    /**
     * Shows the dialog synchronously and returns true. The positive button imports the subtitle,
     * and the negative one only opens it.
     */
    fun checkSubtitle(sourceUri: Uri): Boolean {
        val filePath = UriUtil.getFileName(sourceUri)
        return if (!MediaTypeChecker.isSubtitleFile(filePath)) {
            false
        } else {
            MaterialAlertDialogBuilder(this@IntentTransferActivity)
                .setTitle("字幕")
                .setMessage("是否导入字幕到" + ClientInfo.getAppName() + "？")
                .setPositiveButton("导入") {
                    di, i ->
                    importSubtitle(sourceUri, di, i)
                }
                .setNegativeButton("仅打开") {
                    di, i ->
                    openSubtitleDetail(sourceUri, di, i)
                }.showStyledDialog()
            true
        }
    }

    // Looks for a non-trivial subtitle file next to the audio file, sharing its base name.
    fun findSubtitlePath(dataString: String, audioSuffix: String): String? {
        return try {
            if (dataString.lowercase(Locale.getDefault()).indexOf(audioSuffix) > 0) {
                val namePoint = dataString.substring(0, dataString.lowercase(Locale.getDefault()).indexOf(audioSuffix))
                listOf(".srt", ".srtx", ".ass", ".srt.ytenc", ".srtx.ytenc").map { namePoint + it }.forEach {
                    UriUtil.openInputStream2(it)?.let {stream ->
                        if (stream.readBytes().size > 256) {
                            stream.close()
                            return it
                        } else {
                            stream.close()
                        }
                    }
                }
                null
            } else {
                null
            }
        } catch (e: Exception) {
            // Any exception thrown while opening or reading gives null, so the audio import goes
            // ahead without a subtitle.
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the path produced by FileHelper.copyToFolder, or null when the target would fall
     * outside the import folder.
     */
    fun copyToImportFolder(uri: String, clearOld: Boolean): String? {
        val importDir = FileConfiger.getImportFolder()
        val target = FileHelper.getTargetFile(uri, importDir)
        // The check runs before anything is deleted or copied, so a target that resolves outside
        // the folder, for example through "..", is neither removed nor written.
        if (!isInsideFolder(target, File(importDir.toString()))) {
            return null
        }
        if (clearOld && target.exists()) {
            target.delete()
            // Frames stored under the old absolute path are removed so they do not attach to the
            // new copy of the same name.
            SubTitleFrameStore.removeFrames(target.absolutePath)
        }
        return FileHelper.copyToFolder(uri, importDir)
    }

    private fun isInsideFolder(target: File, folder: File): Boolean {
        return try {
            val basePath = folder.canonicalPath
            val targetPath = target.canonicalPath
            // The trailing separator stops sibling folders from matching. With base "/x/import",
            // "/x/import2/a.srt" fails, while "/x/import/a.srt" passes. An IOException from
            // canonicalization counts as outside.
            val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
            targetPath == basePath || targetPath.startsWith(prefix)
        } catch (e: IOException) {
            e.printStackTrace()
            false
        }
    }
}
