package com.nordetro

import android.content.DialogInterface
import android.os.Looper
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import app.settings.StoragePaths
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.common.ui.view.webview.BaseWebLayout
import com.nordetro.ui.activity.LocalFolderActivity
import com.nordetro.ui.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** A download finished in the in-app browser: its "是" takes the user to the local folder with the file marked. */
@RunWith(RobolectricTestRunner::class)
class WebDownloadTest {
    @Test
    fun yesAfterADownloadOpensTheLocalFolderWithTheFile() {
        Start.Host.wifi()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        WebviewActivity.open(main, "https://privacy.example")
        val web = Robolectric.buildActivity(WebviewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val file = File(StoragePaths.localResourcesDownloadDir, "harbor-morning-ep1.zip").apply { writeBytes(ByteArray(22)) }

        (web.findViewById<ViewGroup>(R.id.lyWebViewContainer).getChildAt(0) as BaseWebLayout).showDownloadSuccess(file)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        val folder = shadowOf(main).nextStartedActivity
        assertEquals(LocalFolderActivity::class.java.name, folder.component!!.className)
        assertEquals(file.parent, folder.getStringExtra(LocalFolderActivity.ExtraCurrentFolderPath))
        assertEquals(file.absolutePath, folder.getStringExtra(LocalFolderActivity.ExtraNewFilePaths))
    }
}
