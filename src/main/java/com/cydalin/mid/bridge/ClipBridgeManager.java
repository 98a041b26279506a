/*
 * Keeps the Java editing model (clips, transitions, tracks and the canvas) in step with native
 * clip objects by holding one bridge object per model entity, keyed by mid or, for tracks, by
 * track level. Properties are copied by reflection: PropertyHelper returns accessor pairs, and the
 * read method runs on one side while the write method runs on the other. Updates always flow from
 * the model into the bridge; a newly added clip flows from native back to the model unless the
 * clip carries the writeback flag. The DataSourceBridge that wraps the native project root is
 * built lazily on first use, from the size given to init, so init should come before any clip is
 * added. reset drops every bridge, and the next access builds a fresh project.
 */
package com.cydalin.mid.bridge;

import android.text.TextUtils;
import android.util.Log;

import androidx.collection.SparseArrayCompat;

import com.cydalin.jni.NativeClipComposite;
import com.cydalin.jni.NativeClipFactory;
import com.cydalin.jni.NativeEffectClip;
import com.cydalin.jni.NativeMediaClip;
import com.cydalin.jni.NativeTextClip;
import com.cydalin.jni.NativeTextTempleClip;
import com.cydalin.jni.NativeTransition;
import com.cydalin.mid.ClipFactory;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.EditorCanvas;
import com.cydalin.mid.base.ICombineFatherClip;
import com.cydalin.mid.base.IMediaClip;
import com.cydalin.mid.base.ITextTemplateClip;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.base.TimeRange;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.effect.EffectClip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.PropertyHelper;

