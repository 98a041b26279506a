/*
 * Loads a template's clips from its data file, adapts them and places them on the editing
 * timeline, then keeps the template's effect and sticker clips from overlapping by trimming,
 * splitting, shifting or deleting them; it also cuts cleared ranges out of those clips.
 * buildTemplateClips produces the clips, and insertTemplateClips and endClearSollaRen stamp them
 * through copyClipsForTemplate and then resolve collisions with updateOverlapClips, which relies
 * on calculateOverlapClips. All edits go through the ClipEditManager singleton's data source. The
 * shared singleton holds timelineLength, which must be refreshed before overlap handling reads it,
 * and algorithmRange, a sliding window pushed to the human media clip's native side by
 * updateAlgorithmRange and its reset and full-range siblings.
 */
package app.timeline.sollaren;

import android.text.TextUtils;

import com.cydalin.edit.track.bean.TrackProperty;
import com.cydalin.edit.ui.edit.bean.ProTrailInfo;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.mid.ClipIdHelper;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.project.ProjectSerializationUtil;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.clip.edit.ClipEditManager;
import app.common.DurationFormatter;
import app.common.FeatureFlags;
import app.json.JsonUtils;
import app.log.LogManager;
import app.storage.StoragePaths;
import app.json.JsonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 模板特效矫正
 */
public class SollaRenClipCalcHelper {

    private static final String TAG = "SollaRenClipCalcHelper";

