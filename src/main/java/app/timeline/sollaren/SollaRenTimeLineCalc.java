/*
 * Keeps an ordered list of coloured timeline entries for template clips and edits it when a
 * template is applied over a range or cleared from it. refreshInfoList builds the list from the
 * edit data source. Clips that share an id, position and trim range are grouped into one entry,
 * and each entry takes the colour of an earlier entry with the same id or else a palette colour.
 * applyInfoAt and clearInfoRange both pass an inclusive range to calculateOverlap, which trims,
 * splits or marks the entries it overlaps; they then drop the marked entries, insert the split
 * pieces through insertInfo and re-sort by position. The shared singleton holds the list, the
 * entry selected before applyInfoAt, and the last applied entry, whose colour steers the next
 * palette pick.
 */
package app.timeline.sollaren;

import android.graphics.Color;
import android.text.TextUtils;

import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenTimeLineInfo;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.utils.CollectionUtils;

import app.clip.edit.ClipEditManager;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * 模板特效计算（增加、删除和修改等）
 * 针对根据素材数据计算UI坐标添加颜色的模板特效
 */
public class SollaRenTimeLineCalc implements SollaRenClipMarker {

    private static final String TAG = "SollaRenUICalcHelper";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    public static volatile SollaRenTimeLineCalc instance = null;

    /**
     * Stays null until the first refresh; getInfoList rebuilds it lazily only while it is null,
     * not while it is merely empty.
     */
    public List<SollaRenTimeLineInfo> infoList = null;

    /**
     * Static palette; new entries with no same-id colour pick from it by index modulo its size.
     */
    public static List<Integer> colors = new ArrayList<>();

    public SollaRenTimeLineInfo selectedInfo;// 当前选中

    /**
     * Its colour decides which palette slot insertInfo picks next; reset and clearAll set it back
     * to null.
     */
    public SollaRenTimeLineInfo lastAppliedInfo;

    /**
     * Taken from refreshInfoList; calculateOverlap drops a left-trimmed entry whose new start
     * would reach this length.
     */
    public long timelineDuration;

    /**
     * Appends six colours to the shared static palette, all with the same partial alpha.
     */
    public SollaRenTimeLineCalc() {
        colors.add(Color.parseColor("#9944FFDE"));
        colors.add(Color.parseColor("#994EFF7F"));
        colors.add(Color.parseColor("#99FF5858"));
        colors.add(Color.parseColor("#99A052FF"));
        colors.add(Color.parseColor("#993793FF"));
        colors.add(Color.parseColor("#99FFD768"));
    }

    public static SollaRenTimeLineCalc getInstance() {
        if (instance == null) {
            synchronized (SollaRenTimeLineCalc.class) {
                if (instance == null) {
                    instance = new SollaRenTimeLineCalc();
                }
            }
        }
        return instance;
    }

    /**
     * Expects infoList to be non-null and returns null when no entry covers the index.
     */
    public SollaRenTimeLineInfo findInfoAt(int index) {
        for (SollaRenTimeLineInfo info : infoList) {
            // Returns the first entry that starts at or before index and whose inclusive end is at
            // or after index. For example, an entry at 10 with length 5 ends at 14: index
            // 14 matches it, while index 15 moves on to the next entry.
            if (info.getPosition() <= index
                    && info.getPosition() + info.getTrimRange().length() - 1 >= index) {
                return info;
            }
        }
        return null;
    }

    /**
     * Gives back a fresh entry that carries only the colour of the first cached entry with the
     * clip's id, so a clip from an already seen template reuses that colour; null for a null clip,
     * an empty list or no match.
     */
    public final SollaRenTimeLineInfo createInfoForClip(Clip clip, List<SollaRenTimeLineInfo> infoList) {
        SollaRenTimeLineInfo info = null;
        if (clip == null || CollectionUtils.isEmpty(infoList)) {
            return null;
        }
        for (SollaRenTimeLineInfo cacheInfo : infoList) {
            if (TextUtils.equals(clip.getSollaRenId(), cacheInfo.getSollaRenId())) {
                info = new SollaRenTimeLineInfo();
                info.setContentColor(cacheInfo.getContentColor());
                break;
            }
        }
        return info;
    }

