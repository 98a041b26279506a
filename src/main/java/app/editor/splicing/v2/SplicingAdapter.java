/*
 * Binds the mixed list of clips and transition slots to a RecyclerView, shows each clip's cover,
 * and reports selection, deletion, transition taps and reordering to an EditListener. Video covers
 * are decoded on a dedicated HandlerThread with MediaMetadataRetriever, cached on the item, then
 * posted to the main thread for display. As the DragListener it keeps drag state across calls:
 * onDragStarted snapshots position-to-id and hides transition slots, each onItemMoved swaps two
 * entries and records the first source and the latest target, and onDragEnded restores the slots
 * and reports the move using the snapshotted ids.
 */
package app.editor.splicing.v2;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.utils.CollectionUtils;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import app.base.AppDelegate;
import app.common.ScreenUtils;
import app.common.TimeFormatUtils;
import app.effect.transform.RoundedCornersTransformation;
import app.file.FileUtils;
import app.log.LogManager;
import app.project.DeviceUtil;
import render.surface.image.ImageLoader;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplicingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragListener {

    /**
     * Cleared while a transition icon is pressed and set again on release or cancel, so a long
     * press there cannot start a drag.
     */
    public boolean dragEnabled = true;
    public List<SplicingClip> clips;
    /**
     * Position-to-clip-id snapshot taken at drag start; swaps reorder clips but not this map, so
     * onDragEnded can find the ids that sat at the first and last positions before the drag.
     */
    public Map<Integer, Integer> idMap;
    public static final String TAG = "w";
    public EditListener editListener;
    /**
     * -1 means no move yet in the current drag; startPos keeps the first move's source, endPos the
     * latest target.
     */
    public int startPos = -1;
    public int endPos = -1;
    /**
     * Started in the constructor; its Looper backs coverHandler, so all frame decoding runs off
     * the main thread.
     */
    public final HandlerThread coverThread = new HandlerThread("GetCoverThread");
    public final Handler coverHandler;
    public final Handler mainHandler;

    public SplicingAdapter() {
        coverThread.start();
        coverHandler = new Handler(coverThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onDragStarted() {
        // Built anew on every drag, from positions as they stand before any swap.
        idMap = new HashMap<>();
        for (int index = 0; index < clips.size(); index++) {
            SplicingClip splicingClip = clips.get(index);
            idMap.put(index, splicingClip.clipId);
        }

        //隐藏Transition
        setTransitionsSelected(true);

        // Sent before any item moves.
        if (editListener != null) {
            editListener.onOrderReset();
        }
    }

    @Override
    public void onItemMoved(int fromPos, int toPos) {
        LogManager.debug(TAG, "onItemChange: fromPos=" + fromPos + "  toPos=" + toPos);
        // Only the first move of a drag sets startPos; later moves only advance endPos. Example:
        // moves 0 to 2 then 2 to 4 leave startPos 0 and endPos 4.
        if (startPos == -1) {
            startPos = fromPos;
        }
        endPos = toPos;
        // Swaps the two entries in place and animates it; any transition slot between them stays
        // where it is.
        Collections.swap(clips, fromPos, toPos);
        notifyItemMoved(fromPos, toPos);
    }

    /**
     * Stores the bitmap, even null after a failed decode, on the first item with this id;
     * loadVideoCover calls it on the cover thread before showCover.
     */
    public final void setCover(int clipId, Bitmap bitmap) {
        for (SplicingClip item : clips) {
            if (clipId == item.clipId) {
                item.cover = bitmap;
                break;
            }
        }
    }

    /**
     * True only when the item with this id holds this very bitmap object; false when no item has
     * the id.
     */
    private boolean isCoverOf(int clipId, Bitmap bitmap) {
        for (SplicingClip item : clips) {
            if (item.clipId == clipId) {
                return item.cover == bitmap;
            }
        }
        return false;
    }

    /**
     * Replaces one item's media path and length; an empty list or a position past the end is
     * ignored, and only that row is rebound.
     */
    public void updateClip(int position, String videoPath, long duration) {
        if (CollectionUtils.isEmpty(clips) || (position >= clips.size())) {
            return;
        }

        SplicingClip model = clips.get(position);
        model.path = videoPath;
        model.length = duration;

        notifyItemRangeChanged(position, 1);
    }

    /**
     * 显示封面
     */
    public final void showCover(final Bitmap bitmap, final ImageView imageView) {
        // A null bitmap from a failed decode displays nothing, so the view keeps what it had.
        if (bitmap != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageView != null) {
                        // Skip a frame decoded for a clip that is no longer bound to this view.
                        Object owner = imageView.getTag(R.id.iv_video_cover);
                        // Compares by reference with the cover stored for the tagged clip, which
                        // is why setCover must run before this is posted.
                        if (owner instanceof Integer && !isCoverOf((Integer) owner, bitmap)) {
                            return;
                        }
                        ImageLoader.with(AppDelegate.getInstance().getAppContext()).load(bitmap)
                                .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(24f)})
                                .into(imageView);
                    }
                }
            });
        }
    }

    /**
     * Gives every kind-3 item the same transition, or clears them all when transModel is null,
     * then redraws the whole list. getKind maps every type other than 1 and 7 to 3.
     */
    public void applyTransition(ClipTransition transModel) {
        if (CollectionUtils.isEmpty(clips)) {
            return;
        }

        for (SplicingClip model : clips) {
            if (model.getKind() == 3) {
                if (transModel == null) {
                    model.path = null;
                    model.length = 0l;
                } else {
                    model.path = transModel.getSourcePath();
                    model.length = transModel.getRange();
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * 加载首帧封面
     */
    public final void loadVideoCover(final String path, final long start, int clipId, final ImageView imageView) {
        //判断路径是否存在
        FileUtils fileUtils = null;
        // A missing file returns before any work is queued.
        if (!fileUtils.existsPath(path)) {
            return;
        }

        // Tasks run one at a time on coverThread, in the order they were posted.
        coverHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MediaMetadataRetriever retriever = null;
                    try {
                        retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(path);
                    } catch (Exception e) {
                        // If setDataSource fails, the retriever is released and the task ends with
                        // no cover stored.
                        if (retriever != null) {
                            retriever.release();
                        }
                        return;
                    }

                    //适配精度
                    long time = start * 1000 * 1000 / AppDelegate.getInstance().getFrameRate();
                    int length = 0;
                    if (imageView != null) {
                        length = imageView.getWidth();
                    }
                    // A view not laid out yet reports width 0, so a 64 dp square is requested
                    // instead.
                    if (length <= 0) {
                        ScreenUtils screenUtils = null;
                        length = screenUtils.dpToPxInt(AppDelegate.getInstance().getAppContext(), 64);
                    }
                    Bitmap oldBmp = null;
                    try {
                        // Scaled extraction exists from API 27; older devices get a full-size
                        // frame that the CenterCrop transform fits on display.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                            oldBmp = retriever.getScaledFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST, length, length);
                        } else {
                            oldBmp = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST);
                        }

                        //如果没取到尝试获取最接近的关键帧
                        if (oldBmp == null) {
                            oldBmp = retriever.getFrameAtTime(time, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        }
                    } finally {
                        // Releases the retriever on every path after it opened, including when
                        // frame extraction throws.
                        retriever.release();
                    }
                    // setCover must come before showCover, whose posted check requires this bitmap
                    // to be the clip's stored cover.
                    setCover(clipId, oldBmp);
                    showCover(oldBmp, imageView);
                } catch (Throwable th) {
                    // Any throwable is logged and the task ends with no cover.
                    LogManager.debug(TAG, "loadVideoCover: " + th);
                }
            }
        });
    }


    public void setClips(List<SplicingClip> clips) {
        // Keeps the caller's list itself and sends no notify, so the view changes only on a later
        // notify call.
        this.clips = clips;
    }

    @Override
    public int getItemViewType(int position) {
        if (CollectionUtils.isEmpty(clips)) {
            // Not reached while the list is empty, since getItemCount then returns 0.
            return -1;
        }

        // Type 3 entries use the transition row (2); every other type, video or image, uses the
        // clip row (1).
        return (clips.get(position).type == 3) ? 2 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == 2) {
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_splicing_trans, viewGroup, false);
            return new TransitionViewHolder(rootView);
        } else {
            View rootView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_splicing_clip, viewGroup, false);
            return new ClipViewHolder(rootView);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder instanceof TransitionViewHolder) {
            TransitionViewHolder transHolder = (TransitionViewHolder) viewHolder;

            String path = clips.get(position).path;
            long length = clips.get(position).length;

            // The added icon needs both a non-empty path and a positive length; an empty slot has
            // a null path and length 0.
            if (!TextUtils.isEmpty(path) && length > 0) {
                transHolder.iconView.setImageResource(R.mipmap.ic_transition_added_normal);
            } else {
                transHolder.iconView.setImageResource(R.mipmap.ic_transition_empty_normal);
            }

            boolean hidden = clips.get(position).hidden;
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) transHolder.itemView.getLayoutParams();
            // While hidden, a slot collapses to 0×0 and GONE so clips close up during a drag;
            // visible slots are full height and 30 dp wide.
            if (!hidden) {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = DeviceUtil.dpToPx(30);
                transHolder.itemView.setVisibility(View.VISIBLE);
            } else {
                params.height = 0;
                params.width = 0;
                transHolder.itemView.setVisibility(View.GONE);
            }
            transHolder.itemView.setLayoutParams(params);


            // Returning false lets the click still fire; the down/up pair only toggles dragEnabled
            // around the press.
            transHolder.iconView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    dragEnabled = false;
                    LogManager.debug(TAG, "transHolder: OnTouchListener  " + dragEnabled);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                    dragEnabled = true;
                    LogManager.debug(TAG, "transHolder: OnTouchListener  " + dragEnabled);
                }
                return false;
            });
            transHolder.iconView.setOnClickListener(v -> {
                // Uses the live position because swaps move holders after binding; NO_POSITION
                // means the holder has no current place in the list.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                SplicingClip model = clips.get(pos);
                if (model != null) {
                    editListener.onTransitionSelected(pos, model.clipId, model.path);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        } else {
            ClipViewHolder clipHolder = (ClipViewHolder) viewHolder;

            final SplicingClip model = clips.get(position);
            clipHolder.numberText.setText(model.label);
            clipHolder.durationText.setText(TimeFormatUtils.formatScaledSeconds(model.length) + "s");

            if (model.selected) {
                clipHolder.maskView.setImageResource(R.drawable.ic_mask_red);
                clipHolder.trimView.setVisibility(View.VISIBLE);
            } else {
                clipHolder.maskView.setImageResource(R.drawable.mask_black);
                clipHolder.trimView.setVisibility(View.GONE);
            }
            // Tags the view with the bound clip id before any load, so showCover can drop a frame
            // decoded for an earlier binding.
            clipHolder.coverView.setTag(R.id.iv_video_cover, model.clipId);
            //封面
            if (model.getKind() == 1) {
                // A cached cover avoids a second decode on rebind; otherwise decoding starts at
                // the trim start, so video items need trimRange set.
                if (model.cover != null) {
                    ImageLoader.with(AppDelegate.getInstance().getAppContext()).load(model.cover)
                            .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(24f)})
                            .into(clipHolder.coverView);
                } else {
                    loadVideoCover(model.path, model.trimRange.getStart(), model.clipId, clipHolder.coverView);
                }
            } else if (model.getKind() == 2) {
                ImageLoader.with(AppDelegate.getInstance().getAppContext()).load(model.path)
                        .transform(new Transformation[]{new CenterCrop(), new RoundedCornersTransformation(15f)})
                        .into(clipHolder.coverView);
            }

            // Press artwork on the trim icon appears only for the selected clip; returning false
            // leaves the click to the listener below.
            clipHolder.coverView.setOnTouchListener((view, motionEvent) -> {
                if (model.selected) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        clipHolder.trimView.setImageResource(R.drawable.icon20_templates_trim_press);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_CANCEL || motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        clipHolder.trimView.setImageResource(R.drawable.icon20_templates_main_trim);
                    }
                }

                return false;
            });

            //删除按钮
            clipHolder.deleteView.setOnClickListener(v -> {
                // Live position, since swaps may have moved this holder; the id comes from the
                // model bound here.
                int pos = viewHolder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                editListener.onClipDeleted(pos, model.clipId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The size counts transition slots too, so the button hides only when the list has one
            // entry, such as a single clip with no transition.
            if (CollectionUtils.isEmpty(clips) || clips.size() == 1) {
                clipHolder.deleteView.setVisibility(View.GONE);
            } else {
                clipHolder.deleteView.setVisibility(View.VISIBLE);
            }

            //设置点击事件
            clipHolder.coverView.setOnClickListener(v -> {
                if (!model.selected) {
                    // Finds the last selected non-transition index to redraw; when none was
                    // selected it stays 0 and row 0 is redrawn.
                    int prePos = 0;
                    for (int index = 0; index < clips.size(); index++) {
                        SplicingClip clip = clips.get(index);
                        if ((!clip.isTransition()) && clip.selected) {
                            prePos = index;
                        }
                        clip.selected = false;
                    }
                    model.selected = true;
                    //清除上一个的选中效果
                    notifyItemRangeChanged(prePos, 1);
                    notifyItemRangeChanged(position, 1);

                    long curPos = model.position;
                    if (model.position == 0) {
                        curPos = 0;
                    }
                    editListener.onClipSelected(position, model.clipId, curPos);
                } else {
                    // Tapping the already selected clip reports a tap with its type rather than a
                    // new selection.
                    editListener.onClipTapped(model.clipId, model.type);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    //隐藏Transition
    public void setTransitionsSelected(boolean selected) {
        // true hides every transition slot and false shows them, redrawing each one; clip rows are
        // not touched.
        for (int i = 0; i < clips.size(); i++) {
            SplicingClip model = clips.get(i);
            if (model.isTransition()) {
                model.hidden = selected;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public boolean isDragEnabled() {
        // Read by the touch callback whenever a long press could start a drag.
        return dragEnabled;
    }

    @Override
    public void onDragEnded() {
        // Slots reappear before the result is reported.
        setTransitionsSelected(false);

        LogManager.debug(TAG, "endDrag  startPos=" + startPos + "  endPos=" + endPos);
        // A drag that returns to its start, such as 0 to 2 then 2 to 0, leaves startPos equal to
        // endPos and reports nothing.
        if (hasMovedItem()) {
            if (editListener != null) {
                // forward is true when the clip moved to a lower position. With startPos 0 and
                // endPos 4 it reports the ids that sat at positions 0 and 4 when the drag began.
                editListener.onDragFinished((startPos - endPos) > 0, idMap.get(startPos), idMap.get(endPos));
            }
        }

        // Reset so the next drag's first move sets startPos again.
        endPos = -1;
        startPos = -1;
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(clips) ? 0 : clips.size();
    }

    public final boolean hasMovedItem() {
        if (startPos >= 0 && endPos >= 0 && startPos != endPos) {
            return true;
        }
        return false;
    }

    /**
     * Callbacks for clip and transition actions; positions count slots as well as clips.
     */
    public interface EditListener {
        void onOrderReset();

        void onClipDeleted(int position, int id);

        void onClipSelected(int position, int id, long seek);

        void onTransitionSelected(int position, int id, String path);

        void onDragFinished(boolean forward, int fromClipId, int toClipId);

        void onClipTapped(int id, int type);
    }

    public void setEditClipListener(EditListener listener) {
        this.editListener = listener;
    }

    public class ClipViewHolder extends RecyclerView.ViewHolder {
        public ImageView coverView;
        public ImageView maskView;
        public ImageView trimView;
        public TextView numberText;
        public TextView durationText;
        public ImageView deleteView;

        public ClipViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.iv_video_cover);
            maskView = itemView.findViewById(R.id.iv_mask);
            trimView = itemView.findViewById(R.id.iv_clip);
            numberText = itemView.findViewById(R.id.tv_num);
            durationText = itemView.findViewById(R.id.tv_duration);
            deleteView = itemView.findViewById(R.id.im_delete);
        }
    }

    /**
     * Holds only the transition icon, which takes both the touch and the click handling.
     */
    public class TransitionViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;

        public TransitionViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.im_splicing_tans);
        }
    }
}
