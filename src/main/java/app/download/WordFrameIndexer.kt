/*
 * Builds a word index from subtitle frames. Each word in every shown line is mapped to a base form
 * through TranslationService, and that base form collects the frames it appears in and an
 * occurrence count. The known forms of each base form go into a TreeMap ordered by comparePinyin,
 * so entries starting with 全部 or 生词 come first and the rest follow pinyin order. The other
 * functions are string rules that guess base forms from English inflection suffixes; buildIndex
 * does not call them.
 */
package app.download

import ext.BooleanHelper
import app.settings.LanguageConfig
import app.translation.TranslationService
import com.github.promeg.pinyinhelper.Pinyin
import com.jallarix.common.model.SubTitleFrame
import java.util.LinkedList
import java.util.Locale
import java.util.TreeMap

/**
 * 单词-帧索引构建
 *
 * 从字幕帧列表构建：
 * - 拼音排序词汇表 (TreeMap)
 * - 词汇-字幕帧索引 (HashMap)
 * - 词汇出现次数 (HashMap)
 */
object WordFrameIndexer {

    /**
     * 索引构建结果
     */
    class IndexResult {
        /** 拼音排序词汇表: 词形 → Set<原型> */
        val sortedWords = TreeMap<String, LinkedHashSet<String>>(::comparePinyin)
        /** 词根 → 出现的字幕帧列表 */
        val wordFrames = HashMap<String, MutableList<SubTitleFrame>>()
        /** 词根 → 出现次数 */
        val wordCounts = HashMap<String, Int>()
    }

    /**
     * 为给定单词-帧映射添加一条记录
     */
    fun addFrameForWord(
        examword: String,
        frame: SubTitleFrame,
        examWordToFrames: HashMap<String, MutableList<SubTitleFrame>>,
    ) {
        // A frame is appended once per occurrence, so a frame containing the same base form twice
        // is listed twice.
        val frames = examWordToFrames.getOrPut(examword) { LinkedList() }
        frames.add(frame)
    }

    /**
     * 从 SubTitleFrame 列表构建完整索引
     */
    fun buildIndex(frames: List<SubTitleFrame>): IndexResult {
        val result = IndexResult()
        // Cache from surface word to base form, local to one call; "" marks a word whose lemma
        // lookup returned null.
        val wordBaseForms = HashMap<String, String>()

        for (frame in frames) {
            for (line in frame.showLines) {
                val aps = line.words ?: continue
                for (ap in aps) {
                    // 先查缓存，未命中或为空白则重新查询原型
                    var baseForm = wordBaseForms[ap.word]
                    // A blank cached entry counts as a miss, so words stored as "" are looked up
                    // again on every occurrence; only non-null lemmas are cached.
                    if (baseForm == null || baseForm.isBlank()) {
                        baseForm = null
                        val lemma = TranslationService.translateSentence(
                            ap.word, LanguageConfig.sourceLanguage
                        )
                        if (lemma != null) {
                            baseForm = lemma
                            wordBaseForms[ap.word] = baseForm
                            // 将该原型的各词形加入排序词汇表
                            val lcForms = TranslationService.lookupWordList(baseForm, LanguageConfig.sourceLanguage)
                            if (lcForms != null) {
                                for (form in lcForms) {
                                    result.sortedWords.getOrPut(form) { LinkedHashSet() }.add(baseForm!!)
                                }
                            }
                        }
                    }
                    if (baseForm != null) {
                        addFrameForWord(baseForm, frame, result.wordFrames)
                        val count = result.wordCounts[baseForm]
                        // An absent or zero count starts at 1 and a positive one is incremented,
                        // so three occurrences of a base form end at 3.
                        if (BooleanHelper.orZero(count) > 0) {
                            result.wordCounts[baseForm] = BooleanHelper.orZero(count) + 1
                        } else {
                            result.wordCounts[baseForm] = 1
                        }
                    }
                    if (!wordBaseForms.containsKey(ap.word)) {
                        wordBaseForms[ap.word] = ""
                    }
                }
            }
        }

        return result
    }

    /**
     * 为带指定后缀的单词生成候选词根变体列表
     *
     * 示例：
     *   addSuffixVariants("stopped", "ed", list)
     *   → 添加 "stopp" 与双写去重后的 "stop"
     *
     * @param word 原单词（小写）
     * @param suffix 待去除的后缀
     * @param ls 结果列表（向其追加候选词根）
     */
    fun addSuffixVariants(word: String, suffix: String, ls: ArrayList<String>) {
        if (!word.endsWith(suffix)) return
        if (word.length - suffix.length <= 0) return

        var before = word.substring(0, word.length - suffix.length)

        // Stems of two letters or fewer skip this branch; it returns early, so no -e or -y variant
        // is added, e.g. "tallest" with "est" gives only "tall" and "tal".
        if (before.length > 2 && before[before.length - 1] == before[before.length - 2]) {
            // 双写：stopp → stop
            ls.add(before)
            before = before.substring(0, before.length - 1)
            ls.add(before)
            return
        }

        ls.add(before + "e")
        ls.add(before)

        val iSuffix = "i$suffix"
        // Example: "carried" with "ed" adds "carrie" and "carri", then "carr" + "y" gives "carry".
        if (!word.endsWith(iSuffix) || word.length - iSuffix.length <= 0) return
        before = word.substring(0, word.length - iSuffix.length)
        before += "y"
        ls.add(before)
    }

