/*
 * Holds one parsed subtitle file as a mutable bean: its list of timed lines, the charset used for
 * the file, and its type extension. The fields are public, so callers may bypass the accessors.
 */
package com.nordetro.util.ass.entity;

import java.nio.charset.Charset;
import java.util.List;

public class SubtitleInfo {

    public List<SubtitleLineInfo> subtitleLineInfos;  //字幕

    public Charset defaultCharset; //字幕文件的编码

    public String ext;  //字幕文件的类型

    public Charset getDefaultCharset() {
        return defaultCharset;
    }

    public String getExt() {
        return ext;
    }

    public List<SubtitleLineInfo> getSubtitleLineInfos() {
        return subtitleLineInfos;
    }


    public void setDefaultCharset(Charset defaultCharset) {
        this.defaultCharset = defaultCharset;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Keeps the given list reference rather than a copy, so later changes to that list show
     * through the getter.
     */
    public void setSubtitleLineInfos(List<SubtitleLineInfo> subtitleLineInfos) {
        this.subtitleLineInfos = subtitleLineInfos;
    }


}
