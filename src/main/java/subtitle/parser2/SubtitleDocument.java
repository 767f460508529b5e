/*
 * Subtitle track returned by both parsers. It adds an origin flag that the SRT parser sets to 1
 * when it reads an "origin:" line.
 */
package subtitle.parser2;

import com.jallarix.common.model.SubTitleSource;

import subtitle.model.SubtitleTrack;

public class SubtitleDocument extends SubtitleTrack {
    /**
     * 来源.
     * 文件中带有 origin: 标注时为 1; 反之为 0.
     */
    @SubTitleSource
    public int origin = 0;

    public int getOrigin() {
        return origin;
    }

    public void setOrigin(int origin) {
        this.origin = origin;
    }
}
