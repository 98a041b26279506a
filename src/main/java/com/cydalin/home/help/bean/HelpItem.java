/*
 * Mutable record of one help entry (title, body text and video path), with an empty constructor
 * for field-by-field filling and a three-argument one used by the help screen.
 */
package com.cydalin.home.help.bean;

public class HelpItem {
    public String title;
    public String content;
    public String videoPath;

    public HelpItem() {
    }

    public HelpItem(String title, String content, String videoPath) {
        this.title = title;
        this.content = content;
        this.videoPath = videoPath;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    @Override
    public String toString() {
        return "DataItem{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", videoPath='" + videoPath + '\'' +
                '}';
    }
}
