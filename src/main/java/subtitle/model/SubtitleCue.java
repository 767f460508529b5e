package subtitle.model;

import java.util.ArrayList;
import java.util.List;

import app.subtitle.CueLine;
import app.subtitle.SubtitleEntry;
import app.subtitle.common.TimeSplitter;
import app.util2.StringUtil;

/**
 * Base cue: the header is the start time and the footer the end time. lines starts empty, so
 * addLine needs no null check.
 */
public abstract class SubtitleCue implements SubtitleEntry {
    /// <summary>
    /// cue 的编号.
    /// </summary>
    public String cueId;

    public TimeSplitter startTime;

    public TimeSplitter endTime;

    /// <summary>
    /// Parts of the cue text.
    /// </summary>
    public List<CueLine> lines;

    /// <summary>
    /// 读取是否已经对齐.
    /// </summary>
    public boolean aligned = false;

    /// <summary>
    /// 是否打上标签.
    /// </summary>
    public boolean marked = false;

    /// <summary>
    /// 备注信息.
    /// </summary>
    public String note;

    public SubtitleCue() {
        lines = new ArrayList<CueLine>();
    }

    @Override
    public TimeSplitter getHeader() {
        return this.startTime;
    }

    @Override
    public TimeSplitter getFooter() {
        return this.endTime;
    }

    /// <summary>
    /// 字幕内容.
    /// </summary>
    @Override
    public List<CueLine> getLines() {
        // Returns the live list, so a caller's changes affect this cue.
        return this.lines;
    }

    /// <summary>
    /// 添加一行字幕.
    /// </summary>
    /// <param name="line">The cue text object.</param>
    public void addLine(CueLine line) {
        this.lines.add(line);
    }

    /// <summary>
    /// 设置字幕结束时间节点.
    /// </summary>
    /// <param name="endTime">The new end time for this cue.</param>
    public  void setEndTime(TimeSplitter endTime) {
        this.endTime = endTime;
    }

    /**
     * Lines are joined in order with a newline between them.
     */
    public String joinLines() {
        int len = lines.size();
        String[] parts = new String[len];
        for (int i = 0; i < len; i++) {
            parts[i] = lines.get(i).toString();
        }
        return StringUtil.join("\n", parts);
    }

    public void setCueId(String cueId) {
        this.cueId = cueId;
    }

    public void setStartTime(TimeSplitter startTime) {
        this.startTime = startTime;
    }

    /**
     * Text only; the id, times, mark and note are not included.
     */
    @Override
    public String toString() {
        return joinLines();
    }
}
