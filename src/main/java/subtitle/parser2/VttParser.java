/*
 * Reads WebVTT text line by line into a SubtitleDocument and numbers cues from 1 instead of
 * reading IDs from the file. Any line starting with "webvtt", in any case, is skipped. The first
 * non-empty line of a block is taken as its timing line, later non-empty lines become text, and a
 * blank line after text stores the cue. Timings are read with SrtParser.parseTimecode.
 */
package subtitle.parser2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.subtitle.common.TextCueLine;
import app.subtitle.common.TextSegment;
import app.subtitle.common.TimeSplitter;

import subtitle.model.SubtitleCue;

/// <summary>
/// Parser of WebVTT subtitle files.
/// </summary>
public class VttParser {

    public enum VttState {
        NONE,
        CUE_TIMECODE,
        CUE_TEXT;

        public static VttState[] allStates() {
            return new VttState[]{NONE, CUE_TIMECODE, CUE_TEXT};
        }
    }

    public String charset;

    public VttParser(String charset) {
        this.charset = charset;
    }

    public SubtitleDocument parse(InputStream stream) throws IOException {
        return parseStream(stream, true);
    }

    public SubtitleDocument parseStream(InputStream stream, boolean forceAlign) throws IOException {
        SubtitleDocument result = new SubtitleDocument();
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset));
        String line, lower;
        VttState state = VttState.NONE;
        SubtitleCue current = null;
        // Incremented once per cue, so IDs run 1, 2, 3 in file order.
        int currentEntryNumber = 1;
        while ((line = reader.readLine()) != null) {
            String string = line;
            lower = string.trim();
            if (lower.toLowerCase().startsWith("webvtt")) {
                continue;
            }
            if (state == VttState.NONE) {

                if (lower.isEmpty()) {
                    continue;
                }
                // Any non-empty line here opens a new cue, and a line without "-->" gives it zero
                // start and end times.
                current = new DefaultSubtitleCue();
                current.setCueId("" + currentEntryNumber++);

                TimeSplitter inTimeSplitter;
                TimeSplitter outTimeSplitter;
                if (!lower.contains("-->")) {
                    inTimeSplitter = new TimeSplitter(0, 0, 0, 0);
                    outTimeSplitter = new TimeSplitter(0, 0, 0, 0);
                } else {
                    String[] split = lower.split("-->");
                    if (split.length > 1) {
                        inTimeSplitter = SrtParser.parseTimecode(split[0].trim());
                        outTimeSplitter = SrtParser.parseTimecode(split[1].trim());
                    } else {
                        inTimeSplitter = new TimeSplitter(0, 0, 0, 0);
                        outTimeSplitter = new TimeSplitter(0, 0, 0, 0);
                    }
                }
                current.setStartTime(inTimeSplitter);
                current.setEndTime(outTimeSplitter);

                state = VttState.CUE_TIMECODE;
                continue;
            }
            // Text is taken only after a timing line, and the first text line switches to the text
            // state so a later blank line can close the cue. A blank line straight after the
            // timing line matches none of these branches and leaves the cue open.
            if (!lower.isEmpty() && (state == VttState.CUE_TIMECODE || state == VttState.CUE_TEXT)) {
                TextCueLine textCueLine = new TextCueLine();
                textCueLine.addSegment(new TextSegment(lower));
                current.addLine(textCueLine);
                state = VttState.CUE_TEXT;
                continue;
            }
            if (state == VttState.CUE_TEXT) {
                if (lower.isEmpty()) {
                    result.addCue(current);
                    current = null;
                    state = VttState.NONE;
                }
                continue;
            }
            String.format("VttParser  Unexpected line: %s", lower);
        }


        // Unlike the SRT parser, this stores a final open cue even when it has no text lines.
        if (current != null) {
            result.addCue(current);
        }
        return result;
    }
}
