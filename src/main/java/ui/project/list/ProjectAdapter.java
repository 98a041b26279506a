/*
 * Shows projects in a RecyclerView, followed by one empty 70 dp footer row, and supports a
 * selection mode. Each item's Lottie "more" view plays a morph into a checkbox-style Lottie view
 * when selection mode turns on, and plays it back when the mode turns off. The holder's selected
 * flag records the mode of its last bind, so the morph plays only when the mode has changed.
 * Chosen project IDs are kept in selectedIds, and clicks go to ItemClickListener. Three Lottie
 * compositions are loaded once in the constructor and shared by every holder.
 */
package ui.project.list;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.mid.project.Project;
import com.cydalin.project.R;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.common.ScreenUtils;
import app.common.TimeFormatUtils;
import render.surface.image.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class ProjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<Project> projects;
    public Context context;
    /**
     * While true, tapping an item toggles its selection instead of reporting a click. Change it
     * through setSelectionMode so the visible rows are rebound.
     */
    public boolean selectionMode = false;

    /**
     * Project IDs chosen in selection mode. The set is cleared on entering the mode and kept on
     * leaving it, so the exit bind can pick the "selected" variant of the more icon.
     */
    public HashSet<String> selectedIds;

    /**
     * A LottieResult whose getValue() is null when the asset failed to load, which is why every
     * use checks it first.
     */
    public LottieResult<LottieComposition> moreSelectorComposition;
    public LottieResult<LottieComposition> moreSelectedComposition;
    public LottieResult<LottieComposition> selectedComposition;

    public ItemClickListener listener;

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public ProjectAdapter(Context context, List<Project> list) {
        this.projects = list;
        this.context = context;
        selectedIds = new HashSet<>();
        // fromAssetSync reads and parses the asset on the calling thread, so constructing the
        // adapter blocks for all three loads.
        moreSelectorComposition = LottieCompositionFactory.fromAssetSync(this.context, "lottie/ic_batch_item_more_and_selector.json");
        moreSelectedComposition = LottieCompositionFactory.fromAssetSync(this.context, "lottie/ic_batch_item_more_and_selector_selected.json");
        selectedComposition = LottieCompositionFactory.fromAssetSync(this.context, "lottie/ic_batch_item_selected.json");
    }

    private static final int VIEW_TYPE_CHILD = 1;
    private static final int VIEW_TYPE_BOTTOM = 2;

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are projects, and the single extra position from getItemCount is
        // the footer. For example, with 3 projects, positions 0 to 2 are items and position 3 is
        // the footer.
        int realCount = position;
        if (realCount < projects.size()) {
            return VIEW_TYPE_CHILD;
        } else {
            return VIEW_TYPE_BOTTOM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BOTTOM) {

            // The footer is an empty full-width LinearLayout, 70 dp high.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(context, 70));
            LinearLayout bottom = new LinearLayout(context);
            bottom.setLayoutParams(layoutParams);
            return new FooterViewHolder(bottom);
        }

        View item_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_roject_item, parent, false);
        return new ProjectViewHolder(item_view);
    }

    @SuppressLint({"SimpleDateFormat", "CheckResult"})
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The footer has no data to bind.
        if (holder.getItemViewType() == VIEW_TYPE_BOTTOM) {
            return;
        }

        ProjectViewHolder projectViewHolder = (ProjectViewHolder) holder;

        Project project = projects.get(position);

        final String projectId = project.getProjectId();

        List<String> cover = project.getCover();
        String coverPath = "";
        // Uses the first cover entry. With no covers, an empty path is passed to the image loader.
        if (cover != null && cover.size() > 0) {
            coverPath = cover.get(0);
        }
        String message = "onBindViewHolder: coverPath=" + coverPath;

        // Center-crops, then rounds the corners by 2 dp, and caches the transformed result on
        // disk.
        ImageLoader.with(context).asBitmap().load(coverPath).apply(new RequestOptions().transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dpToPxInt(context, 2)))).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().into(projectViewHolder.cover);
        projectViewHolder.name.setText(project.getName());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm");
        // new Date(long) treats getModifyTime() as milliseconds since the epoch, formatted in the
        // device's time zone.
        String update_time = String.format(context.getResources().getString(R.string.module_project_project_last_update), simpleDateFormat.format(new java.util.Date(project.getModifyTime())));
        projectViewHolder.updateTime.setText(update_time);
        projectViewHolder.duration.setText(TimeFormatUtils.formatScaledTime(project.getDuration()));
        projectViewHolder.moreAnimation.setEnabled(true);

        // The holder may be recycled from another position, so the listeners from its earlier bind
        // are removed before this bind may add a new one.
        projectViewHolder.moreAnimation.removeAllUpdateListeners();

        // Resets both views to the plain "more" state and stops any running animation, so the
        // branches below start from the same base.
        projectViewHolder.moreAnimation.setVisibility(View.VISIBLE);
        projectViewHolder.selectAnimation.setVisibility(View.GONE);


        projectViewHolder.moreAnimation.cancelAnimation();
        projectViewHolder.selectAnimation.cancelAnimation();

        if (selectionMode) {
            projectViewHolder.moreAnimation.setEnabled(false);
            if (moreSelectorComposition.getValue() != null) {
                projectViewHolder.moreAnimation.setComposition(moreSelectorComposition.getValue());
            }

            // The holder was last bound outside selection mode, so the morph plays at double
            // speed. When its fraction reaches 1, the listener swaps in the checkbox and sets it
            // to its last frame if the project is selected, or its first frame if not.
            if (!projectViewHolder.selected) {
                projectViewHolder.moreAnimation.setSpeed(2);
                projectViewHolder.moreAnimation.addAnimatorUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                        if (animation.getAnimatedFraction() == 1.0f) {
                            projectViewHolder.selectAnimation.setVisibility(View.VISIBLE);
                            projectViewHolder.moreAnimation.setVisibility(View.GONE);

                            if (selectedIds.contains(projectId)) {
                                projectViewHolder.selectAnimation.setProgress(1);
                            } else {
                                projectViewHolder.selectAnimation.setProgress(0);
                            }
                        }

                    }
                });

                projectViewHolder.moreAnimation.playAnimation();

            } else {
                // The holder was already in selection mode, so the checkbox is shown right away
                // with no morph.
                projectViewHolder.moreAnimation.setVisibility(View.GONE);

                projectViewHolder.selectAnimation.setVisibility(View.VISIBLE);
                projectViewHolder.moreAnimation.setSpeed(2);

                if (selectedIds.contains(projectId)) {
                    projectViewHolder.selectAnimation.setProgress(1);
                } else {
                    projectViewHolder.selectAnimation.setProgress(0);
                }
            }

            // Records the mode of this bind, so the next bind can tell whether the mode changed.
            projectViewHolder.selected = true;

        } else {

            // Outside selection mode, a project that was selected gets the "selected" variant of
            // the more animation.
            if (selectedIds.contains(projectId)) {
                if (moreSelectedComposition.getValue() != null) {
                    projectViewHolder.moreAnimation.setComposition(moreSelectedComposition.getValue());
                }
            } else {
                if (moreSelectorComposition.getValue() != null) {
                    projectViewHolder.moreAnimation.setComposition(moreSelectorComposition.getValue());
                }
            }

            // Leaving selection mode, the morph plays backwards at speed -2 back to the more icon.
            // Otherwise the first frame is shown with no animation.
            if (projectViewHolder.selected) {
                projectViewHolder.moreAnimation.setSpeed(-2);
                projectViewHolder.moreAnimation.playAnimation();
            } else {
                projectViewHolder.moreAnimation.setSpeed(2);
                projectViewHolder.moreAnimation.setProgress(0);
            }

            projectViewHolder.selected = false;
        }


        // Passes the more view and the position from this bind to the listener.
        projectViewHolder.moreAnimation.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMoreClick(projectViewHolder.moreAnimation, position);
            }

            // Reports the click to the Sensors Data auto-tracking SDK.
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });


        // In selection mode, a tap toggles the project ID in selectedIds and plays the checkbox
        // forwards on select or backwards on deselect. Outside selection mode, a tap reports an
        // item click. With no listener set, a tap changes no selection and reports nothing.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                if (selectionMode) {

                    if (selectedIds.contains(projectId)) {
                        projectViewHolder.selectAnimation.setSpeed(-2);
                        selectedIds.remove(projectId);
                        listener.onSelectionChanged(false);
                    } else {
                        projectViewHolder.selectAnimation.setSpeed(2);
                        selectedIds.add(projectId);
                        listener.onSelectionChanged(true);
                    }
                    projectViewHolder.selectAnimation.playAnimation();


                } else {
                    listener.onItemClick(position);
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);

        });


    }

    /**
     * Entering the mode clears earlier choices. notifyDataSetChanged rebinds every visible row, so
     * each one plays its transition.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        if (this.selectionMode) {
            selectedIds.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer, so even an empty project list shows one row.
        return projects.size() + 1;
    }

    public class ProjectViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public TextView name;
        public TextView updateTime;
        public TextView duration;
        public LottieAnimationView moreAnimation;
        public LottieAnimationView selectAnimation;
        /**
         * Starts from the adapter's mode when the holder is created, so a holder first bound
         * during selection mode shows the checkbox without the morph.
         */
        public boolean selected = selectionMode;

        public ProjectViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_project_cover);
            name = itemView.findViewById(R.id.tv_project_name);
            updateTime = itemView.findViewById(R.id.tv_update_time);
            duration = itemView.findViewById(R.id.tv_project_duration);
            moreAnimation = itemView.findViewById(R.id.lav_more);

            selectAnimation = itemView.findViewById(R.id.lav_batch_item);

            // Lottie results that failed to load are skipped, leaving the view without that
            // composition.
            if (selectedComposition.getValue() != null) {
                selectAnimation.setComposition(selectedComposition.getValue());
            }

            if (moreSelectorComposition.getValue() != null) {
                moreAnimation.setComposition(moreSelectorComposition.getValue());
            }
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position);

        void onMoreClick(ImageView more, int position);

        void onSelectionChanged(boolean isSelected);
    }

    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Returns the adapter's own set, not a copy, so the caller sees later changes and any change
     * it makes affects the adapter.
     */
    public HashSet<String> getSelectedIds() {
        return selectedIds;
    }

}