    /**
     * Returns null without touching the list while the data source is missing.
     */
    public Collection<SollaRenTimeLineInfo> getInfoList() {
        if (ClipEditManager.getInstance().getDataSource() == null) {
            LogManager.error(TAG, "getCurrentSollaRenInfo(), data source is null");
            return null;
        }
        if (infoList == null) {
            refreshInfoList(false);
        }
        logInfoList("getSollaRenInfoList");
        return infoList;
    }

    /**
     * 刷新列表
     */
    public List<SollaRenTimeLineInfo> refreshInfoList(boolean reset) {
        // A cached non-empty list is returned as is unless reset is asked for; an empty list is
        // always rebuilt.
        if (infoList != null && !CollectionUtils.isEmpty(infoList) && !reset) {
            return infoList;
        }
        infoList = new ArrayList<>();
        NonLinearEditingDataSource source = ClipEditManager.getInstance().getDataSource();
        if (source == null) {
            return infoList;
        }
        LogManager.debug(TAG, "initSollaRenInfoList()");
        for (Clip clip : source.getClips()) {
            // Only template clips with a non-empty id become entries; other clips are skipped.
            if (SollaRenClipCalcHelper.getInstance().isTemplateClip(clip)
                    && !TextUtils.isEmpty(clip.getSollaRenId())) {
                SollaRenClipCalcHelper.getInstance().logClip(clip, "initSollaRenInfoList()");
                // Looked up before the clip is grouped, so the colour is copied from an entry with
                // the same id even when it lies elsewhere on the timeline.
                SollaRenTimeLineInfo sameTemplateInfo = createInfoForClip(clip, infoList);
                SollaRenTimeLineInfo info = findExactInfo(clip, infoList);
                if (info != null) {
                    info.addClip(clip);
                } else {
                    info = new SollaRenTimeLineInfo();
                    info.addClip(clip);
                    if (sameTemplateInfo != null) {
                        info.setContentColor(sameTemplateInfo.getContentColor());
                    }
                    // With no same-id colour the slot follows the list size, e.g. the seventh
                    // distinct entry (size 6) wraps to colors[0].
                    if (info.getContentColor() == -1) {
                        info.setContentColor(colors.get(infoList.size() % colors.size()).intValue());
                    }
                    infoList.add(info);
                }
            }
        }
        // 排序
        if (!CollectionUtils.isEmpty(infoList)) {
            Collections.sort(infoList, (infoFistTemp, infoSecondTemp) -> (int) (infoFistTemp.getPosition() - infoSecondTemp.getPosition()));
        }
        for (int i = 0; i < infoList.size(); i++) {
            LogManager.debug(TAG, "initSollaRenInfoList(), index: " + i + ", sollaRenInfo: " + infoList.get(i).toString() + "\n");
        }
        // Refreshed after each rebuild because calculateOverlap compares trimmed starts against
        // it.
        timelineDuration = SollaRenClipCalcHelper.getInstance().refreshTimelineLength();
        return infoList;
    }


    /**
     * 应用TemplateEffectTimeLineInfo, 包含insert
     */
    public void applyInfoAt(float currentPosition) {
        // Does nothing until setSelectedInfo has chosen an entry.
        if (selectedInfo == null) {
            return;
        }
        long insertSollaRenPosition = (long) currentPosition;
        LogManager.debug(TAG, "calculationApplySollaRenInfo(), currentPosition: " + insertSollaRenPosition);
        // The fractional position is truncated first, e.g. an entry at 100 applied at 250.7 gets a
        // trim end of 150.
        selectedInfo.getTrimRange().setEnd(insertSollaRenPosition - selectedInfo.getPosition());
        // Adds or updates the selected entry before overlaps are worked out, so it is also among
        // the entries calculateOverlap visits.
        insertInfo(selectedInfo);
        List<SollaRenTimeLineInfo> newAddEffects = new ArrayList<>();
        List<SollaRenTimeLineInfo> removeEffects = new ArrayList<>();
        // 要应用的模板特效的范围
        long insertSollaRenStart = selectedInfo.getPosition();
        long insertSollaRenEnd = insertSollaRenStart + selectedInfo.getTrimRange().length() - 1;
        // Passing true keeps the selected entry itself, whose range matches the insert range
        // exactly, from being marked for removal.
        calculateOverlap(infoList, newAddEffects, removeEffects, insertSollaRenStart, insertSollaRenEnd, true);
        // 移除
        infoList.removeAll(removeEffects);
        for (SollaRenTimeLineInfo info : newAddEffects) {
            insertInfo(info);// 重新设置颜色，由于循环暂时添加的颜色顺序
        }
        // Recorded so the next new colour is the palette slot after this entry's colour.
        lastAppliedInfo = selectedInfo;
        // 排序
        Collections.sort(infoList, (info1, info2) -> (int) (info1.getPosition() - info2.getPosition()));
        logInfoList("calculationApplyEffectSollaRenInfo");
    }

