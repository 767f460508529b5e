/*
 * Holds one stored subtitle cue: a start and end time in milliseconds, play and collection flags,
 * a note, and one or more text lines, each tagged with a language. The lines are held twice, as a
 * lazily parsed list and as its JSON text in linesStr, and each setter rewrites the other. The
 * list field carries the JVM transient marker, so linesStr is the form kept in the entity, and
 * code that changes the list in place must reassign linesStr afterwards, as addLine and
 * changeLanguage do. Display getters pick the source and translation lines by matching their
 * language to LanguageConfig, and the playback checks combine playStatus, isCollected and the time
 * span. The companion function drops empty or very short frames from a list and renumbers their
 * positions.
 */
package com.jallarix.common.model

import app.download.JsonUtil
import app.download.MatchedWordFinder
import app.settings.LanguageConfig
import app.util2.StringUtil
import app.util2.TimeFormatter
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.annotation.Transient

@Entity
class SubTitleFrame {
    @Id
    var id: Long = 0

    /**
     * Times are in milliseconds, like the offsets and tolerances that are added to them below.
     */
    var startTime = 0

    var endTime = 0

    var note: String? = null

    //-1:不再播放
    @PlayStatus
    var playStatus = 0

    /**
     * Kept out of both the ObjectBox store and JVM serialization, so it lives only in memory;
     * update copies it between instances.
     */
    @Transient
    @kotlin.jvm.Transient
    var isAlign = false//是否已对齐过

    var isCollected = false

    /**
     * Indexed in the store, so queries on this value can use the index.
     */
    @Index
    var srtxObjectId: String = ""

    @SubTitleSource
    var source = 0

    /**
     * Not stored; filterNoSubtitleDatas sets it to the frame's index in the filtered list.
     */
    @Transient
    var position = 0

    @kotlin.jvm.Transient
    var lines: MutableList<SubTitleFrameLine>? = null
        get() {
            // Parsed on first read and cached; writing the backing field here skips the setter, so
            // linesStr is not rewritten. A null or blank linesStr leaves the field null, and the
            // next read tries again.
            if (field == null) {
                if (!linesStr.isNullOrBlank()) {
                    val base = JsonUtil.instance.parseList(
                        linesStr,
                        SubTitleFrameLine::class.java
                    )
                    // Copied into an ArrayList so the cached list is mutable whatever list type
                    // the parser returns.
                    field = ArrayList(base?.size ?: 0)
                    if (base != null) {
                        for (value in base) {
                            field!!.add(value)
                        }
                    }
                }
            }
            return field
        }
        set(value) {
            //每行文字和语言都没有变化就不要更新了
            if (field == null && value == null) {
                return
            }
            if (field != null && value != null) {
                // The count and each line's text and language are compared. A replacement with
                // equal text and language keeps the current objects and leaves linesStr as it was.
                if (field!!.size == value.size) {
                    var index = 0
                    var needUpdate = false
                    for (line in field!!) {
                        if (line.text != value[index].text || line.language != value[index].language) {
                            needUpdate = true
                            break
                        }
                        index++
                    }
                    if (!needUpdate) {
                        return
                    }
                }
            }
            // Example: assigning an empty list over stored lines sets linesStr to null. That
            // setter then assigns a null list, which replaces the empty one and writes null again,
            // so the chain stops. An empty list therefore ends up as null.
            field = value
            linesStr = if (field.isNullOrEmpty()) {
                null
            } else {
                JsonUtil.instance.toJson(field!!)
            }
        }

