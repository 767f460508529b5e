/*
 * Shows the given subtitle frames in a fullscreen preview list. On confirm it writes them as a
 * single .srt file into the merged-subtitles folder, picking a free file name first. It then
 * closes and reports the saved name in an alert. The file name comes from mergeName, or from the
 * current time when mergeName is null.
 */
package app.dialogs

import android.app.Activity
import android.content.DialogInterface
import app.binding.DialogSubtitleMergeConfirmBinding
import app.download.SubtitleFileManager
import app.settings.StoragePaths
import app.translation.showStyledDialog
import org.jetbrains.anko.sdk27.coroutines.onClick
import app.util2.DateFormatUtil as DateUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jallarix.common.R
import com.jallarix.common.model.SubTitleFrame
import ui.dialog.FullscreenDialog
import java.io.File
import java.util.TimeZone

class SubtitleMergeDialog(val activity: Activity, datas: List<SubTitleFrame>, mergeName: String?) : FullscreenDialog(activity) {
    val binding = DialogSubtitleMergeConfirmBinding.inflate(layoutInflater)

    init {
        setContentViewWithToolbar(binding.root)
        addTitleBackButton(R.drawable.ic_arrow_back_white_24dp)
        setTitle("合并预览")

        binding.rvList.setDatas(datas)
        binding.btnConfirm.onClick {
            val destinationFolder = StoragePaths.mergedSubtitlesDir
            // With no mergeName, the name is the current time in the file-timestamp format; if
            // formatting yields null, the name becomes an empty string.
            var newName = if(mergeName!=null) mergeName else DateUtils.formatUtcTime(System.currentTimeMillis(), DateUtils.fileTimestampFormat, TimeZone.getDefault(), "") ?: ""
            // Strips one trailing ".srt" so the extension is not doubled, e.g. "movie.srt" becomes
            // "movie" and then "movie.srt" again.
            if(newName.endsWith(".srt")) newName = newName.substring(0, newName.length-4)
            var destFileName = "$newName.srt"

            // Append a counter until the file name is free
            var tryIndex = 1
            // Tries "movie.srt", then "movie(1).srt", "movie(2).srt" and so on; with the first two
            // present, the file written is "movie(2).srt".
            while(File(destinationFolder, destFileName).exists()){
                destFileName = "$newName($tryIndex).srt"
                tryIndex++
            }
            // Writes a mutable copy of the list, so the list shown in the preview is not handed
            // over.
            SubtitleFileManager.writeFramesToFile(datas.toMutableList(), File(destinationFolder, destFileName), null)
            dismiss()
            showSuccessDialog(destFileName)

        }


    }




    /**
     * The message shows a fixed folder text plus the final name, whatever
     * StoragePaths.mergedSubtitlesDir resolves to.
     */
    private fun showSuccessDialog(destFileName: String) {
        val alertDialogBuilder = MaterialAlertDialogBuilder(activity)
            .setTitle("合并完成")
            .setMessage("合并文件已保存至‘/Subtitles/Merged/$destFileName’")
            .setPositiveButton("好的") { di: DialogInterface?, i: Int -> di?.dismiss() }
        alertDialogBuilder.showStyledDialog()
    }
}
