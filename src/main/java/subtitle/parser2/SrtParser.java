/*
 * Reads SRT text line by line into a SubtitleDocument using a small state machine. A line with a
 * digit and no arrow opens a cue, the next non-empty line gives its times, and later lines become
 * text until a blank line stores the cue. Lines containing "align>" flag the open cue, or the next
 * one if none is open, and an "origin:" line marks the whole document. parseTimecode turns each
 * side of the arrow into a TimeSplitter and is also used by the WebVTT parser.
 */
package subtitle.parser2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.html.HtmlCleaner;
import app.subtitle.common.TextCueLine;
import app.subtitle.common.TextSegment;
import app.subtitle.common.TimeSplitter;
import app.util2.StringUtils;

import subtitle.model.SubtitleCue;

/**
 * Parser of SRT subtitle files.
 *
 */
public class SrtParser {

    public enum SrtState {
        NONE,
        CUE_ID,
        CUE_TIMECODE,
        CUE_TEXT;

        public static SrtState[] allStates() {
            return new SrtState[]{NONE, CUE_ID, CUE_TIMECODE, CUE_TEXT};
        }
    }

    public String charset;

    public SrtParser(String charset) {
        this.charset = charset;
    }

    /**
     * Any parse error gives a zero time. Example: "01:02:03,456" splits on "," into "01:02:03" and
     * "456", giving 1 h 2 min 3 s 456 ms. "02:03.5" splits on "." and gives 2 min 3 s with
     * milliseconds read as the integer 5. A single field such as "45" gives zero, because seconds
     * are read only when there are two or more fields.
     */
    public static TimeSplitter parseTimecode(String value) {
        try {
            // 毫秒部分以 "," 或 "." 分隔
            String[] split = value.split(!value.contains(",") ? "\\." : ",");
            int milliSeconds = split.length > 1 ? Integer.parseInt(split[1]) : 0;
            String[] parts = split[0].split(":");
            int hours;
            int minutes;
            int seconds;
            if (parts.length >= 3) {
                hours = Integer.parseInt(parts[0]);
                minutes = Integer.parseInt(parts[1]);
                seconds = Integer.parseInt(parts[2]);
            } else if (parts.length == 2) {
                minutes = Integer.parseInt(parts[0]);
                seconds = Integer.parseInt(parts[1]);
                hours = 0;
            } else {
                seconds = 0;
                minutes = 0;
                hours = 0;
            }
            return new TimeSplitter(hours, minutes, seconds, milliSeconds);
        } catch (Exception e) {
            e.printStackTrace();
            return new TimeSplitter(0, 0, 0, 0);
        }
    }

    public SubtitleDocument parse(InputStream stream) throws IOException {
        return parseStream(stream, true);
    }

    /**
     * The charset field chooses the decoder, and the reader is not closed here, so the stream
     * stays with the caller.
     */
    public SubtitleDocument parseStream(InputStream stream, boolean forceAlign) throws IOException {
        SubtitleDocument result = new SubtitleDocument();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
        String line, trimmed;
        SrtState state = SrtState.NONE;
        SubtitleCue current = null;
        boolean aligned = false;
        while ((line = reader.readLine()) != null) {
            String string = line;
            trimmed = string.trim();
            // These checks run before any state handling, so marker lines are never taken as an
            // ID, a time or text, and they leave the state unchanged.
            if (trimmed.contains("align>")) {
                if (current != null) {
                    current.aligned = true;
                } else {
                    // Held until the next cue is created, where it is copied and then cleared.
                    aligned = true;
                }
                continue;
            }
            // 判断是否为 origin 标注
            if (trimmed.startsWith("origin:")) {
                result.setOrigin(1);
                continue;
            }
            //如果是初始状态，
            if (state == SrtState.NONE) {
                if (trimmed.isEmpty()) {
                    continue;
                }
                // cue 的索引
                String tmp = trimmed.trim().replaceAll(" ", "");
                // Spaces are removed before the test, and lines without a digit are skipped while
                // waiting for a cue. Example: "12" opens a cue with ID "12", but a line containing
                // "-->" does not.
                if (StringUtils.containsDigit(tmp) && !tmp.contains("-->")) {
                    current = new DefaultSubtitleCue();
                    if (aligned) {
                        current.aligned = aligned;
                        aligned = false;
                    }
                    current.setCueId(trimmed);
                    state = SrtState.CUE_ID;
                    continue;
                }
                continue;
            }
            if (state == SrtState.CUE_ID) {
                if (trimmed.isEmpty()) {
                    continue;
                }
                TimeSplitter inTimeSplitter;
                TimeSplitter outTimeSplitter;
                // Any non-empty line after the ID is taken as the timing line. With no arrow, or
                // with nothing after it, both times become zero.
                if (!trimmed.contains("-->")) {
                    inTimeSplitter = new TimeSplitter(0, 0, 0, 0);
                    outTimeSplitter = new TimeSplitter(0, 0, 0, 0);
                } else {
                    String[] split = trimmed.split("-->");
                    if (split.length > 1) {
                        inTimeSplitter = parseTimecode(split[0].trim());
                        outTimeSplitter = parseTimecode(split[1].trim());
                    } else {
                        inTimeSplitter = new TimeSplitter(0, 0, 0, 0);
                        outTimeSplitter = new TimeSplitter(0, 0, 0, 0);
                    }
                }
                current.setStartTime(inTimeSplitter);
                current.setEndTime(outTimeSplitter);
                state = SrtState.CUE_TIMECODE;
                continue;
            }
            if (state == SrtState.CUE_TIMECODE) {
                // Marker and note lines are read only in the text state and are never added as
                // text. The note drops its seven-character prefix and turns <br> into newlines.
                if (trimmed.startsWith("[MARK:]")) {
                    current.marked = true;
                    continue;
                }
                if (trimmed.startsWith("[NOTE:]")) {
                    current.note = trimmed.substring(7).replace("<br>", "\n");
                    continue;
                }
                // A blank line is kept as text only while the cue has no lines, so a blank line
                // right after the timing line adds one empty line and then closes the cue.
                if (!trimmed.isEmpty() || current.getLines().isEmpty()) {
                    // 判断是否含有<>格式.
                    String lineTxt;
                    if (trimmed.contains("<")) {
                        // 清理格式, 保留换行
                        lineTxt = HtmlCleaner.clean(trimmed.replace("<br>", "{br}").replace("\n", "{br}")).toText()
                                .replace("{br}", "<br>");
                    } else {
                        lineTxt = trimmed;
                    }
                    // 判断是否含有{}-例如字幕特效
                    if (lineTxt.contains("{")) {
                        // This works on the cleaned text and
                        // deletes every {\...} block. For example, "{\an8}Hi" becomes "Hi".
                        lineTxt = StringUtils.removeMatches(lineTxt, "\\{\\\\[^}]*\\}");
                    }
                    TextCueLine textCueLine = new TextCueLine();
                    textCueLine.addSegment(new TextSegment(lineTxt));
                    current.addLine(textCueLine);
                }
                // 空行保存当前cue
                if (trimmed.isEmpty()) {
                    result.addCue(current);
                    current = null;
                    state = SrtState.NONE;
                }
                continue;
            }

            String.format("SrtParser Unexpected line: %s", trimmed);
        }
        // Keeps a last cue left open at end of input, but only if it has text lines, which covers
        // files with no trailing blank line.
        if ((current != null) && !current.getLines().isEmpty()) {
            result.addCue(current);
        }
        return result;
    }

}
