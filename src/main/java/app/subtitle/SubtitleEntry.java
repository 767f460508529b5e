/*
 * Exposes one subtitle entry as a header, a footer and its cue lines.
 */
package app.subtitle;

import java.util.List;

import app.subtitle.common.TimeSplitter;

public interface SubtitleEntry {
    TimeSplitter getHeader();
    TimeSplitter getFooter();
    List<CueLine> getLines();
}