    //lines的JSON形式,修改时同步更新lines
    var linesStr: String? = null
        set(value) {
            // The equality check here and the text and language check in the lines setter end the
            // mutual updates. The reserialized JSON parses back to the same text and language, so
            // the second pass returns early.
            if (field != value) {
                // The field is stored before parsing, so when the lines setter writes back the
                // same JSON, this setter sees an equal value and stops.
                field = value
                var newLines: ArrayList<SubTitleFrameLine>? = null
                if (!value.isNullOrEmpty()) {
                    val newLines2 = JsonUtil.instance.parseList(
                        value,
                        SubTitleFrameLine::class.java
                    )
                    newLines = ArrayList(newLines2?.size ?: 0)
                    if (newLines2 != null) {
                        for (item in newLines2) {
                            newLines.add(item)
                        }
                    }
                }
                // The parsed objects replace the current ones only when the text or language
                // differs; otherwise the lines setter keeps the existing objects.
                lines = newLines
            }
        }

    constructor()

    constructor(
        startTime: Int,
        endTime: Int,
        lines: MutableList<SubTitleFrameLine>?,
        @SubTitleSource source: Int
    ) {
        this.startTime = startTime
        this.endTime = endTime
        // Goes through the lines setter, so linesStr is filled here as well.
        this.lines = lines
        this.source = source
    }

    val duration: Int
        get() = endTime - startTime

    fun getDuration(speed: Float?): Int {
        // A null speed counts as 1. Example: a 3000 ms frame at speed 1.5 gives 2000.
        return (this.duration / (speed ?: 1f)).toInt()
    }

    /**
     * The offset shifts the cue. Example: endTime 5000 with offset -200 returns 4800.
     */
    fun getEndTime(timeOffsetMs: Int = 0): Int {
        return endTime + timeOffsetMs
    }

    fun getStartTime(timeOffsetMs: Int = 0): Int {
        return startTime + timeOffsetMs
    }

    /**
     * Languages are matched with null and empty treated as equal. When the language already
     * exists, the text is merged into that line if allowed; otherwise the call returns before
     * linesStr is touched. A new language is appended.
     */
    fun addLine(line: SubTitleFrameLine, mergeIfHaveSameLanguage: Boolean) {

        if (lines.isNullOrEmpty()) {
            if (lines == null) {
                // Assigning through the setter creates the list when none exists yet.
                lines = ArrayList(2)
            }
            lines?.add(line)
        } else {
            val find = lines!!.find { (it.language ?: "") == (line.language ?: "") }
            if (find != null) {
                if (mergeIfHaveSameLanguage) {
                    find.addLine(line.text)
                } else {
                    return
                }
            } else {
                lines?.add(line)
            }
        }

        // Adding or merging changes the list in place, which the lines setter never sees, so the
        // JSON has to be rewritten here.
        linesStr = JsonUtil.instance.toJson(lines)
    }

    fun addNote(note: String) {
        if (this.note == null || !this.note!!.contains(note)) {
            // Nothing is added when the note already contains the text as a substring. Example:
            // null plus " a " gives "a", and then adding "b" gives "a\nb".
            this.note = ((this.note ?: "") + "\n" + note.trim()).trim()
        }
    }

    fun addTranslatedLine(
        translatedText: String,
        @SubTitleLanguage translatedLanguage: String?
    ) {
        var transLang: String? = translatedLanguage
        // Needs at least one line; with none, index 0 throws.
        val movieLine = this.movieAndTransLines[0]
        //如果旧的没有设置过语言,需要修正;
        //能翻译的说明一定是英文
        if (movieLine.language.isNullOrBlank()) {
            if (movieLine.isCanTranslate) {
                movieLine.language = "en"
            } else {
                //不能翻译的,译文不设置语言
                transLang = null
            }
        }
        // Merging is on, so a second translation in the same language is appended to the existing
        // translation line instead of adding another line.
        addLine(
            SubTitleFrameLine(
                translatedText,
                transLang
            ), true
        )
    }

    /**
     * Only a frame with exactly one line is relabeled; frames with no lines or several lines stay
     * unchanged.
     */
    fun changeLanguage(language: String) {
        if (lines == null) {
            return
        }
        if (lines!!.size != 1) {
            return
        }
        lines?.forEach {
            it.language = language
            it.refreshWords()
        }

        linesStr = JsonUtil.instance.toJson(lines)
    }

