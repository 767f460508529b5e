/*
 * Two-way sync of the local new-word list with a LeanCloud "NewWords" record and its JSON file.
 * startSync works on a background thread. It looks up the account's most recently updated record
 * and, if one exists, downloads that record's word file and merges it into NewWordRegistry. It
 * then writes every local word to JSON, uploads the file as a public LCFile, and binds the file's
 * id and URL to the record. The volatile syncing flag stops overlapping runs and is cleared only
 * in onSyncFailed and onSyncSucceeded, which also post the result events.
 */
package app.net

import app.download.FileDownloader
import app.download.JsonUtil
import app.settings.StoragePaths
import app.translation.NewWordRegistry
import app.translation.makeFilePublic
import app.translation.toPrettyJson
import app.util2.AppContextHolder
import app.util2.DateFormatUtil
import app.util2.EventBusHelper as EventBus
import app.util2.FileHelper
import app.util2.HashUtils
import app.util2.Logger
import cn.leancloud.LCACL
import cn.leancloud.LCFile
import cn.leancloud.LCObject
import cn.leancloud.LCQuery
import com.jallarix.common.model.CloudFile
import com.jallarix.common.model.CloudNewWord
import com.jallarix.common.model.CloudNewWordFile
import com.jallarix.common.model.EventNewWordCloudSyncFailed
import com.jallarix.common.model.EventNewWordCloudSyncSuccess
import com.jallarix.common.model.NewWord
import com.jallarix.common.model.Result
import com.jallarix.common.model.UserNewWords
import com.jallarix.common.util.LogRecorder
import com.jallarix.logic.AccountManager
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import org.jetbrains.anko.doAsync
import java.io.File
import java.net.URLEncoder
import java.util.TimeZone

/**
 * 生词本同步到云端
 *
 * 同步流程:
 * 1.按当前帐号(邮箱或手机号)查询 NewWords 表中最近更新的记录
 * 2.有记录时下载云端生词文件,与本地生词合并
 * 3.把本地生词写成文件上传,并把文件绑定到 NewWords 表
 * 4.同步结果通过 EventNewWordCloudSyncSuccess, EventNewWordCloudSyncFailed 事件发出
 */
object NewWordCloudSync {
    // 是否正在同步
    @Volatile
    private var syncing = false
    /**
     * Read-only view of the flag; it stays true from startSync until an upload or bind callback,
     * or an exception, ends the run.
     */
    val isSyncing get() = syncing

    /**
     * Updates the given record by objectId without fetching it. With no record, it creates one
     * whose ACL gives read and write only to the current user, with owner_user set to the account
     * id. The save runs asynchronously and reports to callback.
     */
    fun bindNewWordFile(userOldFile: UserNewWords?, newWordsFile: CloudFile, callback: Observer<LCObject>) {
        val user = AccountManager.account
        if (user == null) {
            callback.onComplete()
            // Both onComplete and onError are delivered, in that order; the observers in startSync
            // act only on onError, which ends the sync as failed.
            callback.onError(RuntimeException("please login first"))

            return
        }

        val newWordObj = if (userOldFile != null) {
            LCObject.createWithoutData("NewWords", userOldFile.objectId)
        } else {
            LCObject("NewWords").apply {
                this.acl = LCACL().apply {
                    setReadAccess(user.objectId, true)
                    setWriteAccess(user.objectId, true)
                }
                put("owner_user", user.accoutId)
            }
        }

        newWordObj.put("fileId", newWordsFile.objectId)
        newWordObj.put("fileUrl", newWordsFile.fileUrl)
        // 根据包名判断生词属于那个产品
        val productType = if (AppContextHolder.appContext.packageName.contains("com.pollykann")) "Pollykann" else "NordeTro"
        newWordObj.put("productType", productType)
        newWordObj.saveInBackground().subscribe(callback)
    }

    private fun logSync(info: String) {
        val message = "生词同步： $info"
        Logger.info(message)
        LogRecorder.record("Common", message)
    }