    /**
     * 从单词派生所有可能的词根形式
     *
     * 覆盖常见变形模式：复数(s/es/ies)、过去分词(ed)、现在分词(ing)、
     * 比较级(er/est)、副词(ly)、缩写(n't/'ll/'re等)
     */
    fun deriveBaseForms(word: String): List<String> {
        // The branches are tried in order and each one returns, so only the first matching rule
        // applies: contractions, then -s, -ing, -ly, and last -ed/-er/-est.
        val w = word.lowercase(Locale.getDefault())
        val ls = ArrayList<String>(2)

        // 缩写处理
        if (w.length - 3 > 0 &&
            (w.endsWith("'ll") || w.endsWith("'re") || w.endsWith("'ve"))
        ) {
            ls.add(w.substring(0, w.length - 3))
            return ls
        }
        // Checked before the 't rule, so "can't" gives "ca" and "can" instead of only "can".
        if (w.length - 3 > 0 && w.endsWith("n't")) {
            ls.add(w.substring(0, w.length - 3))
            ls.add(w.substring(0, w.length - 2))
            return ls
        }
        if (w.length - 2 > 0 && (w.endsWith("'s") || w.endsWith("'t") || w.endsWith("'d"))) {
            ls.add(w.substring(0, w.length - 2))
            return ls
        }

        // 复数 / 第三人称单数
        if (w.endsWith("s")) {
            if (w.length - 1 <= 0) return ls
            ls.add(w.substring(0, w.length - 1))
            if (!w.endsWith("es")) return ls
            if (w.length - 3 > 0 && w.endsWith("ies")) {
                ls.add(w.substring(0, w.length - 3) + "y")
            }
            if (w.length - 3 > 0 && w.endsWith("ves")) {
                ls.add(w.substring(0, w.length - 3) + "fe")
                ls.add(w.substring(0, w.length - 3) + "f")
            }
            if (w.length - 2 <= 0) return ls
            // "es" → 去掉 "es"（如 boxes → box）
            ls.add(w.substring(0, w.length - 2))
            return ls
        }

        // 现在分词 (-ing)
        if (w.endsWith("ing")) {
            if (w.length - 3 <= 0) return ls
            val before = w.substring(0, w.length - 3)
            ls.add(before)
            // A one-letter stem, such as the "s" of "sing", is returned alone.
            if (before.length < 2) return ls
            // Example: "running" gives "runn" then "run"; "dying" has the stem "dy", so it gives
            // "dy", "die", "dye".
            if (before[before.length - 1] == before[before.length - 2]) {
                // 双写: running → run
                ls.add(before.substring(0, before.length - 1))
            } else {
                // -ying → -ie (dying → die)
                if (w.endsWith("ying")) {
                    ls.add(w.substring(0, w.length - 4) + "ie")
                }
                // 普通加 -ing: making → make (-ing → -e)
                ls.add(before + "e")
            }
            return ls
        }

        // 副词 (-ly)
        if (w.endsWith("ly")) {
            if (w.length - 2 <= 0) return ls
            ls.add(w.substring(0, w.length - 2))
            return ls
        }

        // 过去时 / 比较级 / 最高级 (-ed / -er / -est)
        addSuffixVariants(w, "ed", ls)
        addSuffixVariants(w, "er", ls)
        addSuffixVariants(w, "est", ls)

        return ls
    }

    /**
     * 获取单词的词形候选列表（原形 + 所有派生词形）
     */
    fun getLemmaCandidates(word: String): List<String> {
        val w = word.lowercase(Locale.getDefault())
        val ls = ArrayList<String>(2)
        // The lowercased word itself comes first, followed by the derived forms in deriveBaseForms
        // order, with no de-duplication.
        ls.add(w)
        ls.addAll(deriveBaseForms(w))
        return ls
    }

    /**
     * 拼音排序比较器
     *
     * 特殊前缀：
     * - 以"全部"开头的视为最小（排最前）
     * - 以"生词"开头的视为第二小
     * - 其他正常中文拼音排序；同一类前缀之内也按拼音排序
     */
    private fun comparePinyin(a: String?, b: String?): Int {
        if (a == b) return 0
        val aAll = BooleanHelper.orFalse(a?.startsWith("全部"))
        val bAll = BooleanHelper.orFalse(b?.startsWith("全部"))
        if (aAll != bAll) return if (aAll) -1 else 1
        val aNew = BooleanHelper.orFalse(a?.startsWith("生词"))
        val bNew = BooleanHelper.orFalse(b?.startsWith("生词"))
        // At this point both sides agree on the 全部 prefix; the 生词 test applies only when neither
        // has it, and two 全部 entries go straight to pinyin order.
        if (!aAll && aNew != bNew) return if (aNew) -1 else 1
        // 正常拼音排序，拼音相同时按原文排序
        val byPinyin = Pinyin.toPinyin(a, "").compareTo(Pinyin.toPinyin(b, ""))
        // The TreeMap treats 0 as the same key, so homophones with equal pinyin fall back to
        // compareValues and distinct strings stay separate.
        return if (byPinyin != 0) byPinyin else compareValues(a, b)
    }
}
