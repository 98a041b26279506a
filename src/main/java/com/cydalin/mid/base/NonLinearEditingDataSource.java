/*
 * Holds the whole editing project in memory: a flat list of every clip, the transitions between
 * clips, parent/child id maps for combined clips, the canvas, and a list of tracks that group
 * clips by their integer level. Clips enter through addClip, which places each one on the track
 * for its level (creating the track if needed) and appends it to mChildren. computerVirtualTracks
 * can later rebuild every track from the clips' levels, drop empty unreserved tracks above
 * MAIN_LEVEL and sort the result. The track at Track.LEVEL_FOR_EFFECT_BLUR is read as holding a
 * blur effect at index 0 and, when it has two clips, a background media clip at index 1. Listeners
 * are held by weak reference and learn of changes through the undo manager callback
 * onDataSourceModified.
 */
package com.cydalin.mid.base;

import android.text.TextUtils;

import androidx.collection.ArraySet;

import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.undo.ModifiedClipRecord;
import com.cydalin.mid.undo.UndoManager;
import com.cydalin.mid.utils.CollectionUtils;
import com.cydalin.mid.utils.SizeUtils;

import app.common.FileUtils;
import app.common.ListIndexUtils;
import app.common.PrefsStore;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NonLinearEditingDataSource
        implements ITrackManager, IClipManager, IDataSource, ICopying<NonLinearEditingDataSource>, UndoManager.OnCallback {

    /**
     * Integer division makes the main track level 50. computerVirtualTracks and
     * searchCanAddTrackLevel compare against this constant rather than against the level of the
     * track flagged as main.
     */
    public static final int MAIN_LEVEL = 1000 / 20;
    public static final int MaxTopTrackCount = 6;

    public static final String TAG = "NonLinearEditingDataSource";

    /**
     * Every clip of the project, in insertion order, whatever track it sits on.
     * computerVirtualTracks, the id lookups and listener notification all work from this list.
     */
    public final List<Clip> mChildren = new ArrayList<>();
    public final List<ClipTransition> mTransitions = new ArrayList<>();
    /**
     * Tracks, in the order left by addTrack and sortTracks. The field is transient, so Java
     * serialization skips it, and computerVirtualTracks can refill it from the levels of the clips
     * in mChildren.
     */
    public final transient LinkedList<Track> mVirtualTracks = new LinkedList<>();
    public final transient List<WeakReference<OnClipDataSourceListener>> mListeners = Collections.synchronizedList(new ArrayList<>());  // 数据源监听成员
    public final HashMap<Integer, Integer> mCombineIdMap = new HashMap<>();                                        // 组合子素材ID和父素材ID映射
    public final HashMap<Integer, ArrayList<Integer>> mFatherIdMap = new HashMap<>();                        // 父素材ID和子素材ID映射
    // 画布属性
    public EditorCanvas mCanvas = new EditorCanvas(new Size(SizeUtils.dpToPx(210), SizeUtils.dpToPx(322)));
    /**
     * Stays null until addReservedEmptyTrackLevel first runs. A level in this set keeps its empty
     * track alive through computerVirtualTracks, and deleteTrackByTrackIfNeeded takes the level
     * out again when it deletes that track.
     */
    public Set<Integer> reservedEmptyTrackLevels;                                            //需要保留的轨道
    public boolean removeWatermarkProTrail;

    /**
     * Creates the main, blur-effect and canvas tracks, with the blur track starting hidden. Only
     * the main track gets setMainTrack, which getMainTrack and getTotalFrame depend on. Because
     * addTrack inserts either at the front or at the back, the starting track order depends on the
     * level constants.
     */
    public NonLinearEditingDataSource() {
        addTrack(MAIN_LEVEL).setMainTrack(true);                                //加入主轨道
        addTrack(Track.LEVEL_FOR_EFFECT_BLUR).setShow(false);
        addTrack(Track.LEVEL_FOR_CANVAS);
    }

    /**
     * Builds a deep copy: clips and transitions are copied, each copied clip is flagged with
     * setWriteback(true), and the id maps get fresh lists. The copied tracks are then cleared and
     * refilled with the new clips by computerVirtualTracks. reservedEmptyTrackLevels and
     * removeWatermarkProTrail are not carried over, so the closing rebuild drops every empty track
     * above MAIN_LEVEL.
     */
    public NonLinearEditingDataSource(NonLinearEditingDataSource source) {

        for (Clip clip : source.mChildren) {
            Clip child = (Clip) clip.copy();
            child.setWriteback(true);
            mChildren.add(child);
        }

        for (ClipTransition t : source.mTransitions) {
            mTransitions.add(t.copy());
        }

        // 辅助映射
        mCombineIdMap.clear();
        mFatherIdMap.clear();
        // mCombineIdMap is rebuilt from the parent-to-children lists rather than copied. A child
        // listed under two parents ends up mapped to whichever parent is visited last.
        for (Map.Entry<Integer, ArrayList<Integer>> item : source.mFatherIdMap.entrySet()) {
            ArrayList<Integer> list = new ArrayList<>(5);
            for (Integer sub : item.getValue()) {
                list.add(sub);
                mCombineIdMap.put(sub, item.getKey());
            }
            mFatherIdMap.put(item.getKey(), list);
        }

        mVirtualTracks.clear();
        for (Track track : source.mVirtualTracks) {
            mVirtualTracks.add(track.copy());
        }

        this.mCanvas = source.mCanvas.copy();

        // The copy holds the same WeakReference entries, so both data sources notify the same
        // listeners until one of them removes or clears its list.
        mListeners.addAll(source.mListeners);

        computerVirtualTracks();
    }

    /**
     * Drops the clip from mChildren and removes its parent-to-children entry along with each
     * child's back link. Track membership is left to the caller, which is why removeClip and
     * removeBgClip also take the clip off its track. Synchronized on this instance, like the
     * transition methods.
     */
    private synchronized void disposeRemoveClip(Clip clip) {
        //  需要将组合子素材从映射中清除
        ArrayList<Integer> combineList = mFatherIdMap.get(clip.getMid());
        if (!CollectionUtils.isEmpty(combineList)) {
            for (Integer it : combineList) {
                mCombineIdMap.remove(it); // 删除子和父的映射
            }
        }
        mFatherIdMap.remove(clip.getMid());                    // 删除父和子的映射
        mChildren.remove(clip);
    }

    /**
     * Lays the clips from startIndex onward end to end, starting where the inserted clip ends.
     * Example: inserted clip at 100 with trim length 40, then clips at index 2 and 3 with lengths
     * 30 and 20: index 2 moves to 140 and index 3 to 170. A startIndex past the last index changes
     * nothing.
     */
    private void moveClipsToEnd(int startIndex, Clip clip, List<Clip> track) {
        if (startIndex <= track.size() - 1) {
            long insertEndPos = clip.getPosition() + clip.getTrimLength();
            for (int i = startIndex; i < track.size(); i++) {
                Clip effectClip = track.get(i);
                effectClip.setPosition(insertEndPos);
                insertEndPos += effectClip.getTrimLength();
            }
        }
    }

    /**
     * 查找最靠近的轨道，无论这个轨道是否有空余的位置放下clip
     */
    private int searchCanInsertLevel(int level) {
        // Each branch looks for an existing track level on the far side of level from the main
        // track, and falls back to returning level itself when none is picked.
        int mainLevel = getMainTrack().getLevel();
        if (level > mainLevel) {
            int min = level + 1;
            for (Track track : mVirtualTracks) {
                if (track.getLevel() > level && track.getLevel() < min) {
                    min = track.getLevel();
                }
            }
            if (min != (level + 1)) {
                return min;
            }
        } else if (level == mainLevel) {
            int maxBg = mainLevel - 2;
            for (Track track : mVirtualTracks) {
                if (track.getLevel() < mainLevel - 2 && track.getLevel() > maxBg) {
                    maxBg = track.getLevel();
                }
            }
            if (maxBg != mainLevel - 2 && getTrackByLevel(maxBg) != null && getTrackByLevel(maxBg).getClipCount() > 0) {
            } else {
                return maxBg;
            }
        } else {
            int max = level - 1;
            for (Track track : mVirtualTracks) {
                if (track.getLevel() < level && track.getLevel() > max) {
                    max = track.getLevel();
                }
            }
            if (max != (level - 1)) {
                return max;
            }
        }
        return level;
    }

    /**
     * 查找最靠近主轨道的轨道，
     * dir：true-上 false-下
     */
    private int searchNearMainTrack(boolean dir) {
        // up becomes the lowest level above the main track and down the highest level below it.
        // Each stays at mainLevel when no track lies on that side.
        int mainLevel = getMainTrack().getLevel();
        int up = mainLevel;
        int down = mainLevel;
        for (Track track : mVirtualTracks) {
            if (track.getLevel() > mainLevel) {
                if (up == mainLevel) {
                    up = track.getLevel();
                }
                if (track.getLevel() < up) {
                    up = track.getLevel();
                }
            } else if (track.getLevel() < mainLevel) {
                if (down == mainLevel) {
                    down = track.getLevel();
                }
                if (track.getLevel() > down) {
                    down = track.getLevel();
                }
            }
        }

        // A gap of more than two levels leaves room for a new track right beside the neighbour.
        // Example: main at 50 with the nearest upper track at 55 gives 55 - 50 = 5 > 2, so 54 is
        // returned. With the upper track at 52 the gap is 2, so 52 is returned only if it has no
        // clips; otherwise mainLevel is returned.
        if (dir && (Math.abs(up) - Math.abs(mainLevel)) > 2) {
            return (up - 1);
        } else if (dir && getTrackByLevel(up).getClipCount() <= 0) {
            return up;
        } else if (!dir && (Math.abs(mainLevel) - Math.abs(down)) > 2) {
            return (down + 1);
        } else if (!dir && getTrackByLevel(down).getClipCount() <= 0) {
            return down;
        }

        return mainLevel;
    }

    /**
     * Puts a media clip on the blur-effect track as the background. A clip whose path matches the
     * current background returns early. When there is no background, getCurrentBgClipPath gives
     * null and equals is false, so the clip is added. An existing background is removed first, so
     * the track does not gain a second background.
     */
    public void addBgClipToEffectTrack(MediaClip clip) {
        if (clip.getPath().equals(getCurrentBgClipPath())) {
            return;
        }
        ClipLayoutParam clipLayoutParam = new ClipLayoutParam(Track.LEVEL_FOR_EFFECT_BLUR, 0L, 0);
        Track track = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (track.getClip().size() == 2) {
            removeBgClip();
        }

        // Scales the image for the current canvas size, centres it, and stretches its trim range
        // over the whole project: with getTotalFrame() at 300 the range is 0 to 299. getTotalFrame
        // skips the blur track, so this clip does not lengthen the project.
        clip.setTransformScale(SizeUtils.getImageScale(clip.getPath(), getCanvas().getSize()));
        clip.getTransformCenter().x = 0.5;
        clip.getTransformCenter().y = 0.5;
        clip.setTrimRange(new TimeRange(0, getTotalFrame() - 1));
        addClip(clip, clipLayoutParam);
    }

    /**
     * Sets the clip's level, UI level and position from param, finds or creates the track for that
     * level, and lays the clip out according to param.mLayoutMode. The clip is then appended to
     * mChildren. The method returns true in every case, including layout modes that match no case,
     * where the clip reaches mChildren but no track.
     */
    @Override
    public boolean addClip(Clip clip, ClipLayoutParam param) {

        // clip必须要有level属性
        int level = param.mLevel;

        clip.setLevel(level);
        clip.setUiLevel(level);

        clip.setPosition(param.mPosition);             // clip要正确的放到轨道上必须要首先设置位置

        // 根据轨道id获取轨道
        Track track = getTrackByLevel(level);
        // 不存在则创建新的轨道设置给他
        if (track == null) {
            // The track type follows the clip type. Unlisted types get TYPE_OTHER, the same type
            // addTrack gives to non-main tracks.
            switch (clip.getType()) {
                case ClipType.TYPE_CLIP_VIDEO:
                case ClipType.TYPE_CLIP_IMAGE:
                    track = new Track(this, level, TrackType.TYPE_MAIN_VIDEO);
                    break;
                case ClipType.TYPE_CLIP_STICKER:
                case ClipType.TYPE_CLIP_EMOJI:
                    track = new Track(this, level, TrackType.TYPE_STICKER);
                    break;
                case ClipType.TYPE_CLIP_EFFECT:
                case ClipType.TYPE_CLIP_EFFECT_VIDEO:
                    track = new Track(this, level, TrackType.TYPE_EFFECT);
                    break;
                case ClipType.TYPE_CLIP_AUDIO:
                    track = new Track(this, level, TrackType.TYPE_AUDIO);
                    break;
                case ClipType.TYPE_CLIP_TEXT:
                case ClipType.TYPE_CLIP_TEXT_TEMPLATE:
                    track = new Track(this, level, TrackType.TYPE_TEXT);
                    break;
                case ClipType.TYPE_CLIP_PIP:
                    track = new Track(this, level, TrackType.TYPE_PIP);
                    break;
                case ClipType.TYPE_CLIP_WATER:
                    track = new Track(this, level, TrackType.TYPE_WATER);
                    break;
                case ClipType.TYPE_CLIP_MOSAIC:
                    track = new Track(this, level, TrackType.TYPE_MOSAIC);
                    break;
                default:
                    track = new Track(this, level, TrackType.TYPE_OTHER);
                    break;
            }
            // A new track is appended and the whole list is re-sorted, unlike addTrack, which only
            // chooses between the front and the back.
            mVirtualTracks.add(track);
            sortTracks();
        }

        switch (param.mLayoutMode) {
            case 0: {

                // Mode 0 does no overlap handling here; the clip is simply handed to addAndSort.
                track.addAndSort(clip);
                break;
            }

            case 1: {
                // Mode 1 inserts in front of the first clip it overlaps. The transition whose
                // right side is that clip is dropped, then that clip and every later one are
                // pushed to start at the new clip's end. Example: a new clip at 100 with trim
                // length 40 overlapping a clip at 120 moves that clip to 140. The end is
                // inclusive, hence the - 1.
                List<Clip> lists = track.getClip();
                long start = clip.getPosition();
                long end = clip.getPosition() + clip.getTrimLength() - 1;
                int overlapStartIndex = ClipEditHelper.isClipCover(start, end, lists);
                if (overlapStartIndex != -1) {
                    Clip overlapClip = lists.get(overlapStartIndex);
                    removeTransitionsByClipId(overlapClip.getMid(), false);

                    //如果已经有clip的话，后面的位置全部往后移动覆盖进来而不是顶替掉原来的clip
                    moveClipsToEnd(overlapStartIndex, clip, lists);
                }
                track.addAndSort(clip);
                break;
            }

            case 2: {
                // Mode 2 keeps the first overlapped clip in place and drops the transition whose
                // left side is that clip. Only the clips after it are pushed to start at the new
                // clip's end. Example: with the new clip at 100 and length 40, the next clip moves
                // to 140.
                List<Clip> lists = track.getClip();
                long start = clip.getPosition();
                long end = clip.getPosition() + clip.getTrimLength() - 1;
                int overlapStartIndex = ClipEditHelper.isClipCover(start, end, lists);
                if (overlapStartIndex != -1) {
                    Clip oldClip = lists.get(overlapStartIndex);
                    removeTransitionsByClipId(oldClip.getMid(), true);
                    moveClipsToEnd(overlapStartIndex + 1, clip, lists);
                }
                track.addAndSort(clip);
                break;
            }
            case 3: {
                //使用原本放下的级别，不做任何调整
                track.addAndSort(clip);
                break;
            }

            case 6: {
                //特效轨道的特异化处理
                ClipEditHelper.calcNewPositionForEffect(clip, track.getClip());
                track.addAndSort(clip);
                break;
            }
            // Any other mode leaves the track unchanged, yet the clip is still added to mChildren
            // below. A later computerVirtualTracks call would then place it on the track for its
            // level.
            default:
                break;
        }

        // 主轨道静音时，新加入的该类型素材同样静音
        if (clip.getType() == ClipType.TYPE_CLIP_VIDEO && clip instanceof MediaClip) {
            // Only video clips that are MediaClips are touched. Each one's mute flag is set to the
            // main track's mute state, so it is also unmuted when the main track is unmuted or
            // missing.
            boolean trackMute = false;
            if (getMainTrack() != null && getMainTrack().getMute()) {
                trackMute = true;
            }
            boolean clipMute = trackMute;
            ((MediaClip) clip).setMute(clipMute);
        }
        // There is no duplicate check: adding the same clip twice lists it twice in mChildren.
        mChildren.add(clip);

        return true;
    }

    /**
     * Null is ignored, and a listener already registered (found by indexOfReference) is not added
     * again. Only a weak reference is kept, so the caller must hold the listener strongly for it
     * to keep receiving calls.
     */
    public void addClipDataSourceListener(OnClipDataSourceListener listener) {
        if (listener == null) {
            return;
        }

        if (ListIndexUtils.indexOfReference(mListeners, listener) < 0) {
            mListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Uses layout mode 0 at the canvas level; addClip creates the canvas track if it is missing.
     */
    public void addClipToCanvasTrack(Clip clip, long position) {
        ClipLayoutParam param = new ClipLayoutParam(Track.LEVEL_FOR_CANVAS, position, 0);
        addClip(clip, param);
    }

    @Override
    public void addCombineClip(int combineClipId, int fatherClipId) {
        // Both directions are recorded: the parent fatherClipId lists the child, and the child
        // maps back to the parent. Repeating the same pair lists the child twice.
        ArrayList<Integer> list = mFatherIdMap.get(fatherClipId);
        if (list == null) {
            list = new ArrayList<>(5);
            mFatherIdMap.put(fatherClipId, list);
        }
        list.add(combineClipId);
        // A child already mapped to another parent is re-pointed here, but it stays in the old
        // parent's list.
        mCombineIdMap.put(combineClipId, fatherClipId);
    }

    /**
     * Creates the set lazily, so getReservedEmptyTrackLevels returns null until the first call.
     * Adding a level twice keeps a single entry.
     */
    public void addReservedEmptyTrackLevel(int level) {
        if (reservedEmptyTrackLevels == null) {
            reservedEmptyTrackLevels = new ArraySet<>();
        }
        reservedEmptyTrackLevels.add(level);
    }

    /**
     * 添加轨道，已存在相同level的轨道时直接返回该轨道
     */
    @Override
    public Track addTrack(int level) {

        // 判断是否已经存在这个轨道了
        for (Track track : mVirtualTracks) {
            // An existing level is returned as is, without changing its type or main flag.
            if (track.getLevel() == level) {
                return track;
            }
        }

        Track track = null;
        // Only MAIN_LEVEL gets the main video type. The main flag itself is set by the caller, as
        // the constructor does.
        if (level == MAIN_LEVEL) {
            track = new Track(this, level, TrackType.TYPE_MAIN_VIDEO);
        } else {
            track = new Track(this, level, TrackType.TYPE_OTHER);
        }
        // Only the head is compared, so the list is not kept fully sorted. Example: with the head
        // at 50, adding 60 puts 60 first. Adding 55 next compares it with 60, fails, and appends
        // 55 at the end. sortTracks restores a consistent order.
        if (mVirtualTracks.size() <= 0) {
            mVirtualTracks.add(track);
        } else if (level > mVirtualTracks.getFirst().getLevel()) {
            mVirtualTracks.addFirst(track);
        } else {
            mVirtualTracks.add(track);
        }

        return track;
    }

    public synchronized void addTransition(ClipTransition transition) {
        // Duplicates are judged by ClipTransition.equals, so adding an equal transition again does
        // nothing.
        if (mTransitions.indexOf(transition) < 0) {
            mTransitions.add(transition);
        }
    }

    public void cleanAllListener() {

        if (mListeners != null) {
            mListeners.clear();
        }
    }

    /**
     * 根据素材重新计算轨道
     */
    public void computerVirtualTracks() {
        // Empties every track first, so each clip is placed only by its current level. A missing
        // track is created with the clip's UI level and a type derived from the clip, and stays
        // unsorted until the end of the method.
        for (Track t : mVirtualTracks) {
            t.clear();
        }

        //重新按照level排布轨道
        for (Clip clip : mChildren) {
            int level = clip.getLevel();
            Track track = getTrackByLevel(level);
            if (track == null) {
                track = new Track(this, level, clip.getUiLevel(), ClipEditHelper.getTrackTypeByClip(clip));
                mVirtualTracks.add(track);
            }
            track.add(clip);
        }

        Iterator<Track> iterator = mVirtualTracks.iterator();
        while (iterator.hasNext()) {
            Track track = iterator.next();
            //只删除主轨道以上且未被保留的空轨道
            if (track.getLevel() <= MAIN_LEVEL) {
                continue;
            }
            // Empty tracks at or below MAIN_LEVEL survive, and so does an empty track above it
            // whose level is reserved. Example with MAIN_LEVEL 50: an empty track at 53 is removed
            // unless 53 is reserved, while an empty track at 40 is kept.
            boolean empty;
            if (track.getClipCount() == 0) {
                if (reservedEmptyTrackLevels == null || !reservedEmptyTrackLevels.contains(track.getLevel())) {
                    empty = true;
                } else {
                    empty = false;
                }
            } else {
                empty = false;
            }

            if (empty) {
                iterator.remove();
            }
        }
        // Tracks are sorted with Track's own ordering, then each track sorts its clips.
        sortTracksAndClips();
    }

    @Override
    public NonLinearEditingDataSource copy() {

        // Delegates to the copy constructor, which decides what is and is not carried over.
        return new NonLinearEditingDataSource(this);
    }

    /**
     * The new level is one above the highest existing one, and at least MAIN_LEVEL + 1: with
     * tracks at 50 and 52 it is 53. The track is appended without sorting, and no existing track
     * is checked for a matching type.
     */
    public int createNewBottomTrack(int trackType) {
        Track track = new Track(this, getMaxLevel() + 1, trackType);
        mVirtualTracks.add(track);
        return track.getLevel();
    }


    /**
     * 删除指定类型的空轨道
     */
    public void deleteTrackByTrackIfNeeded(int trackType) {
        // Types 0 and 9999 are never deleted here. For other types, the loop walks the tracks from
        // the last index backwards and collects empty tracks of the given type. It stops at the
        // first non-empty track of that type, so only empty tracks of that type lying after its
        // last non-empty one are taken. Null entries are collected as well.
        if (trackType != 0 && trackType != 9999) {
            List<Integer> delTrack = new ArrayList<>();
            for (int i = mVirtualTracks.size() - 1; i >= 0; i--) {
                Track track = mVirtualTracks.get(i);
                if (track == null) {
                    delTrack.add(i);
                    continue;
                }

                if (track.getTrackType() == trackType) {
                    if (mVirtualTracks.get(i).getClipCount() > 0) {
                        break;
                    } else {
                        delTrack.add(i);
                    }
                }
            }

            if (delTrack.size() == 0) {
                return;
            }

            // Indices were collected from high to low, so removing one does not shift those still
            // waiting. Example: with five tracks, index 4 is removed and then index 3. Each
            // removed level is also taken out of reservedEmptyTrackLevels.
            for (Integer index : delTrack) {
                if (reservedEmptyTrackLevels != null) {
                    reservedEmptyTrackLevels.remove(mVirtualTracks.get(index).getLevel());
                }
                mVirtualTracks.remove(index.intValue());
            }
        }
    }

    @Override
    public int findFatherClipId(int combineClipId) {
        // 0 means the clip has no recorded parent.
        Integer fatherSize = mCombineIdMap.get(combineClipId);
        if (fatherSize == null) {
            return 0;
        }

        return fatherSize;
    }

    @Override
    public EditorCanvas getCanvas() {
        return mCanvas;
    }

    /**
     * Returns null when no track has the canvas level.
     */
    public Track getCanvasTrack() {
        for (Track track : mVirtualTracks) {
            if (track.getLevel() == Track.LEVEL_FOR_CANVAS) {
                return track;
            }
        }
        return null;
    }

    /**
     * 根据clipId获取clip，这里需要注意的是clipId不一定是被这个datasource持有的
     */
    @Override
    public Clip getClipBy(int clipId) {
        // Negative ids return null without a search. Otherwise the first clip in mChildren with
        // that id is returned, or null if there is none.
        if (clipId < 0) {
            return null;
        }
        for (Clip clip : mChildren) {
            if (clip.getMid() == clipId) {
                return clip;
            }
        }

        return null;
    }

    /**
     * 获取指定时间上的主轨道的片段
     */
    public Clip getClipForPositionOnMainTrack(float position) {
        // Both ends are inclusive, so at a boundary the earlier clip wins: with clips at 0 (length
        // 100) and at 100, position 100 returns the first. Only the main track's clip list is
        // scanned, in its stored order.
        Track track = getMainTrack();

        List<Clip> clipList = track.getClip();
        for (Clip clip : clipList) {
            long start = clip.getPosition();
            if ((start <= position) && (position <= start + clip.getTrimLength())) {
                return clip;
            }
        }
        return null;
    }

    @Override
    public List<Clip> getClips() {
        // Returns the live list, not a copy. Changes made through it do not update the tracks or
        // the id maps.
        return mChildren;
    }

    /**
     * An unknown level gives a fresh empty list; a known level gives whatever the track's getClip
     * returns.
     */
    public List<Clip> getClipsByLevel(int level) {
        Track targetTrack = getTrackByLevel(level);
        if (targetTrack == null) {
            return new ArrayList<>();
        } else {
            return targetTrack.getClip();
        }
    }

    @Override
    public Clip getCombineClipBy(int combineClipId) {

        // Looks the child up through its parent: child id to parent id, parent id to parent clip,
        // then a scan of the parent's child list. With no recorded parent, findFatherClipId gives
        // 0, and getClipBy finds no clip unless one has id 0.
        Clip clip = getClipBy(findFatherClipId(combineClipId));
        if (clip == null) {
            return null;
        }

        // 根据父Clip去寻找子Clip
        for (Clip childClip : getCombineListBy(clip)) {
            if (childClip.getMid() == combineClipId) {
                return childClip;
            }
        }
        return null;
    }

    @Override
    public ArrayList<Clip> getCombineListBy(Clip parentClip) {
        if (parentClip == null) {
            return new ArrayList<>(1);
        }

        // Only text-template parents have children. Every other type, and a null parent, gives a
        // new empty list.
        switch (parentClip.getType()) {
            case ClipType.TYPE_CLIP_TEXT_TEMPLATE: {
                ITextTemplateClip textTemplateClip = (ITextTemplateClip) parentClip;
                return textTemplateClip.getCombineTextClipList();
            }
        }
        return new ArrayList<>(1);
    }

    /**
     * A path is returned only when the blur track has exactly two clips, and it is taken from the
     * clip at index 1.
     */
    public String getCurrentBgClipPath() {
        Track bgTrack = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (bgTrack != null && bgTrack.getClip().size() == 2) {
            return bgTrack.get(1).getPath();
        }
        return null;
    }

    /**
     * The first track with the main flag wins; the result is null if no track is flagged.
     */
    public Track getMainTrack() {
        for (Track t : mVirtualTracks) {
            if (t.getMainTrack()) {
                return t;
            }
        }
        return null;
    }

    public int getMainTrackIndex() {
        for (int i = 0; i < mVirtualTracks.size(); i++) {
            if (mVirtualTracks.get(i).getMainTrack()) {
                return i;
            }
        }
        return -1;
    }

    public int getMainTrackLevel() {
        for (Track t : mVirtualTracks) {
            if (t.getMainTrack()) {
                return t.getLevel();
            }
        }
        return -1;
    }

    public int getMaxLevel() {
        // Starts from MAIN_LEVEL, so the result is never below it, even when every track is lower.
        int maxlevel = MAIN_LEVEL;
        if (CollectionUtils.isEmpty(mVirtualTracks)) {
            return maxlevel;
        }

        for (Track track : mVirtualTracks) {
            maxlevel = Math.max(maxlevel, track.getLevel());
        }
        return maxlevel;
    }

    @Override
    public List<Clip> getOriginalClips() {
        return mChildren;
    }

    @Override
    public synchronized List<ClipTransition> getOriginalTransitions() {
        return mTransitions;
    }

    public Set<Integer> getReservedEmptyTrackLevels() {
        return reservedEmptyTrackLevels;
    }

    public int getTotalFrame() {
        // Project length is the largest track length, truncated to int. The main track counts the
        // sum of its clips' trim lengths, whatever their positions. Every other non-empty track
        // except the blur track counts the end of its last clip. Example: main clips of 30 and 40
        // give 70, and a sticker track whose last clip starts at 60 with length 20 gives 80, so
        // the result is 80.
        int length = 0;
        for (Track track : mVirtualTracks) {
            if (track.getClipCount() <= 0) {
                continue;
            }
            if (track.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR) {
                continue;
            }
            if (track.getMainTrack()) {
                long totalLength = 0;
                for (int index = 0; index < track.getClipCount(); ++index) {
                    Clip clip = track.get(index);
                    if (clip == null) {
                        continue;
                    }

                    totalLength += clip.getTrimLength();
                }
                length = (int) Math.max(totalLength, length);
            } else {
                Clip clip = track.get(track.getClipCount() - 1);
                if (clip == null) {
                    continue;
                }
                long endPos = clip.getPosition() + clip.getTrimLength();
                length = (int) Math.max(length, endPos);
            }
        }

        return length;
    }

    @Override
    public Track getTrack(int index) {
        return mVirtualTracks.get(index);
    }

    public Track getTrackByIndex(int index) {
        return mVirtualTracks.get(index);
    }

    public Track getTrackByLevel(int level) {
        for (Track track : mVirtualTracks) {
            if (track.getLevel() == level) {
                return track;
            }
        }
        return null;
    }

    @Override
    public int getTrackCount() {
        return mVirtualTracks.size();
    }

    @Override
    public List<Track> getTracks() {
        return mVirtualTracks;
    }

    public synchronized ClipTransition getTransitionByClipId(int clipId, boolean left) {

        // left selects which side of the transition is matched; the first match in list order is
        // returned.
        for (ClipTransition transition : mTransitions) {
            if ((left ? transition.getLeftClipId() : transition.getRightClipId()) == clipId) {
                return transition;
            }
        }
        return null;
    }

    public synchronized ClipTransition getTransitionById(int id) {
        for (ClipTransition transition : mTransitions) {
            if (transition.getMid() == id) {
                return transition;
            }
        }
        return null;
    }

    public synchronized int getTransitionCount() {
        return mTransitions.size();
    }

    public synchronized List<ClipTransition> getTransitions() {
        return mTransitions;
    }

    public void hideBlurEffectTrack() {
        // Also disables every clip on the blur track, not only the track's visibility.
        Track track = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        track.setShow(false);
        for (Clip clip : track.getClip()) {
            clip.setEnabled(false);
        }
    }

    public void initBlurEffect(ClipFactory factory) {
        // Does nothing when the blur track already has clips, or when the path stored in
        // preferences names no existing file. Otherwise the effect is created with content and
        // trim ranges of 0 to 1 and placed at position 0. updateBlurEffectLength is what stretches
        // its trim range over the project. The track is shown only when the canvas background mode
        // is 1.
        Track bgTrack = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (bgTrack.getClip() != null && bgTrack.getClip().size() > 0) {
            return;
        }
        String blurPath = PrefsStore.getString("blur_effect_path", "");
        if (!FileUtils.fileExists(blurPath)) {
            return;
        }

        EffectClip blurEffect = (EffectClip) factory.createClip(blurPath, 3);
        ClipLayoutParam param = new ClipLayoutParam(Track.LEVEL_FOR_EFFECT_BLUR, 0L, 0);
        blurEffect.setContentRange(new TimeRange(0L, 1L));
        blurEffect.setTrimRange(new TimeRange(0L, 1L));
        addClip(blurEffect, param);
        getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR).setShow(mCanvas.getBackgroundMode() == 1);
    }

    public boolean isRemoveWatermarkProTrail() {
        return removeWatermarkProTrail;
    }

    public boolean isResourceFileAllExist() {
        // Returns true for an empty project. A null clip, a missing file or an empty regular file
        // makes the result false. Clips with an empty path are skipped, and an existing directory
        // is accepted whatever its size.
        if (mChildren.size() == 0) {
            return true;
        }

        for (Clip clip : mChildren) {
            if (clip == null) {
                return false;
            }

            String resPath = clip.getPath();
            if (TextUtils.isEmpty(resPath)) {
                continue;
            }

            File file = new File(resPath);
            if (!file.exists()) {
                return false;
            }

            if (!file.isDirectory()) {
                if (file.length() <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onDataSourceModified(NonLinearEditingDataSource dataSource, ModifiedClipRecord record, boolean hasTransition) {

        // Iteration holds the list's own lock, since Collections.synchronizedList requires callers
        // to lock it while iterating. Cleared references are skipped. Each live listener gets its
        // calls in a fixed order: removed clips, added clips, updated clips, then the general
        // change, and receives this instance as the source.
        if (mListeners != null) {
            synchronized (mListeners) {
                for (WeakReference<OnClipDataSourceListener> listener : mListeners) {
                    OnClipDataSourceListener l = listener.get();
                    if (l == null)
                        continue;

                    if (record.mRemovedClips != null && !record.mRemovedClips.isEmpty()) {
                        l.onClipRemoved(this, record.mRemovedClips);
                    }

                    if (record.mAddedClips != null && !record.mAddedClips.isEmpty()) {

                        // Added ids are resolved to the clip objects now in mChildren. An id with
                        // no matching clip is left out, so the list can be shorter than the
                        // record.
                        ArrayList<Clip> addedClip = new ArrayList<>(record.mAddedClips.size());
                        for (int i = 0; i < record.mAddedClips.size(); i++) {
                            for (int j = 0; j < mChildren.size(); j++) {
                                if (mChildren.get(j).getMid() == record.mAddedClips.get(i)) {
                                    addedClip.add(mChildren.get(j));
                                    break;
                                }
                            }
                        }
                        l.onClipAdded(this, addedClip);
                    }

                    if (record.mUpdatedClips != null && !record.mUpdatedClips.isEmpty()) {

                        // Updated ids are resolved the same way, so an id already gone from
                        // mChildren is left out.
                        ArrayList<Clip> updatedClip = new ArrayList<>(record.mUpdatedClips.size());
                        for (int i = 0; i < record.mUpdatedClips.size(); i++) {
                            for (int j = 0; j < mChildren.size(); j++) {
                                if (mChildren.get(j).getMid() == record.mUpdatedClips.get(i)) {
                                    updatedClip.add(mChildren.get(j));
                                    break;
                                }
                            }
                        }
                        l.onClipUpdated(this, updatedClip);
                    }
                    l.onClipDataSourceChanged(this, record);
                }
            }
        }
    }

    /**
     * Rescales the background clip at index 1 to fit the given size. Nothing happens unless the
     * blur track has exactly two clips.
     */
    public void refreshImageBgClipSize(Size size) {
        Track bgTrack = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (bgTrack != null && bgTrack.getClip().size() == 2) {
            SizeF scale = SizeUtils.getImageScale(bgTrack.get(1).getPath(), size);
            bgTrack.get(1).setTransformScale(scale);
        }
    }

    /**
     * 删除背景轨道上的背景素材
     */
    public void removeBgClip() {
        // removeClipById only updates mChildren and the id maps, so the clip is also taken off the
        // track explicitly. removeClipById returns as soon as it finds the clip, before its
        // computerVirtualTracks call, so the track still holds the clip at index 1 for the second
        // call.
        Track track = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (track != null && track.getClip().size() == 2) {
            removeClipById(track.get(1).getMid());
            track.removeClip(track.get(1));
        }
    }

    /**
     * 注意DataSouce中的删除只会去删除掉成员列表中的数据，而不理会列表以外的Clip
     */
    @Override
    public void removeClip(Clip clip, boolean autoDeleteEmptyTrack) {
        // Matches by id, but finds the track through the level of the clip passed in, not the
        // stored one; when no track has that level, nothing is removed. When autoDeleteEmptyTrack
        // is set and the track becomes empty, deleteTrackByTrackIfNeeded runs for its type and may
        // also delete other empty tracks of that type.
        Clip it;
        for (int i = 0; i < mChildren.size(); i++) {
            it = mChildren.get(i);
            if (it.getMid() == clip.getMid()) {
                Track track = getTrackByLevel(clip.getLevel());
                if (track == null) {
                    return;
                }

                disposeRemoveClip(it);
                track.removeClip(it);
                if (autoDeleteEmptyTrack && track.getClipCount() == 0) {
                    deleteTrackByTrackIfNeeded(track.getTrackType());
                }
                break;
            }
        }
    }

    /**
     * A matching clip is dropped from mChildren and the id maps, and the method returns at once.
     * computerVirtualTracks runs only when no clip has the id.
     */
    public void removeClipById(int id) {
        for (Clip it : mChildren) {
            if (it.getMid() == id) {
                disposeRemoveClip(it);
                return;
            }
        }
        computerVirtualTracks();
    }

    public void removeClipDataSourceListener(OnClipDataSourceListener listener) {
        if (mListeners == null || mListeners.isEmpty() || listener == null) {
            return;
        }
        // The listener is found by reference through indexOfReference; an unknown listener leaves
        // the list unchanged.
        int index = ListIndexUtils.indexOfReference(mListeners, listener);

        if (index < 0 || index >= mListeners.size()) {
            return;
        }
        mListeners.remove(index);
    }

    /**
     * Only the first transition matching the given side is removed, and the result says whether
     * one was found.
     */
    public synchronized boolean removeTransitionsByClipId(int clipId, boolean left) {

        for (int i = 0; i < mTransitions.size(); i++) {
            int cId = (left ? mTransitions.get(i).getLeftClipId() : mTransitions.get(i).getRightClipId());

            if (cId == clipId) {
                mTransitions.remove(i);
                return true;
            }
        }
        return false;
    }

    public synchronized boolean removeTransitionsById(int id) {
        for (int i = 0; i < mTransitions.size(); i++) {
            if (mTransitions.get(i).getMid() == id) {
                mTransitions.remove(i);
                return true;
            }
        }
        return false;
    }

    /**
     * 查找可以放下clip的轨道层级，没有可用轨道时返回新轨道的层级
     */
    public int searchCanAddTrackLevel(Clip clip) {

        // A null clip gives 0. Video and image clips, and any clip already at MAIN_LEVEL, go to
        // the main level; canvas and watermark clips go to their fixed levels.
        if (clip == null) {
            return 0;
        }
        int type = clip.getType();

        if (type == ClipType.TYPE_CLIP_VIDEO || type == ClipType.TYPE_CLIP_IMAGE || clip.getLevel() == MAIN_LEVEL) {
            return MAIN_LEVEL;
        } else if (type == ClipType.TYPE_CLIP_CANVAS) {
            return Track.LEVEL_FOR_CANVAS;
        } else if (type == ClipType.TYPE_CLIP_WATER) {
            return Track.LEVEL_FOR_WATERMARK;
        }

        int trackType = ClipEditHelper.getTrackTypeByClip(clip);
        long start = clip.getPosition();
        long end = clip.getPosition() + clip.getTrimLength() - 1;
        int level = MAIN_LEVEL;

        boolean isMosaicClip = (clip.getType() == ClipType.TYPE_CLIP_MOSAIC);
        if (isMosaicClip) {
            level = Track.LEVEL_FOR_MOSAIC_BEGIN;
        }

        // Scans tracks in list order, skipping the blur, canvas and watermark tracks, and mosaic
        // tracks unless the clip is a mosaic. A track of the clip's type is reused in three cases:
        // it is empty; the clip has an uncertain length and the track has room after its start; or
        // no track clip covers start to end.
        for (int i = 0; i < getTrackCount(); ++i) {
            Track t = getTrack(i);

            // 需要过滤的轨道
            if (t.getLevel() == Track.LEVEL_FOR_EFFECT_BLUR
                    || t.getLevel() == Track.LEVEL_FOR_CANVAS
                    || t.getLevel() == Track.LEVEL_FOR_WATERMARK
                    || (!isMosaicClip && t.getTrackType() == TrackType.TYPE_MOSAIC)) {
                continue;
            }

            // 记录level里面比较大的，然后加入新的轨道的时候自增1
            level = Math.max(t.getLevel(), level);

            // 一、给的ｃｌｉｐ在轨道的后面，可以添加
            // 二、给的ｃｌｉｐ在轨道的中间，而且不应该覆盖现有的ｃｌｉｐ，位置可用
            if (t.getTrackType() == trackType) {
                if (CollectionUtils.isEmpty(t.getClip()) || t.getClip().get(0) == null) {
                    return t.getLevel();
                } else if (clip instanceof MediaClip && ((MediaClip) clip).isClipLenUncertain()) {
                    if (ClipEditHelper.isEmptyAfterClip(start, t.getClip())) {
                        return t.getLevel();
                    }
                } else {
                    int overlapStartIndex = ClipEditHelper.isClipCover(start, end, t.getClip());
                    if (overlapStartIndex == -1) {
                        return t.getLevel();
                    }

                }
            }
        }

        // 可添加新轨道，新轨道的层级在最大层级上加1
        if (isMosaicClip) {
            level++;
        } else {
            level = level + 1;
        }
        // When no track fits, the result is one above the highest level seen. Example: with main
        // at 50 and a text track at 51 whose clips overlap a new text clip, the result is 52.
        // Mosaic clips count from at least Track.LEVEL_FOR_MOSAIC_BEGIN instead of MAIN_LEVEL.
        return level;
    }

    public void setRemoveWatermarkProTrail(boolean removeWatermarkProTrail) {
        this.removeWatermarkProTrail = removeWatermarkProTrail;
    }

    public void setReservedEmptyTrackLevels(Set<Integer> reservedEmptyTrackLevels) {
        this.reservedEmptyTrackLevels = reservedEmptyTrackLevels;
    }

    /**
     * trackIndex is a position in mVirtualTracks, not a level, so it refers to a different track
     * whenever tracks are added, removed or sorted.
     */
    public void setTrackEnable(int trackIndex, boolean visible) {
        mVirtualTracks.get(trackIndex).setShow(visible);
    }

    public void showBlurEffectTrack() {
        getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR).setShow(true);
    }

    public void sortClips() {
        if (CollectionUtils.isEmpty(mVirtualTracks)) {
            return;
        }

        for (Track track : mVirtualTracks) {
            track.sortClip();
        }
    }

    /**
     * Uses Track's natural ordering. addTrack, createNewBottomTrack and computerVirtualTracks
     * append without a full sort, so callers rely on this call for a consistent order.
     */
    public void sortTracks() {
        if (CollectionUtils.isEmpty(mVirtualTracks)) {
            return;
        }
        Collections.sort(mVirtualTracks);
    }

    public void sortTracksAndClips() {
        sortTracks();
        sortClips();
    }

    @Override
    public String toString() {
        return "NonLinearEditingDataSource{" +
                "mChildren=" + mChildren +
                ", mTransitions=" + mTransitions +
                ", mVirtualTracks=" + mVirtualTracks +
                '}';
    }

    public void updateBlurEffectLength() {
        // Stretches the active background clip over the whole project, 0 to getTotalFrame() - 1.
        // In mode 1 the effect at index 0 is enabled and a second clip disabled. In mode 2 every
        // EffectClip is disabled and the other clips are enabled and stretched. Any other mode
        // only stretches index 0 and leaves the enabled flags alone.
        Track bgTrack = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR);
        if (bgTrack == null) {
            return;
        }
        if (getCanvas().getBackgroundMode() == 1) {
            if (CollectionUtils.isEmpty(bgTrack.getClip())) {
                return;
            }
            bgTrack.getClip().get(0).setEnabled(true);
            bgTrack.getClip().get(0).setTrimRange(new TimeRange(0, getTotalFrame() - 1));

            if (bgTrack.getClip().size() == 2) {
                bgTrack.getClip().get(1).setEnabled(false);
            }
        } else if (getCanvas().getBackgroundMode() == 2) {
            for (Clip bgItem : bgTrack.getClip()) {
                if (bgItem instanceof EffectClip) {
                    bgItem.setEnabled(false);
                } else {
                    bgItem.setEnabled(true);
                    bgItem.setTrimRange(new TimeRange(0, getTotalFrame() - 1));
                }
            }
        } else {
            if (CollectionUtils.isEmpty(bgTrack.getClip())) {
                return;
            }
            bgTrack.getClip().get(0).setTrimRange(new TimeRange(0, getTotalFrame() - 1));
        }
    }

    public void updateEffectTrackBlur(float value) {
        // The blur track's first clip is used only if it is an EffectClip with blur properties.
        // The value is multiplied by 100 and truncated, so 0.375 becomes 37.
        Clip bgItem = getTrackByLevel(Track.LEVEL_FOR_EFFECT_BLUR).get(0);
        EffectClip bgClip = bgItem instanceof EffectClip ? (EffectClip) bgItem : null;
        if (bgClip == null || bgClip.getBlurProp() == null) {
            return;
        }
        bgClip.getBlurProp().mEffectValue = (int) (value * 100);
    }

}