    /**
     * Returns an empty list when there is no file or URL, so the merge sees no cloud words.
     * Returns null when the download fails or the text is blank, which startSync treats as a
     * failure. A parse that yields no object or no words list gives an empty list.
     */
    fun readCloudWords(cloudFile: CloudFile?): MutableList<CloudNewWord>? {
        if (cloudFile == null || cloudFile.fileUrl.isNullOrBlank()) {
            return ArrayList(0)
        }

        // download cloud words file
        val tmpFile = File(StoragePaths.tempDir, HashUtils.md5String(cloudFile.fileUrl) + ".json")
        if (!FileDownloader.download(cloudFile.fileUrl ?: "", tmpFile)) {
            return null
        }

        // read words from file
        val cloudWords = FileHelper.readText(tmpFile.absolutePath)
        if (cloudWords.isNullOrBlank()) {
            return null
        }

        // parse cloud words file
        val resultList = ArrayList<CloudNewWord>()
        val cloudWordFile = JsonUtil.parseObject(cloudWords, CloudNewWordFile::class.java)
        cloudWordFile?.words?.let { resultList.addAll(it) }

        return resultList
    }

    /**
     * Blocking query, so it must run off the main thread, as startSync does. Returns null when
     * there is no account, the account id is blank, or no record matches.
     */
    fun queryUserNewWords(): UserNewWords? {
        val account = AccountManager.account ?: return null
        if (account.accoutId.isNullOrBlank()) {
            return null
        }

        val query = LCQuery<LCObject>("NewWords")
        if (!account.email.isNullOrBlank()) {
            query.whereEqualTo("owner_user", account.email)
        } else if (!account.mobilePhoneNumber.isNullOrBlank()) {
            query.whereEqualTo("owner_user", account.mobilePhoneNumber)
        }

        // Descending updatedAt plus first means only the newest matching record is used if several
        // exist.
        query.orderByDescending("updatedAt")
        val objInfo: LCObject? = query.first
        if (objInfo == null) {
            return null
        }

        val objectId: String? = objInfo.objectId
        val fileUrl = objInfo.getString("fileUrl")
        val fileId = objInfo.getString("fileId")
        val owner: String? = objInfo.getString("owner_user")
        val productType = objInfo.getString("productType")
        // A record without both fileId and fileUrl still yields UserNewWords, but with a null
        // file. readCloudWords turns that into an empty list.
        return if (!objectId.isNullOrBlank() && !owner.isNullOrBlank()) {
            val file: CloudFile? = if (!fileId.isNullOrBlank() && !fileUrl.isNullOrBlank()) CloudFile(fileId, fileUrl) else null
            UserNewWords(objectId!!, owner!!, file, productType)
        } else {
            null
        }
    }

    // 开始同步
    fun startSync() {
        // The check and the later set are plain reads and writes of the volatile flag.
        if (syncing) {
            return
        }
        if (AccountManager.account == null) {
            return
        }
        syncing = true

        // Exceptions thrown inside this block are reported as a failed sync, which also resets the
        // flag.
        doAsync {
            try {
                val localUserNewWords = queryUserNewWords()
                val uploadCallback: Result<CloudFile>
                if (localUserNewWords != null) {
                    // 云端已有生词记录,先与云端生词合并再上传
                    val file = localUserNewWords.file
                    logSync("有上传过数据  ${file?.fileUrl}")

                    // 下载云端生词列表
                    val cloudWords = readCloudWords(file) ?: run {
                        logSync("解析云端数据失败")
                        onSyncFailed()
                        // onSyncFailed has already cleared the flag, so leaving the block here
                        // does not strand the sync.
                        return@doAsync
                    }
                    // 合并云端生词到本地
                    mergeCloudWords(cloudWords)

                    uploadCallback = object : Result<CloudFile> {
                        override fun onResult(result: CloudFile) {
                            logSync("生词文件上传成功  ${result.fileUrl}")
                            bindNewWordFile(localUserNewWords, result, object : Observer<LCObject> {
                                override fun onComplete() {
                                }

                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(t: LCObject) {
                                    logSync("生词文件绑定成功  ${t.objectId}")
                                    // Words are marked backed up only after a bind to an existing
                                    // record succeeds.
                                    NewWordRegistry.markAllBackedUp()
                                    onSyncSucceeded()
                                }

                                override fun onError(e: Throwable) {
                                    logSync("生词文件绑定失败")
                                    onSyncFailed()
                                }
                            })
                        }

                        override fun onError(errorInfo: String?, e: Throwable?) {
                            logSync("生词文件上传失败")
                            onSyncFailed()
                        }
                    }
                } else {
                    logSync("没上传过数据")
                    // localUserNewWords is null on this path, so bindNewWordFile creates a new
                    // record. NewWordRegistry.markAllBackedUp is not called here.
                    uploadCallback = object : Result<CloudFile> {
                        override fun onResult(result: CloudFile) {
                            bindNewWordFile(localUserNewWords, result, object : Observer<LCObject> {
                                override fun onComplete() {
                                }

                                override fun onSubscribe(d: Disposable) {
                                }

                                override fun onNext(t: LCObject) {
                                    logSync("生词文件绑定成功  ${t.objectId}")
                                    onSyncSucceeded()
                                }

                                override fun onError(e: Throwable) {
                                    logSync("生词文件绑定失败")
                                    onSyncFailed()
                                }
                            })
                        }

                        override fun onError(errorInfo: String?, e: Throwable?) {
                            logSync("生词文件上传失败")
                            onSyncFailed()
                        }
                    }
                }

                // The upload is asynchronous. The block returns right away, and syncing stays true
                // until one of the callbacks above runs.
                uploadLocalWords(uploadCallback)
            } catch (e: Exception) {
                e.printStackTrace()
                logSync("上传抛出异常 $e")
                onSyncFailed()
            }
        }
    }

