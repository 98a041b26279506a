/*
 * Central editing facade for one project: it holds the NonLinearEditingDataSource, the UndoManager
 * that pushes the data source to the native engine through syn2Nle, the ClipFactory/ClipIdHelper
 * pair that hands out ids, and an optional TimelineView that supplies the playhead and selection.
 * Edits such as adding, splitting, copying, removing, reversing and re-timing clips, and creating
 * or resizing transitions, change the data source first and then call one of the sync methods.
 * Some add paths do not sync at all, and those callers must sync afterwards. init must run before
 * most methods, because it creates the undo manager, the id counters, the factory and the two
 * description stacks. Add paths also call setTimeline first, because position-based layout returns
 * nothing without a timeline. The undo and redo stacks hold only human-readable descriptions and
 * are moved in step with the undo manager's own history.
 */
package app.clip.edit;

import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.reverse.bean.ReverseSaveBean;
import com.cydalin.jni.NativeClipComposite;
import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.ClipIdHelper;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipLayoutParam;
import com.cydalin.mid.base.KeyFrameInfo;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.PointF;
import com.cydalin.mid.base.Rational;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.text.TextTemplateClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.undo.ModifiedClipRecord;
import com.cydalin.mid.undo.UndoManager;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.common.CodecUtils;
import app.common.PrefsStore;
import app.common.ResourceUtils;
import app.json.JsonUtils;
import app.edit.bottom.ClipKeyFrameHelper;
import app.event.IdTextEvent;
import app.file.FileUtils;
import app.log.LogManager;
import app.player.PlayerManager;
import app.project.ProjectManager;
import app.storage.StoragePaths;
import app.timeline.core.view.TimelineView;
import app.ui.ToastUtils;
import edit.transition.ui.TransitionParams;
import edit.transition.ui.TransitionRangeUtils;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Process-wide singleton reached through getInstance. All state is held in public mutable fields
 * shared by every caller.
 */
public class ClipEditManager {
    private static final String TAG = "ClipEditManager";

    /**
     * Created by initIds, so it is null until init has run; each call to initIds replaces it.
     */
    public ClipFactory clipFactory;
    public ClipIdHelper clipIdHelper;
    /**
     * Set by init or setDataSource. Most methods dereference it without a null check.
     */
    public NonLinearEditingDataSource dataSource;
    /**
     * Created in init; reset clears its history but keeps the object.
     */
    public UndoManager undoManager;
    public Bitmap bitmap;
    /**
     * Only stored and returned here; reset puts it back to -1.
     */
    public int targetLevel = -1;
    public List<Clip> pendingClips;
    /**
     * Created lazily by setKeyFrame. setKeyFrame stores entries under a clip id, while
     * getKeyFrameInfo reads them under the clip's native reference cast to int.
     */
    public SparseArray<KeyFrameInfo> keyFrameInfos;
    /** Key frame selected on the timeline, -1 when none. */
    public int selectedKeyFrameIndex = -1;

    /**
     * Holder idiom: INSTANCE is built when the holder class is first initialized, and JVM class
     * initialization ensures it is built once.
     */
    public static class SingletonHolder {
        public static final ClipEditManager INSTANCE = new ClipEditManager();

        public static ClipEditManager getInstance() {
            return INSTANCE;
        }
    }

    public static ClipEditManager getInstance() {
        return SingletonHolder.getInstance();
    }

    //region clip