    /**
     * @param expandeRangeTimeMs 容差,时间热区[startTime-expandeRangeTimeMs,endTime+expandeRangeTimeMs]
     * @return 早于热区时返回负的差值,晚于热区时返回正的差值,
     * 正好在热区结束点时返回1,其余在热区内返回0
     */
    fun compareTime(time: Int, expandeRangeTimeMs: Int): Int {
        // Example with start 1000, end 2000 and tolerance 100: time 850 returns -50, 1500 returns
        // 0, 2100 returns 1 and 2200 returns 100. Time 2101 also returns 1, the same value as the
        // end point itself.
        val closeStartTimeBy = startTime - expandeRangeTimeMs
        val closeEndTimeBy = endTime + expandeRangeTimeMs
        return if (time < closeStartTimeBy) {
            time - closeStartTimeBy
        } else if (time > closeEndTimeBy) {
            time - closeEndTimeBy
        } else if (time == closeEndTimeBy) {
            1
        } else {
            0
        }
    }

    fun containsKey(key: String): Boolean {
        // Plain substring search in the displayed text, where each line is flattened to one row
        // and the rows are joined by newlines.
        return showTwoLineText.contains(key)
    }

    val movieAndTransLines: List<SubTitleFrameLine>
        get() {
            // The source-language line is moved to the front and translation lines are appended;
            // lines in other languages are ignored.
            val moviePlayedLines: MutableList<SubTitleFrameLine> = mutableListOf()
            if (lines != null) {
                for (lan in lines!!) {
                    if (LanguageConfig.sourceLanguage == lan.language) {
                        moviePlayedLines.add(0, lan)
                    }
                    if (LanguageConfig.translationLanguage == lan.language) {
                        moviePlayedLines.add(lan)
                    }
                }
            }
            //一个翻译都没有，没有语言的
            if (moviePlayedLines.isEmpty()) {
                if (!lines.isNullOrEmpty()) {
                    // When no line matches either configured language, the first line is used as
                    // it is.
                    moviePlayedLines.add(lines!!.first())
                }
            }
            return moviePlayedLines
        }

    val showLines: List<SubTitleFrameLine>
        get() {
            val moviePlayedLines: MutableList<SubTitleFrameLine> = mutableListOf()
            if (lines != null) {
                for (lan in lines!!) {
                    if (LanguageConfig.sourceLanguage == lan.language) {
                        moviePlayedLines.add(0, lan)
                    }
                    if (LanguageConfig.translationLanguage == lan.language) {
                        moviePlayedLines.add(lan)
                    }
                }
            }

            //如果只有一个译文，补充一个空的原文
            if (moviePlayedLines.size == 1) {
                // A lone translation gets an empty source line in front of it, so the source stays
                // in row 0.
                if (moviePlayedLines[0].language == LanguageConfig.translationLanguage) {
                    moviePlayedLines.add(
                        0,
                        SubTitleFrameLine("", LanguageConfig.sourceLanguage)
                    )
                }
            }
            //没有语言KEY的老版本，只有一个，自行决定那个是中文，哪个是英文
            if (moviePlayedLines.isEmpty()) {
                if (!lines.isNullOrEmpty()) {
                    val line = lines!![0]
                    if (line.language.isNullOrBlank()) {
                        // Double and single newlines both become break markers before splitting.
                        val splits =
                            lines!![0].text.trim().replace("\n\n", "<br>").replace(
                                "\n",
                                "<br>"
                            ).split("<br>")
                        // Only an unlabeled line that splits into exactly two pieces, with Chinese
                        // as the translation language, is split. The piece without Chinese
                        // characters goes first, and if both pieces or neither contain them, the
                        // order is kept. A first line that has a language matching neither setting
                        // adds nothing, so the result stays empty.
                        if (splits.size > 1 && splits.size == 2 && LanguageConfig.translationLanguage == "zh") {
                            val line1: SubTitleFrameLine
                            val line2: SubTitleFrameLine
                            val first = StringUtil.containsChineseChar(splits[0])
                            val last = StringUtil.containsChineseChar(splits[1])
                            if (first != last) {
                                if (first) {
                                    line1 = SubTitleFrameLine(splits[1], null)
                                    line2 = SubTitleFrameLine(splits[0], null)
                                } else {
                                    line1 = SubTitleFrameLine(splits[0], null)
                                    line2 = SubTitleFrameLine(splits[1], null)
                                }
                            } else {
                                line1 = SubTitleFrameLine(splits[0], null)
                                line2 = SubTitleFrameLine(splits[1], null)
                            }
                            moviePlayedLines.add(line1)
                            moviePlayedLines.add(line2)
                        } else {
                            moviePlayedLines.add(lines!![0])
                        }
                    }
                }
            }
            return moviePlayedLines
        }

