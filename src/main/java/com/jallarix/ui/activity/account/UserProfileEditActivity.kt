/*
 * Lets the signed-in user edit their avatar, nickname, gender and occupation, then writes the
 * merged profile JSON back to the LeanCloud "_User" row. Pending edits live in nullable fields
 * that the current* getters lay over the stored account profile, and each refresh*View method
 * reads those getters, so an edit shows only after its refresh call. An avatar goes from the
 * picker to a UCrop square crop in a temp file, is recompressed in onActivityResult when large,
 * and is uploaded as an LCFile on save. The uploaded URL is cached by local path, and saveProfile
 * closes the screen once the server accepts the row.
 */
package com.jallarix.ui.activity.account

import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import app.databinding.UserProfileEditBinding
import app.settings.StoragePaths
import app.translation.showStyledDialog
import app.dialogs.TextInputDialog
import app.util2.DateFormatUtil as DateUtils
import cn.leancloud.LCACL
import cn.leancloud.LCFile
import cn.leancloud.LCObject
import com.bumptech.glide.Glide
import com.solratra.common.ui.activity.base.BaseActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.jalmemex.libjepgturbo.jepgcompress.CompressCore
import com.jallarix.common.R
import com.jallarix.logic.AccountManager
import com.jallarix.model.Account
import com.jallarix.model.UserGender
import com.jallarix.model.UserOccupation
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import toast.ToastHelper
import com.yalantis.ucrop.UCrop
import org.json.JSONObject
import java.io.File
import java.util.HashMap
import java.util.TimeZone

class UserProfileEditActivity : BaseActivity() {
    private val binding by lazy { UserProfileEditBinding.inflate(layoutInflater) }
    /**
     * Crop target in the temp directory, named by the current millis; createAvatarFile swaps in a
     * fresh name before each crop.
     */
    private var avatarFile =
        File("${StoragePaths.tempDir}/a${System.currentTimeMillis()}.jpg")
    /**
     * Local path of the cropped image; a non-blank value means a new avatar must be uploaded on
     * save.
     */
    private var avatarPath: String? = null

    /**
     * Pending edits: null means untouched, so the stored profile value is used instead.
     */
    private var nickname: String? = null

    private var gender: String? = null

    private var occupation: String? = null

    // Edited nickname, or the one stored in the account profile
    private fun currentNickname(): String? {
        return nickname ?: account?.profile?.Nickname
    }

    /**
     * A blank edit falls back to the profile, and a blank profile value becomes null, so callers
     * never get an empty string from this getter.
     */
    @UserGender
    private fun currentGender(): String? {
        if (!gender.isNullOrBlank()) {
            return gender
        }
        val profile = account?.profile
        return if (!profile?.Gender.isNullOrBlank()) profile?.Gender else null
    }

    @UserOccupation
    private fun currentOccupation(): String? {
        if (!occupation.isNullOrBlank()) {
            return occupation
        }
        val profile = account?.profile
        return if (!profile?.Occupation.isNullOrBlank()) profile?.Occupation else null
    }

    private fun createAvatarFile() {
        avatarFile =
            File("${StoragePaths.tempDir}/a${System.currentTimeMillis()}.jpg")
    }

    /**
     * A new local image wins over the profile URL. Both Glide caches are skipped, so a file
     * rewritten at the same path by recompression is read again. With no avatar at all, the
     * placeholder text is shown.
     */
    private fun refreshAvatarView() {
        val user = account?.profile
        val glide = if (!avatarPath.isNullOrBlank()) {
            binding.setAvatarText.visibility = View.GONE
            Glide.with(this)
                .asBitmap()
                .load(avatarPath)
                .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        } else if (user?.Avatar.isNullOrBlank()) {
            binding.setAvatarText.visibility = View.VISIBLE
            // Returns without touching avatarImage, so any image already loaded stays.
            return
        } else {
            binding.setAvatarText.visibility = View.GONE
            Glide.with(this).load(user?.Avatar)
        }
        glide.circleCrop().into(binding.avatarImage)
    }