import app.base.AppDelegate;
import app.file.FileUtils;
import app.log.LogManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClipBridgeManager {
    public static final String TAG = ClipBridgeManager.class.getSimpleName();
    /**
     * Clip bridges keyed by clip mid. Entries are added by makeNewBridge and by the text-template
     * child methods, removed by bridgeRemoveClipOperation and removeCanvasClipBridgeAll, and
     * cleared by reset.
     */
    public final SparseArrayCompat<ClipBridge> mClipBridgeMap;
    /**
     * Transition bridges keyed by transition mid; makeNewClipTransitionBridge removes any existing
     * entry before creating one, so a mid holds at most one bridge.
     */
    public final SparseArrayCompat<ClipTransitionBridge> mClipTransitionBridgeMap;
    /**
     * Keyed by track level rather than mid, so any two Track objects with the same level share a
     * single TrackBridge.
     */
    public final SparseArrayCompat<TrackBridge> mTrackBridgeMap;
    /**
     * Null until the first getDataSourceBridge call, and null again after reset.
     */
    public DataSourceBridge mDataSourceBridge;
    // 画布操作桥接层
    public EditorCanvasBridge mCanvasBridge;
    /**
     * Source of the reflective accessor pairs that every sync method in this class depends on.
     */
    public final PropertyHelper mPropertyHelper;

    /**
     * Read only when the project is created lazily, so changing it after the project exists does
     * not resize that project.
     */
    public int originalWidth;
    public int originalHeight;
    /**
     * Native project root; it stays null when NativeClipFactory.createProject returns null.
     */
    public NativeClipComposite root;

    public ClipBridgeManager(PropertyHelper propertyHelper) {
        mPropertyHelper = propertyHelper;
        mClipBridgeMap = new SparseArrayCompat<>();
        mClipTransitionBridgeMap = new SparseArrayCompat<>();
        mTrackBridgeMap = new SparseArrayCompat<>();
    }

    /**
     * Only stores the size; the project itself is built later, on the first getDataSourceBridge
     * call.
     */
    public void init(int originalWidth, int originalHeight) {
        this.originalWidth = originalWidth;
        this.originalHeight = originalHeight;
        initPropertyWriters();
    }

    private void initPropertyWriters() {

        /* no op */
    }

    /**
     * Replaces any existing canvas bridge. If the project does not exist yet, initNewProject
     * attaches the root later, so the canvas is bound whichever of the two is created first.
     */
    public synchronized void initCanvas(EditorCanvas canvas) {
        mCanvasBridge = new EditorCanvasBridge();
        mCanvasBridge.bridge(canvas);
        mCanvasBridge.init();
        if (mDataSourceBridge != null && root != null) {
            mCanvasBridge.setRoot(root);
        }
    }

    /**
     * 创建并关联一个新的Bridge
     */
    public synchronized TrackBridge bridgeAddTrack(final Track track) {
        if (track == null) return null;
        // bridgeTrack either reuses the bridge for this track's level or creates one, then rebinds
        // it to this track.
        TrackBridge bridge = bridgeTrack(track);
        if (bridge == null) return null;

        // The try wraps the whole loop, so the first property that fails stops the copy of the
        // remaining properties, yet the bridge is still returned.
        try {
            Map<String, com.cydalin.mid.diff.accessor.PropertyAccessor> map = mPropertyHelper.findPropertyAllWriter(track.getClass(), bridge.getClass());
            Map<String, com.cydalin.mid.diff.accessor.PropertyAccessor> map2 = mPropertyHelper
                    .findPropertyAllWriter(track.getClass(), bridge.getClass());
            for (com.cydalin.mid.diff.accessor.PropertyAccessor accessor : map.values()) {
                accessor.getWriteMethod().invoke(bridge, accessor.getReadMethod().invoke(track));
            }
        } catch (Exception e) {
            LogManager.error(TAG, "bridgeAddTrack: err == " + Log.getStackTraceString(e));
            LogManager.error(TAG, "Failed to bridgeAddTrack in class " + bridge.getClass().getName());
        }
        return bridge;
    }

    /**
     * 新增转场效果后自动行为，执行同步
     *
     * @param transition 被操作的对象
     */
    public synchronized void bridgeAddedTransition(ClipTransition transition) {
        // Any older bridge for this mid is discarded first. The result is null when either
        // neighbouring clip has no bridge, and in that case nothing is copied.
        ClipTransitionBridge bridge = makeNewClipTransitionBridge(transition);
        if (bridge == null) return;

        Map<String, com.cydalin.mid.diff.accessor.PropertyAccessor> map = mPropertyHelper
                .findPropertyAllWriter(transition.getClass(), bridge.getClass());
        for (com.cydalin.mid.diff.accessor.PropertyAccessor accessor : map.values()) {
            // The try sits inside the loop, so one failing property is logged and the other
            // properties are still copied.
            try {
                // The reader is needed only to log the bridge's value before and after the write.
                com.cydalin.mid.diff.accessor.PropertyAccessor accessorReader = mPropertyHelper
                        .findPropertyReader(transition.getClass(), bridge.getClass(), accessor.getPropertyName());
                LogManager.debug(TAG, "updateName == " + accessor.getPropertyName() + ", " +
                        "nleOldValue == " + accessorReader.getReadMethod().invoke(bridge) + ", updateValue == " + accessor.getReadMethod().invoke(transition));
                accessor.getWriteMethod().invoke(bridge, accessor.getReadMethod().invoke(transition));
                LogManager.debug(TAG, "updateName == " + accessor.getPropertyName() + ", suc ," +
                        "nelNewValue == " + accessorReader.getReadMethod().invoke(bridge));
            } catch (Exception e) {
                LogManager.error(TAG, "bridgeAddedTransition: err == " + Log.getStackTraceString(e));
            }
        }
        // Runs after the reflective loop, so it sees a bridge whose accessor-driven properties are
        // already written.
        bridge.syncNoneAnnotationFieldWhenCreated();

    }

    /**
     * 同步记录的操作，同步操作后从记录中清除
     *
     * @param clip 操作的对象
     */
    public synchronized void bridgeRemoveClipOperation(Clip clip) {
        // bridge(clip) refreshes the binding, and its result is handed to the data source as is;
        // the map entry is then dropped, so getClipBridge(mid) returns null afterwards.
        ClipBridge bridge = bridge(clip);
        getDataSourceBridge().removeClipBridge(bridge);
        // 同步Bridge
        mClipBridgeMap.remove(clip.getMid());
    }

    /**
     * 更新被记录的操作
     *
     * @param clip       更新被操作的对象
     * @param updateList 对应的属性
     */
    public synchronized void bridgeUpdateOperation(Clip clip, List<String> updateList) {
        ClipBridge bridge = bridge(clip);
        if (bridge == null) return;
        for (String updateName : updateList) {
            // For media clips on the canvas level, the center, scale and angle names are never
            // written by this method.
            if (clip instanceof MediaClip && clip.getLevel() == Track.LEVEL_FOR_CANVAS) {
                if (updateName.equals("mCenter")
                        || updateName.equals("mScale")
                        || updateName.equals("mAngle")) {
                    continue;
                }
            }

            try {
                com.cydalin.mid.diff.accessor.PropertyAccessor accessor = mPropertyHelper.findPropertyWriter(clip.getClass(),
                        bridge.getClass(),
                        updateName);
                // A missing accessor is thrown inside the try, then caught, logged and rethrown
                // wrapped. Unlike the track and transition updates, a clip update failure
                // therefore aborts the remaining names and reaches the caller.
                if (accessor == null || accessor.getReadMethod() == null || accessor.getWriteMethod() == null) {
                    throw new IllegalStateException("Property writer MUST be initialized firstly");
                }
                com.cydalin.mid.diff.accessor.PropertyAccessor accessorReader = mPropertyHelper.findPropertyReader(clip.getClass(), bridge.getClass(), updateName);
                // Old bridge value, read only for the debug log.
                Object test = (accessorReader.getReadMethod().invoke(bridge));
                LogManager.debug(TAG, "updateName == " + accessor.getPropertyName() + ", " +
                        "nleOldValue == " + test + ", updateValue == " + accessor.getReadMethod().invoke(clip));
                accessor.getWriteMethod().invoke(bridge, accessor.getReadMethod().invoke(clip));
                LogManager.debug(TAG, "updateName == " + accessor.getPropertyName() + ", suc ," +
                        "nelNewValue == " + accessorReader.getReadMethod().invoke(bridge));
            } catch (Exception e) {
                LogManager.error(TAG, "bridgeUpdateOperation: err == " + Log.getStackTraceString(e));
                throw new IllegalStateException("Failed to write property " + updateName + " in class " + bridge.getClass().getName() +
                        ", cause->" + e.getMessage() + ", stack->\n" + Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 更新被记录的操作
     *
     * @param track      更新被操作的对象
     * @param updateList 对应的属性
     */
    public synchronized TrackBridge bridgeUpdateTrack(Track track, List<String> updateList) {
        // Each property failure is logged and the loop goes on to the next name; the bridge is
        // returned even if some writes failed.
        TrackBridge bridge = bridgeTrack(track);
        if (bridge == null) return null;
        for (String updateName : updateList) {
            try {
                com.cydalin.mid.diff.accessor.PropertyAccessor accessor = mPropertyHelper.findPropertyWriter(track.getClass(),
                        bridge.getClass(),
                        updateName);
                if (accessor == null || accessor.getReadMethod() == null || accessor.getWriteMethod() == null) {
                    throw new IllegalStateException("Property writer MUST be initialized firstly");
                }
                // The write comes before the reader lookup, so the debug line shows the value
                // after the update.
                accessor.getWriteMethod().invoke(bridge, accessor.getReadMethod().invoke(track));
                com.cydalin.mid.diff.accessor.PropertyAccessor accessorReader = mPropertyHelper.findPropertyReader(track.getClass(), bridge.getClass(), updateName);
                LogManager.debug(TAG, "updateTrack nle enable == " + accessorReader.getReadMethod().invoke(bridge));
            } catch (Exception e) {
                LogManager.error(TAG, "bridgeUpdateTrack: err == " + Log.getStackTraceString(e));
                LogManager.error(TAG, "Failed to write property " + updateName + " in class " + bridge.getClass().getName());
            }
        }
        return bridge;
    }

    /**
     * 同步记录的操作
     *
     * @param transition 更新被操作的对象
     */
    public synchronized void bridgeRemoveTransition(ClipTransition transition) {
        // Returns early when no bridge exists for this mid; otherwise the bridge has already been
        // rebound to its current neighbours.
        ClipTransitionBridge bridge = bridgeClipTransition(transition);
        if (bridge == null) return;
        // The native side is removed before the map entry, so the bridge is not left in the map
        // after removal.
        bridge.remove();
        mClipTransitionBridgeMap.remove(transition.getMid());
    }

    /**
     * 更新被记录的操作
     *
     * @param transition 更新被操作的对象
     * @param updateList 对应的属性
     */
    public synchronized void bridgeUpdateTransitionOperation(ClipTransition transition, List<String> updateList) {
        ClipTransitionBridge bridge = bridgeClipTransition(transition);
        if (bridge == null) return;
        for (String updateName : updateList) {
            try {
                com.cydalin.mid.diff.accessor.PropertyAccessor accessor = mPropertyHelper.findPropertyWriter(transition.getClass(), bridge.getClass(), updateName);
                // A missing accessor is caught just below and logged, and the loop then moves on
                // to the next name.
                if (accessor == null || accessor.getReadMethod() == null || accessor.getWriteMethod() == null) {
                    throw new IllegalStateException("Property writer MUST be initialized firstly");
                }
                com.cydalin.mid.diff.accessor.PropertyAccessor accessorReader = mPropertyHelper.findPropertyReader(transition.getClass(), bridge.getClass(), updateName);
                LogManager.debug(TAG, "updateName == " + updateName + ", nleOldValue == " + accessorReader.getReadMethod().invoke(bridge) + ", updateValue == " + accessor.getReadMethod().invoke(transition));
                accessor.getWriteMethod().invoke(bridge, accessor.getReadMethod().invoke(transition));
                LogManager.debug(TAG, "updateName == " + accessor.getPropertyName() + ", suc ," +
                        "nelNewValue == " + accessorReader.getReadMethod().invoke(bridge));
            } catch (Exception e) {
                LogManager.error(TAG, "bridgeUpdateTransitionOperation: err == " + Log.getStackTraceString(e));
                LogManager.error(TAG, "Failed to write property " + updateName + " in class " + bridge.getClass().getName());
            }
        }
    }

    /**
     * Creates the project on demand. If createProject returned null, this still returns null, and
     * every later call tries again.
     */
    public synchronized DataSourceBridge getDataSourceBridge() {
        if (mDataSourceBridge == null) {
            initNewProject(originalWidth, originalHeight);
        }
        return mDataSourceBridge;
    }

    /**
     * Lookup only; it never creates a bridge.
     */
    public synchronized ClipBridge getClipBridge(int mid) {
        return mClipBridgeMap.get(mid);
    }

    private ClipTransitionBridge bridgeClipTransition(ClipTransition transition) {
        ClipTransitionBridge result;
        ClipTransitionBridge clipTransitionBridge = mClipTransitionBridgeMap.get(transition.getMid());
        if (clipTransitionBridge == null) return null;
        // When the transition's neighbour ids have changed, the native transition is rebound to
        // the new neighbours. Example: a bridge made between clips 3 and 4, with the transition
        // now at left 5 and right 4, is rebound to the native refs of bridges 5 and 4.
        if (clipTransitionBridge.getLeftClipId() != transition.getLeftClipId()
                || clipTransitionBridge.getRightClipId() != transition.getRightClipId()) {
            clipTransitionBridge.getNativeTransition().bindClipRef(
                    mClipBridgeMap.get(transition.getLeftClipId()).getNativeClip().getNativeRef(),
                    mClipBridgeMap.get(transition.getRightClipId()).getNativeClip().getNativeRef());
        }
        // The model object is rebound on every lookup, whether or not the neighbours changed.
        clipTransitionBridge.bridge(transition);
        result = clipTransitionBridge;
        return result;
    }

    private TrackBridge bridgeTrack(Track track) {
        if (track == null) return null;
        // Reads the mDataSourceBridge field directly, so creating a track bridge does not trigger
        // project creation.
        TrackBridge bridge = mTrackBridgeMap.get(track.getLevel());
        if (bridge == null) {
            bridge = new TrackBridge(mDataSourceBridge, track.getLevel());
            mTrackBridgeMap.put(track.getLevel(), bridge);
        }
        bridge.bridge(track);
        return bridge;
    }

    /**
     * 根据画布的属性值初始化NLE数据
     */
    private void initNewProject(int width, int height) {
        // The frame rate comes from the application delegate, while width and height come from
        // init.
        root = NativeClipFactory.createProject(width, height, AppDelegate.getInstance().getFrameRate());
        // On failure, mDataSourceBridge stays null and the canvas is not touched.
        if (root == null) {
            return;
        }
        mDataSourceBridge = new DataSourceBridge(root);
        if (mCanvasBridge != null) {
            mCanvasBridge.setRoot(root);
        }
    }

    /**
     * 根据Clip类型对应创建ClipBridge
     *
     * @param clip 被桥接的Clip
     * @return 相应的ClipBridge
     */
    private synchronized ClipBridge createBridge(Clip clip) {
        ClipBridge nleClip = null;
        // Clip types outside these cases yield null, and no map entry is made for them.
        switch (clip.getType()) {
            case ClipType.TYPE_CLIP_VIDEO:
            case ClipType.TYPE_CLIP_STICKER:
            case ClipType.TYPE_CLIP_AUDIO:
            case ClipType.TYPE_CLIP_IMAGE:
            case ClipType.TYPE_CLIP_PIP:
            case ClipType.TYPE_CLIP_WATER:
            case ClipType.TYPE_CLIP_EFFECT_VIDEO:
                nleClip = createMediaBridge(clip);
                break;
            case ClipType.TYPE_CLIP_EFFECT:
            case ClipType.TYPE_CLIP_FILTER:
            case ClipType.TYPE_CLIP_MOSAIC:
                nleClip = createEffectBridge(clip);
                break;
            case ClipType.TYPE_CLIP_TEXT_TEMPLATE:
                nleClip = createTextTemplateBridge(clip);
                break;
            case ClipType.TYPE_CLIP_TEXT:
            case ClipType.TYPE_CLIP_EMOJI:
                nleClip = createTextBridge(clip);
                break;
            default:
                break;
        }
        if (nleClip == null) return null;
        // Runs after the type-specific creation, so the values it writes, such as the trim range
        // and transform scale, override that creation for the types it covers.
        setBasePropertyInfo(nleClip, clip);
        return nleClip;
    }

    /**
     * 根据Clip类型对应创建ClipBridge
     *
     * @param clipTransition 被桥接的Clip
     * @return 相应的ClipBridge
     */
    private ClipTransitionBridge createClipTransitionBridge(ClipTransition clipTransition) {
        ClipBridge leftClip = mClipBridgeMap.get(clipTransition.getLeftClipId());
        ClipBridge rightClip = mClipBridgeMap.get(clipTransition.getRightClipId());
        // Both neighbours must already be bridged, because the native transition binds their
        // native refs.
        if (leftClip == null) return null;
        if (rightClip == null) return null;

        NativeTransition nativeTransition = NativeClipFactory.createNativeTransition();
        nativeTransition.bindClipRef(leftClip.getNativeClip().getNativeRef(), rightClip.getNativeClip().getNativeRef());

        // The transition mid is stored in the new bridge and also used by
        // makeNewClipTransitionBridge as the map key.
        ClipTransitionBridge nleClip = new ClipTransitionBridge(nativeTransition, clipTransition.getMid());
        nleClip.bridge(clipTransition);
        return nleClip;
    }

    /**
     * 更新已有的桥接层
     *
     * @param clip 被操作的对象
     */
    public synchronized ClipBridge bridge(Clip clip) {
        // Refreshes an existing bridge only; it returns null for a clip that was never added.
        ClipBridge bridge = mClipBridgeMap.get(clip.getMid());
        if (bridge == null) return null;

        bridge.bridge(clip);
        return bridge;
    }

    /**
     * 创建桥接层
     *
     * @param clip 被操作的对象
     */
    public synchronized ClipBridge bridgeAddClipOperation(Clip clip) {
        // makeNewBridge returns null when the mid is already bridged, so adding the same clip
        // twice returns null the second time and changes nothing.
        final ClipBridge bridge = makeNewBridge(clip);
        if (bridge == null) {
            return null;
        }
        // Effect clips not on the blur level take the media clip ref from the model; the cast
        // relies on effect bridges being created only for effect-type clips.
        if (bridge instanceof EffectClipBridge && clip.getLevel() != Track.LEVEL_FOR_EFFECT_BLUR) {
            ((EffectClipBridge) bridge).setMediaClipRef(((EffectClip) clip).getMediaClipRef());
        }
        // The clip learns its native ref before the property sync; the bridge is handed to the
        // data source only after that sync, so it joins the data source fully populated.
        clip.setNativeRef(bridge.getNativeClip().getNativeRef());
        /*如果是writeback，则是UI -》 Nle的方向，否则还是正常的Nle ->UI 的方向*/
        if (clip.getWriteback()) {
            writeUiToNleClip(clip, bridge);
        } else {
            // 将nle写回给ui
            writeNleToUiClip(bridge, clip);
        }
        // 将ClipBridge添加到数据源
        getDataSourceBridge().addClipBridge(bridge);
        return bridge;
    }

    /**
     * Reverses the usual direction: accessors are looked up from the bridge class to the clip
     * class, read on the bridge and written on the clip; each failing property is logged and
     * skipped.
     */
    public void writeNleToUiClip(ClipBridge bridge, Clip clip) {
        Map<String, com.cydalin.mid.diff.accessor.PropertyAccessor> accessorMap = mPropertyHelper.findPropertyAllReader(bridge.getClass(), clip.getClass());

        for (com.cydalin.mid.diff.accessor.PropertyAccessor accessor : accessorMap.values()) {
            try {
                Object value = (accessor.getReadMethod().invoke(bridge));
                accessor.getWriteMethod().invoke(clip, value);
            } catch (Exception e) {
                LogManager.error(TAG, "bridgeAddClipOperation: err == " + Log.getStackTraceString(e));
            }
        }
        bridge.syncNoneAnnotationFieldWhenCreated();
    }

    /**
     * Copies each model property into the bridge, then clears the clip's writeback flag, so a
     * later add of the same clip would go the native-to-UI way.
     */
    public void writeUiToNleClip(Clip clip, ClipBridge bridge) {
        Map<String, com.cydalin.mid.diff.accessor.PropertyAccessor> accessorMap = mPropertyHelper.findPropertyAllWriter(clip.getClass(), bridge.getClass());
        for (com.cydalin.mid.diff.accessor.PropertyAccessor accessor : accessorMap.values()) {
            try {
                accessor.getWriteMethod().invoke(bridge, accessor.getReadMethod().invoke(clip));
            } catch (Exception e) {
                LogManager.error(TAG, "bridgeAddClipOperation: err == " + Log.getStackTraceString(e));
            }
        }
        bridge.writebackNoneAnnotationFieldWhenCreated();
        clip.setWriteback(false);
    }

    public ArrayList<Clip> bridgeAddCombineClipForCreate(Clip clip, ClipFactory factory) {
        ClipBridge bridge = mClipBridgeMap.get(clip.getMid());
        // Only a text-template clip whose bridge exists, with both sides implementing
        // ICombineFatherClip, gets children; otherwise the result is null.
        if (!(bridge instanceof ICombineFatherClip) || !(clip instanceof ICombineFatherClip) || clip.getType() != ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            return null;
        }
        NativeTextTempleClip templeClip = (NativeTextTempleClip) ((TextTemplateClipBridge) bridge).getNativeClip();
        ArrayList<NativeTextClip> textClipList = templeClip.getTextNativeList();
        ArrayList<Clip> childClipList = new ArrayList<>(textClipList.size());
        // One UI clip is made per native text child, in native order; for example, a template with
        // three texts yields a list of three new clips.
        for (NativeTextClip nativeTextClip : textClipList) {
            Clip muiClip = factory.createClip(nativeTextClip.getSourcePath(), 5);
            // ui添加对应的模版子类Id
            muiClip.setFatherMid(clip.getMid());
            TextClipBridge textClipBridge = new TextClipBridge(this, nativeTextClip, muiClip.getMid());
            textClipBridge.bridge(muiClip);
            mClipBridgeMap.put(muiClip.getMid(), textClipBridge);
            childClipList.add(muiClip);
            // Native values flow into the new child, because these children start from what the
            // template holds.
            writeNleToUiClip(textClipBridge, muiClip);
        }
        return childClipList;
    }

    /**
     * The writeback counterpart: it pairs existing UI children with native texts by alias instead
     * of creating new clips, and copies values from UI to native.
     */
    public void bridgeAddCombineClipForWhiteBack(Clip clip, ArrayList<Clip> childClipList) {
        ClipBridge bridge = mClipBridgeMap.get(clip.getMid());
        if (!(bridge instanceof ICombineFatherClip) || !(clip instanceof ICombineFatherClip) || clip.getType() != ClipType.TYPE_CLIP_TEXT_TEMPLATE) {
            return;
        }
        NativeTextTempleClip templeClip = (NativeTextTempleClip) ((TextTemplateClipBridge) bridge).getNativeClip();
        ArrayList<NativeTextClip> textClipList = templeClip.getTextNativeList();
        for (NativeTextClip nativeTextClip : textClipList) {
            for (Clip childClip : childClipList) {
                // Matching ignores case and skips empty aliases. Example: native alias "Title"
                // pairs with child alias "title"; the break keeps only the first match, and a
                // native text with no match gets no bridge.
                if (!TextUtils.isEmpty(childClip.getAlias()) && childClip.getAlias().equalsIgnoreCase(nativeTextClip.getAlias())) {
                    TextClipBridge textClipBridge = new TextClipBridge(this, nativeTextClip, childClip.getMid());
                    textClipBridge.bridge(childClip);
                    mClipBridgeMap.put(childClip.getMid(), textClipBridge);
                    writeUiToNleClip(childClip, textClipBridge);
                    LogManager.error("1718test", "bridgeAddCombineClipForWhiteBack: size == " + nativeTextClip.getSize());
                    break;
                }
            }
        }
    }

    private ClipBridge makeNewBridge(Clip clip) {
        // An existing bridge makes this return null rather than that bridge, which is how
        // duplicate adds are detected.
        ClipBridge bridge = mClipBridgeMap.get(clip.getMid());
        if (bridge != null) {
            return null;
        }
        bridge = createBridge(clip);
        if (bridge != null) {
            mClipBridgeMap.put(clip.getMid(), bridge);
        }
        return bridge;
    }

    private ClipTransitionBridge makeNewClipTransitionBridge(ClipTransition clipTransition) {
        // An existing bridge is removed even when the new creation then fails, so a null return
        // leaves no bridge at all for this mid.
        ClipTransitionBridge bridge = mClipTransitionBridgeMap.get(clipTransition.getMid());
        if (bridge != null) {
            bridge.remove();
            mClipTransitionBridgeMap.remove(clipTransition.getMid());
        }
        bridge = createClipTransitionBridge(clipTransition);
        if (bridge == null) return null;
        mClipTransitionBridgeMap.put(clipTransition.getMid(), bridge);
        return bridge;
    }

    /**
     * 创建EffectClip的桥接层
     */
    private EffectClipBridge createEffectBridge(Clip clip) {
        // The native effect is created from the clip path; no existence check is made, unlike the
        // media case.
        NativeEffectClip nleClip = NativeClipFactory.createNativeEffectClip(clip.getPath());
        EffectClipBridge bridge = new EffectClipBridge(this, nleClip, clip.getMid());
        bridge.bridge(clip);
        return bridge;
    }

    /**
     * 创建MediaClip的桥接层
     */
    private synchronized MediaClipBridge createMediaBridge(Clip clip) {
        // A missing file yields null, so createBridge returns null and no map entry is made.
        if (!FileUtils.existsPath(clip.getPath())) return null;
        NativeMediaClip nleClip = NativeClipFactory.createNativeMediaClip(clip.getPath());
        MediaClipBridge bridge = new MediaClipBridge(this, nleClip, clip.getMid());
        bridge.bridge(clip);
        bridge.setPath(clip.getPath());
        ((IMediaClip) clip).setSupportAudio(bridge.getAudioEnable());
        // File types 1 and 2 take the clip's audio-enable flag; types 1 and 3 report video size
        // and bit rate back to the clip.
        if (bridge.getFileType() == 1 || bridge.getFileType() == 2) {
            bridge.setAudioEnable(((IMediaClip) clip).getAudioEnable());
        }
        // The speed is set on the native clip directly rather than through a bridge setter.
        bridge.getNativeClip().setSpeed(((IMediaClip) clip).getSpeed());
        bridge.setMute(((IMediaClip) clip).isMute());
        if (bridge.getFileType() == 1 || bridge.getFileType() == 3) {
            ((IMediaClip) clip).setVideoSize(bridge.getVideoSize());
            ((IMediaClip) clip).setVideoBitRate(bridge.getVideoBitRate());
        }

        // 添加到nle后需要设置缩放比
        if (clip.getType() == ClipType.TYPE_CLIP_STICKER) {
            // setBasePropertyInfo skips the transform scale for stickers and PIP clips, so the
            // 0.45 scale and the PIP default set here are the ones that remain.
            bridge.setTransformScale(new SizeF(0.45f, 0.45f));
        } else if (clip.getType() == ClipType.TYPE_CLIP_PIP) {
            bridge.setTransformScale(new SizeF(ClipFactory.DEFAULT_PIP_SCALE, ClipFactory.DEFAULT_PIP_SCALE));
        }

        // Only loop mode is forwarded; any other margin mode leaves the native default in place.
        if (clip.getMarginMode() == Clip.MarginMode.MARGIN_MODE_LOOP) {
            bridge.setMarginMode(Clip.MarginMode.MARGIN_MODE_LOOP);
        }

        bridge.setTransformCenter(clip.getTransformCenter());
        bridge.setAnimation(clip.getAnimation());
        bridge.setAnimationTime(clip.getAnimationTime());
        bridge.setBlendMode(clip.getBlendMode());
        bridge.setAlpha(clip.getAlpha());
        return bridge;
    }

    private TextClipBridge createTextBridge(Clip clip) {
        TextClip textClip = (TextClip) clip;
        // The template flag decides how the native text is created; only non-template texts get
        // their font name from the clip.
        NativeTextClip nleClip = NativeClipFactory.createNativeTextClip(clip.getPath(), clip.isTemplate());

        TextClipBridge clipBridge = new TextClipBridge(this, nleClip, textClip.getMid());
        clipBridge.bridge(textClip);
        if (!textClip.isTemplate()) {
            nleClip.setFontName(textClip.getFontName());
        }
        // Every text bridge created here gets this fixed line spacing, template or not.
        nleClip.setLineSpace(-30);
        // A null text is skipped, so the native text keeps whatever it was created with.
        if (textClip.getText() != null)
            clipBridge.setText(textClip.getText());
        LogManager.error("1718test", "createTextBridge: create textSize == " + nleClip.getSize());
        return clipBridge;
    }

    private ClipBridge createTextTemplateBridge(Clip clip) {
        // The native template is created from the clip path; the font path is then taken from the
        // model through ITextTemplateClip.
        NativeTextTempleClip templeClip = NativeClipFactory.createNativeTextTempleClip(clip.getPath());
        TextTemplateClipBridge templateBridge = new TextTemplateClipBridge(this, templeClip, clip.getMid());
        templateBridge.bridge(clip);
        templateBridge.setFontPath(((ITextTemplateClip) clip).getFontPath());
        return templateBridge;
    }

    public static void setBasePropertyInfo(ClipBridge bridge, Clip clip) {
        // Order matters: the clip records the native frame rate as its origin frame rate before
        // the native rate is overwritten with the clip's own.
        bridge.setLevel(clip.getLevel());
        clip.setOriginFrameRate(bridge.getFrameRate());
        bridge.setFrameRate(clip.getFrameRate());
        // The trim range is skipped only when the trim length is 1 and the end is 0; for example,
        // a trim length of 0.5 or an end of 2000 both apply it.
        if (clip.getTrimLength() != 1 || clip.getEnd() != 0) {
            bridge.setTrimRange(clip.getTrimRange());
        }

        // The content range flows back to the clip, and its end is kept as the origin content end;
        // a null range leaves the clip unchanged.
        TimeRange range = bridge.getContentRange();
        if (range != null) {
            clip.setOriginContentEnd(range.getEnd());
            clip.setContentRange(range);
        }
        if (clip.getType() != ClipType.TYPE_CLIP_STICKER
                && clip.getType() != ClipType.TYPE_CLIP_TEXT
                && clip.getType() != ClipType.TYPE_CLIP_EMOJI
                && clip.getType() != ClipType.TYPE_CLIP_PIP) {
            bridge.setTransformScale(clip.getTransformScale());
        }
        // Only a positive position is sent, truncated to int; a position of 0 leaves the native
        // default.
        if (clip.getPosition() > 0) {
            bridge.setPosition(((int) clip.getPosition()));
        }
    }

    public void removeCanvasClipBridgeAll() {
        // Keys are collected first and removed after the loop, because removing during the
        // index-based loop would shift later indexes.
        List<Integer> removeIds = new ArrayList<>();
        int size = mClipBridgeMap.size();
        for (int i = 0; i < size; i++) {
            int key = mClipBridgeMap.keyAt(i);
            ClipBridge mClipBridge = mClipBridgeMap.get(key);
            // Only canvas-level clips are removed, from both the data source and the map.
            if (mClipBridge != null && mClipBridge.mClip.getLevel() == Track.LEVEL_FOR_CANVAS) {
                getDataSourceBridge().removeClipBridge(mClipBridge);
                removeIds.add(key);
            }
        }
        for (int removeId : removeIds) {
            mClipBridgeMap.remove(removeId);
        }
    }

    public synchronized void update() {
        DataSourceBridge bridge = getDataSourceBridge();
        // May create the project first through getDataSourceBridge.
        bridge.update();
    }

    public synchronized void reset() {
        // Bridges are released only when a project exists. The maps are cleared and the canvas
        // bridge dropped either way, so the next access starts from an empty state.
        if (mDataSourceBridge != null) {
            for (int i = 0; i < mClipBridgeMap.size(); i++) {
                mClipBridgeMap.valueAt(i).release();
            }
            mDataSourceBridge.clear(null);
        }
        mDataSourceBridge = null;
        mClipBridgeMap.clear();
        mClipTransitionBridgeMap.clear();
        mTrackBridgeMap.clear();
        mCanvasBridge = null;
    }

    public synchronized long getNativeRoot() {
        DataSourceBridge bridge = getDataSourceBridge();
        // -1 signals that the project could not be created.
        if (bridge == null) {
            return -1L;
        }
        return bridge.getRoot().getNativeRef();
    }

    public synchronized EditorCanvasBridge bridgeCanvas(EditorCanvas canvas, List<String> updateList) {
        // The canvas bridge is created on first use, then rebound to the given canvas each call.
        if (mCanvasBridge == null) {
            initCanvas(canvas);
        }
        mCanvasBridge.bridge(canvas);
        for (String updateName : updateList) {
            com.cydalin.mid.diff.accessor.PropertyAccessor propertyWriter;
            try {
                propertyWriter = mPropertyHelper.findPropertyWriter(canvas.getClass(), mCanvasBridge.getClass(), updateName);
                // A missing accessor is logged and skipped; unlike bridgeUpdateOperation, canvas
                // update failures never reach the caller.
                if (propertyWriter != null && propertyWriter.getReadMethod() != null && propertyWriter.getWriteMethod() != null) {
                    String err = "bridgeCanvas: WriteMethod:" + propertyWriter.getWriteMethod().getName() + " ReadMethod " + propertyWriter.getReadMethod().getName();

                    propertyWriter.getWriteMethod().invoke(mCanvasBridge, propertyWriter.getReadMethod().invoke(canvas));
                } else {
                    LogManager.error(TAG, "Property writer MUST be initialized firstly");
                }
            } catch (Exception e) {
                LogManager.error(TAG, "Failed to write property " + updateName + " in class " + canvas.getClass().getName());
                LogManager.error(TAG, "bridgeCanvas: err == " + Log.getStackTraceString(e));
            }
        }
        return mCanvasBridge;
    }

    /**
     * Lookup only; unlike bridgeClipTransition, it neither rebinds neighbours nor refreshes the
     * model object.
     */
    public synchronized ClipTransitionBridge getClipTransition(int mid) {
        return mClipTransitionBridgeMap.get(mid);
    }
}
