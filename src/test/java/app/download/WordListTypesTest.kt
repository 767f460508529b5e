package app.download

import org.junit.Assert.assertEquals
import org.junit.Test

/** The word list's types, kept in the index's pinyin-sorted map as buildIndex and WordListDialog put them. */
class WordListTypesTest {
    @Test
    fun allAndNewWordsComeFirstAndEveryTypeKeepsItsWords() {
        val types = WordFrameIndexer.IndexResult().sortedWords
        // 出众 and 初中 read the same in pinyin.
        val lists = listOf("1000FQ", "出众", "初中")
        for (type in lists) types[type] = linkedSetOf("$type word")
        types["全部"] = linkedSetOf()
        types["生词"] = linkedSetOf()
        assertEquals(listOf("全部", "生词", "1000FQ", "出众", "初中"), types.keys.toList())
        for (type in lists) assertEquals(setOf("$type word"), types[type])
    }
}
