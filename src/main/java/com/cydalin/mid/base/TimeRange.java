/*
 * Represents a span of long time values in which start and end are both counted, and which can be
 * shifted, tested for membership, copied and round-tripped through JSON under mStart and mEnd.
 * length relies on isValid to decide when the span counts as empty. The setters return this so
 * calls can be chained, and deSerializer goes through setStart and setEnd.
 */
package com.cydalin.mid.base;

import com.cydalin.mid.project.IDataSerializer;

import java.util.Objects;

import org.json.JSONObject;

/**
 * 时间范围<br>
 * start: 包含<br>
 * end: 包含<br>
 * 若start == end, 时长为1
 */
public class TimeRange implements ICopying<TimeRange>, IDataSerializer {
    public long mStart;
    public long mEnd;

    public TimeRange() {
    }

    public TimeRange(long start, long end) {
        this.mStart = start;
        this.mEnd = end;
    }

    public TimeRange(TimeRange time) {
        this.mStart = time.mStart;
        this.mEnd = time.mEnd;
    }

    /**
     * 结束时间早于开始时间时返回true
     */
    public boolean isValid() {
        return this.mEnd < this.mStart;
    }

    /**
     * 获取时长
     */
    public long length() {
        // isValid is true when end precedes start, and that case reports 0; otherwise both ends
        // count, so 5..5 gives 1 and 5..9 gives 5.
        if (this.isValid()) return 0;
        return this.mEnd - this.mStart + 1;
    }

    /**
     * 是否包含时间点
     */
    public boolean isInRange(long time) {
        // Both bounds are inclusive: for 5..9, both 5 and 9 are inside and 10 is not; when end
        // precedes start no value is inside.
        return this.mStart <= time && time <= this.mEnd;
    }

    /**
     * 偏移
     */
    public void offset(long offset) {
        // Shifts both ends by the same amount, so length is unchanged unless an addition overflows
        // long.
        this.mStart += offset;
        this.mEnd += offset;
    }

    /**
     * 设置开始时间, 包含
     */
    public TimeRange setStart(long start) {
        this.mStart = start;
        return this;
    }

    /**
     * 设置结束时间, 包含
     */
    public TimeRange setEnd(long end) {
        this.mEnd = end;
        return this;
    }

    /**
     * 获取开始时间, 包含
     */
    public long getStart() {
        return mStart;
    }

    /**
     * 获取结束时间, 包含
     */
    public long getEnd() {
        return mEnd;
    }

    @Override
    public TimeRange copy() {
        return new TimeRange(this);
    }

    @Override
    public void deSerializer(JSONObject src) {
        // A null source keeps the current range; missing keys read as 0 through optLong.
        if (src == null) return;
        try {
            this.setStart(src.optLong("mStart"));
            this.setEnd(src.optLong("mEnd"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || TimeRange.class != o.getClass()) return false;
        TimeRange timeRange = (TimeRange) o;
        if (this.mStart != timeRange.mStart) return false;
        return this.mEnd == timeRange.mEnd;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.mStart, this.mEnd);
    }

    @Override
    public JSONObject toSerializer() {
        JSONObject json = new JSONObject();
        try {
            json.put("mStart", getStart());
            json.put("mEnd", getEnd());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return "TimeRange{" +
                "mStart=" + mStart +
                ", mEnd=" + mEnd +
                '}';
    }
}
