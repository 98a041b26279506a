/*
 * Holds the prompt's persisted state: whether it may still open, when it was last shown in epoch
 * milliseconds, and how many times it has been shown. A fresh instance starts open, with 0 shows
 * and time 0. RatingManager stores and reads it as Gson JSON.
 */
package app.rating;

import java.io.Serializable;

public class RatingRecord implements Serializable {
    public static final long serialVersionUID = 8123216907167852035L;

    /**
     * 是否弹窗
     */
    public boolean isOpen = true;

    /**
     * 上次弹窗时间
     */
    public long preShowTime;

    /**
     * 展示次数
     */
    public int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPreShowTime(long preShowTime) {
        this.preShowTime = preShowTime;
    }

    public void setOpen(boolean opened) {
        isOpen = opened;
    }

    public long getPreShowTime() {
        return preShowTime;
    }

    public boolean isOpenState() {
        return isOpen;
    }

    @Override
    public String toString() {
        return "RatingRecord{" +
                "isOpen=" + isOpen +
                ", preShowTime=" + preShowTime +
                ", count=" + count +
                '}';
    }
}