    /**
     * 清除TemplateEffectInfo, 包函remove
     *
     * @param end            删除动画的终点
     * @param selectedOffset 删除动画的起点
     */
    public void clearInfoRange(float end, long selectedOffset) {
        List<SollaRenTimeLineInfo> newAddEffects = new ArrayList<>();
        List<SollaRenTimeLineInfo> removeEffects = new ArrayList<>();
        long start = selectedOffset;
        // Passing false removes every entry the range fully covers, an exact match included.
        calculateOverlap(infoList, newAddEffects, removeEffects, start, (long) end, false);
        // 移除动画
        infoList.removeAll(removeEffects);
        for (SollaRenTimeLineInfo info : newAddEffects) {
            insertInfo(info);
        }
        // 排序
        Collections.sort(infoList, (info1, info2) ->
                (int) (info1.getPosition() - info2.getPosition()));
        logInfoList("calculationClearSollaRenInfo");
    }

    /**
     * Entries found by equals are not recoloured or re-sorted; only their position and trim range
     * are copied over.
     */
    public final void insertInfo(SollaRenTimeLineInfo info) {
        if (infoList == null || info == null) {
            return;
        }
        if (infoList.contains(info)) {
            SollaRenTimeLineInfo target = infoList.get(infoList.indexOf(info));
            target.setPosition(info.getPosition());
            target.setTrimRange(info.getTrimRange());
            return;
        }
        // Needs the entry to hold at least one clip, since its first clip supplies the id used to
        // look up a shared colour.
        SollaRenTimeLineInfo sameTemplateInfo = createInfoForClip(info.getClips().get(0), infoList);
        int color = sameTemplateInfo != null ? sameTemplateInfo.getContentColor() : -1;
        if (color == -1) {
            // Falls back to the slot after the last applied colour, e.g. if that colour is
            // colors[5] the index becomes 6 and wraps to colors[0]; otherwise the list size is
            // used.
            int index = infoList.size();
            if (lastAppliedInfo != null) {
                int sIndex = colors.indexOf(lastAppliedInfo.getContentColor());
                if (sIndex >= 0) {
                    index = sIndex + 1;
                }
            }
            color = colors.get(index % colors.size()).intValue();
        }
        info.setContentColor(color);
        infoList.add(info);
        // 排序
        if (!CollectionUtils.isEmpty(infoList)) {
            Collections.sort(infoList, (infoFistTemp, infoSecondTemp) -> (int) (infoFistTemp.getPosition() - infoSecondTemp.getPosition()));
        }
    }

    /**
     * 打印infoList的值
     */
    public final void logInfoList(String where) {
        // Expects infoList to be non-null.
        for (int i = 0; i < infoList.size(); i++) {
            LogManager.debug(TAG, where + ", info position: " +
                    infoList.get(i).getPosition() + ", range: " + infoList.get(i).getTrimRange().toString() + ", index:" + i
                    + ", total size: " + infoList.size() + ", color: " + infoList.get(i).getContentColor());
        }
    }

    /**
     * Wraps all the given clips in one entry and makes it the only entry in the list.
     */
    public void applyClips(List<Clip> clips) {
        applyAllInfo(new SollaRenTimeLineInfo().addClips(clips));
    }