    val showTwoLineText: String
        get() {
            val showLines = showLines
            val s = StringBuilder()
            for (line in showLines) {
                // Line breaks inside a line become spaces, so each line takes exactly one row.
                var item = line.text.replace("<br>", " ").replace("\n", " ")
                if (s.isNotEmpty()) {
                    item = "\n${item}"
                }
                s.append(item)
            }
            return s.toString()
        }

    val showTwoLineTextArray: List<String>
        get() {
            val showLines = showLines
            val s: ArrayList<String> = ArrayList(2)
            for (line in showLines) {
                s.add(line.text)
            }
            // Pads the result to at least two entries; any extra entries are kept.
            while (s.size < 2) {
                s.add("")
            }
            return s
        }

    //老版本没有language的，把英文全取出来
    val speechScoreMovieText: String?
        get() {
            // Returns null only when there are no lines. Otherwise it prefers the source-language
            // line, then, for English, the pieces of an unlabeled first line in which English
            // words are found, and finally the two-row display text.
            var notEnSentence: String? = null
            if (lines.isNullOrEmpty()) {
                return null
            }
            notEnSentence =
                lines?.firstOrNull { it.language == LanguageConfig.sourceLanguage }?.text
            if (notEnSentence.isNullOrEmpty() && LanguageConfig.sourceLanguage == "en") {
                //可能是旧的没有languag,只有句英文
                if (lines!![0].language.isNullOrBlank()) {
                    notEnSentence =
                        lines!![0].text.trim().replace("\n\n", "<br>").replace(
                            "\n",
                            "<br>"
                        ).split("<br>").filter {
                            return@filter MatchedWordFinder.findMatchedWords(
                                it,
                                "en"
                            ).isNotEmpty()
                        }.joinToString("\n")
                }
            }
            if (notEnSentence.isNullOrEmpty()) {
                notEnSentence = showTwoLineText
            }
            return notEnSentence
        }

    fun getTimeIntersection(startTime: Int, endTime: Int): Int {
        // The overlap is computed on Long values and converted back to Int.
        return TimeFormatter.overlapDuration(
            startTime.toLong(),
            endTime.toLong(),
            this.startTime.toLong(),
            this.endTime.toLong()
        ).toInt()
    }

    /**
     * When collected-only is off, every frame is accepted, even a skipped one; isCanPlay, by
     * contrast, always rejects skipped frames.
     */
    fun isCanAddToList(isOnlyPlayCollected: Boolean): Boolean {
        if (isOnlyPlayCollected) {
            if (playStatus != PlayStatusSkip) {
                return isCollected
            }
            return false
        }
        return true
    }

    fun isCanPlay(
        isOnlyPlayCollected: Boolean,
        isSkipSpace: Boolean
    ): Boolean {
        if (playStatus == PlayStatusSkip) {
            return false
        }
        if (isOnlyPlayCollected) {
            if (!isCollected) {
                return false
            }
        }
        if (isSkipSpace) {
            // A zero or negative span counts as empty.
            if (endTime - startTime <= 0) {
                return false
            }
            val splits = showLines
            // 两行都以[开头的不播放
            if (splits.size > 1 && (splits[0].text.startsWith("[") && splits[1].text.startsWith("[")))
                return false
        }
        return true
    }

