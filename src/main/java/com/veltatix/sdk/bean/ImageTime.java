/*
 * Holds one image file entry with its paths, a timestamp and a selection flag; getDate formats the
 * timestamp as a day string.
 */
package com.veltatix.sdk.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageTime {
    public String fileName;
    public String filePath;
    public String thumbPath;
    public long time;

    public boolean isSelected = false;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    /**
     * time is read as seconds and multiplied by 1000 to get the milliseconds Date expects, so
     * 86400 becomes 86,400,000 ms, one day after the epoch. The formatter uses the default time
     * zone and prints year, month and day with Chinese unit characters.
     */
    public String getDate(){
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(time * 1000));
    }

}
