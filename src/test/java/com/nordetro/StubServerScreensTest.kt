/*
 * Robolectric tests that drive three app screens against a stub server started in-process. The
 * companion starts one server for the class and points the global ApiConfig addresses at it before
 * any test builds an activity, and stops it after all tests. Each test builds activities, fills
 * views, clicks dialog buttons, and then polls with until. Polling is needed because replies and
 * follow-up dialogs or activities arrive only after background work and main-looper tasks have
 * run.
 */
package com.nordetro

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.database.NewWordStore
import app.dialogs.TextInputDialog
import app.network.ApiConfig
import com.jallarix.common.ui.activity.webview.WebviewActivity
import com.jallarix.logic.AccountManager
import com.jallarix.ui.activity.newword.NewWordActivity
import com.jallarix.ui.activity.account.AccountRegistActivity
import com.jallarix.ui.activity.account.UserProfileEditActivity
import com.nordetro.ui.activity.LocalFolderActivity
import com.nordetro.ui.activity.MainActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer
import java.io.File
import java.net.URI
import java.time.Duration

/**
 * Screens against the stub server: an e-mail sign-up, then the profile screen the app opens saves at once; a download
 * started by a page in the in-app browser is saved, and its "是" opens the local folder with the file marked; a new
 * word's row shows the stub dictionary's translation.
 */
@RunWith(RobolectricTestRunner::class)
class StubServerScreensTest {
    companion object {
        private lateinit var server: StubServer

        @BeforeClass @JvmStatic
        fun startServer() {
            // If the nordetro.server system property is set, the port of that URI is reused;
            // otherwise 0 is passed as the port.
            val root = System.getProperty("nordetro.server")
            server = StubServer.start(if (root == null) 0 else URI.create(root).port, StubServer.defaultData())
            // These addresses must be set before any activity is built so that the app's clients
            // reach the stub; the dictionary address is the server URL plus "/dict".
            ApiConfig.baseUrl = server.apiUrl()
            ApiConfig.leanCloudServerUrl = server.url()
            ApiConfig.dictUrl = server.url() + "/dict"
        }

        @AfterClass @JvmStatic
        fun stopServer() = server.stop()
    }

    /** Runs the main looper until the value is there (at most 10 s). */
    private fun <T> until(got: () -> T?): T? {
        // Each of the 500 rounds sleeps 20 ms so background threads get real time, then advances
        // the main looper by 20 ms so posted and delayed callbacks run; that makes at least 10 s
        // in all. There is one last check after the loop, and a null result means it timed out.
        repeat(500) {
            got()?.let { return it }
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        return got()
    }

    @Test
    fun theProfileIsSavedRightAfterSignUp() {
        Start.Host.wifi()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        AccountRegistActivity.start(main, "https://terms.example", "https://privacy.example")
        val sign = Robolectric.buildActivity(AccountRegistActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        sign.findViewById<CheckBox>(R.id.cbLoginProtocol).isChecked = true
        sign.findViewById<EditText>(R.id.etEmail).setText("new.user@mail.example")
        sign.findViewById<EditText>(R.id.etPassword).setText("secret-77")
        sign.findViewById<EditText>(R.id.etPasswordConfirm).setText("secret-77")
        sign.findViewById<View>(R.id.btnRegist).performClick()
        val confirm = ShadowDialog.getLatestDialog() as AlertDialog
        confirm.findViewById<EditText>(R.id.etInput)!!.setText("new.user@mail.example")
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The verification dialog is any AlertDialog that is not the confirm dialog, compared by
        // identity, so polling continues while the confirm dialog is still the latest.
        val verify = until { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it !== confirm } }!!
        verify.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Running pending main-thread work lets the app start the next activity before
        // nextStartedActivity is read.
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(main).nextStartedActivity
        assertEquals(UserProfileEditActivity::class.java.name, started.component!!.className)
        val edit = Robolectric.buildActivity(UserProfileEditActivity::class.java, started).setup().get()
        edit.findViewById<View>(R.id.stvNickName).performClick()
        val nickname = ShadowDialog.getLatestDialog() as TextInputDialog
        nickname.findViewById<EditText>(R.id.etText)!!.setText("Anna")
        // The dialog's own toolbar save confirms the nickname; the next line then triggers save on
        // the profile screen itself.
        nickname.myToolbar!!.menu.performIdentifierAction(R.id.action_save, 0)
        shadowOf(edit).clickMenuItem(R.id.action_save)
        // until yields non-null only once isFinishing is true; its result is ignored, and the
        // assertion below checks the state again.
        until { edit.isFinishing.takeIf { it } }
        assertTrue("saved and closed (not 保存失败)", edit.isFinishing)
        assertEquals("Anna", AccountManager.account!!.profile!!.Nickname)
    }

    /** The shown dialog's button of that text. */
    private fun button(text: String) = until {
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }?.getButton(DialogInterface.BUTTON_POSITIVE)?.takeIf { it.text == text }
    }

    @Test
    fun yesAfterADownloadOpensTheLocalFolderWithTheFile() {
        Start.Host.wifi()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        WebviewActivity.open(main, "https://privacy.example")
        val web = Robolectric.buildActivity(WebviewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Calls the WebView's download listener directly with the stub file URL, an empty user
        // agent and a content length of -1, as a page-triggered download would.
        shadowOf(web.findViewById<View>(R.id.lyWebViewContainer).findViewById<WebView>(R.id.wvWeb)).downloadListener.onDownloadStart(server.url() + "/files/harbor-morning-ep1.zip",
            "", "attachment; filename=\"harbor-morning-ep1.zip\"", "application/zip", -1)
        button("下载")!!.performClick()
        button("是")!!.performClick()

        // Polled because the folder screen is started only after the download is saved and "是" is
        // handled.
        val folder = until { shadowOf(main).nextStartedActivity }!!
        assertEquals(LocalFolderActivity::class.java.name, folder.component!!.className)
        // The expected file lies in the folder passed as an extra; its path must equal the
        // new-file extra, and its size must match the stub's source file.
        val file = File(folder.getStringExtra(LocalFolderActivity.ExtraCurrentFolderPath), "harbor-morning-ep1.zip")
        assertEquals(file.absolutePath, folder.getStringExtra(LocalFolderActivity.ExtraNewFilePaths))
        assertEquals(File("stubs/data/files/harbor-morning-ep1.zip").length(), file.length())
    }

    @Test
    fun aNewWordsRowShowsItsTranslation() {
        val screen = Robolectric.buildActivity(NewWordActivity::class.java).setup().get()
        shadowOf(screen).clickMenuItem(R.id.action_add)
        val add = ShadowDialog.getLatestDialog() as TextInputDialog
        add.findViewById<EditText>(R.id.etText)!!.setText("Captain")
        add.myToolbar!!.menu.performIdentifierAction(R.id.action_save, 0)

        val list = screen.findViewById<RecyclerView>(R.id.rvList)
        // Scans the attached rows for the first translation view with non-empty text; rows without
        // that view give null and are skipped.
        val row = until { (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTrans) }.firstOrNull { it?.text?.isNotEmpty() == true } }
        assertEquals("n. 船长；队长；上尉", row?.text.toString())
        // The word typed as "Captain" is looked up as "captain".
        assertEquals("n. 船长；队长；上尉", NewWordStore.findWord("captain", false)!!.translation)
    }
}