    /**
     * 计算重叠模板特效，删除重叠的
     *
     * @param effectInfoList  处理的列表
     * @param newAddEffects   新增的
     * @param removeEffects   要移除模板特效
     * @param insertStart     插入的位置 也是start
     * @param insertEnd       插入的位置 也是end
     * @param justEndSameNoAdd 范围完全相同时不删除
     */
    public final void calculateOverlap(List<SollaRenTimeLineInfo> effectInfoList,
                                  List<SollaRenTimeLineInfo> newAddEffects,
                                  List<SollaRenTimeLineInfo> removeEffects,
                                  long insertStart,
                                  long insertEnd, boolean justEndSameNoAdd) {
        /*
          逐个计算与插入范围重叠的模板特效：
         1.插入范围完全覆盖当前模板特效 -- 删除
         2.插入起点小于等于当前模板特效起点，插入终点位于当前模板特效内部 -- 左边重叠
             保留右边部分
         3.插入起点位于当前模板特效内部，插入终点大于等于当前模板特效终点 -- 右边重叠
             保留左边部分
         4.插入的模板特效起点和终点，包含在当前模板特效之间 -- 完全包含
             当前的模板特效分为两个
         5.不重叠
          */
        LogManager.debug(TAG, "calculationUIOverlapSollaRen(), insert start: " + insertStart + ", end: " + insertEnd);
        // Counts entries only for the log lines.
        int index = 0;
        // Entries are changed in place, while removals and split pieces are gathered into the two
        // output lists, because the caller's list cannot change during this loop.
        for (SollaRenTimeLineInfo info : effectInfoList) {
            long sollaRenStart = info.getPosition();
            // Ends are inclusive, as in the insert range.
            long sollaRenEnd = sollaRenStart + info.getTrimRange().length() - 1;
            LogManager.debug(TAG, "calculationUIOverlapSollaRen(), sollaRenStart: " + sollaRenStart
                    + ", sollaRenEnd: " + sollaRenEnd + ", insertSollaRenStart: " + insertStart
                    + ", insertSollaRenEnd:" + insertEnd + ",index: " + index);
            if (insertStart <= sollaRenStart && insertEnd >= sollaRenEnd) { // 完全重合 情况1 完全覆盖 删除
                if (justEndSameNoAdd && insertStart == sollaRenStart && insertEnd == sollaRenEnd) {
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 完全覆盖 insert template info 不計算");
                } else {
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 完全覆盖 remove info: position: " + info.getPosition() + ", range: " + info.getTrimRange().toString());
                    removeEffects.add(info);
                }
            } else if (insertEnd == sollaRenStart) {
                // Only one point overlaps here, so the entry moves one step right, e.g. an entry
                // at 10 ending at 20 with an insert ending at 10 moves to 11 with TimeRange(0, 9).
                info.setPosition(sollaRenStart + 1);
                info.setTrimRange(new TimeRange(0, sollaRenEnd - sollaRenStart - 1));
                LogManager.debug(TAG, "calculationUIOverlapSollaRen(), insertSollaRenEnd == sollaRenStart, " +
                        "position: " + info.getPosition() + "， range: " + info.getTrimRange().toString());
            } else if (insertStart <= sollaRenEnd && insertEnd >= sollaRenStart) { // 情况2 3 4
                // An insert end equal to the entry start was handled above, so here it lies
                // strictly inside; e.g. an entry 10..20 with an insert 5..15 moves to 16 with
                // TimeRange(0, 4).
                if ((insertStart <= sollaRenStart && insertEnd > sollaRenStart && insertEnd < sollaRenEnd)) {
                    // 左边重叠
                    TimeRange ti = new TimeRange(0, sollaRenEnd - insertEnd - 1);
                    info.setTrimRange(ti);
                    info.setPosition(insertEnd + 1);
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 左边重叠 position: " + info.getPosition() + ", range: " + info.getTrimRange().toString());
                    // When the kept right part would start at or past the timeline length, the
                    // entry is marked for removal and the later checks are skipped.
                    if (insertEnd + 1 >= timelineDuration) {
                        LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 左边部分重合, 超出position remove position: " + info.getPosition() + "， range: " + info.getTrimRange().toString());
                        removeEffects.add(info);
                        index++;
                        continue;
                    }
                }
                if (insertEnd >= sollaRenEnd && insertStart > sollaRenStart && insertStart <= sollaRenEnd) {
                    // 右边重叠 删除插入起点之后的部分
                    TimeRange ti = new TimeRange(0, sollaRenEnd - sollaRenStart - (sollaRenEnd - insertStart) - 1);
                    info.setTrimRange(ti);
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 右边重叠  position: " + info.getPosition() + ", range: " + info.getTrimRange().toString());
                }
                // This case excludes the two above, since both ends of the insert lie strictly
                // inside the entry.
                if (insertStart > sollaRenStart && insertEnd < sollaRenEnd) {
                    // 完全包含
                    TimeRange ti = new TimeRange(0, insertStart - sollaRenStart - 1);
                    info.setTrimRange(ti);
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 完全包含 sollaRenInfo position: " + info.getPosition() + ", range: " + info.getTrimRange().toString());
                    // E.g. an entry 10..30 with an insert 15..20 keeps 10 with TimeRange(0, 4),
                    // and the copy starts at 21 with TimeRange(0, 9); the caller inserts the copy
                    // so it gets its own colour.
                    SollaRenTimeLineInfo newInfo = new SollaRenTimeLineInfo().copy(info);
                    newInfo.setPosition(insertEnd + 1);
                    TimeRange ti2 = new TimeRange(0, sollaRenEnd - insertEnd - 1);
                    newInfo.setTrimRange(ti2);
                    LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 完全包含 newSollaRen position: " + newInfo.getPosition() + ", range: " + newInfo.getTrimRange().toString());
                    newAddEffects.add(newInfo);
                }
            } else {
                LogManager.debug(TAG, "calculationUIOverlapSollaRen(), 不重叠");
            }
            index++;
        }
    }


