/*
 * Provides a dictionary for one source and target language pair, backed by a LocalDictionary
 * database and an in-memory word set. loadDictionary fills that set in one of two ways. If
 * database rows and a flag file already exist, it reads the rows. Otherwise it downloads an
 * encrypted archive, decrypts and unzips it, parses JSON lines into words, replaces the database
 * contents and writes the flag file. lookupExplains and findWord return null until wordSet has
 * been filled. lookupTranslation queries the database directly.
 */
package app.dict

import app.database.LocalDictionary
import app.download.EncryptedMediaDownloader
import app.download.FileDownloader
import app.util2.FileHelper
import app.util2.LineCallback
import app.util2.Logger
import app.util2.ZipUtils
import com.jallarix.common.model.BaseTranslation
import com.jallarix.common.model.SubTitleLanguage
import com.jallarix.common.model.dict.LocalDictWord
import org.json.JSONArray
import java.io.File
import java.security.MessageDigest
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedList
import java.util.WeakHashMap

class LocalDictionary2(
        @param:SubTitleLanguage val srcLanguage: String,
        @param:SubTitleLanguage val transLanguage: String
) : DictionaryApi {

    /**
     * Exact-case words known to be in the dictionary; only loadDictionary adds to it, and lookups
     * check it before anything else.
     */
    private val wordSet = HashSet<String>()
    /**
     * Explanation JSON per word; weak keys allow entries to vanish, so lookupExplains falls back
     * to the database on a miss.
     */
    private val explainCache = WeakHashMap<String, String>()

    /**
     * Formats one byte as two lowercase hex digits, e.g. 0x0F becomes "0f".
     */
    private object HexByteFormatter : (Byte) -> CharSequence {
        override fun invoke(byte: Byte): CharSequence {
            return "%02x".format(byte)
        }
    }

    /**
     * 取 MD5 十六进制串的前 8 位
     */
    fun String.md5Prefix(): String {
        val digest = MessageDigest.getInstance("MD5")
        val bytes = digest.digest(this.toByteArray())
        // The 16 digest bytes give 32 hex characters; only the first 8 are kept, so each download
        // URL maps to its own local file names.
        return bytes.joinToString("", transform = HexByteFormatter).substring(0, 8)
    }

    /**
     * Returns null unless the lowercased word is in wordSet; explanations are stored as a JSON
     * array and returned joined by newlines.
     */
    override fun lookupExplains(word: String): String? {
        val wordInDesc = word.lowercase()

        if (!wordSet.contains(wordInDesc)) {
            return null
        }

        var explains: String? = explainCache.get(wordInDesc)
        if (explains == null) {
            // Cache miss: read from the database and cache only non-blank explanations.
            val w: LocalDictWord? = dictionary.findWord(wordInDesc)
            if (w != null && !w.explains.isNullOrBlank()) {
                explains = w.explains
                explainCache[wordInDesc] = explains
            }
        }

        // 转字符串
        if (explains != null && !explains.isBlank()) {
            try {
                val sb = StringBuilder()
                // e.g. ["a","b"] becomes "a" and "b" on separate lines.
                val explArray = JSONArray(explains)
                for (j in 0 until explArray.length()) {
                    if (sb.isNotEmpty()) {
                        sb.append("\n")
                    }
                    sb.append(explArray.get(j))
                }
                return sb.toString()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
                // Text that is not a JSON array is returned unchanged.
                return explains
            }
        }
        return null
    }

    /**
     * Neither checks wordSet nor lowercases the word; the result depends only on the database
     * rows.
     */
    override fun lookupTranslation(word: String): BaseTranslation? {
        val w: LocalDictWord? = dictionary.findWord(word)
        if (w != null) {
            return BaseTranslation(w, srcLanguage)
        } else {
            return null
        }
    }

    /**
     * Exact-case membership test; unlike lookupExplains, the word is not lowercased.
     */
    override fun findWord(word: String): String? {
        return if (!wordSet.contains(word)) {
            null
        } else {
            word
        }
    }

    /**
     * Synchronized so concurrent calls cannot download or rewrite the database at the same time.
     */
    @Synchronized
    override fun loadDictionary() {

        // Only language pairs registered in downloadUrls have a dictionary; for any other pair
        // nothing loads and wordSet stays empty.
        var downloadUrl = downloadUrls[buildKey(srcLanguage, transLanguage)]
        if (downloadUrl == null || downloadUrl.isBlank()) {
            return
        }
        
        // e.g. for ja and zh the name is "ja_zh_" plus 8 hex digits, so a changed URL leads to new
        // local paths and a new flag file.
        val localName = "${buildKey(srcLanguage, transLanguage)}_${downloadUrl.md5Prefix()}"
        val localPath = "${FileHelper.getAppDir("SubtitleReader")}/dict/$localName"

        // Existence of this file marks that the database was filled from this URL's archive.
        val flagFilePath = "$localPath.txt"

        val dbList = dictionary.getAllWords()
        Logger.debug("LocalDict  db.size = ${dbList.size}  flagFile.exists() = ${File(flagFilePath).exists()}")
        // Both rows and flag are required; otherwise the archive is fetched again and the database
        // is replaced.
        if (dbList.isNotEmpty() && File(flagFilePath).exists()) {
            for (w in dbList) {
                val word = w.word
                wordSet.add(word)
                explainCache[word] = w.explains
            }
        } else {

            val downloadPath = "$localPath.eczip"

            // 下载
            val downloaded = FileDownloader.download(downloadUrl, File(downloadPath), null, null)
            if (downloaded) {
                Logger.debug("LocalDict  下载文件成功 $downloadUrl --> $downloadPath")

                val unZipPath = "$localPath.zip"
                // Decrypts the downloaded file into a zip at unZipPath; a null result stops
                // loading.
                val zipPath = EncryptedMediaDownloader.resolveLocalFile(downloadPath, unZipPath)

                if (zipPath != null) {
                    Logger.debug("LocalDict  解密文件  ${localName}.eczip  -->  $zipPath")
                    if (!zipPath.isBlank() && File(zipPath).exists()) {
                        var deJsonPath: String? = null
                        val files = ZipUtils.unzip(zipPath, null, localPath)
                        if (files != null) {
                            for (f in files) {
                                Logger.debug("LocalDict  zipChildFile : " + f.name)
                                // Only a .json file directly inside localPath is used; if several
                                // match, the last one listed wins.
                                if (f.isFile && f.name.contains(".json") && f.parentFile.absolutePath == localPath) {
                                    deJsonPath = f.absolutePath
                                }
                            }
                        }
                        Logger.debug("LocalDict  解压zip文件  $zipPath  -->  $localPath ， deJsonPath = $deJsonPath")
                        if (deJsonPath != null) {
                            val words = LinkedList<LocalDictWord>()

                            var lineIndex = 0

                            FileHelper.readLines(deJsonPath, LineCallback {
                                // The first line is skipped only when it contains "wordLanguage";
                                // every other line is parsed as one word, and lines that fail to
                                // parse are dropped.
                                if (lineIndex != 0 || (!it.contains("wordLanguage"))) {
                                    try {
                                        words.add(LocalDictWord(it))
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                    }
                                } else {
                                    //第一行记录 word_language 信息
                                    Logger.debug("LocalDict  language line: $it")
                                }
                                lineIndex += 1
                            })
                            // When no line parsed, the database and wordSet are left untouched.
                            if (!words.isEmpty()) {

                                // Clearing first means the database holds only this archive's
                                // words afterwards.
                                dictionary.clearWords()

                                dictionary.insertWords(words)

                                if (!File(flagFilePath).exists()) {
                                    FileHelper.createFile(File(flagFilePath))
                                    Logger.debug("LocalDict  创建flag文件  ${File(flagFilePath).exists()}")
                                }

                                // The zip and the extracted directory are deleted here, but the
                                // downloaded .eczip file is not.
                                FileHelper.deleteFile(unZipPath)
                                FileHelper.deleteDir(File(localPath))


                                for (w in words) {
                                    val word = w.word
                                    wordSet.add(word)
                                    explainCache[word] = w.explains
                                }
                            }

                        }
                    }
                }

            } else {
                // Deletes the download target after a failed download; wordSet stays as it was.
                FileHelper.deleteFile(downloadPath)
                Logger.debug("LocalDict  下载文件失败 $downloadUrl --> $downloadPath")
            }
        }
    }

    /**
     * Created on first use, bound to this instance's language pair.
     */
    val dictionary: LocalDictionary by lazy {
        LocalDictionary(srcLanguage, transLanguage)
    }

    override fun getCategories(word: String): List<String>? {
        // Returns the same single-entry list for every word.
        return mutableListOf("全部")
    }

    companion object {
        private val downloadUrls = HashMap<String, String>()

        /**
         * e.g. "ja" and "zh" give "ja_zh"; the key selects the download URL and prefixes local
         * file names.
         */
        fun buildKey(srcLanguage: String, transLanguage: String): String {
            return "${srcLanguage}_${transLanguage}"
        }

        init {
            // Only the ja to zh pair has a download URL registered.
            downloadUrls[buildKey("ja", "zh")] = "https://files.example/d1/9825ddb3129ceca9a24a2ea13a44ce68.eczip"
        }
    }

}
