/*
 * Holds one timed subtitle cue in a styled and a plain form; only the text setters clean their
 * input, while direct field writes store it unchanged.
 */
package com.nordetro.util.ass.entity;

public class SubtitleLineInfo {


    public int startTime; //开始时间

    public int endTime;   //结束时间

    public String subtitleHtml;  //带样式

    public String subtitleText;  //不带样式


    public int getEndTime() {
        return endTime;
    }

    public int getStartTime() {
        return startTime;
    }

    public String getSubtitleHtml() {
        return subtitleHtml;
    }

    public String getSubtitleText() {
        return subtitleText;
    }


    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setSubtitleHtml(String subtitleHtml) {
        // Strips every carriage return and line feed so the styled text is one line; a null
        // argument throws.
        this.subtitleHtml = subtitleHtml.replaceAll("\r|\n", "");
    }

    public void setSubtitleText(String subtitleText) {
        // Removes only carriage returns and keeps line feeds, so "a\r\nb" becomes "a\nb" and the
        // plain text can still span lines.
        this.subtitleText = subtitleText.replaceAll("\r", "");
    }


}