    /**
     * Converts each word from NewWordRegistry.getWords(false, null) into a CloudNewWord whose last
     * field is 0, serializes the list, and uploads it. Every outcome reaches the callback exactly
     * once: login and write failures synchronously, upload success or error asynchronously.
     */
    private fun uploadLocalWords(callback: Result<CloudFile>) {
        val user = AccountManager.account ?: run {
            callback.onError("please login first", null)
            return
        }

        val localWords = NewWordRegistry.getWords(false, null)
        val cloudWords = ArrayList<CloudNewWord>(localWords.size)
        localWords.forEach { cloudWords.add(CloudNewWord(it.word, it.language, it.time, 0)) }

        // 上传本地生词文件
        val localWordsText = toPrettyJson(CloudNewWordFile(cloudWords))

        // URL-encoding the account id turns characters such as '/' or '@' into %XX sequences, so
        // the id cannot add path separators to the file name.
        val wordsFile = File(StoragePaths.tempDir, "newwords" + URLEncoder.encode(user.accoutId, "utf-8") + ".json")
        // Removing any stale file first means a failed write cannot leave an older upload's
        // content in place.
        if (wordsFile.exists()) {
            wordsFile.delete()
        }

        if (!FileHelper.writeText(localWordsText, wordsFile.absolutePath)) {
            callback.onError("local file create failed", null)
            return
        }

        val lcFile = LCFile.withFile(wordsFile.name, wordsFile)
        lcFile.makeFilePublic().saveInBackground().subscribe(object : Observer<LCFile> {
            override fun onComplete() {
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(f: LCFile) {
                val fileId = f.objectId
                val fileUrl = f.url
                // Hands on the uploaded file's id and public URL, which bindNewWordFile stores on
                // the record.
                callback.onResult(CloudFile(fileId, fileUrl))
            }

            override fun onError(e: Throwable) {
                callback.onError("upload file failed", e)
            }
        })
    }

    /**
     * Both maps are keyed by word; with duplicates, associateBy keeps the last entry. Cloud words
     * are handled first, then local words missing from the cloud.
     */
    private fun mergeCloudWords(clouds: MutableList<CloudNewWord>) {
        val cloudMap = clouds.associateBy { it.word }

        val locals = NewWordRegistry.getWords(true, null)
        val localMap = locals.associateBy { it.word }

        logSync("云端生词数量=${clouds.size}  本地生词数量=${locals.size}")

        clouds.forEach { cloudWord ->
            val localWord = localMap[cloudWord.word]
            if (localWord == null) {
                // 本地无,云端有,添加到本地
                logSync("添加生词到本地  $cloudWord  （云端有，本地无）")
                val wordNeedInsert = NewWord(cloudWord)
                NewWordRegistry.add(wordNeedInsert, false)
            } else {
                // Compares the cloud add time with the local delete time. With deleteTime 100, a
                // cloud time of 90 removes the word and 120 restores it with time 120. A time of
                // exactly 100 matches neither branch and leaves the word deleted.
                if (localWord.isDeleted && cloudWord.addTimeLong < localWord.deleteTime) {
                    // 本地已删除且云端在删除后未重新添加,从本地移除
                    logSync("从本地移除生词  $localWord $cloudWord （本地删除且云端未新添加）")
                    NewWordRegistry.remove(localWord, true, false)
                }

                // After the removal above, localWord.isDeleted is still read from the same object,
                // so this branch is skipped for deleted words.
                if (!localWord.isDeleted && cloudWord.addTimeLong > localWord.time) {
                    // 本地与云端都有,更新本地生词入库时间
                    localWord.time = cloudWord.addTimeLong
                    logSync("从本地更新生词  $localWord $cloudWord  （更新本地时间）")
                    NewWordRegistry.storeTranslation(localWord, false)
                }

                if (localWord.isDeleted && cloudWord.addTimeLong > localWord.deleteTime) {
                    // 本地删除后云端又重新添加.本地取消删除,并更新生词入库时间
                    localWord.time = cloudWord.addTimeLong
                    localWord.isDeleted = false
                    logSync("从本地更新生词  $localWord $cloudWord  （更新本地时间）")
                    NewWordRegistry.storeTranslation(localWord, false)
                }
            }
        }

        // Counts only removals of live, backed-up words; already deleted words that are cleared
        // below are not counted.
        var deleteFromLocalCount = 0
        // 云端没有的,本地也需要删除
        locals.forEach {
            val cloudWord = cloudMap[it.word]
            if (cloudWord == null) {
                // 本地标记为未删除,但云端不存在,说明云端删除了.
                if (!it.isDeleted && it.backUp) {
                    // 只删除已备份的生词
                    logSync("从本地移除生词  $it  （本地有且未删除且已备份，云端无）")
                    NewWordRegistry.remove(it, true, false)
                    ++deleteFromLocalCount
                }

                if (it.isDeleted) {
                    logSync("从本地移除生词  $it  （云端无，本地也删除了）")
                    NewWordRegistry.remove(it, true, false)
                }
            }
        }

        // Example: an empty cloud file with five live, backed-up local words removes all five, so
        // the count reaches 5 and a snapshot is written. Two removals write nothing.
        if (deleteFromLocalCount < 3) {
            return
        }

        // 从本地移除的生词较多时,把本地未删除的生词备份到目录
        val timeString = DateFormatUtil.formatUtcTime(System.currentTimeMillis(), "yy_MM_dd_HH_mm_ss", TimeZone.getDefault(), "") + ".newword"
        val localWordsFile = File(StoragePaths.newWordDir, timeString)

        val cloudWordsLocal = ArrayList<CloudNewWord>(locals.size)
        // Built from the pre-merge list, filtered by each word's isDeleted flag as it stands after
        // the merge. A failed write is not logged or reported.
        locals.forEach { if (!it.isDeleted) cloudWordsLocal.add(CloudNewWord(it.word, it.language, it.time, 0)) }
        val localWordsTextNoDelete = toPrettyJson(CloudNewWordFile(cloudWordsLocal))
        if (FileHelper.writeText(localWordsTextNoDelete, localWordsFile.absolutePath)) {
            logSync("备份同步前的生词到目录：${localWordsFile.absolutePath}")
        }
    }

    /**
     * The flag is cleared before the event is posted, so a listener can start a new sync straight
     * away.
     */
    private fun onSyncFailed() {
        syncing = false
        EventBus.post(EventNewWordCloudSyncFailed())
        logSync("同步失败")
    }

    /**
     * Clears the flag before posting, the same as the failure path.
     */
    private fun onSyncSucceeded() {
        syncing = false
        EventBus.post(EventNewWordCloudSyncSuccess())
        logSync("同步成功")
    }
}