    /**
     * 更新覆盖轨道(9999)的时间区域为时间线总时长
     */
    public final void updateMainTrimRange() {
        // Stretches the first clip of the LEVEL_FOR_WATERMARK track so that its trim range runs
        // from 0 to the current timeline duration. It does nothing when there is no data source,
        // or when that track or its first clip is missing.
        if(dataSource != null) {
            if (dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK) != null && dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK).get(0) != null) {
                final int duration = getTimelineDuration();
                dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK).get(0).setTrimRange(new TimeRange(0, duration));
            }
        }
    }

    /**
     * 查找主轨道上指定位置的Clip
     */
    public Clip getClipAtPosition(float timeline){
        // May return null when no main-track clip covers the time. buildLayoutParams and
        // computeLayoutParam both handle that case.
        return dataSource.getClipForPositionOnMainTrack(timeline);
    }

    /**
     * Keeps at most one clip on the LEVEL_FOR_WATERMARK track: any existing one is deleted before
     * the new clip is built from the path. The clip's trim range covers the whole timeline and it
     * is placed at position 0, then syncAll(true) runs. The clip is returned even when addClipAt
     * rejects it.
     */
    public Clip addClipWithTransform(String path, SizeF scale, PointF center) {
        if (dataSource == null) {
            return null;
        }
        Track track = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        if (track != null && track.getClipCount() > 0) {
            deleteClip(track.get(0));
        }
        ClipLayoutParam layoutParam = new ClipLayoutParam(Track.LEVEL_FOR_WATERMARK, 0, 0);
        Clip clip = ClipEditManager.getInstance().getClipFactory().createClip(path, ClipType.TYPE_CLIP_WATER);
        // The duration is read after the old overlay clip is deleted, so that clip's length is not
        // included.
        clip.setTrimRange(new TimeRange(0, getTimelineDuration()));
        clip.setTransformScale(scale);
        clip.setTransformCenter(center);
        addClipAt(clip, layoutParam);
        syncAll(true);
        return clip;
    }

    /**
     * Creates a transition between two clip ids, both of which must be 1 or more. It is refused
     * when the left id already has a transition found with left=true, or the right id already has
     * one found with left=false. The new transition is only appended to the data source's
     * transition list. Nothing is synced, so the caller must sync.
     */
    public ClipTransition addTransition(int leftClipId, int rightClipId, TransitionParams params, int range, String buryPoint){
        LogManager.debug(TAG, "leftId == " + leftClipId + ", rightId == " + rightClipId);
        if(leftClipId < 1 || rightClipId < 1) {
            LogManager.error(TAG, "err id must be greater than 0 !");
            return null;
        }
        boolean hasTransition = dataSource.getTransitionByClipId(leftClipId, true) != null
                || dataSource.getTransitionByClipId(rightClipId, false) != null;
        if (!hasTransition) {
            ClipTransition clipTransition = clipFactory.createTransition();
            clipTransition.setLeftClipId(leftClipId);
            clipTransition.setRightClipId(rightClipId);
            clipTransition.setRange(range);
            clipTransition.setSourcePath(params.getSourcePath());
            clipTransition.setGroupOnlyKey(params.getGroupOnlyKey());
            clipTransition.setGroupName(params.getGroupName());
            // The instance id comes from the transition-instance counter that initIds seeded from
            // the project's largest existing instance id.
            clipTransition.setInstanceId(clipIdHelper.getMid(ClipIdHelper.TYPE_TRANSITION_INSTANCE_ID));
            clipTransition.setBuryPoint(buryPoint);
            clipTransition.setMaterialId(params.getMaterialId());
            clipTransition.setMaterialName(params.getMaterialName());
            clipTransition.setMaterialPro(params.isMaterialPro());
            dataSource.getOriginalTransitions().add(clipTransition);
            return clipTransition;
        } else {
            LogManager.error(TAG, "err has id cannot add transition !");
            return null;
        }

    }

    public ClipTransition getTransition(int clipId, boolean left) {
        return dataSource.getTransitionByClipId(clipId, left);
    }

    /**
     * Each nullable argument means "keep the current value", and an empty path keeps the source
     * path. Whenever the transition is found, it gets a new instance id, even if every optional
     * argument is null. Returns null when no transition matches.
     */
    public ClipTransition updateTransition(int id, boolean left, Integer leftClipId, Integer rightClipId, String path, Integer range) {
        ClipTransition clipTransition = dataSource.getTransitionByClipId(id, left);

        if (clipTransition != null) {
            if (leftClipId != null) {
                clipTransition.setLeftClipId(leftClipId);
            }
            if (rightClipId != null) {
                clipTransition.setRightClipId(rightClipId);
            }
            if (!TextUtils.isEmpty(path)) {
                clipTransition.setSourcePath(path);
            }
            if (range != null) {
                clipTransition.setRange(range);
            }
            clipTransition.setInstanceId(clipIdHelper.getMid(ClipIdHelper.TYPE_TRANSITION_INSTANCE_ID));
        }
        return clipTransition;
    }

    /**
     * Works on the data source passed in, not on the field. It keeps effect, effect-video, sticker
     * and text clips whose level is not -9998, in the source list's order.
     */
    public List<Clip> filterVisibleClips(NonLinearEditingDataSource dataSource) {
        List<Clip> result = new ArrayList<>();
        for (Clip clip : dataSource.getClips()) {
            boolean isKeptType = clip.getType() == ClipType.TYPE_CLIP_EFFECT || clip.getType() == ClipType.TYPE_CLIP_EFFECT_VIDEO ||
                    clip.getType() == ClipType.TYPE_CLIP_STICKER || clip.getType() == ClipType.TYPE_CLIP_TEXT;
            boolean isSkippedLevel = clip.getLevel() == -9998;
            if (isKeptType && !isSkippedLevel) {
                result.add(clip);
            }
        }

        return result;
    }

    /**
     * Inserts or updates the transform stored under clipId. An existing KeyFrameInfo is changed in
     * place, so anyone already holding that object sees the new values.
     */
    public void setKeyFrame(int clipId, double x, double y, double scaleX, double scaleY, int rotate) {
        if (keyFrameInfos == null) {
            keyFrameInfos = new SparseArray<>();
        }
        KeyFrameInfo keyFrameInfo = keyFrameInfos.get(clipId);
        if (keyFrameInfo == null) {
            keyFrameInfo = new KeyFrameInfo(x, y, scaleX, scaleY,  rotate);
            keyFrameInfos.put(clipId, keyFrameInfo);
        } else {
            keyFrameInfo.setX(x);
            keyFrameInfo.setY(y);
            keyFrameInfo.setScaleX(scaleX);
            keyFrameInfo.setScaleY(scaleY);
            keyFrameInfo.setRotate(rotate);
        }
    }

    /**
     * Can only shrink a transition, never grow it. The new range is the smallest of the current
     * range, 150, and half the shorter of the two trim lengths.
     */
    public void adjustTransitionRange(int id, boolean left, Clip clipLeft, Clip clipRight) {
        if (clipLeft == null || clipRight == null) {
            return;
        }

        ClipTransition clipTransition = dataSource.getTransitionByClipId(id, left);
        if (clipTransition == null) return;
        // Example: current range 120 with trim lengths 200 and 500 gives min(200,500)>>1 = 100,
        // then min(150,100) = 100, then min(120,100) = 100. The range becomes 100.
        int range = (int)Math.min(clipTransition.getRange(), Math.min(150, Math.min(clipLeft.getTrimLength(), clipRight.getTrimLength()) >> 1));
        // When the cap leaves the range unchanged, the method returns early and the instance id is
        // kept.
        if (range == clipTransition.getRange()) {
            return;
        }

        clipTransition.setRange(range);

        clipTransition.setInstanceId(clipIdHelper.getMid(ClipIdHelper.TYPE_TRANSITION_INSTANCE_ID));
    }

    /**
     * The steps must run in this order. dataSource is assigned first, because the undo callback
     * and initIds read it. initIds creates clipFactory, which initBlurEffect and setClipFactory
     * need next. The description stacks are rebuilt last, so any descriptions from a previous
     * project are dropped.
     */
    public void init(final NonLinearEditingDataSource dataSource, int width, int height) {
        this.dataSource = dataSource;

        // Runs when the undo manager reports a modification. It forwards the record to the current
        // dataSource field, resumes playback, and, only when notify is set, posts a null payload
        // on the "undo_redo" LiveEventBus channel.
        undoManager = new UndoManager((NonLinearEditingDataSource source, ModifiedClipRecord modifiedClipRecord, boolean notify) -> {
            ClipEditManager.this.dataSource.onDataSourceModified(source, modifiedClipRecord, notify);
            PlayerManager.getInstance().resume();

            if(notify) {
                LiveEventBus.get("undo_redo").post(null);
            }
        });

        undoManager.init(width, height);

        initIds(dataSource);

        this.dataSource.initBlurEffect(clipFactory);

        undoManager.setClipFactory(getClipFactory());

        // The 50 is only an initial capacity for ArrayDeque; neither stack is bounded.
        undoStack = new ArrayDeque<>(50);
        redoStack = new ArrayDeque<>(50);
        // Callbacks that arrive while a sync is still running are ignored. After a finished,
        // uncancelled sync that is not an undo, the newest undo description is popped, or the
        // newest redo description when the undo stack is empty. An undo sync leaves both stacks
        // unchanged.
        undoManager.setOnSynStatusListener((isRunning, isUndo, isSuccess, isCanceled) -> {
            if (isRunning) return;
            if (isSuccess && !isCanceled) {
                if(isUndo){
                }else if (!undoStack.isEmpty()){
                    undoStack.pop();
                }
                else if (!isUndo && !redoStack.isEmpty()) {
                    redoStack.pop();
                }
            }
        });
    }

    /**
     * Descriptions of operations, newest first. pushUndoItem adds to undoStack, undo moves the top
     * entry to redoStack, and redo moves it back.
     */
    public ArrayDeque<String> undoStack;
    public ArrayDeque<String> redoStack;

    public void setTimeline(TimelineView timeline) {
        this.timeline = timeline;
    }

    /**
     * Null until setTimeline and again after reset. Methods that need the playhead return empty or
     * null results while it is null.
     */
    public TimelineView timeline;

    /**
     * Throws NullPointerException if init has not created the stack yet.
     */
    public void pushUndoItem(String des) {
        undoStack.push(des);
    }

    /**
     * Posts an IdTextEvent whose id is the undo or redo icon and whose text is the operation
     * description, on the LiveEventBus channel keyed by that class.
     */
    public final void notifyUndoRedo(String des, boolean undo) {
        IdTextEvent event = new IdTextEvent();
        event.setId(undo ? R.drawable.module_edit_undo_small : R.drawable.module_edit_redo_small);
        event.setText(des);
        LiveEventBus.get(IdTextEvent.class).post(event);
    }

    /**
     * 立即更新timeline
     */
    public void syncToNle(boolean notify) {
        // The overlay clip is resized before syncing, so the engine receives the current timeline
        // length. syn2Nle's third flag, the one syncAndNotify fills from its immediately
        // parameter, is true here; syncQuiet passes false and is otherwise the same.
        updateMainTrimRange();

        if(notify){
            // The blur-effect length and the timeline view are refreshed only when notify is set.
            dataSource.updateBlurEffectLength();
            if (timeline != null) {
                timeline.notifyChanged();
            }
        }

        this.undoManager.syn2Nle(this.dataSource, false, false, true, false);
    }

    /**
     * Unlike syncToNle, this does not resize the overlay clip (syncAll adds that step). Its first
     * syn2Nle flag is true, and the caller chooses whether the sync is immediate.
     */
    public void syncAndNotify(boolean notify, boolean immediately) {
        if(notify){
            dataSource.updateBlurEffectLength();
            if (timeline != null) {
                timeline.notifyChanged();
            }
        }

        this.undoManager.syn2Nle(this.dataSource, true, false, immediately, false);
    }

    public boolean canRedo() {
        return undoManager.canRedo();
    }

    /**
     * Applies a total cap first: adding is refused, with a toast, once the project already holds
     * 101 clips. Types 1, 7 and any type not listed pass without a per-type check. Each listed
     * type then fails once 100 clips of that type exist, or 101 for types 3 and 13.
     */
    public boolean checkTrackLimit(int clipType) {

        List<Clip> clipList = dataSource.getClips();
        int clipCount = clipList.size();
        Integer clip_max_count_limit = 100;
        if (clipCount >= clip_max_count_limit + 1) {
            ToastUtils.showShortTextToast(AppDelegate.getInstance().getContext(), ResourceUtils.getFormattedString(R.string.clip_max_count_limit_tips, clip_max_count_limit));
            return false;
        }

        //当前类型已有的片段个数
        int clipTypeCount = 0;
        //该类型片段的最大个数
        int clipTypeMaxCount = 100;
        switch (clipType) {
            case 1:
            case 7:
                return true;
            case 2:
            case 14:
                ResourceUtils.getFormattedString(R.string.clip_max_sticker_count_limit_tips, clip_max_count_limit);
                break;
            case 9:
                ResourceUtils.getFormattedString(R.string.clip_max_pip_count_limit_tips, clip_max_count_limit);
                break;
            case 3:
            case 13:
                clipTypeMaxCount = 101;
                ResourceUtils.getFormattedString(R.string.clip_max_effect_count_limit_tips, clip_max_count_limit);
                break;
            case 5:
                ResourceUtils.getFormattedString(R.string.clip_max_text_count_limit_tips, clip_max_count_limit);
                break;
            case 4:
                ResourceUtils.getFormattedString(R.string.clip_max_audio_count_limit_tips, clip_max_count_limit);
                break;
            default:
                return true;
        }
        // The running count is compared on every iteration, so the method returns false as soon as
        // the limit is reached. Example: for type 5 with 100 existing type-5 clips, the count hits
        // 100 on the hundredth match and the method logs and returns false.
        for (Clip clip : clipList) {
            if (clip.getType() == clipType) {
                clipTypeCount++;
            }
            if (clipTypeCount >= clipTypeMaxCount) {
                LogManager.debug(TAG, "checkClipInLimitByClipType(), " + ResourceUtils.getString(R.string.add_clip_track_limit_max_vip));
                return false;
            }
        }
        return true;
    }

    /**
     * Counts, on visible tracks that are not LEVEL_FOR_WATERMARK, how many tracks have a clip
     * overlapping [start, end], ignoring the clip whose mid equals id. It returns true as soon as
     * a limit is hit: 10 overlapping tracks, 3 mosaic clips when type is 15, or 6 PIP/sticker
     * clips when type is 9 or 2.
     */
    public boolean checkOverlapLimit(int level, long start, long end, int type, List<Track> trackList, int id) {
        boolean isOverlapHide = false;
        int count = 0;
        int countSticker = 0;
        int countEffect = 0;
        for (Track track : trackList) {
            if (track.getLevel() != Track.LEVEL_FOR_WATERMARK && !track.getIsGoneTrack()) {
                // This check runs before the main-track and empty-track skip, so a matching main
                // track also sets isOverlapHide.
                if (level == track.getLevel()) {
                    isOverlapHide = true;
                }
                if (track.getMainTrack()||CollectionUtils.isEmpty(track.getClip())) {
                    continue;
                }

                // Assumes clips are sorted by position: the scan stops at the first clip starting
                // after end. The break after a match means each track adds at most one to the
                // counts.
                for (Clip clip : track.getClip()) {
                    if (clip.getPosition() > end) {
                        break;
                    } else {
                        // Overlap test: the clip starts at or before end and ends after start.
                        // Example: with start 100 and end 400, a clip at 350 of length 80 counts,
                        // while a clip at 20 of length 80 ends at 100 and does not.
                        if ((clip.getPosition() + clip.getTrimLength()) > start && clip.getMid() != id) {
                            //与区间重叠
                            count++;
                            if(clip.getType() == ClipType.TYPE_CLIP_PIP || clip.getType() == ClipType.TYPE_CLIP_STICKER){
                                countSticker++;
                            }
                            if(clip.getType() == ClipType.TYPE_CLIP_MOSAIC){
                                countEffect++;
                            }
                            if (count >= 10) {
                                return true;
                            }
                            if (countEffect >= 3 && type == 15) {
                                return true;
                            }
                            // Example: for type 2, a sixth track carrying an overlapping sticker
                            // or PIP clip brings countSticker to 6, and the method returns true.
                            if (countSticker >= 6 && (type == 9 || type == 2)) {
                                return true;
                            }
                            break;
                        }
                    }
                }
            }
        }

        if (!isOverlapHide && count >= 10) {
            return true;
        }

        return !isOverlapHide && (countSticker >= 6 && (type == 9 || type == 2));
    }

    /**
     * A null speed means 100/100. Rates are compared as floats, so 50/100 and 1/2 count as the
     * same speed and return false without changes.
     */
    public boolean changeClipSpeed(int clipId, Rational speed) {
        Clip clip = dataSource.getClipBy(clipId);
        if (!(clip instanceof MediaClip)) {
            return false;
        }
        Rational newSpeed = speed == null ? new Rational(100, 100) : speed;
        float newRate = newSpeed.num * 1.0f / newSpeed.den;
        MediaClip mediaClip = (MediaClip) clip;
        if (newRate == mediaClip.getSpeed().num * 1.0f / mediaClip.getSpeed().den) {
            return false;
        }
        // Playback is paused before the engine is resynced with the new speed.
        PlayerManager.getInstance().pause();
        Track track = dataSource.getTrackByLevel(clip.getLevel());
        // 主轨道上非末尾的片段变速后，其后的片段需要跟随移动
        boolean shiftFollowing = track.getMainTrack() && track.getClipCount() >= 2
                && track.getClip().get(track.getClipCount() - 1).getMid() != clipId;
        mediaClip.setSpeed(newSpeed);
        // Without following clips to move (the track is not main, has fewer than 2 clips, or the
        // clip is last), one sync applies the speed.
        if (!shiftFollowing) {
            undoManager.syn2Nle(dataSource, false, true, true, false);
            return true;
        }
        long oldLength = clip.getTrimLength();
        // Syncs first, without moving anything, so that the trim length read next reflects the new
        // speed. The length difference is then added to every later clip on the track before a
        // final sync.
        undoManager.syn2Nle(dataSource, true, false, false, false);
        // Example: if the trim length goes from 1000 to 500 after doubling the speed, delta is
        // -500 and each following clip moves 500 earlier.
        long delta = clip.getTrimLength() - oldLength;
        for (Clip other : track.getClip()) {
            if (other.getPosition() <= clip.getPosition()) {
                continue;
            }
            other.setPosition(other.getPosition() + delta);
        }
        undoManager.syn2Nle(dataSource, false, false, true, false);
        return true;
    }

    /**
     * Checks run in order (null, free storage, type limits, layout, overlap limit), and each
     * failure except null shows its own toast. Only a refusal by the data source shows the
     * type-specific "add failed" toast. Nothing is synced here.
     */
    public boolean addClip(Clip clip) {
        if(null == clip){
            return false;
        }

        if(!hasEnoughStorage(clip)){
            ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(),R.string.project_not_enough_storage);
            return false;
        }

        if (!checkClipType(clip)) return false;
        ClipLayoutParam lp = computeLayoutParam(clip);
        // computeLayoutParam returns null when no timeline is attached, and the add then fails
        // silently.
        if (lp == null) return false;

        if (checkLevelLimit (clip, lp.mLevel)) return false;

        if (dataSource.addClip(clip, lp))
            return true;
        showAddFailedToast(clip);
        return false;
    }

    public  boolean checkLevelLimit (Clip clip, int lp) {
        if (clip != null && dataSource != null) {
            // Levels 50, -9999, -9998 and 9999 skip the overlap check. When clip and dataSource
            // are both non-null this method returns true, showing the toast, only if the overlap
            // limit is hit. It also returns true when one of them is null.
            if (lp != 50 && lp != -9999 && lp != -9998 && lp != 9999) {
                long clipStart = clip.getPosition();
                long clipEnd = clip.getPosition();
                // The interval passed is [position, position + trimLength], with id 0 as the clip
                // to ignore.
                if (checkOverlapLimit(lp, clipStart, clipEnd + clip.getTrimLength(), clip.getType(), dataSource.getTracks(), 0)) {
                    ToastUtils.showLongToast(AppDelegate.getInstance().getCurrentContext(), R.string.add_clip_track_limit_max_vip);
                    return true;
                }
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Splits a clip at a timeline position: the original keeps the part before the position and a
     * copy takes the rest. The copy is made before the original is trimmed, so it keeps the
     * original end. The copy is added at the same level at the split position, and the data
     * source's result is not checked. Nothing is synced.
     */
    public boolean splitClip(Clip clip, long position) {
        if (clip == null){ return false;}
        if (!checkClipType(clip)) return false;//检查是否能够继续添加

        final Clip clipDes = getInstance().getClipFactory().copyClip(clip);

        int addLevel = clip.getLevel();
        ClipLayoutParam layoutParam = new ClipLayoutParam(addLevel, position,0);
        // Infinite-length clips use trim ends measured from the clip's start on the timeline.
        // Example: a clip at 100 split at 400 gets end 400-100-1 = 299, and the copy's end is the
        // old trim length minus the new one, minus 1.
        if (clip.isInfiniteLength()){
            long inLength = clip.getTrimLength();
            clip.getTrimRange().setEnd(position - clip.getPosition() - 1);
            clipDes.getTrimRange().setEnd(inLength - clip.getTrimLength() - 1);

        } else {
            // Example: start 50, clip at position 100, split at 400 gives the original an end of
            // 50+299 = 349, and the copy starts at 350.
            clip.getTrimRange().setEnd(clip.getStart() + (position - clip.getPosition() - 1));
            clipDes.getTrimRange().setStart(clip.getEnd() + 1);
        }
        dataSource.addClip(clipDes, layoutParam);
        // 转场范围改变
        if (clip.getLevel() == dataSource.getMainTrack().getLevel()) {
            ClipTransition leftTransition =
                    dataSource.getTransitionByClipId(clip.getMid(), true);
            if (leftTransition != null) {

                int range = (int) Math.min(leftTransition.getRange(),
                        Math.min(150, Math.min(clip.getTrimLength(),
                                clipDes.getTrimLength()) >> 1));
                updateTransition(clip.getMid(), true, clipDes.getMid(), null, null,
                        range);
            }
            ClipTransition rightTransition =
                    dataSource.getTransitionByClipId(clip.getMid(), false);
            if (rightTransition != null) {

                int range = (int) Math.min(rightTransition.getRange(),
                        Math.min(150, clip.getTrimLength() >> 1));
                if (range != rightTransition.getRange()) {
                    updateTransition(clip.getMid(), false, null, null, null, range);
                }
            }

        }



        // 关键帧
        if (!CollectionUtils.isEmpty(clip.getKeyFrameInfoList())) {

            // s is the media speed as a float (1 for non-media clips), used to scale the trim
            // bounds when key frames are re-normalized.
            float s = 1.0F;
            if (clip instanceof MediaClip) {
                Rational speed = ((MediaClip) clip).getSpeed();
                if (speed != null) {
                    s = speed.num * 1.0f / speed.den;
                }
            }
            if (!CollectionUtils.isEmpty(clip.getKeyFrameInfoList())) {
                Iterator iterator = clip.getKeyFrameInfoList().iterator();
                while(iterator.hasNext()) {
                    KeyFrameInfo keyFrameInfo = (KeyFrameInfo)iterator.next();
                    // Key frames past start + trimLength*s are dropped from the first half. The
                    // rest are re-normalized as (frame - start*s) / (trimLength*s). Example: s 2,
                    // start 100, trim length 300, frame 500 gives a limit of 700 (kept) and a
                    // position of (500-200)/600 = 0.5.
                    if (keyFrameInfo.getOriginalFrame() > clip.getStart() + clip.getTrimLength() * s) {
                        iterator.remove();
                    } else {
                        keyFrameInfo.setTimeLinePos((keyFrameInfo.getOriginalFrame() - clip.getStart() * s) / (clip.getTrimLength() * s));
                    }
                }
            }

            if (!CollectionUtils.isEmpty(clipDes.getKeyFrameInfoList())) {
                Iterator desIterator = clipDes.getKeyFrameInfoList().iterator();
                while(desIterator.hasNext()) {
                    KeyFrameInfo keyFrameInfo = (KeyFrameInfo)desIterator.next();
                    // In the second half, frames before the copy's trim start are dropped, and the
                    // rest are normalized against the copy's start and length.
                    if (keyFrameInfo.getOriginalFrame() < clipDes.getStart()) {
                        desIterator.remove();
                    } else {
                        keyFrameInfo.setTimeLinePos((keyFrameInfo.getOriginalFrame() - clipDes.getStart() * s) / (clipDes.getTrimLength() * s));
                    }
                }
            }

            // A key frame at the split point is then written to both halves. A cached transform is
            // used when present, with the default sticker or PIP scale divided out and the
            // rotation converted. Otherwise each half gets the frame that ClipKeyFrameHelper
            // builds from its current state.
            KeyFrameInfo keyFrameInfo = getKeyFrameInfo(clip);
            KeyFrameInfo currentKeyFrameInfo;
            if (keyFrameInfo != null) {
                currentKeyFrameInfo = keyFrameInfo.copy();
                if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
                    currentKeyFrameInfo.setScaleX(currentKeyFrameInfo.getScaleX() / ClipFactory.DEFAULT_STICKER_SCALE);
                    currentKeyFrameInfo.setScaleY(currentKeyFrameInfo.getScaleY() / ClipFactory.DEFAULT_STICKER_SCALE);
                } else if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
                    currentKeyFrameInfo.setScaleX(currentKeyFrameInfo.getScaleX() / ClipFactory.DEFAULT_PIP_SCALE);
                    currentKeyFrameInfo.setScaleY(currentKeyFrameInfo.getScaleY() / ClipFactory.DEFAULT_PIP_SCALE);
                }

                currentKeyFrameInfo.setRotate(ClipKeyFrameHelper.convertRotate(currentKeyFrameInfo.getRotate()));
                currentKeyFrameInfo.setOriginalFrame(ClipKeyFrameHelper.getKeyFrameTime(clip));
                KeyFrameInfo leftKeyFrame = currentKeyFrameInfo.copy();
                leftKeyFrame.setTimeLinePos((currentKeyFrameInfo.getOriginalFrame() - clip.getStart() * s) / (clip.getTrimLength() * s));
                ClipKeyFrameHelper.upsertKeyFrame(clip, leftKeyFrame);
                KeyFrameInfo rightKeyFrame = currentKeyFrameInfo.copy();
                rightKeyFrame.setTimeLinePos((currentKeyFrameInfo.getOriginalFrame() - clipDes.getStart() * s) / (clipDes.getTrimLength() * s));
                ClipKeyFrameHelper.upsertKeyFrame(clipDes, rightKeyFrame);

            } else {
                currentKeyFrameInfo = ClipKeyFrameHelper.createCurrentKeyFrame(clip);
                ClipKeyFrameHelper.upsertKeyFrame(clip, currentKeyFrameInfo);
                ClipKeyFrameHelper.upsertKeyFrame(clipDes, ClipKeyFrameHelper.createCurrentKeyFrame(clipDes));
            }

        }

        return true;
    }

    /**
     * Uses the caller's layout and checks neither storage nor position. Type and overlap limits
     * still apply, and a refusal by the data source shows no toast.
     */
    public boolean addClipAt(Clip clip,ClipLayoutParam layoutParam){
        if (!checkClipType(clip)) return false;
        if (checkLevelLimit (clip, layoutParam.mLevel)){
            return false;
        }

        if (!dataSource.addClip(clip, layoutParam)) return false;
        return true;
    }

    /**
     * A null clip returns true with no change, and a missing track returns false. On the main
     * track the only remaining clip cannot be removed. There, the clip's transitions are handled
     * and every later clip is pulled left to close the gap before the data source removes the
     * clip.
     */
    public boolean removeClip(Clip clip, boolean immediately) {

        if(clip != null) {
            int level = clip.getLevel();
            Track track = dataSource.getTrackByLevel(level);
            if (track == null) {
                return false;
            }
            if (track.getMainTrack()) {
                if (track.getClip().size() > 1) {
                    boolean clipFound = false;
                    long position = clip.getPosition();
                    for (int i = 0; i < track.getClipCount(); i++) {
                        Clip c = track.get(i);
                        if (c == null) {
                            continue;
                        }
                        if (!clipFound && c.getMid() == clip.getMid()) {
                            clipFound = true;
                            ClipTransition t1 = dataSource.getTransitionByClipId(c.getMid(), false);
                            ClipTransition t2 = dataSource.getTransitionByClipId(c.getMid(), true);
                            // Two transitions with the same source and range on both sides are
                            // treated as one. The left=false transition is re-pointed to the next
                            // clip, and the other is deleted, so one transition spans the gap.
                            // Otherwise both are deleted.
                            if (t1 != null && t2 != null && t1.getSourcePath().equals(t2.getSourcePath()) && t1.getRange() == t2.getRange()) {
                                //合并过转场
                                if (track.get(i + 1) != null) {
                                    t1.setRightClipId(track.get(i + 1).getMid());
                                }
                                dataSource.removeTransitionsById(t2.getMid());
                                LogManager.debug("LZC", "删除trans1" + " id=" + t2.getMid());
                            } else {
                                if (t1 != null) {
                                    LogManager.debug("LZC", "删除trans2" + " id=" + t1.getMid());
                                    dataSource.removeTransitionsById(t1.getMid());
                                }
                                if (t2 != null) {
                                    LogManager.debug("LZC", "删除trans3" + " id=" + t2.getMid());
                                    dataSource.removeTransitionsById(t2.getMid());
                                }
                            }
                        } else if (clipFound) {
                            // Later clips are packed from the removed clip's position. Example:
                            // removing the clip at 1000 when the next two are 300 and 200 long
                            // moves them to 1000 and 1300.
                            c.setPosition(position);
                            position += c.getTrimLength();
                        }
                    }
                } else {
                    return false;
                }
            }
            LogManager.debug("LZC", "删除Clip3" + " id=" + clip.getMid());
            dataSource.removeClip(clip, immediately);
        }
        return true;
    }

    /**
     * 将转场应用到主轨道所有相邻片段
     * @param duration 时长
     * */
    public boolean applyTransitionToMainTrack(TransitionParams params, int duration, String buryPoint) {
        // Needs a non-empty source path and at least two main-track clips. It returns true even
        // when TransitionRangeUtils rejects every adjacent pair.
        if (params == null || TextUtils.isEmpty(params.getSourcePath())) {
            return false;
        }

        final List<Clip> clips = dataSource.getMainTrack().getClip();
        if (clips.size() < 2) {
            return false;
        }

        for (int i = 0; i < clips.size(); i++) {
            if (i != clips.size() - 1) {
                final ClipTransition clipTransition = dataSource.getTransitionByClipId(dataSource.getMainTrack().getClip().get(i).getMid(), true);
                final Clip clip1 = clips.get(i);
                final Clip clip2 = clips.get(i + 1);
                if (!TransitionRangeUtils.isTransitionAllowed(clip1, clip2)){
                    continue;
                }
                int clipSourcePathMaxTime = duration;

                // Example: duration 200 with neighbours of 500 and 240 gives min(500,240)>>1 =
                // 120, then min(150,120) = 120, then min(200,120) = 120.
                final int range = (int) Math.min(clipSourcePathMaxTime, Math.min(150, Math.min(clip1.getTrimLength(), clip2.getTrimLength()) >> 1));
                // An existing transition keeps its object: its metadata is overwritten, then
                // updateTransition sets the new source, the range and a fresh instance id.
                // Otherwise addTransition creates a new one.
                if (clipTransition != null) {
                    clipTransition.setBuryPoint(buryPoint);
                    clipTransition.setGroupOnlyKey(params.getGroupOnlyKey());
                    clipTransition.setGroupName(params.getGroupName());
                    clipTransition.setMaterialId(params.getMaterialId());
                    clipTransition.setMaterialName(params.getMaterialName());
                    clipTransition.setMaterialPro(params.isMaterialPro());
                    updateTransition(clip1.getMid(), true, null, null, params.getSourcePath(), range);
                } else {
                    addTransition(clip1.getMid(), clip2.getMid(), params, range, buryPoint);
                }
            }
        }

        return true;
    }

    /**
     * Adds a batch at the playhead. Unlike addClipsAndNotify, this does not check free storage.
     */
    public boolean addClips(List<Clip> clips) {
        if (clips == null || clips.isEmpty()) {
            return false;
        }

        if (!checkClipsCanAdd(clips)) {
            return false;
        }

        // Emptiness is read before anything is added, because the added clips would make it false
        // afterwards.
        final boolean isTracksEmpty = isTracksEmpty();

        final Map<Integer, ClipLayoutParam> layoutParams = buildLayoutParams(clips);
        // The map is empty when no timeline is attached. It is keyed by mid, so clips sharing a
        // mid share the last layout built.
        if (layoutParams.size() == 0) {
            return false;
        }

        for (Clip clip : clips) {
            dataSource.addClip(clip, layoutParams.get(clip.getMid()));
        }

        // A project that was empty gets syncQuiet(true); otherwise the timeline is synced
        // immediately.
        if (isTracksEmpty) {
            syncQuiet(true);
        } else {
            syncTimelineNow();
        }

        return true;
    }

    public Clip getClipById(int id){
        return dataSource.getClipBy(id);
    }

    //endregion

    //region id

    public void initIds(final NonLinearEditingDataSource dataSource) {
        // Seeds the id counters from the loaded project so that new ids do not reuse existing
        // ones. Counter 0 gets the largest clip mid, including text clips inside text templates.
        // Counter 2 gets the largest transition instance id, and counter 1 the largest transition
        // mid. Each counter is seeded with 0 when nothing is found.
        clipIdHelper = ClipIdHelper.getInstance();

        int maxId = 0;
        if (dataSource != null && !dataSource.getClips().isEmpty()) {
            for (Clip clip : dataSource.getClips()) {
                if (maxId < clip.getMid()) {
                    maxId = clip.getMid();
                }
                if (clip instanceof TextTemplateClip) {
                    ArrayList<Clip> textClipList = ((TextTemplateClip)clip).getCombineTextClipList();
                    if (textClipList != null) {
                        for (Clip textClip : textClipList) {
                            if (maxId < textClip.getMid()) {
                                maxId = textClip.getMid();
                            }
                        }
                    }
                }
            }
        }
        clipIdHelper.initMid(0, maxId);
        String info = "clip MaxId:" + maxId;

        int maxLogicId = 0;
        int maxInstanceId = 0;
        if (dataSource != null && !dataSource.getOriginalTransitions().isEmpty()) {
            for (ClipTransition transition : dataSource.getOriginalTransitions()) {
                if (maxLogicId < transition.getMid()) {
                    maxLogicId = transition.getMid();
                }
                if (maxInstanceId < transition.getInstanceId()) {
                    maxInstanceId = transition.getInstanceId();
                }
            }
        }
        clipIdHelper.initMid(2, maxInstanceId);
        clipIdHelper.initMid(1, maxLogicId);
        String transitionInfo = "transition MaxId:" + maxLogicId;
        // 记录分离音频des中的最大序号
        int maxDesSize = 0;
        // Counter 3 is seeded from separated audio clips: the last space-separated token of des is
        // parsed as an integer, so a des ending in " 12" gives 12. Text that cannot be parsed is
        // logged and skipped.
        if (dataSource != null && !dataSource.getClips().isEmpty()) {
            for (Clip clip : dataSource.getClips()) {
                if(clip.getType() == ClipType.TYPE_CLIP_AUDIO) {
                    MediaClip mediaClip = (MediaClip) clip;
                    if(mediaClip.getSeparate()) {
                        if (!TextUtils.isEmpty(clip.getDes())) {
                            try {
                                String[] strings = clip.getDes().split(" ");
                                Integer desSize = Integer.valueOf(strings[strings.length - 1]);
                                if (maxDesSize < desSize) {
                                    maxDesSize = desSize;
                                }
                            } catch (Exception e) {
                                LogManager.error("ClipEditManager", "format err des == " + clip.getDes() + ", id == " + clip.getMid());
                                LogManager.error("ClipEditManager", Log.getStackTraceString(e));
                            }
                        }
                    }
                }
            }
        }
        clipIdHelper.initMid(3, maxDesSize);

        // A new factory bound to the freshly seeded helper replaces any earlier one.
        clipFactory = new ClipFactory(clipIdHelper);
    }

    //endregion

    //region timeline
    public void syncQuiet(boolean notify) {
        // Same as syncToNle except that the third syn2Nle flag is false.
        updateMainTrimRange();

        if(notify){
            dataSource.updateBlurEffectLength();
            if (timeline != null) {
                timeline.notifyChanged();
            }
        }

        undoManager.syn2Nle(dataSource, false, false, false, false);
    }

    /**
     * Places the clip at its own position on the level found by the data source's search, with
     * mode 0. Free storage is not checked, and a refusal by the data source shows no toast.
     */
    public boolean addClipToLevel(Clip clip) {
        if (!checkClipType(clip)) return false;
        int lp = getInstance().getAddLevel(clip);
        if (checkLevelLimit (clip, lp)) return false;
        ClipLayoutParam layoutParams = new ClipLayoutParam(lp, clip.getPosition(), 0);
        return dataSource.addClip(clip, layoutParams);
    }

    public boolean canUndo() {
        return undoManager.canUndo();
    }

    public boolean removeTransitionsByClipId(int id, boolean left) {
        return dataSource.removeTransitionsByClipId(id, left);
    }

    /**
     * Free storage is checked for the first clip only. The clips are added and the timeline view
     * is redrawn, but nothing is synced to the engine, so the caller must sync.
     */
    public boolean addClipsAndNotify(List<Clip> clips) {
        if (clips == null || clips.isEmpty()) {
            return false;
        }

        if (!hasEnoughStorage(clips.get(0))) {
            return false;
        }

        if (!checkClipsCanAdd(clips)) {
            return false;
        }

        final Map<Integer, ClipLayoutParam> layoutParams = buildLayoutParams(clips);
        if (layoutParams.size() == 0) {
            return false;
        }

        for (Clip clip : clips) {
            dataSource.addClip(clip, layoutParams.get(clip.getMid()));
        }

        if (timeline != null) {
            timeline.notifyChanged();
        }

        return true;
    }

    /**
     * Null until init (through initIds) has run.
     */
    public ClipFactory getClipFactory() {
        return clipFactory;
    }

    /**
     * Like addClipWithTransform, but it keeps the given clip's own position and trim range.
     */
    public Clip addToOverlayTrack(Clip clip) {
        if (dataSource == null) {
            return null;
        }
        Track track = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        if (track != null && track.getClipCount() > 0) {
            deleteClip(track.get(0));
        }
        ClipLayoutParam layoutParam = new ClipLayoutParam(Track.LEVEL_FOR_WATERMARK, clip.getPosition(), 0);
        addClipAt(clip, layoutParam);
        syncAll(true);
        return clip;
    }


    /**
     * Only swaps the reference; it does not rerun initIds or rebuild the undo manager.
     */
    public void setDataSource(NonLinearEditingDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void refreshClipStatus(int clipId) {
        Clip clip = dataSource.getClipBy(clipId);
        if (clip != null) {
            // Asks the bridge to refresh the clip's "mSize" status from the native side.
            undoManager.getBridgeClipStatus(clip, "mSize");
        } else {
            LogManager.error(TAG, "clipId == " + clipId + " is null");
        }

    }

    /**
     * Resizes the overlay clip, then syncs with the first flag set and without the immediate flag.
     */
    public void syncAll(boolean notify) {
        updateMainTrimRange();
        syncAndNotify(notify, false);
    }

    /**
     * With no data source, everything passes. A single clip goes through the per-type limits. A
     * batch is checked only against the 101-clip total: example, 95 existing plus 7 new is 102 and
     * is refused, while 95 plus 6 passes.
     */
    public final boolean checkClipsCanAdd(List<Clip> clips) {
        if (dataSource == null) {
            return true;
        }

        List<Clip> originClips = dataSource.getClips();
        if (clips.size() == 1) {
            return checkClipType(clips.get(0));
        }

        int max = 100;
        if (originClips.size() + clips.size() > max + 1) {
            ToastUtils.showShortTextToast(AppDelegate.getInstance().getContext(), ResourceUtils.getFormattedString(R.string.clip_max_count_limit_tips, max));
            return false;
        }

        return true;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Computes one layout per clip, keyed by mid, for a batch dropped at the playhead. The track
     * level is chosen once, from the first clip, and every clip in the batch uses it.
     */
    public final Map<Integer, ClipLayoutParam> buildLayoutParams(List<Clip> clips) {
        Map<Integer, ClipLayoutParam> layoutParams = new HashMap<>();
        if (timeline == null) {
            return layoutParams;
        }
        float position = timeline.getCurrentPosition();
        // The rounded playhead is written into the first clip before getAddLevel, because the
        // level search uses the clip's position. Example: 12.6 becomes 13.
        clips.get(0).setPosition((long) (position + 0.5f));
        int addLevel = getAddLevel(clips.get(0));
        boolean reflow = false;
        for (int i = 0; i < clips.size(); i++) {
            Clip clip = clips.get(i);
            // At level 50 the batch snaps to the edge of a main clip: the clip under the playhead,
            // or else the last main clip. Example: playhead 1230 over a clip at 1000 of length
            // 1000 (midpoint 1500) snaps to 1000, and mode becomes 1.
            if (i == 0 && addLevel == 50) {
                Clip mainClip = getClipAtPosition(position);
                if (mainClip == null) {
                    Track mainTrack = dataSource == null ? null : dataSource.getMainTrack();
                    List<Clip> mainTrackClips = mainTrack == null ? null : mainTrack.getClip();
                    if (!CollectionUtils.isEmpty(mainTrackClips)) {
                        mainClip = mainTrackClips.get(mainTrackClips.size() - 1);
                    }
                }
                if (mainClip != null) {
                    if (position <= getMidPosition(mainClip)) {
                        position = mainClip.getPosition();
                    } else {
                        position = (float) (mainClip.getPosition() + mainClip.getTrimLength());
                    }
                    reflow = true;
                }
            }
            ClipLayoutParam clipLayoutParam = new ClipLayoutParam(addLevel, (long) (position + 0.5f), reflow ? 1 : 0);
            layoutParams.put(clip.getMid(), clipLayoutParam);
            // Later clips follow back to back. Example: lengths 300 and 400 starting at 1000 give
            // positions 1000 and 1300.
            position += clip.getTrimLength();
        }

        return layoutParams;
    }

    /**
     * 从底层同步文字模板中各文字片段的尺寸状态
     */
    public void refreshTextTemplateSize(int clipId) {
        // The id must belong to a TextTemplateClip, because the cast below fails otherwise. Only
        // children of text type are refreshed.
        Clip clip = dataSource.getClipBy(clipId);
        if (clip == null) {
            LogManager.error(TAG, "clipId == " + clipId + " is null");
            return;
        }
        TextTemplateClip templateClip = (TextTemplateClip) clip;
        ArrayList<Clip> textClipList = templateClip.getCombineTextClipList();
        if(CollectionUtils.isEmpty(textClipList)){
            return;
        }

        for (Clip textClip : textClipList) {
            if (textClip.getType() == ClipType.TYPE_CLIP_TEXT) {
                TextClip clip1 = (TextClip) textClip;
                LogManager.error("1718test", "queryTextTemplateSize: old size == " + clip1.getSize());
                undoManager.getBridgeClipStatus(textClip, "mSize");
                LogManager.error("1718test", "queryTextTemplateSize: new size == " + clip1.getSize());
            }
        }
    }

    public final boolean checkClipType(Clip clip) {
        // The data source is checked before the clip, so a null clip passes when no data source is
        // set.
        if (dataSource == null) {
            return true;
        }
        if (clip == null) {
            return false;
        }
        return checkTrackLimit(clip.getType());
    }

    public long getCurrentPosition() {
        if (timeline == null) {
            return 0;
        }
        // Adds 0.5 and truncates, which rounds non-negative positions to the nearest unit; returns
        // 0 without a timeline.
        return (long) (timeline.getCurrentPosition() + 0.5f);
    }


    /**
     * 复制片段
     */
    public Clip copyClip(Clip clip) {
        // Limits are checked before the copy is made. A main-track copy goes right after its
        // source, with mode 1. Any other copy keeps the source's position on a level from
        // getAddLevel and must pass the overlap limit. On success an undo description is pushed;
        // nothing is synced.
        if (!checkClipType(clip)) return null;
        if (clip == null) {
            return null;
        }

        final Clip clipDes = clipFactory.copyClip(clip);
        Track track = dataSource.getMainTrack();
        if (track == null){
            return null;
        }
        int level = 0;
        long position = 0;
        boolean reflow = true;

        if (track.getLevel() == clipDes.getLevel()) {
            // 主轨道 接在该片段之后
            removeTransitionsByClipId(clip.getMid(), true);
            level = clip.getLevel();
            position = clip.getPosition() + clip.getTrimLength();
        } else {
            // 有次轨道就放次轨道，没有次轨道新开次轨道
            level = getAddLevel(clipDes);
            position = clipDes.getPosition();
            reflow = false;
            if (checkLevelLimit(clip, level)){
                return null;
            }
        }
        ClipLayoutParam param = new ClipLayoutParam(level, position,reflow?1:0);
        if (dataSource.addClip(clipDes, param)) {
            pushUndoItem(ResourceUtils.getString(R.string.edit_operation_copy_clip));
            return clipDes;
        }
        return null;
    }

    public void setTargetLevel(int level) {
        targetLevel = level;
    }

    public int getTargetLevel() {
        return targetLevel;
    }

    public void setPendingClips(List<Clip> pendingClips) {
        this.pendingClips = pendingClips;
    }

    public List<Clip> getPendingClips() {
        return pendingClips;
    }

    /**
     * Returns null without a timeline. The result's position is the playhead unless a rule below
     * moves it, and mode defaults to 0.
     */
    public ClipLayoutParam computeLayoutParam(Clip clip) {
        if (timeline == null) {
            return null;
        }
        float position = timeline.getCurrentPosition();
        int type = clip.getType();
        int mode = 0;
        // Types 1 and 7 anchor on the selected clip if it sits on the main track, or else on the
        // main clip under the playhead. They snap to its start or end by the midpoint, with mode
        // 1; with no anchor the position is 0.
        if (type == 1 || type == 7) {
            Clip mainClip = dataSource.getClipBy(timeline.getSelectedClipId());
            if (mainClip == null || mainClip.getLevel() != dataSource.getMainTrackLevel()) {
                mainClip = getClipAtPosition(position);
            }
            if (mainClip == null) {
                position = 0;
            } else {
                if (position <= getMidPosition(mainClip)) {
                    position = mainClip.getPosition();
                } else {
                    position = (float) (mainClip.getPosition() + mainClip.getTrimLength());
                }
                mode = 1;
            }
        } else if (type == 13 || type == 15 || type == 3) {
            mode = 6;
        } else if (type == 4 && ProjectManager.getInstance().getCurrentProject() != null && ProjectManager.getInstance().getCurrentProject().isTheme()) {
            // 主题项目中取已有音频片段的结束位置
            for (Clip audioClip : dataSource.getClips()) {
                if (audioClip.getType() == ClipType.TYPE_CLIP_AUDIO) {
                    position = audioClip.getPosition() + audioClip.getTrimLength();
                }
            }
        }

        // Video and image positions are rounded; all other types are truncated.
        long currentPosition = (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE) ? (long) (position + 0.5f) : (long) position;

        int level;
        // A clip that already has a nonzero level keeps it. Otherwise its position is set first,
        // because the level search reads it.
        if (clip.getLevel() != 0) {
            level = clip.getLevel();//使用clip传递过来的轨道，不重新计算轨道
        } else {
            clip.setPosition(currentPosition);
            level = getAddLevel(clip);
        }
        return new ClipLayoutParam(level, currentPosition, mode);
    }

    public NonLinearEditingDataSource getDataSource() {
        return dataSource;
    }

    public int getAddLevel(Clip clip) {
        if (clip == null) {
            return 0;
        }
        // The search uses the clip's current position, so callers set the position before calling.
        return dataSource.searchCanAddTrackLevel(clip);
    }

    /**
     * Clips on tracks marked gone do not count: the result is true when every track is gone or
     * empty.
     */
    public boolean isTracksEmpty() {
        if (CollectionUtils.isEmpty(dataSource.getClips())) {
            return true;
        }
        for (Track track : dataSource.getTracks()) {
            if (!track.getIsGoneTrack() && !CollectionUtils.isEmpty(track.getClip())) {
                return false;
            }
        }
        return true;
    }

    public final long getMidPosition(Clip clip) {
        // Integer division rounds down. Example: position 1000 with length 999 gives 1499.
        return clip.getPosition() + clip.getTrimLength() / 2;
    }

    public int getSelectedKeyFrameIndex() {
        return selectedKeyFrameIndex;
    }

    public void setSelectedKeyFrameIndex(int index) {
        selectedKeyFrameIndex = index;
    }

    /**
     * The clip selected on the timeline, as a list (empty when nothing is selected).
     */
    public List<Clip> getSelectedClips() {
        // Holds at most one clip, and the list is empty rather than null without a timeline or
        // data source.
        List<Clip> clips = new ArrayList<>();
        Clip clip = timeline == null || dataSource == null ? null : dataSource.getClipBy(timeline.getSelectedClipId());
        if (clip != null) {
            clips.add(clip);
        }
        return clips;
    }

    public Track getMainTrack() {
        return dataSource.getMainTrack();
    }

    /**
     * Returns null before any key frame has been cached. For a clip with neither key frames nor
     * animation, its cached entry is removed as a side effect and null is returned.
     */
    public KeyFrameInfo getKeyFrameInfo(Clip clip) {
        if (keyFrameInfos == null) {
            return null;
        }
        if (CollectionUtils.isEmpty(clip.getKeyFrameInfoList()) && TextUtils.isEmpty(clip.getAnimation())) {
            keyFrameInfos.remove((int) clip.getNativeRef());
            return null;
        }

        return keyFrameInfos.get((int) clip.getNativeRef());
    }

    /**
     * PIP clips are included, and source order is kept.
     */
    public List<Clip> getImageAndVideoClips() {
        final NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        List<Clip> clips = dataSource.getClips();
        List<Clip> imageAndVideoClips = new ArrayList<>();
        for (Clip item : clips) {
            if (item.getType() == ClipType.TYPE_CLIP_VIDEO || item.getType() == ClipType.TYPE_CLIP_IMAGE || item.getType() == ClipType.TYPE_CLIP_PIP) {
                imageAndVideoClips.add(item);
            }
        }

        return imageAndVideoClips;
    }

    public NativeClipComposite getNativeRoot() {
        // Null until the undo manager's bridge has a data-source bridge.
        if (undoManager.getBridgeManager().getDataSourceBridge() == null) {
            return null;
        }
        return undoManager.getBridgeManager().getDataSourceBridge().getRoot();
    }

    /**
     * Free space is padded by 10^8 bytes. File-backed types fail only when the file is larger than
     * the real free space plus 10^8. The other listed types fail when the real free space is under
     * 5*10^7 bytes. Unlisted types always pass.
     */
    public final boolean hasEnoughStorage(Clip clip) {
        long freeSpace;
        freeSpace = (long) (Environment.getExternalStorageDirectory().getFreeSpace() + Math.pow(10, 8));
        switch (clip.getType()) {
            case 1:
            case 4:
            case 7:
            case 9:
            case 11:
                // File.length() is 0 for a missing file, so a missing file passes this check.
                File file = new File(clip.getPath());
                if(file.length()>freeSpace){
                    return false;
                }
                break;
            case 2:
            case 3:
            case 5:
            case 6:
            case 13:
            case 14:
            case 15:
                if(freeSpace < Math.pow(10, 8) + 5E07){
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    public long getRootId() {
        return undoManager.getRoot();
    }

    //endregion

    public boolean deleteClip(Clip clip) {
        // Removes at once; the main-track rules of removeClip still apply.
        return removeClip(clip,true);
    }

    /**
     * Returns the first PIP clip in list order, after setting it to human-only with algorithm 3;
     * returns null when there is none.
     */
    public MediaClip getHumanMediaClip() {
        final List<Clip> clips = ClipEditManager.getInstance().getDataSource().getClips();
        for (Clip clip : clips) {
            if (clip.type == ClipType.TYPE_CLIP_PIP) {
                MediaClip mediaClip = (MediaClip) clip;
                mediaClip.setOnlyHuman(true);
                mediaClip.setAlgorithm(3);
                return mediaClip;
            }
        }

        return null;

    }

    /**
     * 反转
     *
     * @param clip 原始clip
     * @return 反转结果
     */
    public boolean reverseClip(Clip clip) {
        // Uses the first file in the reverse directory whose name starts with the encoded source
        // path and that can replace the clip; exceptions move on to the next file. Returns false
        // when the directory cannot be listed.
        if (!(clip instanceof MediaClip)) return false;
        final String prefix = CodecUtils.encodePath(clip.getPath());
        final File[] files = StoragePaths.getReverseDir().listFiles(pathname -> pathname.getName().startsWith(prefix));
        if (files == null) {
            return false;
        }
        for (File file : files) {
            try {
                final Clip newCrop = clipFactory.copyClip(clip);
                newCrop.setPath(file.getAbsolutePath());
                // The trim window is mirrored inside the full length. Example: length 1000 with
                // trim 200..700 becomes 300..800.
                newCrop.getTrimRange().setStart(clip.getLength() - clip.getTrimRange().getEnd());
                newCrop.getTrimRange().setEnd(clip.getLength() - clip.getTrimRange().getStart());
                ClipLayoutParam lp = new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 1);
                // The original is removed before the copy is added at the same level and position,
                // with mode 1.
                dataSource.removeClip(clip, false);
                dataSource.addClip(newCrop, lp);

                reverseKeyFrames(newCrop);

                // Stores the reversed file name against the original path, which is what
                // restoreReverseClip reads back.
                PrefsStore.putString("key_reverse_from_" + file.getName(), JsonUtils.toJson(new ReverseSaveBean(clip.getPath())));

                // 更新转场
                updateTransition(clip.getMid(), true, newCrop.getMid(), null, null, null);
                updateTransition(clip.getMid(), false, null, newCrop.getMid(), null, null);

                return true;
            } catch (Exception e) {
                // 继续尝试下一个文件
            }
        }
        return false;
    }

    /**
     * 恢复正常
     *
     * @param clip 原始clip
     * @return 恢复结果
     */
    public boolean restoreReverseClip(Clip clip) {
        // Looks up the original path stored under the current file name. It returns false when
        // nothing is stored, when that path no longer exists, or on any exception.
        if (!(clip instanceof MediaClip)) return false;
        try {
            ReverseSaveBean saveBean = JsonUtils.fromJson(PrefsStore.getString("key_reverse_from_" + new File(clip.getPath()).getName(), null), new TypeToken<ReverseSaveBean>() {
            }.getType());
            if (saveBean == null || !FileUtils.existsPath(saveBean.mClipPath)) return false;

            final Clip newCrop = clipFactory.copyClip(clip);
            newCrop.setContentRange(new TimeRange(0, -1));
            newCrop.setPath(saveBean.mClipPath);
            // The trim window is mirrored back the same way reverseClip mirrored it.
            newCrop.getTrimRange().setStart(clip.getLength() - clip.getTrimRange().getEnd());
            newCrop.getTrimRange().setEnd(clip.getLength() - clip.getTrimRange().getStart());
            ClipLayoutParam lp = new ClipLayoutParam(clip.getLevel(), clip.getPosition(), 1);
            LogManager.error("1718test", "replaceReverseToNormal: ");
            dataSource.removeClip(clip, false);
            dataSource.addClip(newCrop, lp);

            reverseKeyFrames(newCrop);

            // 更新转场
            updateTransition(clip.getMid(), true, newCrop.getMid(), null, null, null);
            updateTransition(clip.getMid(), false, null, newCrop.getMid(), null, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Reverses the list in place and mirrors each normalized position p to 1-p. The original frame
     * is then rebuilt as start + p*duration, rounded. Example: start 300, length 500, p 0.2
     * becomes 0.8, giving 700.
     */
    public final void reverseKeyFrames(Clip newCrop) {
        List<KeyFrameInfo> keyFrameInfoList = newCrop.getKeyFrameInfoList();
        if (CollectionUtils.isEmpty(keyFrameInfoList)) {
            return;
        }
        Collections.reverse(keyFrameInfoList);
        int duration = (int) newCrop.getTrimLength();
        for (KeyFrameInfo keyFrame : keyFrameInfoList) {
            keyFrame.setTimeLinePos(1 - keyFrame.getTimeLinePos());
            keyFrame.setOriginalFrame((int) (newCrop.getStart() + keyFrame.getTimeLinePos() * duration + 0.5));
        }
    }

    /**
     * The result is the largest end over all tracks, ignoring empty tracks and levels -9998 and
     * 9999. Example: a main track of three 500-long clips (1500) and another track whose last clip
     * is at 1200 with length 600 (1800) gives 1800.
     */
    public int getTimelineDuration() {
        if(dataSource == null) {
            return 0;
        }

        int totalDuration = 0;
        for (int i = 0; i < dataSource.getTrackCount(); i++) {
            Track track = dataSource.getTrackByIndex(i);
            // Each track's clip list is locked while it is read.
            synchronized (track.getClip()) {
                if (CollectionUtils.isEmpty(track.getClip()) || track.getLevel() == -9998 || track.getLevel() == 9999) {
                    continue;
                }

                // The main track's length is the sum of its trim lengths, which treats its clips
                // as packed from 0.
                if (track.getMainTrack()) {
                    long mainTrackDuration = 0;
                    for (Clip clip : track.getClip()) {
                        if (clip == null) {
                            continue;
                        }

                        mainTrackDuration += clip.getTrimLength();
                    }

                    totalDuration = (int) Math.max(mainTrackDuration, totalDuration);
                } else {
                    // Other tracks use the end of the last clip in list order, which treats the
                    // list as sorted by position.
                    Clip clip = track.get(track.getClipCount() - 1);
                    if (clip == null) {
                        continue;
                    }
                    totalDuration = (int) Math.max(totalDuration, clip.getPosition() + (clip.getTrimRange() == null ? 0L :
                            clip.getTrimLength()));
                }
            }
        }

        return totalDuration;
    }

    public final void showAddFailedToast(Clip clip) {
        // Types without a case show no toast.
        switch (clip.getType()) {
            case 1:
            case 9:
                ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.clip_video_add_failed);
                break;
            case 2:
            case 14:
                ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.clip_sticker_add_failed);
                break;
            case 3:
            case 13:
                ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.clip_effect_add_failed);
                break;
            case 4:
                ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.clip_audio_add_failed);
                break;
            case 5:
            case 12:
                ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.clip_text_add_failed);
                break;
            case 6:
                ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.clip_filter_add_failed);
                break;
            case 7:
                ToastUtils.showShortToast(AppDelegate.getInstance().getAppContext(), R.string.clip_image_add_failed);
                break;
            default:
                break;
        }
    }

    /**
     * Returns the first clip of the LEVEL_FOR_WATERMARK track, or null when there is no data
     * source or no such track.
     */
    public Clip getOverlayClip() {
        if (dataSource == null) {
            return null;
        }

        Track track = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);
        if (track != null) {
            return track.get(0);
        }
        return null;
    }

    public void sortAndSync() {
        // Locks on this manager. It sorts the clip list by Clip's natural order, then syncs, and
        // skips both when no visible clip exists.
        synchronized (this) {
            if (dataSource != null && !isTracksEmpty()) {
                Collections.sort(dataSource.getClips());
                undoManager.syn2Nle(dataSource, true, false, false, false);
            }
        }
    }

    public void syncTimelineNow() {
        syncToNle(true);
    }

    /**
     * The undo manager acts only when it can undo. The top description is shown, then moved to
     * redoStack only if one exists.
     */
    public void undo() {
        if (canUndo()) {
            undoManager.undo(dataSource);
            if (undoStack.size() > 0) {
                notifyUndoRedo(undoStack.getFirst(), true);
                redoStack.push(undoStack.pop());
            }
        }
    }

    /**
     * Mirror of undo: the redo description is shown and moved back onto undoStack.
     */
    public void redo() {
        if (canRedo()) {
            undoManager.redo(dataSource);
            if (redoStack.size() > 0) {
                notifyUndoRedo(redoStack.getFirst(), false);
                undoStack.push(redoStack.pop());
            }
        }
    }

    /**
     * Video and image clips whose filter carries pro-trail data lose the filter, and their filter
     * value is set to -1. Other video and image clips have their pro-trail data cleared and both
     * neighbouring transitions removed. Always returns true.
     */
    public boolean clearProTrailData() {
        final List<Clip> clips = dataSource.getClips();
        List<Integer> fakeProIds = new ArrayList<>();
        for (Clip clip : clips) {
            if (clip == null) {
                continue;
            } else if (clip.getType() == ClipType.TYPE_CLIP_VIDEO || clip.getType() == ClipType.TYPE_CLIP_IMAGE) {
                final MediaClip mediaClip = (MediaClip) clip;
                if (mediaClip.getFilter() != null && !TextUtils.isEmpty(mediaClip.getFilter().getProTrailData())) {
                    mediaClip.setFilter(null);
                    mediaClip.setFilterValue(-1);
                } else {
                    clip.setProTrailData(null);
                    removeTransitionsByClipId(clip.getMid(), true);
                    removeTransitionsByClipId(clip.getMid(), false);
                }
            } else if (!TextUtils.isEmpty(clip.getProTrailData())) {
                // Other clips are only collected here and deleted after the loop, because deleting
                // changes the list being iterated. A deletion the main-track rules refuse is
                // ignored.
                fakeProIds.add(clip.getMid());
            }
        }

        if (fakeProIds.size() > 0) {
            for (int id : fakeProIds) {
                deleteClip(getClipById(id));
            }
        }
        return true;
    }

    /**
     * 移除覆盖轨道(9999)上的片段并同步
     */
    public void refreshOverlayTrack() {


        // syncAll still runs when no clip was removed.
        if (dataSource == null) {
            return;
        }

        Track track = dataSource.getTrackByLevel(Track.LEVEL_FOR_WATERMARK);

        if (track != null && track.get(0) != null) {
            deleteClip(track.get(0));
        }
        syncAll(true);
    }

    /**
     * Clears the undo manager's history, the timeline and the target level. The data source,
     * description stacks, key-frame cache and factory stay as they are.
     */
    public void reset() {
        if (undoManager != null) {
            undoManager.reset();
        }

        timeline = null;

        targetLevel = -1;
    }

    public void refresh() {
        syncAll(true);
    }

    public void syncForced() {
        // The only sync with the fourth syn2Nle flag set; it is also immediate.
        undoManager.syn2Nle(dataSource, true, false, true, true);
    }

    /**
     * Flips the main track's mute and copies the new value to each of its video clips; nothing is
     * synced here.
     */
    public void toggleMainTrackMute() {
        final Track track = dataSource.getMainTrack();
        final boolean mute = !track.getMute();
        track.setMute(mute);
        final List<Clip> clips = track.getClip();
        for (Clip clip : clips) {
            if (clip.getType() == ClipType.TYPE_CLIP_VIDEO) {
                ((MediaClip) clip).setMute(mute);
            }
        }
    }
}