    private fun refreshNicknameView() {
        binding.nickNameView.setRightString(currentNickname())
    }

    private fun refreshGenderView() {
        val value = currentGender()
        val text = if (!value.isNullOrBlank()) UserGender.getName(value) else null
        binding.genderView.setRightString(text)
    }

    private fun refreshOccupationView() {
        val value = currentOccupation()
        val name =
            if (!value.isNullOrBlank()) UserOccupation.getName(value) else null
        binding.occupationView.setRightString(name)
    }

    private fun refreshAllViews() {
        refreshAvatarView()
        refreshNicknameView()
        refreshGenderView()
        refreshOccupationView()
    }

    /**
     * Maps a local avatar path to its uploaded URL, so a save retried after a failed profile write
     * does not upload the same file again.
     */
    private val uploadedAvatarUrls = HashMap<String, String>()
    /**
     * Assigned in onCreate, because registerForActivityResult must run before the activity is
     * started.
     */
    private var avatarPickerLauncher: ActivityResultLauncher<Void?>? = null

    /**
     * Lazy, so AccountManager.account is read once, on first use in onCreate, and later changes to
     * it are not seen here.
     */
    private val account: Account? by lazy { AccountManager.account }

    /**
     * Stores the submitted text as-is. An empty string is not null, so currentNickname returns ""
     * instead of the profile name, and saveProfile then removes Nickname.
     */
    class NicknameInputCallback(private val activity: UserProfileEditActivity) : TextInputDialog.OnTextSubmitListener {
        override fun submit(text: String) {
            activity.nickname = text
            activity.refreshNicknameView()
        }
    }

