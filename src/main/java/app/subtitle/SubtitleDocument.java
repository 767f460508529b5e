package app.subtitle;

import java.util.List;

import app.timing.TimeSplitter;

/**
 * Header and footer are both TimeSplitter values, and the cue lines come back as a List.
 */
public interface SubtitleDocument {
    TimeSplitter getHeader();
    TimeSplitter getFooter();
    List<CueLine> getLines();
}
