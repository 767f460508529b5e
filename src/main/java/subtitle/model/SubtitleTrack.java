package subtitle.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.subtitle.SubtitleEntry;

///Represents a subtitle data object.
public abstract class SubtitleTrack {
    //Represents the collection of cues for this track.
    public List<SubtitleEntry> cues = new ArrayList<>();

    //Metadata of the subtitle track.
    public Map<Object, Object> metadata = new HashMap<>();

    /**
     * Cues keep insertion order, with no sorting or duplicate check.
     */
    public void addCue(SubtitleEntry document) {
        this.cues.add(document);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<SubtitleEntry> getCues() {
        return this.cues;
    }
}