    inner class PickImageContract : ActivityResultContract<Void?, Uri?>() {
        override fun createIntent(context: Context, input: Void?): Intent {
            return Intent(Intent.ACTION_PICK).setType("image/*")
        }

        /**
         * Cancel or an empty result gives null, which the launcher callback ignores.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): Uri? {
            return if (resultCode == Activity.RESULT_OK && intent?.data != null)
                intent.data
            else
                null
        }
    }

    /**
     * Starts from the stored profileJson so unknown keys survive, then puts or removes each edited
     * key. Example: {"Nickname":"a","X":1} with nickname edited to "" becomes {"X":1} plus
     * ModifyDate. The avatar argument is the final URL, never a local path.
     */
    private fun saveProfile(avatar: String?) {
        val user = if (!account?.profileJson.isNullOrBlank()) JSONObject(
            account?.profileJson ?: ""
        )
        else JSONObject()
        val nicknameValue = currentNickname()
        if (!nicknameValue.isNullOrBlank()) {
            user.put("Nickname", nicknameValue)
        } else {
            user.remove("Nickname")
        }
        if (!avatar.isNullOrBlank()) {
            user.put("Avatar", avatar)
        } else {
            user.remove("Avatar")
        }
        val genderValue = currentGender()
        if (!genderValue.isNullOrBlank()) {
            user.put("Gender", genderValue)
        } else {
            user.remove("Gender")
        }
        val occupationValue = currentOccupation()
        if (!occupationValue.isNullOrBlank()) {
            user.put("Occupation", occupationValue)
        } else {
            user.remove("Occupation")
        }
        // Stamped with the device's default time zone at save time.
        user.put(
            "ModifyDate", DateUtils.formatUtcTime(
                System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss",
                TimeZone.getDefault(), ""
            )
        )

        val profile = user.toString()
        // Refers to the existing user row by objectId without fetching it first.
        val userObject = LCObject.createWithoutData("_User", account?.objectId)
        if (profile.isBlank()) {
            userObject.remove("UserProfile")
        } else {
            userObject.put("UserProfile", profile)
        }
        showLoading("")
        userObject.saveInBackground()
            .subscribe(object : Observer<LCObject> {
                override fun onSubscribe(d: Disposable) {
                }

                // Updates the locally held account with the same string sent to the server, then
                // closes the screen.
                override fun onNext(t: LCObject) {
                    AccountManager.updateUserProfile(account?.token ?: "", profile)
                    finish()
                }

                // The screen stays open with all edits kept, so the user can save again.
                override fun onError(e: Throwable) {
                    dismissLoading()
                    ToastHelper.make(this@UserProfileEditActivity, "保存失败").show()
                }

                override fun onComplete() {
                    dismissLoading()
                }
            })
    }


    /**
     * UCrop started with an Activity reports back here under UCrop.REQUEST_CROP, not through the
     * picker launcher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the success path and the error path need data, so a null Intent is dropped
        // silently.
        if (data == null) {
            return
        }
        when (resultCode) {
            RESULT_OK -> {
                // Result of the crop screen
                if (requestCode == UCrop.REQUEST_CROP) {
                    val imagePath = UCrop.getOutput(data)?.path
                    val imageFile = File(imagePath ?: "")
                    if (!imagePath.isNullOrBlank() && imageFile.exists() && imageFile.length() > 0) {
                        // Images above 50 KB are recompressed in place
                        if (imageFile.length() > 50 * 1024) {
                            // If decoding fails, this returns before the file is deleted.
                            val bitmap = BitmapFactory.decodeFile(imagePath) ?: return
                            imageFile.delete()
                            val saveImage = CompressCore.compress(
                                bitmap,
                                60,
                                imagePath,
                                true
                            )
                            // Only the string "1" counts as success; otherwise avatarPath keeps
                            // its previous value.
                            if (saveImage != "1") {
                                return
                            }
                            avatarPath = imagePath
                        } else {
                            avatarPath = imageFile.absolutePath
                        }
                        refreshAvatarView()
                    }
                }
            }

            // Crop error
            UCrop.RESULT_ERROR -> {
                ToastHelper.make(
                    this,
                    "照片裁剪失败: ${UCrop.getError(data)?.message}"
                )
                    .show()
            }
        }
    }

    /**
     * Without an account the screen closes before any listener or launcher is set up.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentViewWithToolbar(binding.root)
        addTitleBackButton()
        setTitle("编辑资料")
        if (account == null) {
            finish()
            return
        }
        // Each picked image gets a new temp file and is cropped to a square of at most 800×800
        // before onActivityResult sees it.
        avatarPickerLauncher = registerForActivityResult(PickImageContract()) { uri: Uri? ->
            uri?.let {
                createAvatarFile()
                UCrop.of(uri, Uri.fromFile(avatarFile))
                    .withAspectRatio(1f, 1f)
                    .withMaxResultSize(800, 800)
                    .start(this@UserProfileEditActivity)
            }
        }
        binding.avatarImage.setOnClickListener {
            avatarPickerLauncher?.launch(null)
        }
        binding.nickNameView.setOnClickListener {
            val callback = NicknameInputCallback(this@UserProfileEditActivity)
            TextInputDialog(
                this@UserProfileEditActivity,
                "设置昵称",
                currentNickname() ?: "",
                "",
                1, callback
            ).show()
        }
        binding.genderView.setOnClickListener {
            val displayNames: Array<CharSequence> = arrayOf(
                "女士",
                "绅士"
            )
            val initValue = currentGender()

            // Only "Lady" maps to 0; any other non-blank value, including one outside these two,
            // preselects 1, and -1 leaves nothing checked.
            val initSelectedIndex = if (!initValue.isNullOrBlank()) {
                if (initValue == "Lady") 0 else 1
            } else {
                -1
            }
            var builder = MaterialAlertDialogBuilder(this@UserProfileEditActivity)
                .setTitle("选择性别")
                .setSingleChoiceItems(
                    displayNames, initSelectedIndex
                ) { dialog, which ->
                    when (which) {
                        // The dialog shows localized labels, but the English keys are what gets
                        // stored and saved.
                        0 -> {
                            gender = "Lady"
                            refreshGenderView()
                        }

                        1 -> {
                            gender = "Gentleman"
                            refreshGenderView()
                        }
                    }
                    dialog.dismiss()
                }
            builder.showStyledDialog()
        }
        binding.occupationView.setOnClickListener {
            val initValues: Array<String> = arrayOf(
                "Student",
                "Teacher",
                "Employer",
                "Employee",
                "Officer",
                "Freelancer",
                "Others",
            )
            // Must stay index-aligned with initValues, since the chosen index selects the stored
            // key.
            val displayNames: Array<CharSequence> = arrayOf(
                "学生",
                "教师",
                "老板",
                "打工人",
                "公务员",
                "自由职业",
                "其他",
            )
            val current = currentOccupation()
            // An unknown stored value makes indexOf return -1, so nothing is preselected.
            val initSelectedIndex =
                if (!current.isNullOrBlank()) initValues.indexOf(current) else -1

            var builder = MaterialAlertDialogBuilder(this@UserProfileEditActivity)
                .setTitle("选择职业")
                .setSingleChoiceItems(
                    displayNames, initSelectedIndex
                ) { dialog, i ->
                    if (i >= 0) {
                        occupation = initValues[i]
                        refreshOccupationView()
                    }
                    dialog.dismiss()
                }
            builder.showStyledDialog()
        }
        refreshAllViews()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menu?.let {
            menuInflater.inflate(R.menu.menu_edit_user_profile, it)
        }
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Deletes only the most recent crop target, because createAvatarFile replaces the reference on
     * each pick.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (avatarFile.exists()) {
            avatarFile.delete()
        }
    }

    /**
     * Save debounce: a tap at 10000 ms saves, a tap at 11500 ms is ignored, and a tap at 12100 ms
     * proceeds.
     */
    private var lastSaveTime = 0L
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_save) {
            val now = System.currentTimeMillis()
            if (now - lastSaveTime > 2000) {
                lastSaveTime = now
                val user = account?.profile
                // With no new image, the profile's existing Avatar URL is written back.
                if (avatarPath.isNullOrBlank()) {
                    saveProfile(user?.Avatar)
                    return super.onOptionsItemSelected(item)
                }
                // Reuse the URL if this image was already uploaded
                val uploadedUrl = uploadedAvatarUrls[avatarPath]
                if (!uploadedUrl.isNullOrBlank()) {
                    saveProfile(uploadedUrl)
                    return super.onOptionsItemSelected(item)
                }
                showLoading("")
                // Captured now, so the cache entry is keyed by the path actually uploaded even if
                // avatarPath changes during the upload.
                val avatarKey = avatarPath!!
                val file = LCFile.withFile(File(avatarPath).name, File(avatarPath))
                // Anyone can read the file; only this user's objectId may write it.
                val acl = LCACL()
                acl.setPublicReadAccess(true)
                acl.setPublicWriteAccess(false)
                account?.objectId?.let { acl.setWriteAccess(it, true) }
                file.setACL(acl)
                file.saveInBackground()
                    .subscribe(object : Observer<LCFile> {
                        override fun onSubscribe(d: Disposable) {
                        }

                        override fun onNext(f: LCFile) {
                            // The trimmed URL is cached before saveProfile runs, so a failed
                            // profile save can reuse it.
                            uploadedAvatarUrls[avatarKey] = f.url.trim()
                            saveProfile(f.url.trim())
                        }

                        // The path is not cached on failure, so the next save uploads the file
                        // again.
                        override fun onError(e: Throwable) {
                            dismissLoading()
                            ToastHelper.make(
                                this@UserProfileEditActivity,
                                "头像上传失败"
                            )
                                .show()
                        }

                        override fun onComplete() {
                            dismissLoading()
                        }
                    })
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
