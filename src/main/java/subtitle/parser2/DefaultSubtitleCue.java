/*
 * Concrete cue type that both parsers create for every entry.
 */
package subtitle.parser2;

import subtitle.model.SubtitleCue;

public class DefaultSubtitleCue extends SubtitleCue {
    public DefaultSubtitleCue() {
        super();
    }
}
