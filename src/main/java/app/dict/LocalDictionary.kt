/*
 * Serves an English-Chinese offline dictionary from three in-memory structures backed by a
 * DictWordStore. loadDictionary must run before lookups find anything. It fills knownWords,
 * explanations and examTypes straight from the database when the database has rows and the flag
 * file exists. Otherwise it writes the bundled asset to a zip, unzips it, parses one word per
 * line, replaces every database row and creates the flag file. lookupExplains and getCategories
 * answer only for keys already in knownWords and refill both caches from the database on a miss,
 * while lookupTranslation goes to the database directly.
 */
package app.dict

import app.database.DictWordStore
import app.download.EncryptedMediaDownloader
import app.download.WordFrameIndexer
import app.util2.AssetReader
import app.util2.FileHelper
import app.util2.LineCallback
import app.util2.Logger
import app.util2.ZipUtils
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.dict.LocalEnDictWord
import java.io.File
import java.util.LinkedList
import java.util.WeakHashMap
import org.json.JSONArray

/**
 * 本地英汉离线词典（LocalEnDict）。
 *
 * 加载流程：
 * 若数据库非空且标记文件 `dict/en_zh_20231101.txt` 存在，直接从数据库加载到内存；
 * 否则解密 assets 中的 `offline_words_20231101.eczip`，解压后逐行解析 JSON 文件，
 * 清空并写入数据库，创建标记文件，删除临时文件，再加载到内存。
 *
 * @see DictionaryApi
 */
class LocalDictionary : DictionaryApi {

    /** 内存中所有已知词的集合，用于 O(1) 包含检查 */
    @JvmField
    val knownWords = HashSet<String>(22767)

    /** 内存缓存：单词文本 -> 解释 JSON 字符串 */
    @JvmField
    val explanations = WeakHashMap<String, String?>(22767)

    /** 内存缓存：单词文本 -> 考试类型列表 */
    @JvmField
    val examTypes = WeakHashMap<String, List<String>?>(22767)

    /** 延迟初始化的词典数据库 */
    @JvmField
    val dbHolder = lazy { DictWordStore() }

    /**
     * Returns null unless the lowercased word is in knownWords. A cached JSON string is used as
     * is. On a miss the database row is read and both caches are refilled, but blank explains are
     * not cached.
     */
    override fun lookupExplains(word: String): String? {
        val key = word.lowercase()
        if (knownWords.contains(key)) {
            var explainsJson: String? = explanations.get(key)
            if (explainsJson == null) {
                val entity = getDatabase().findWord(key)
                if (entity != null) {
                    val tmpExplain = entity.explains
                    if (!tmpExplain.isNullOrBlank()) {
                        explainsJson = entity.explains
                        explanations.put(key, explainsJson)
                    }
                    val types = entity.getExamTypeList()
                    if (types != null) {
                        examTypes.put(key, types)
                    }
                }
            }
            if (!explainsJson.isNullOrBlank()) {
                // Joins the JSON array elements with newlines, e.g. ["n. dog","v. follow"] becomes
                // two lines; if the string does not parse as an array, the raw JSON string is
                // returned instead.
                return try {
                    val sb = StringBuilder()
                    val arr = JSONArray(explainsJson)
                    val size = arr.length()
                    for (i in 0 until size) {
                        if (sb.isNotEmpty()) {
                            sb.append("\n")
                        }
                        sb.append(arr[i])
                    }
                    sb.toString()
                } catch (e: Exception) {
                    e.printStackTrace()
                    explainsJson
                }
            }
        }
        return null
    }

    /**
     * Ignores knownWords and the caches: the word is passed unchanged to findWordVariant, and any
     * row found is wrapped in a BaseTranslation.
     */
    override fun lookupTranslation(word: String): BaseTranslation? {
        val dbWord = getDatabase().findWordVariant(word)
        return if (dbWord != null) BaseTranslation(dbWord) else null
    }

    /**
     * Returns the first lemma candidate, in the order getLemmaCandidates yields them, that is in
     * knownWords; candidates are checked as given, without lowercasing.
     */
    override fun findWord(word: String): String? {
        val candidates = WordFrameIndexer.getLemmaCandidates(word)
        for (cand in candidates) {
            if (knownWords.contains(cand)) {
                return cand
            }
        }
        return null
    }