    /**
     * Unlike createInfoForClip, the id, position and trim range must all match, and the cached
     * entry itself is returned; a clip with no trim range never matches.
     */
    public final SollaRenTimeLineInfo findExactInfo(Clip clip, List<SollaRenTimeLineInfo> infoList) {
        SollaRenTimeLineInfo info = null;
        if (clip == null || CollectionUtils.isEmpty(infoList)) {
            return null;
        }
        for (SollaRenTimeLineInfo cacheInfo : infoList) {
            if (TextUtils.equals(clip.getSollaRenId(), cacheInfo.getSollaRenId())
            && clip.getTrimRange() != null && clip.getPosition() == cacheInfo.getPosition() && clip.getTrimRange().equals(cacheInfo.getTrimRange())) {
                info = cacheInfo;
                break;
            }
        }
        return info;
    }


    /**
     * Rebuilds from the data source even when the list is non-empty, and forgets the last applied
     * colour so palette picks follow the list size again.
     */
    public void reset() {
        refreshInfoList(true);
        lastAppliedInfo = null;
    }

    /**
     * 应用到全部：列表只保留传入的 info
     */
    public final void applyAllInfo(SollaRenTimeLineInfo info) {
        LogManager.debug(TAG, "calculationApplyAllSollaRenInfo()");
        insertInfo(info);
        infoList.clear(); // 这里只是清理，上面insert是为了复制颜色
        infoList.add(info);
        // Later colour picks continue from this entry's colour.
        lastAppliedInfo = info;
        logInfoList("calculationApplyAllSollaRenInfo");
    }

    /**
     * Keeps the empty list object, so getInfoList does not rebuild it while refreshInfoList(false)
     * still would.
     */
    public void clearAll() {
        lastAppliedInfo = null;
        if (infoList != null) {
            infoList.clear();
        }
    }

    /**
     * The entry set here is the one applyInfoAt trims and inserts.
     */
    public void setSelectedInfo(SollaRenTimeLineInfo info) {
        this.selectedInfo = info;
    }

    public void clearSelectedInfo() {
        this.selectedInfo = null;
    }


}
