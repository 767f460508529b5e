/*
 * Helpers for the translation code: sizing and styling alert dialogs, scrolling lists, a shared
 * HTTP client, access rules for backend users and files, word export, JSON formatting, dictionary
 * URLs and logging. showStyledDialog and applyDialogBackground both call show and then
 * applyDialogWidth, which sizes the window through fitWindowToScreen. The two access-rule helpers
 * share publicReadOwnerWriteAcl. Both logging helpers write to the Logger and to LogRecorder.
 */
package app.translation

import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.settings.StoragePaths
import app.util2.ActivityTracker
import app.util2.FileHelper
import app.util2.Logger
import app.util2.ScreenSize
import app.util2.StringUtil
import cn.leancloud.LCACL
import cn.leancloud.LCFile
import cn.leancloud.LCUser
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.gson.GsonBuilder
import com.jallarix.common.R
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.util.LogRecorder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * Sets the window width to a share of the screen width and centers the window. For example, a
 * 1920x1080 screen counts as landscape and gets 1920 × 0.6 = 1152 px, while 1080x1920 gets 1080 ×
 * 0.95 = 1026 px.
 */
fun Window.fitWindowToScreen() {
    val params = attributes
    try {
        val screenSize = getScreenSize()
        // landscape screens use a smaller share of the width than portrait ones
        val ratio = if (screenSize[0] > screenSize[1]) 0.6 else 0.95
        params.width = (screenSize[0] * ratio).toInt()
    } catch (e: Exception) {
        e.printStackTrace()
        params.width = WindowManager.LayoutParams.MATCH_PARENT
    }
    params.gravity = Gravity.CENTER
    // The params are written back so that the window applies the new width and gravity.
    attributes = params
}

private fun getScreenSize(): IntArray = ScreenSize.screenSize

fun AlertDialog.applyDialogWidth(): AlertDialog {
    window?.fitWindowToScreen()
    return this
}

/**
 * Creates and shows a dialog from this builder with the styled background and width, but returns
 * the builder rather than the dialog.
 */
fun AlertDialog.Builder.createStyledDialog(setBackground: Boolean = true): AlertDialog.Builder {
    val dialog = create() //to set dimens after show
    dialog.applyDialogBackground(setBackground)
    return this
}

fun MaterialAlertDialogBuilder.showStyledDialog(setBackground: Boolean = true): AlertDialog {
    if (setBackground) {
        this.setBackground(AppCompatResources.getDrawable(context, R.drawable.dialog_background_with_border))
    }
    val dialog = show()//The dialog is layouted after they're shown, so the dimensions are not available until that happens.
    return dialog.applyDialogWidth()
}

fun AlertDialog.applyDialogBackground(setBackground: Boolean): AlertDialog {
    if (setBackground) {
        window?.setBackgroundDrawable(AppCompatResources.getDrawable(context, R.drawable.dialog_background_with_border))
    }
    show()//The dialog is layouted after they're shown, so the dimensions are not available until that happens.
    return applyDialogWidth()
}

/**
 * Puts the item at the very top of the list with a zero offset. Layout managers other than
 * LinearLayoutManager are left untouched.
 */
fun RecyclerView.scrollToPositionTop(position: Int) {
    val layManager = layoutManager
    if (layManager != null && layManager is LinearLayoutManager) {
        layManager.scrollToPositionWithOffset(position, 0)
    }
}

/**
 * One client shared by all callers, with 15-second connect, read and write timeouts.
 */
val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

fun LCUser.makeUserPublic(): LCUser {
    if (objectId.isNullOrEmpty()) {
        // a user that is not saved yet gets the backend default: public read, write by the user only
        return this
    }
    // A saved user gets public read access, and write access only for this same user.
    this.acl = publicReadOwnerWriteAcl(this)
    return this
}

fun LCFile.makeFilePublic(): LCFile {
    // The owner is whoever is logged in at call time. With no current user, the file gets public
    // read and no write grant.
    this.acl = publicReadOwnerWriteAcl(LCUser.getCurrentUser())
    return this
}

/**
 * Builds an ACL with public read. Write is granted only to an owner that is non-null and has an
 * object id.
 */
private fun publicReadOwnerWriteAcl(owner: LCUser?): LCACL {
    val acl = LCACL()
    acl.setPublicReadAccess(true)
    if (owner != null && !owner.objectId.isNullOrEmpty()) {
        acl.setWriteAccess(owner, true)
    }
    return acl
}

fun exportWordsToFile(words: Collection<String>, fileName: String) {
    // An empty collection writes and opens nothing.
    if (words.isEmpty())
        return
    val exportFile = File(StoragePaths.tempDir, "$fileName.txt")
    // An earlier export with the same name is removed before the words are written, joined by line
    // breaks.
    if (exportFile.exists()) {
        exportFile.delete()
    }
    FileHelper.writeString(exportFile, StringUtil.joinWithSeparator(words, "\n"))
    // Opening needs a top activity, and the non-null assertion throws if there is none.
    FileHelper.openFile(ActivityTracker.getTopActivity()!!, exportFile, null)
}

fun toPrettyJson(obj: Any?): String {
    // Null becomes an empty string instead of Gson's "null" text.
    if (obj == null)
        return ""
    return GsonBuilder()
            .setPrettyPrinting()
            .create()
            .toJson(obj)
}

fun buildYoudaoUrl(word: String, @SubTitleLanguage wordLanguage: String): String? {
    // Only four language codes map to a dictionary prefix. Any other code, such as "de", makes the
    // function return null. The word is appended as given.
    val prefix = when (wordLanguage) {
        "en" -> "https://m.youdao.com/dict?q="
        "ja" -> "https://m.youdao.com/dict?le=jap&q="
        "ko" -> "https://m.youdao.com/dict?le=ko&q="
        "fre" -> "https://m.youdao.com/dict?le=fr&q="
        else -> null
    } ?: return null
    return prefix + word
}

/**
 * Writes to this logger and also records the message under the "Common" tag.
 */
fun Logger.logDebug(msg: String) {
    debug(msg)
    LogRecorder.recordAsync("Common", msg)
}

/**
 * Same as logDebug, but at info level.
 */
fun Logger.logInfo(msg: String) {
    info(msg)
    LogRecorder.recordAsync("Common", msg)
}