    /**
     * Synchronized so two loads cannot clear and refill the database at once. An early return
     * happens when the asset cannot be saved, no top-level JSON file is found, or no line parses;
     * it leaves the database and caches as they were.
     */
    @Synchronized
    override fun loadDictionary() {
        val base = FileHelper.getAppDir("Vocably") + "/dict/en_zh_20231101"
        val zipPath = "$base.zip"
        val flagPath = "$base.txt"

        val fromDb = getDatabase().loadAllWords()
        Logger.info("LocalEnDict  db.size = " + fromDb.size + "  flagFile.exists() = " + File(flagPath).exists())
        // The flag file is created only after the insert, so rows present without the flag, such
        // as those from an interrupted import, lead to a full re-import.
        if (!fromDb.isEmpty() && File(flagPath).exists()) {
            for (w in fromDb) {
                val key = w.word
                knownWords.add(key)
                explanations.put(key, w.explains)
                examTypes.put(key, w.getExamTypeList())
            }
            return
        }

        val saveFile = EncryptedMediaDownloader.saveStreamToFile(
            AssetReader.openAsset("offline_words_20231101.eczip"),
            zipPath
        )
        if (saveFile == null) {
            return
        }
        Logger.info("LocalEnDict  解密文件  en_zh_20231101.eczip  -->  $saveFile")
        if (saveFile.isBlank() || !File(saveFile).exists()) return

        var deJsonPath: String? = null
        val files = ZipUtils.unzip(saveFile, null, base)
        if (files != null) {
            for (f in files) {
                // Only a .json file whose parent directory is exactly base counts; if several
                // match, the last one in the returned list wins.
                if (f.isFile && f.name.endsWith(".json") && f.parentFile.absolutePath == base) {
                    deJsonPath = f.absolutePath
                }
            }
        }
        Logger.info("LocalEnDict  解压zip文件  " + saveFile + "  -->  " + base + " ， deJsonPath = " + deJsonPath)
        if (deJsonPath == null) return

        // 逐行解析 JSON，解析失败的行跳过
        val parsedWords = LinkedList<LocalEnDictWord>()
        FileHelper.readLines(deJsonPath, object : LineCallback {
            override fun onLine(line: String) {
                try {
                    parsedWords.add(LocalEnDictWord(line))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        if (parsedWords.isEmpty()) return

        // Clearing before the insert replaces rows left by an earlier partial load instead of
        // adding to them.
        getDatabase().clearAll()
        getDatabase().insertWords(parsedWords)
        if (!File(flagPath).exists()) {
            FileHelper.createFile(File(flagPath))
            Logger.info("LocalEnDict  创建flag文件  " + File(flagPath).exists())
        }
        // The zip and the unzipped directory are removed only after the database write. The flag
        // file is base.txt, a sibling of the deleted directory, so it survives.
        FileHelper.deleteFile(zipPath)
        FileHelper.deleteDirectory(File(base))
        for (w in parsedWords) {
            val key = w.word
            knownWords.add(key)
            explanations.put(key, w.explains)
            examTypes.put(key, w.getExamTypeList())
        }
    }

    /**
     * dbHolder creates the DictWordStore on the first call and returns the same instance
     * afterwards.
     */
    fun getDatabase(): DictWordStore = dbHolder.value

    /**
     * Mirrors lookupExplains for exam types: a cache miss reads the row and refills both caches.
     * Returns null when the word is unknown or has no type list.
     */
    override fun getCategories(word: String): List<String>? {
        val key = word.lowercase()
        if (knownWords.contains(key)) {
            var types: List<String>? = examTypes.get(key)
            if (types == null) {
                val entity = getDatabase().findWord(key)
                if (entity != null) {
                    val tmpExplain = entity.explains
                    if (!tmpExplain.isNullOrBlank()) {
                        explanations.put(key, entity.explains)
                    }
                    types = entity.getExamTypeList()
                    if (types != null) {
                        examTypes.put(key, types)
                    }
                }
            }
            if (types != null) {
                return types
            }
        }
        return null
    }
}