    /**
     * Declared volatile so that a thread reading the field outside the lock in getInstance sees a
     * fully constructed object.
     */
    public volatile static SollaRenClipCalcHelper instance = null;

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static SollaRenClipCalcHelper getInstance() {
        if (null == instance) {
            synchronized (SollaRenClipCalcHelper.class) {
                if (null == instance) {
                    instance = new SollaRenClipCalcHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Built once when the class is initialized, so the application context must already be
     * available; it ends with a separator so a package slug can be appended directly, as
     * buildTemplateClips does.
     */
    public static final String templateDir = AppDelegate.getInstance().getContext().getExternalFilesDir("resources")
            + File.separator + "templates" + File.separator;
    /**
     * Cached timeline duration, written only by refreshTimelineLength; calculateOverlapClips and
     * updateOverlapClips compare clip positions against it, so a stale value makes them keep or
     * drop the wrong clips at the timeline end.
     */
    public long timelineLength;

    // 算法应用范围
    public TimeRange algorithmRange = new TimeRange(0, 150);

    /**
     * @return 主轴素材总长度
     */
    public long refreshTimelineLength() {
        // Storing the duration here is what lets the later overlap pass use it;
        // insertTemplateClips calls this before computing its trim length.
        timelineLength = ClipEditManager.getInstance().getTimelineDuration();
        return timelineLength;
    }

    /**
     * Looks only at template clips of the current data source and returns the first EffectClip
     * whose sollaRenId equals templateId and whose effect name equals effectName; TextUtils.equals
     * counts two nulls as equal. A null or empty templateId, a missing data source or no match all
     * give null.
     */
    public final EffectClip findEffectClip(String templateId, String effectName) {
        if (TextUtils.isEmpty(templateId)) {
            return null;
        }

        List<Clip> clipList = getTemplateClips();
        if (CollectionUtils.isEmpty(clipList)) {
            return null;
        }

        Clip clip = null;
        for (Clip effectClip : clipList) {
            if (effectClip instanceof EffectClip
                    && TextUtils.equals(effectClip.getSollaRenId(), templateId)
                    && TextUtils.equals(((EffectClip) effectClip).getEffectName(), effectName)) {
                clip = effectClip;
                break;
            }
        }
        return (EffectClip) clip;
    }

    /**
     * Cuts every template clip at clearStartPosition, keeping only what lies before it. A clip
     * ending before the cut is untouched, one starting at or after it is emptied and deleted, and
     * one straddling it is shortened. Example: a clip at 100 with trim length 50 ends at 149; with
     * clearStartPosition 120 its trim becomes 0..20, covering 100..119. Returns the source name
     * read from the first affected clip that has a track property, or an empty string.
     */
    public String startClearSollaRen(List<Clip> clips, int clearStartPosition) {
        List<Clip> needDeleteList = new ArrayList<>();
        String effectName = "";

        for (Clip clip : clips) {
            if (getInstance().isTemplateClip(clip)) {
                long clipStart = clip.getPosition();
                // Inclusive last frame: a clip at 100 with length 50 occupies 100..149.
                long clipEnd = clip.getTrimRange().length() + clipStart - 1;

                // 左边无需修改
                if (clipEnd < clearStartPosition) {
                    continue;
                }

                // 获取当前资源名称
                if (DurationFormatter.isEmpty(effectName)
                        && clip.getTrackProperty() != null) {
                    // Parsed only while effectName is still empty, so the name comes from the
                    // first clip with a parsable track property; a failed parse leaves it empty
                    // and the next clip is tried. The value is the source name buildTemplateClips
                    // writes.
                    TrackProperty property = JsonUtils.fromJson(clip.getTrackProperty(),
                            TrackProperty.class);
                    if (property != null) {
                        effectName = property.getSourceName();
                    } else {
                        effectName = "";
                    }
                }

                // 右边全删除
                if (clipStart >= clearStartPosition) {
                    // The zero-length trim is set before deletion, and deletions run only after
                    // every clip has been trimmed.
                    clip.setTrimRange(new TimeRange(0, 0));
                    needDeleteList.add(clip);
                } else {
                    // 只保留左边
                    clip.setTrimRange(new TimeRange(0, clearStartPosition - clipStart));
                }
                getInstance().logClip(clip, "startClearSollaRen()");
            }
        }

        if (!CollectionUtils.isEmpty(needDeleteList)) {
            for (Clip deleteClip : needDeleteList) {
                ClipEditManager.getInstance().deleteClip(deleteClip);
            }
        }

        return effectName;
    }

    /**
     * Places newClips at insertPosition and stretches them to the end of the timeline, then clears
     * room for them. refreshTimelineLength runs while the arguments are evaluated, so
     * timelineLength is current when updateOverlapClips reads it. Example: a 300-frame timeline
     * and insertPosition 100 give trim length 199, covering 100..298. The returned list holds the
     * copies made by copyClipsForTemplate, not the objects passed in.
     */
    public List<Clip> insertTemplateClips(int insertPosition, List<Clip> newClips, String sollaRenId) {
        // 粘贴移动到指定位置
        List<Clip> needInsertClips = copyClipsForTemplate(true, insertPosition, sollaRenId,
                refreshTimelineLength() - insertPosition - 1, newClips);
        // 更新clip重叠
        updateOverlapClips(needInsertClips);
        return needInsertClips;
    }

    /**
     * 解析用外部模板
     */
    public List<Clip> buildTemplateClips(SollaRenItem item, boolean currentApplyAll) {
        // The package lives at templateDir/slug/slug.nledata; when that file does not exist the
        // method returns null rather than an empty list.
        String templatePath = templateDir + item.getPackageSlug() + File.separator
                + item.getPackageSlug() + ".nledata";
        File templateFile = new File(templatePath);
        if (templateFile.exists()) {
            // 加载模版nldata数据
            NonLinearEditingDataSource templateDataSource = ProjectSerializationUtil.readTemplateDataSource(
                    templatePath, StoragePaths.PLACEHOLDER_IMAGE_PATH);

            List<Clip> newClips = new ArrayList<>();
            // Effect, effect video and sticker clips are kept and get frame rate, pro trial data
            // and track property; a picture-in-picture MediaClip is kept with only a new path and
            // pro trial data; clips at level -9998 and every other type are dropped.
            for (Clip clip : templateDataSource.getClips()) {
                boolean isEffectClip =
                        clip.getType() == ClipType.TYPE_CLIP_EFFECT
                                || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO;
                boolean isNUILayer = clip.getLevel() == -9998;
                boolean isStickerClip = clip.getType() == ClipType.TYPE_CLIP_STICKER;
                boolean isTemplateMediaClip =
                        clip.getType() == ClipType.TYPE_CLIP_PIP;
                if (isNUILayer) {
                    // NUI图层不需要
                    continue;
                }

                // 设置帧率
                if (isEffectClip || isStickerClip) {
                    // The frame rate is stored as the rational 1 over the app's frame rate.
                    clip.setFrameRate(new Rational(1, AppDelegate.getInstance().getFrameRate()));
                } else if (isTemplateMediaClip && clip instanceof MediaClip) {
                    // 模板媒体 path修改为导入媒体段path
                    Track mainTrack = ClipEditManager.getInstance().getMainTrack();
                    // Without a clip on the main track there is no path to borrow, so the
                    // picture-in-picture clip is dropped from the result.
                    if (CollectionUtils.isEmpty(mainTrack.getClip())) {
                        continue;
                    }
                    ((MediaClip) clip).setPath(((MediaClip) mainTrack.get(0)).getPath());

                    // 添加Pro试用信息
                    ProTrailInfo mediaProTrailInfo = new ProTrailInfo();
                    // lockMode 1 marks the item as not pro; any other value marks it pro. The same
                    // rule is applied to kept effect and sticker clips below.
                    mediaProTrailInfo.setPro(item.getLockMode() == 1 ? false : true);
                    mediaProTrailInfo.setSourceType(3);
                    mediaProTrailInfo.setResourceName(item.getSollaRenName());
                    mediaProTrailInfo.setIconPath(item.getImageUrl());
                    clip.setProTrailData(JsonUtils.toJson(mediaProTrailInfo));
                    newClips.add(clip);
                    continue;
                } else {
                    continue;
                }

                // 添加Pro试用信息
                ProTrailInfo proTrailInfo = new ProTrailInfo();
                proTrailInfo.setPro(item.getLockMode() == 1 ? false : true);
                proTrailInfo.setSourceType(3);
                proTrailInfo.setResourceName(item.getSollaRenName());
                proTrailInfo.setIconPath(item.getImageUrl());
                clip.setProTrailData(JsonUtils.toJson(proTrailInfo));

                // 设置来源效果名称
                TrackProperty trackProperty = new TrackProperty();
                // startClearSollaRen later reads the source name back from this JSON to report
                // what was cleared.
                trackProperty.setSourceName(item.getSollaRenName());
                trackProperty.setApplyAll(currentApplyAll);
                trackProperty.setSourceIndex(item.getSourceIndex());
                trackProperty.setSourceTab(item.getSourceTab());
                trackProperty.setSourceMainTab(item.getSourceMainTab());
                clip.setTrackProperty(JsonUtils.toJson(trackProperty));

                // 已经切换过本段特效，特效属性保持上一个
                if (clip instanceof EffectClip) {
                    // The engine makes an effect clip from its package's folder (the template
                    // names only the effect there).
                    clip.setPath(templateFile.getParent());
                    // Clips from an earlier apply carry the slug as sollaRenId, so a
                    // matching effect name keeps the values set before.
                    EffectClip lastEffectClip = findEffectClip(item.getPackageSlug(), ((EffectClip) clip).getEffectName());
                    if (lastEffectClip != null) {
                        // Only properties whose labels match are carried over, and the copy runs
                        // before the color normalization, so carried-over color values are also
                        // made absolute.
                        copyEffectProps(lastEffectClip, (EffectClip)clip);
                    }

                    // 色彩值取绝对值
                    normalizeColorProps((EffectClip) clip);
                }
                newClips.add(clip);
            }
            // The list holds the objects read from the template file, so passing them to
            // copyClipsForTemplate changes these same objects.
            return newClips;
        }
        return null;
    }

    /**
     * Unlike getTemplateClips, stickers are excluded: only effect and effect video clips that are
     * EffectClip instances, not at level -9998, and whose sollaRenId equals slug. Returns null
     * when there is no data source.
     */
    public List<Clip> getClipsByTemplateId(String slug) {
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource != null) {
            List<Clip> effectClips = new ArrayList<>();
            for (Clip clip : dataSource.getClips()) {
                boolean isEffectClip =
                        clip.getType() == ClipType.TYPE_CLIP_EFFECT
                                || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO;
                boolean isNUILayer = clip.getLevel() == -9998;
                if (isEffectClip && !isNUILayer && TextUtils.equals(clip.getSollaRenId(), slug)) {
                    if (clip instanceof EffectClip) {
                        effectClips.add(clip);
                    }
                }
            }
            return effectClips;
        }
        return null;
    }

    /**
     * Stamps template clips for the timeline relative to the human media clip. If that clip is
     * missing the input list comes back untouched, with no new mids or copies. Otherwise levels
     * are adjusted, and every non-picture-in-picture clip gets a new mid, its position and range
     * and the slug, and is then copied with the writeback flag set; picture-in-picture clips stay
     * out of the result. The input clips are changed in place before being copied.
     */
    public List<Clip> copyClipsForTemplate(boolean isMove, int moveToPositon, String slug,
                                           long dutation, List<Clip> newClips) {
        List<Clip> resultList = new ArrayList<>();
        Clip mediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        if (mediaClip == null) {
            LogManager.error(TAG, "resetSelectedSollaRen(), pip clip is null, template " +
                            "effect id: " + slug);
            return newClips;
        }

        // Levels are adjusted before the loop so the copies carry the shifted levels.
        adjustLevels(mediaClip.getLevel(), newClips);
        Clip extClip = null;

        // extClip is set when a picture-in-picture clip is met, so only effect clips that come
        // after one in the list get the media clip's native reference.
        for (Clip clip : newClips) {
            if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                extClip = clip;
                continue;
            }
            clip.setMid(ClipIdHelper.getInstance().getMid(ClipIdHelper.TYPE_CLIP_MID));
            if (isMove) {
                // 粘贴移动到指定位置
                clip.setPosition(moveToPositon);
                clip.setTrimRange(new TimeRange(0, dutation));
            } else {
                // 截取到指定位置
                if (moveToPositon != -1) {
                    // With moveToPositon -1 the range is kept; otherwise the clip is cut to end
                    // just before moveToPositon, e.g. a clip at 40 with moveToPositon 100 gets
                    // length 60.
                    clip.setTrimRange(new TimeRange(0, moveToPositon - clip.getPosition()));
                }
            }

            clip.setSollaRenId(slug);
            if (mediaClip != null && extClip != null) {
                if (clip instanceof EffectClip) {
                    ((EffectClip) clip).setMediaClipRef(mediaClip.getNativeRef());
                }
            }

            // 复制到resultList
            Clip tmp = (Clip) clip.copy();
            // 需要写回引擎
            tmp.setWriteback(true);
            // The copy, not the original, is returned, and its writeback flag marks it for writing
            // back to the engine.
            resultList.add(tmp);
        }
        return resultList;
    }

    /**
     * Keeps a window of the timeline, following the given time, that is pushed to the human media
     * clip's native side. If time is inside the window and within 30 of its end, the end moves out
     * by 150; if time is outside, the window restarts at time with length 150. The end is capped
     * at the timeline duration. Example: window 0..150 and time 125 (25 from the end) give 0..300
     * on a timeline of at least 300; time 500 then gives 500..650.
     */
    public void updateAlgorithmRange(float time) {
        Clip mediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        NativeMediaClip nativeMediaClip = new NativeMediaClip(mediaClip.getNativeRef());
        long timelineDuration = ClipEditManager.getInstance().getTimelineDuration();

        // Once the window has grown to cover the whole timeline nothing more is pushed.
        if (algorithmRange.getStart() == 0 && algorithmRange.getEnd() == timelineDuration) {
            // 已覆盖整个时间轴 不处理
            return;
        }

        if (algorithmRange.isInRange((long) time)) {
            // Extending keeps the start, so the window only grows while the time stays inside it.
            if (algorithmRange.mEnd - time <= 30) {
                // 范围长度不够增加范围
                long endTime = algorithmRange.mEnd + 150;
                algorithmRange.setEnd(endTime < timelineDuration ? endTime : timelineDuration);
                nativeMediaClip.setAlgorithmRange(
                        3,
                        algorithmRange);
            }
        } else {
            // 不包含在范围内 从time开始重新设置长度为150
            algorithmRange.setStart((long) time);
            // Restarting moves the start to time, so frames before it leave the window.
            long endTime = algorithmRange.mStart + 150;
            algorithmRange.setEnd(endTime < timelineDuration ? endTime : timelineDuration);
            nativeMediaClip.setAlgorithmRange(
                    3,
                    algorithmRange);
        }
    }

    /**
     * Reconciles the level of the template's picture-in-picture clip with currentLevel, the human
     * media clip's level, shifting template clips by the difference. targetLevel is the level of
     * the last picture-in-picture clip in clips; if there is none or its level is 0 nothing
     * changes.
     */
    public final void adjustLevels(int currentLevel, List<Clip> clips) {
        int targetLevel = 0;
        for (Clip clip : clips) {
            if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                targetLevel = clip.getLevel();
            }
        }
        if (targetLevel == 0) {
            return;
        }

        // Template level higher: every picture-in-picture clip of the data source is raised to
        // targetLevel and existing template clips above currentLevel move up by the gap. Example:
        // currentLevel 5, targetLevel 8, an effect at 6 goes to 9.
        if (targetLevel > currentLevel) {
            for (Clip clip : ClipEditManager.getInstance().getDataSource().getClips()) {
                if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                    clip.setLevel(targetLevel);
                    clip.setUiLevel(targetLevel);
                } else {
                    // 高优先级特效向上提
                    if (isTemplateClip(clip)) {
                        if (clip.getLevel() > currentLevel) {
                            clip.setLevel(clip.getLevel() + (targetLevel - currentLevel));
                            clip.setUiLevel(clip.getUiLevel() + (targetLevel - currentLevel));
                        }
                    }
                }
            }
        } else {
            // Template level not higher: only the incoming clips change; their picture-in-picture
            // clip drops to currentLevel and their template clips above targetLevel rise by the
            // gap. Example: currentLevel 5, targetLevel 3, an effect at 4 goes to 6. With equal
            // levels the gap is 0.
            for (Clip clip : clips) {
                if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                    clip.setLevel(currentLevel);
                    clip.setUiLevel(currentLevel);
                } else {
                    if (isTemplateClip(clip)) {
                        if (clip.getLevel() > targetLevel) {
                            clip.setLevel(clip.getLevel() + (currentLevel - targetLevel));
                            clip.setUiLevel(clip.getUiLevel() + (currentLevel - targetLevel));
                        }
                    }
                }
            }
        }
    }

    /**
     * Writes only when FeatureFlags.checkFlag() is true, and reports a null clip or null trim
     * range as an error instead of reading from it.
     */
    public void logClip(Clip clip, String tag) {
        if (!FeatureFlags.checkFlag()) {
            return;
        }
        if (clip == null) {
            LogManager.error(TAG, tag + ", clip is null");
        } else if (clip.getTrimRange() == null) {
            LogManager.error(TAG, tag + ", clip trim range is null");
        } else {
            LogManager.debug(TAG, tag + ", info position: " + clip.getPosition() + ", range: " + clip.getTrimRange().toString()
                    + ", type: " + clip.getType() + ", level: " + clip.getLevel() + ", mid: " + clip.getMid());
        }
    }

    /**
     * For properties labelled "color", both values are unboxed as Integer and made non-negative,
     * so such values must be Integer instances. Math.abs leaves Integer.MIN_VALUE negative.
     */
    public final void normalizeColorProps(EffectClip effectClip) {
        List<EffectProp> properties = effectClip.getProperties();
        if (CollectionUtils.isEmpty(properties)) {
            return;
        }
        for (EffectProp property : properties) {
            if (TextUtils.equals(property.mEffectLabel, "color")) {
                property.mEffectValue = Math.abs((Integer) property.mEffectValue);
                property.mAdditionalEffectValue = Math.abs((Integer)property.mAdditionalEffectValue);
            }
        }
    }

    /**
     * For each visible source property whose type is not 4, both values are assigned to every
     * target property with the same label; unmatched target properties and skipped ones keep the
     * template's values. The values are assigned as references.
     */
    public final void copyEffectProps(EffectClip fromClip, EffectClip toClip) {
        List<EffectProp> effectProps = fromClip.getProperties();
        List<EffectProp> addProps = toClip.getProperties();
        for (EffectProp fxProp : effectProps) {
            if (!fxProp.isShow ||
                    fxProp.mEffectType == 4) {
                // 不显示或类型为4的属性不处理
                continue;
            }
            for (EffectProp addProp: addProps) {
                if (TextUtils.equals(addProp.mEffectLabel, fxProp.mEffectLabel)) {
                    addProp.mEffectValue = fxProp.mEffectValue;
                    addProp.mAdditionalEffectValue = fxProp.mAdditionalEffectValue;
                }
            }
        }
    }

    /**
     * 更新使其区间不要和活动区间重合
     * 增加区间不能超过原有长度
     */
    public void updateOverlapClips(List<Clip> newClips) {
        // Resolves collisions between the first of newClips and the template clips already in the
        // data source in three stages: calculateOverlapClips trims clips in place and fills
        // extClips and removeClips; removed clips are deleted and split-off right parts are added;
        // then any template clip reaching past the cached timelineLength is deleted.
        // timelineLength must be refreshed before this runs.
        List<Clip> dataSourceClips =
                ClipEditManager.getInstance().getDataSource().getClips(); 
        List<Clip> extClips = new ArrayList<>();
        List<Clip> removeClips = new ArrayList<>();
        calculateOverlapClips(dataSourceClips, newClips, extClips, removeClips);

        // 删除removeClips的值
        for (Clip clip : removeClips) {
            LogManager.debug(TAG, "updateOverlapClip(), remove clip position: " +
                    clip.getPosition() + ", range: " + clip.getTrimRange().toString());
            ClipEditManager.getInstance().deleteClip(clip);
        }

        // 新增扩充结果
        if (!CollectionUtils.isEmpty(extClips)) {
            for (Clip clip : extClips) {
                LogManager.debug(TAG, "updateOverlapClip(), new clip position: " +
                        clip.getPosition() + ", range: " + clip.getTrimRange().toString());
                // The layout param takes the clip's own level and position, which
                // calculateOverlapClips already set on the split-off piece.
                ClipEditManager.getInstance().addClipAt(clip,
                        new ClipLayoutParam(clip.getLevel(),
                                clip.getPosition(),
                                0));
            }
        }

        // 越线片段去除多余
        List<Clip> removeLine = new ArrayList<>();
        // Read again because the deletions and additions above changed the data source.
        List<Clip> dataSourceClips2 =
                ClipEditManager.getInstance().getDataSource().getClips();
        if (!CollectionUtils.isEmpty(dataSourceClips2)) {
            for (Clip clip : dataSourceClips2) {
                if (!isTemplateClip(clip)) {
                    continue;
                }
                if (clip.getTrimRange() == null) {
                    continue;
                }
                logClip(clip, "updateOverlapClip(), check last clip :");
                // A clip is removed whole, not trimmed, when its last frame is at or past
                // timelineLength. Example with a 300-frame timeline: position 250 and length 50
                // end at 299 and stay; length 51 ends at 300 and is deleted.
                if (clip.getPosition() + clip.getTrimLength() - 1 >= timelineLength) {
                    logClip(clip, "updateOverlapClip(), range is abnormal start:");
                    removeLine.add(clip);
                    logClip(clip, "updateOverlapClip(), range is abnormal end correct:");
                }
            }

            if (!CollectionUtils.isEmpty(removeLine)) {
                for (Clip clip : removeLine) {
                    // 删除越界的Clip
                    ClipEditManager.getInstance().deleteClip(clip);
                }
            }
        }
    }

    /**
     * Cuts the inclusive range clearStart..clearEnd out of the template clips in dataSourceClips
     * that it touches. Clips to remove are only gathered into removeClips; this method does not
     * delete them. Left-hand pieces are appended to newClips itself, since needInsertClips refers
     * to the same list, and then go through copyClipsForTemplate and updateOverlapClips. One
     * branch handles clearStart inside the clip and the other clearStart before it, so at most one
     * applies per clip.
     */
    public void endClearSollaRen(List<Clip> newClips, List<Clip> removeClips,
                                        List<Clip> dataSourceClips, long clearStart, int clearEnd) {
        List<Clip> needInsertClips = newClips;
        for (Clip clip : dataSourceClips) {
            if (isTemplateClip(clip)) {
                long clipStart = clip.getPosition();
                // Inclusive last frame, as in startClearSollaRen.
                long clipEnd = clip.getTrimRange().length() + clipStart - 1;
                LogManager.debug(TAG, "endClearSollaRen(), enter clipStart: " +
                        clipStart + ", clipEnd: " + clipEnd + ", range: " +
                        clip.getTrimRange().toString());
                if (clipEnd < clearStart) {
                    // clear点在clip右边 不用处理
                    LogManager.debug(TAG, "endClearSollaRen(), 不在clear区域");
                    continue;
                }
                if (clearEnd < clipStart) {
                    // clear点在clip左边 不用处理
                    LogManager.debug(TAG, "endClearSollaRen(), 不在clear区域");
                    continue;
                }

                // clearStart边界处理
                // ---clip----clearStart---clearEnd---clip-----
                if (clearStart >= clipStart && clearStart <= clipEnd) {
                    // ---clip     clearStart     clip----
                    if (clearEnd >= clipStart && clearEnd <= clipEnd) {
                        // ----|-----------|-----
                        // ----S-----------E-----

                        // 后半段留着 前半段移走
                        // 右移
                        clip.setTrimRange(new TimeRange(0, clipEnd - clearEnd - 1));
                        // Range inside the clip: the clip becomes the part after clearEnd.
                        // Example: clip 100..199 and clear 120..150 give position 151 and length
                        // 199 - 150 - 1 = 48, covering 151..198; the left copy below gets length
                        // 120 - 100 - 1 = 19, covering 100..118.
                        clip.setPosition(clearEnd + 1);
                        clip.setWriteback(true);

                        LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip中间: "
                                + "position " + clip.getPosition() + ", range: "
                                + clip.getTrimRange().toString());

                        // 本身就比较短
                        if (clip.getEnd() - clip.getStart() <= 0) {
                            // 直接移除 说明选择范围完全覆盖
                            removeClips.add(clip);
                            LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip中间: "
                                    + "remove clip");
                        }

                        // 复制一份 放在左边
                        if (clearStart > clipStart) {
                            // The left piece is a copy with a new mid and the writeback flag, so
                            // it is added as a separate clip; it exists only when clearStart is
                            // past the clip's first frame.
                            Clip newClip = (Clip) clip.copy();
                            newClip.setTrimRange(new TimeRange(0, clearStart - clipStart - 1));
                            newClip.setPosition(clipStart);
                            LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip中间，左邊 clip position: " + newClip.getPosition() + ", range: "
                                    + newClip.getTrimRange().toString());
                            newClip.setMid(ClipIdHelper.getInstance().getMid(ClipIdHelper.TYPE_CLIP_MID));
                            newClip.setWriteback(true);
                            needInsertClips.add(newClip);
                        }
                    } else if (clearEnd > clipEnd) {
                        // ----S-----|----E----|---|
                        // 留左边部分
                        long trimLength = clip.getTrimLength();
                        // Clear runs past the clip's end, and the length is computed from the trim
                        // length. Example: clip 100..199 (length 100) and clearStart 150 give 100
                        // - 1 - 49 - 1 = 49, covering 100..148. A result of 0 or less queues the
                        // clip for removal.
                        long newRange =  trimLength - 1 - (clipEnd - clearStart) - 1;
                        clip.setTrimRange(new TimeRange(0, newRange));
                        if (newRange <= 0) {
                            // 直接移除 说明选择范围完全覆盖
                            removeClips.add(clip);
                        }

                        LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip右边， "
                                + "clip position: "
                                + clip.getPosition()
                                + ", range: "
                                + clip.getTrimRange().toString());
                    }
                }

                // ----|-----CS------|----CE-----|
                if (clearStart < clipStart) {
                    // Clear starts before the clip: reaching the clip's end or beyond empties it;
                    // otherwise the clip is moved to clearEnd + 1 and shortened to clipEnd -
                    // clearEnd - 1, as in the inside case.
                    if (clearEnd >= clipEnd) {
                        // 全部删除
                        clip.setTrimRange(new TimeRange(0, 0));
                        removeClips.add(clip);
                        LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip左边全部清除");
                    } else if (clearEnd < clipEnd) {
                        // 右移clip
                        clip.setTrimRange(new TimeRange(0, clipEnd - clearEnd - 1));
                        clip.setPosition(clearEnd + 1);
                        LogManager.debug(TAG, "endClearSollaRen(), mClearStartPosition位于clip左边部分清除, "
                                + "clip position: "
                                + clip.getPosition()
                                + ", range: "
                                + clip.getTrimRange().toString());
                    }
                }
            }
        }

        // 复制片段刷新
        if (!CollectionUtils.isEmpty(needInsertClips)) {
            // With isMove false and position -1, copyClipsForTemplate keeps each piece's position
            // and range and only gives it a new mid, the slug of the first piece and the writeback
            // flag.
            needInsertClips = copyClipsForTemplate(false, -1,
                    needInsertClips.get(0).getSollaRenId(), -1, needInsertClips);
            // 更新clip重叠
            updateOverlapClips(needInsertClips);
        }
    }

    /**
     * 遍历dataSource中的clip
     * <p>
     * chipInsert插入的清理
     * flChipStart         flChipEnd
     * --------|---------------|--------
     * <br>
     * |---------|-----|v|-------------|--------
     * start    end   middleStart   middleEnd
     * <br>
     * 三种情况
     * 完全覆盖：|-----|v|-----|
     * 左边部分重合
     * 右边部分重合
     */
    public final void calculateOverlapClips(List<Clip> clipTracks, List<Clip> newClips,
                                       List<Clip> extClips, List<Clip> removeClips) {
        // Only the first of newClips defines the inserted range, so the list must not be empty.
        // Each template clip with a trim range in clipTracks is compared with that inclusive range
        // and is skipped, emptied and queued for removal, moved and shortened, or cut to its left
        // part with a right-hand copy added to extClips. Clips are changed in place; deleting and
        // adding is left to the caller.
        Clip insertClip = newClips.get(0);
        long insertClipStart = insertClip.getPosition();
        long insertClipEnd = insertClipStart + insertClip.getTrimRange().length() - 1;

        int index = 0;
        for (Clip clip : clipTracks) {
            if (!isTemplateClip(clip)) {
                continue;
            }

            if (clip.getTrimRange() == null) {
                continue;
            }
            long clipStart = clip.getPosition();
            long clipEnd = clip.getPosition() + clip.getTrimRange().length() - 1;

            LogManager.debug(TAG, "calculationOverlapClip(), insertClipStart: "
                    + insertClipStart + ", insertClipEnd: " + insertClipEnd
                    + ", clipStart: " + clipStart + ", clipEnd: " + clipEnd
                    + ", index: " + index);
            // index counts only template clips with a trim range and is used only in the log line.
            index++;

            // 不重叠 跳过
            if (clipEnd < insertClipStart || clipStart > insertClipEnd) {
                // Disjoint inclusive ranges, e.g. a clip ending at 99 and an insert starting at
                // 100, do not touch.
                LogManager.debug(TAG, "calculationOverlapClip(), 不重叠");
                continue;
            }

            // 重合位置
            /*1. 重合位置完全覆盖clip
              2. 只重合到左边或右边一部分
              c4: |------|
              i4:|-------- |
             */
            if (insertClipStart <= clipStart && insertClipEnd >= clipEnd) {
                // insertClip完全覆盖 segment size = 0
                clip.setTrimRange(new TimeRange(0, 0));
                removeClips.add(clip);
                LogManager.debug(TAG, "calculationOverlapClip(), 完全覆盖 remove clip, "
                        + "position: " + clip.getPosition() + "，"
                        + " range: " + clip.getTrimRange().toString());
                continue;
            }

            // 头部刚好重叠，右移一位并缩短
            if (insertClipEnd == clipStart) {
                // The insert ends on the clip's first frame. Example: clip 100..149 and insert
                // ending at 100 give position 101 and length 149 - 100 - 1 = 48, covering
                // 101..148.
                clip.setPosition(clipStart + 1);
                clip.setTrimRange(new TimeRange(0, clipEnd - clipStart - 1));
                LogManager.debug(TAG, "calculationOverlapClip(), insertClipEnd == clipStart"
                        + ", position: " + clip.getPosition() + "，"
                        + " range: " + clip.getTrimRange().toString());
                continue;
            }

            // 左边部分重合
            /*
             *    clip
              |--------[----|--|-------|
              */
            if (insertClipStart <= clipStart && insertClipEnd > clipStart &&
                    insertClipEnd < clipEnd) {
                // 第一个
                // [i]-[e]     clip-------
                // 右移
                clip.setTrimRange(new TimeRange(0, clipEnd - clipStart - (insertClipEnd - clipStart) - 1));
                // Insert covers the clip's head: the length reduces to clipEnd - insertClipEnd - 1
                // and the clip starts right after the insert. Example: clip 100..199 and insert
                // 80..130 give position 131 and length 68, covering 131..198. A clip pushed to or
                // past timelineLength is queued for removal.
                clip.setPosition(insertClipEnd + 1);
                LogManager.debug(TAG, "calculationOverlapClip(), 左边部分重合"
                        + ", position: " + clip.getPosition() + "，"
                        + " range: " + clip.getTrimRange().toString());
                // 超出时间轴 属于结尾重复位置 删除
                if (clip.getPosition() >= timelineLength) {
                    LogManager.debug(TAG, "calculationOverlapClip(), 左边部分重合, 超出position remove"
                            + " position: " + clip.getPosition() + "，"
                            + " range: " + clip.getTrimRange().toString());
                    removeClips.add(clip);
                }
                continue;
            }


            // 右边部分重合
            /*
               clip
              |----[-------]-
              c4: |------|
              i4: |--------|
             */
            if (insertClipEnd >= clipEnd && insertClipStart > clipStart && insertClipStart <= clipEnd) {
                // Insert covers the clip's tail: the length reduces to insertClipStart - clipStart
                // - 1 with the position kept. Example: clip 100..199 and insert 150..220 give
                // length 49, covering 100..148. insertClipEnd >= clipEnd rules out the next case,
                // so no continue is needed.
                clip.setTrimRange(new TimeRange(0, clipEnd - clipStart - (clipEnd - insertClipStart) - 1));
                LogManager.debug(TAG, "calculationOverlapClip(), 右边部分重合"
                        + ", position: " + clip.getPosition() + "，"
                        + " range: " + clip.getTrimRange().toString());
            }

            // 完全包含
            // clip      --------
            // new-----|---------|
            if (insertClipStart > clipStart && insertClipEnd < clipEnd) {
                // Insert lies strictly inside the clip: the clip keeps its left part and, for
                // effect, effect video and sticker clips, a copy takes the right part. Example:
                // clip 100..199 and insert 130..160 give the clip length 29 (100..128) and a copy
                // at 161 with length 38 (161..198).
                LogManager.debug(TAG, "calculationOverlapClip(), insertClip被clip包含");
                clip.setTrimRange(new TimeRange(0, insertClipStart - clipStart - 1));

                // 新增一个右边新的片段片段
                if (clip.getType() == ClipType.TYPE_CLIP_EFFECT
                        || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO
                        || clip.getType() == ClipType.TYPE_CLIP_STICKER) {

                    Clip extClip = null;
                    if (clip.getType() == ClipType.TYPE_CLIP_EFFECT) {
                        extClip = ((EffectClip) clip).copy();
                    }

                    // Effect video and sticker clips are copied through a MediaClip cast, so those
                    // clips must be MediaClip instances; plain effects go through EffectClip.
                    if (clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO || clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                        extClip = ((MediaClip) clip).copy();
                    }

                    extClip.setMid(ClipIdHelper.getInstance().getMid(ClipIdHelper.TYPE_CLIP_MID));
                    extClip.setPosition(insertClipEnd + 1);
                    extClip.setTrimRange(
                            new TimeRange(0, clipEnd - insertClipEnd - 1));

                    // 需要写回引擎
                    extClip.setWriteback(true);
                    extClips.add(extClip);

                    LogManager.debug(TAG, "calculationOverlapClip(), insertClip被clip包含, add clip: "
                            + "position: " + clip.getPosition() + "，"
                            + " range: " + clip.getTrimRange().toString());
                }
            }
        }
    }

    /**
     * Checks only plain effect clips, not effect video or stickers, and skips level -9998. The
     * range is inclusive: a clip at 100 with trim length 50 matches 100..149 but not 150. With no
     * data source the answer is false.
     */
    public boolean isPositionInEffect(long currentPositon) {
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource != null) {
            for (Clip clip : dataSource.getClips()) {
                boolean isEffectClip = clip.getType() == ClipType.TYPE_CLIP_EFFECT;
                boolean isNUILayer = clip.getLevel() == -9998;
                if (!isEffectClip || isNUILayer) {
                    continue;
                }

                long effectStart = clip.getPosition();
                long effectEnd = (long) (effectStart + clip.getTrimLength()) - 1;
                if (currentPositon >= effectStart && effectEnd >= currentPositon) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否为模板段的clip
     */
    public boolean isTemplateClip(Clip clip) {
        // The filter used by clearing, overlap handling, level adjustment and getTemplateClips:
        // effect, effect video or sticker type, at any level except -9998; null is never a
        // template clip.
        if (clip == null) {
            return false;
        }
        boolean isEffectClip =
                clip.getType() == ClipType.TYPE_CLIP_EFFECT
                        || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO;
        boolean isNUILayer = clip.getLevel() == -9998;
        boolean isStickerClip = clip.getType() == ClipType.TYPE_CLIP_STICKER;
        return (isEffectClip && !isNUILayer) || (isStickerClip && !isNUILayer);
    }

    /**
     * Returns null when there is no data source and an empty list when it has no template clips;
     * findEffectClip treats both as no match.
     */
    public List<Clip> getTemplateClips() {
        NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource != null) {
            List<Clip> effectClips = new ArrayList<>();
            for (Clip clip : dataSource.getClips()) {
                if (isTemplateClip(clip)) {
                    effectClips.add(clip);
                }
            }
            return effectClips;
        }
        return null;
    }

    /**
     * 应用默认算法范围
     */
    public void applyDefaultAlgorithmRange() {
        // The field is reset to 0..150, while the native side gets a separate range capped at the
        // timeline duration, e.g. 0..90 for a 90-frame timeline with the field still at 0..150.
        resetAlgorithmRange();

        Clip mediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        NativeMediaClip nativeMediaClip = new NativeMediaClip(mediaClip.getNativeRef());
        long timelineDuration =
                ClipEditManager.getInstance().getTimelineDuration();
        long endTime = timelineDuration >= 150 ? 150 : timelineDuration;
        nativeMediaClip.setAlgorithmRange(
                3,
                new TimeRange(0, endTime));
    }

    /**
     * 重置算法范围
     */
    public final void resetAlgorithmRange() {
        // Replaces the field with the starting window without telling the native side;
        // applyDefaultAlgorithmRange follows it with the native call.
        algorithmRange = new TimeRange(0, 150);
    }

    /**
     * 应用全部时间段范围
     */
    public void setFullAlgorithmRange() {
        // Only the native side gets the whole timeline; algorithmRange is not changed, so
        // updateAlgorithmRange's early return for a full window is not triggered by this call.
        Clip mediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        NativeMediaClip nativeMediaClip = new NativeMediaClip(mediaClip.getNativeRef());
        long timelineDuration =
                ClipEditManager.getInstance().getTimelineDuration();
        nativeMediaClip.setAlgorithmRange(
                3,
                new TimeRange(0, timelineDuration));
    }


    /**
     * 根据特效片段更新算法范围
     */
    public void updateAlgorithmRangesFromEffects() {
        // Pushes one native algorithm range per plain effect clip, skipping level -9998 clips and
        // clips whose visible range lies inside a range already pushed. Returns early when there
        // is no human media clip or its native reference is 0.
        Clip mediaClip = ClipEditManager.getInstance().getHumanMediaClip();
        if (mediaClip == null || mediaClip.getNativeRef() == 0) {
            return;
        }

        NativeMediaClip nativeMediaClip = new NativeMediaClip(mediaClip.getNativeRef());
        List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        List<TimeRange> results = new ArrayList<>();

        for (Clip clip : clips) {
            // 模板段
            if (clip.getType() != ClipType.TYPE_CLIP_EFFECT ||
                    clip.getLevel() == -9998) {
                continue;
            }

            // 包含直接忽略，否则添加新的区间
            long showStart = clip.getPosition() + clip.getTrimRange().getStart();
            // The visible span is the trim range shifted by the clip position.
            long showEnd = clip.getPosition() + clip.getTrimRange().getEnd();
            // Only containment in an earlier range is checked: partial overlaps push another
            // range, and a later wider range does not replace earlier ones. Example: 0..100 then
            // 20..80 skips the second, while 50..150 is pushed.
            boolean include = false;
            for (TimeRange range : results) {
                if (showStart >= range.getStart() && showEnd <= range.getEnd()) {
                    include = true;
                    break;
                }
            }
            if (!include) {
                TimeRange newRange = new TimeRange(showStart, showEnd);
                results.add(newRange);
                nativeMediaClip.setAlgorithmRange(
                        3,
                        newRange);
            }
        }
    }
}