    val isCanPlayCollected: Boolean
        get() = isCanPlay(isOnlyPlayCollected = true, isSkipSpace = true)

    val isCanTranslate: Boolean
        get() {
            val list = movieAndTransLines
            // True only when exactly one line was picked and that line reports itself
            // translatable.
            return list.size==1&&list[0].isCanTranslate
        }

    val isHaveNoteOrCollected: Boolean
        get() {
            if (isCollected) {
                return true
            }
            return !this.note.isNullOrBlank()
        }

    val isHaveSubTitle: Boolean
        get() {
            val datas = this.showLines
            return datas.isNotEmpty()
        }

    /**
     * @param expandeRangeTimeMs 容差,时间热区[startTime-expandeRangeTimeMs,endTime+expandeRangeTimeMs]
     * @return true在热区内(不含热区结束点)
     */
    fun isMatchTime(time: Int, expandeRangeTimeMs: Int): Boolean {
        return this.compareTime(time, expandeRangeTimeMs) == 0
    }

    fun isSame(other: SubTitleFrame?): Boolean {
        if (this === other) {
            return true
        }
        // Unsaved frames (id 0) equal only themselves; saved frames match on id.
        return this.id > 0 && (other != null && this.id == other.id)
    }

    fun mergeFrame(frame: SubTitleFrame) {
        // The lines are merged one by one, with same-language text appended; this frame's times
        // stay unchanged.
        if (frame.lines != null) {
            for (line in frame.lines!!) {
                addLine(line, true)
            }
        }
    }

    /**
     * Copies everything except id, source, srtxObjectId and position. Assigning linesStr also
     * refreshes lines through its setter.
     */
    fun update(other: SubTitleFrame) {
        startTime = other.startTime
        endTime = other.endTime
        linesStr = other.linesStr
        playStatus = other.playStatus
        isCollected = other.isCollected
        note = other.note

        isAlign = other.isAlign
    }

    fun updateLine(text: String, language: String?) {
        // Only the first line with exactly this language is changed; null matches only an
        // unlabeled line.
        lines?.find { it.language == language }?.let {
            it.text = text.trim()
            it.refreshWords()
        }
    }

    override fun toString(): String {
        return "SubTitleFrameBase(startTime=$startTime, endTime=$endTime, linesStr=$linesStr, source=$source, isCollected=$isCollected)"
    }

    companion object {
        const val SubTitleUrlSeparator = ";;"

    /**
     * 过滤无字幕列
     */
        fun filterNoSubtitleDatas(originalList: List<SubTitleFrame>): List<SubTitleFrame> {
            // Example: with 9 frames, 9 / 3 = 3, so 2 empty frames are dropped, while 3 empty
            // frames are kept. With fewer than 3 frames the limit is 0, so no empty frame is ever
            // dropped. Frames shorter than 100 ms are always dropped.
            val filteredList: ArrayList<SubTitleFrame> = ArrayList(originalList.size)

            if (!originalList.isNullOrEmpty()) {
                var noHaveCount = 0
                originalList.forEach {
                    if (!it.isHaveSubTitle) {
                        ++noHaveCount
                    }
                }
                // 无字幕数量少于总数三分之一时,过滤掉无字幕的
                val isAllFilter = noHaveCount < originalList.size / 3
                originalList.forEach {
                    if ((!isAllFilter || it.isHaveSubTitle) && it.endTime - it.startTime >= 100) {
                        filteredList.add(it)
                    }
                }
            }

            // 更新position
            filteredList.forEachIndexed { index, item ->
                item.position = index
            }

            // Positions are written on the caller's frame objects, so frames that were dropped
            // keep their old positions.
            return filteredList
        }
    }
}
