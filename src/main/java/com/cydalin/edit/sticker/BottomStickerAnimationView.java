/*
 * Bottom panel where the user picks in, loop and out animations for the selected sticker and tunes
 * how long they last. onBeforeShow binds the views, starts three asynchronous asset loads into
 * per-tab lists and registers for undo events; onAfterShow reads the selected StickerInfo and its
 * timeline sticker, then reapplies the current tab. Picking an item either applies it through
 * StickerHelper, records undo and plays the affected time range, or first downloads it and applies
 * it on completion if nothing else was chosen meanwhile. The range seek bar writes in/out
 * durations live while dragging and adds one undo entry on release; undo/redo re-syncs the panel
 * from the restored clip.
 */
package com.cydalin.edit.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;

import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.bean.edit.AssetsType;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.StickerInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.sticker.view.HorizontalSeekBar;
import com.cydalin.lib_common.base.BaseBottomPopView;
import com.cydalin.lib_common.module.common.helper.StickerHelper;
import com.cydalin.lib_common.module.common.helper.impl.StickerManager;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.download.DownloadListener;
import app.download.DownloadTask;
import app.core.edit.engine.assets.AssetsDownloadRequest;
import app.core.edit.engine.assets.AssetsQuery;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.common.ToastUtils;
import shared.core.ui.adapter.AssetsAdapter;
import shared.core.ui.animation.AnimationAssetAdapter;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ResourceUtils;
import app.base.common.log.LogUtil;
import java.util.List;
import java.util.Locale;

/**
 * 贴纸动画
 */
@SuppressLint("WrongConstant")
public class BottomStickerAnimationView extends BaseBottomPopView
        implements AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>, View.OnClickListener, UndoManager.UndoListener {

    /**
     * Slug of the asset whose download is running. The start and progress callbacks set it;
     * applyAnimation, cancel and error clear it. A finished download is auto-applied only if
     * nothing else was applied meanwhile.
     */
    public String pendingSlug;

    public ConstraintLayout animationContainer;
    public LinearLayout seekTopLayout;
    public HorizontalSeekBar seekBar;
    public TextView seekTitle;
    public TextView inTitle;
    public TextView comboTitle;
    public TextView outTitle;
    public View indicatorView;
    public AssetsAdapter animationAdapter;

    /**
     * Per-tab asset lists filled by onLoadAssetsSuccess, each with a leading null entry that the
     * adapter shows as the "no animation" choice. A list stays null until its load returns a
     * non-empty result.
     */
    public List<AssetsItem> inAssets;
    public List<AssetsItem> loopAssets;
    public List<AssetsItem> outAssets;
    //贴纸分组，当前选择的是  动画 循环 还是出场
    @SuppressLint("WrongConstant")
    @AssetsType
    public int animationType = AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION;
    /**
     * Timeline sticker looked up from stickerInfo in onAfterShow. Item clicks, applyAnimation and
     * duration changes do nothing while it is null.
     */
    public NvsTimelineAnimatedSticker animatedSticker;
    public StickerInfo stickerInfo;
    /**
     * Display duration of the sticker as read in initSeekBar; dividing it by 1000 gives the seek
     * bar's maximum.
     */
    public float duration;

    public BottomStickerAnimationView(Context context) {
        super(context);
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_sticker_animation;
    }

    @Override
    public void onAfterShow() {
        // Re-reads the selected clip on every call, so undo/redo can reuse it to resync. A failed
        // sticker lookup leaves animatedSticker null, which disables clicks and applies.
        if (!(getSelectedClip() instanceof StickerInfo)) {
            return;
        }
        if (getSelectedClip() == null) {
            return;
        }
        stickerInfo = (StickerInfo) getSelectedClip();
        if (stickerInfo == null) {
            return;
        }
        animatedSticker = StickerManager.findStickerById(stickerInfo.getId());
        if (animatedSticker == null) {
            return;
        }
        // Marks the clip's stored id for the tab that is showing, before selectTab re-applies it.
        if (animationType == AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION) {
            animationAdapter.setSelectedId(stickerInfo.getInAnimationId());
        } else if (animationType == AssetsType.ASSET_ANIMATED_STICKER_ANIMATION) {
            animationAdapter.setSelectedId(stickerInfo.getPeriodAnimationId());
        } else {
            animationAdapter.setSelectedId(stickerInfo.getOutAnimationId());
        }
        initSeekBar();
        // Keeps the previously chosen tab instead of returning to the in tab.
        selectTab(animationType);
    }

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();

        animationContainer = findViewById(R.id.cl_animation);
        seekTopLayout = findViewById(R.id.layout_seek_top);
        seekBar = findViewById(R.id.seek_value);
        seekTitle = findViewById(R.id.seek_title);
        inTitle = findViewById(R.id.tv_title_in);
        comboTitle = findViewById(R.id.tv_title_combo);
        outTitle = findViewById(R.id.tv_title_out);
        indicatorView = findViewById(R.id.view_indicator);
        // The in tab starts out marked; selectTab later sets the real title and indicator state.
        inTitle.setSelected(true);
        inTitle.setOnClickListener(this);
        outTitle.setOnClickListener(this);
        comboTitle.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        // Created empty; lists arrive later through onLoadAssetsSuccess or selectTab.
        animationAdapter = new AnimationAssetAdapter(null);
        animationAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (animatedSticker == null) {
                return;
            }
            // Index 0 holds the null entry inserted by onLoadAssetsSuccess, so clicking it removes
            // the tab's animation. Downloaded items are applied with an undo entry. Other items
            // are downloaded first, and the seek bar stays hidden until the download completes.
            AssetsItem item = (AssetsItem) adapter.getItem(position);
            if (item == null) {
                applyAnimationItem(null);
            } else if (item.isDownloaded()) {
                applyAnimationItem(item);
            } else {
                downloadAnimation(item.getAssetType(), item.getId(), position);
                hideSeekTop();
            }
        });
        RecyclerView rvAnimation = findViewById(R.id.recycler_animation);
        rvAnimation.setAdapter(animationAdapter);
        // Starts the asynchronous loads; their results land in onLoadAssetsSuccess.
        loadAssets();
        // Paired with the removal in onDetachedFromWindow.
        UndoManager.getInstance()
                .addUndoRedoListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            dismissWithAnimation();
        } else if (v.getId() == R.id.tv_title_in) {
            // Each tab click zeroes one seek value before switching. selectTab then re-applies any
            // stored animation for the new tab, which runs updateSeekRange and sets the values
            // again.
            seekBar.setRightValue(0);
            selectTab(AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION);
        } else if (v.getId() == R.id.tv_title_out) {
            seekBar.setRightValue(0);
            selectTab(AssetsType.ASSET_ANIMATED_STICKER_OUT_ANIMATION);
        } else if (v.getId() == R.id.tv_title_combo) {
            seekBar.setPeriodValue(0);
            selectTab(AssetsType.ASSET_ANIMATED_STICKER_ANIMATION);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        UndoManager.getInstance()
                .removeUndoRedoListener(this);
    }

    @Override
    public void onUndoStackChange(int canUndo, int canRedo) {

    }

    @Override
    public void onUndoRedo(UndoInfo info, boolean canUndo) {
        // The clip has already been restored, so re-running onAfterShow reloads stickerInfo, the
        // selection and the seek bar; the current tab's span is then played.
        onAfterShow();
        previewAnimation();
    }

    /**
     * 设置进入或者出场或者周期动画选择改变，的显示
     */
    public final void updateSeekRange() {
        //进场动画
        if (animationType == AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION) {
            // This method never shows the bar itself: applyAnimation calls showSeekTop before
            // calling it, and the branches here only set handles or hide the bar. In and out share
            // one bar, so each branch also checks the other animation, and the bar hides only when
            // both are empty.
            if (TextUtils.isEmpty(stickerInfo.getInAnimationId())) {
                //如果进场动画为空
                seekBar.setLeftMoveIcon(0);//left icon不显示
                if (TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                    //并且出场动画也为空
                    hideSeekTop();//seekbar滑动条也不显示，因为没有动画的时候滑动条就显示没有意义
                }
            } else {
                //当前动画类型为进场动画，并且有动画id
                if (TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                    //出场动画不存在时
                    seekBar.resetRange();//重新设置seekbar的范围值Min和Max
                    seekBar.setRightMoveIcon(0);//right icon不显示
                } else {
                    seekTitle.setText("");
                    //出场动画存在时，则右滑动的Max为出场动画时长
                    seekBar.setRightValue((int) stickerInfo.getOutAnimationDuration());
                }
                //进场动画存在时，则左侧滑动Min为动画时长
                seekTitle.setText("");
                seekBar.setLeftValue((int) stickerInfo.getInAnimationDuration());
            }
        } else if (animationType == AssetsType.ASSET_ANIMATED_STICKER_OUT_ANIMATION) {
            //当前选择的是出场动画，动画ID为Null
            if (TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                seekBar.setRightMoveIcon(0);//右侧隐藏
                if (TextUtils.isEmpty(stickerInfo.getInAnimationId())) {
                    //进场动画不存在时
                    hideSeekTop();//左侧值也不显示，因为没有动画
                }
            } else {
                if (TextUtils.isEmpty(stickerInfo.getInAnimationId())) {
                    //进场动画不存在时
                    seekBar.resetRange();//重新设置seekbar的范围值Min和Max
                    seekBar.setLeftMoveIcon(0);//left icon不显示
                } else {
                    seekTitle.setText("");
                    //进场动画存在时，则左滑动的Min为原始的进场动画时长
                    seekBar.setLeftValue((int) stickerInfo.getInAnimationDuration());
                }
                seekTitle.setText("");
                //出场动画存在时，则右侧滑动的Max为原始的出场动画时长
                seekBar.setRightValue((int) stickerInfo.getOutAnimationDuration());
            }
        } else {
            //当前类型为周期类型下的动画滑动条判断显示
            if (TextUtils.isEmpty(stickerInfo.getPeriodAnimationId())) {//如果周期动画为空，则不显示滑动条
                seekBar.resetRange();//重新设置seekbar的范围值Min和Max
                hideSeekTop();
            } else {
                seekTitle.setText(getResources().getText(R.string.bottom_speed));//显示标题，显示沿用剪辑速度
                seekBar.setPeriodValue((int) stickerInfo.getPeriodAnimationDuration());
            }
        }
    }

    /**
     * 父布局下滑隐藏seekbar
     */
    public void hideSeekTop() {
        // Returns early when the bar is already hidden. Otherwise it slides the bar down by its
        // layout height and marks it GONE only at the end, so showSeekTop can cancel the slide
        // before that end action runs.
        if (seekTopLayout.getVisibility() == View.GONE) {
            return;
        }
        seekTopLayout.animate()
                .translationY(seekTopLayout.getLayoutParams().height)
                .withEndAction(() -> {
                    seekTopLayout.setVisibility(View.GONE);
                })
                .start();
    }

    /**
     * 初始化seekbar
     */
    public final void initSeekBar() {
        // The listener is replaced on every call, since onAfterShow runs this again each time.
        seekBar.setOnRangeListener(new HorizontalSeekBar.OnRangeListener() {
            /**
             * 拖动时进行attr参数的设置
             */
            @Override
            public void onRange(float leftValue, float rightValue) {
                // Runs repeatedly during a drag and writes the durations live without undo, so the
                // single undo entry for the gesture is added in onTouchUp.
                applyAnimationDuration(leftValue, rightValue);
            }

            /**
             * 手指离开触屏时回调
             */
            @Override
            public void onTouchUp(boolean leftFlag) {
                LogUtil.debug("BottomStickerAnimationView", "seekBar onTouchUpLeft leftFlag:" + leftFlag);
                // leftFlag says which handle was released, and only that handle's animation span
                // is played.
                previewAnimationRange(leftFlag);
                UndoManager.getInstance()
                        .addUndoInfo(new UndoInfo("opt_sticker_clip_mod_animation"
                                , getSelectedClip().getId(), ResourceUtils.getString(R.string.animation)));

            }
        });
        //seekbar左侧最小值为0
        seekBar.setLeftMinValue(0);
        //seekbar右侧最小值为0
        seekBar.setRightMinValue(0);
        if (stickerInfo != null) {
            // For example, a display duration of 5,000,000 gives a maximum progress of 5000.
            duration = stickerInfo.getDisplayDuration();
            //滑动部分最右侧
            seekBar.setMaxProgress((int) (duration / 1000));
            // updateSeekRange runs only when some animation id is set; with none, the bar keeps
            // just the zero minimums set above. With both out and in set and no period animation,
            // it runs twice against the same state.
            if (!TextUtils.isEmpty(stickerInfo.getPeriodAnimationId())) {
                updateSeekRange();
            } else {
                if (!TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                    updateSeekRange();
                }
                if (!TextUtils.isEmpty(stickerInfo.getInAnimationId())) {
                    updateSeekRange();
                }
            }
        } else {
            LogUtil.error("BottomStickerAnimationView", "stickerInfo is null");
        }
    }

    public void previewAnimation() {
        if (!(getSelectedClip() instanceof StickerInfo)) {
            return;
        }
        EditManager.getInstance().stopPreview();
        EditManager.getInstance().stopPreview();
        // The span to play depends on the tab. On the in tab with an in animation, it runs from
        // the in point for the in duration times 1000: in point 2,000,000 and duration 500 give
        // 2,000,000 to 2,500,000. On the out tab with an out animation, it ends at the out point
        // and starts the out duration times 1000 earlier. The loop tab, and tabs without an
        // animation, play the whole clip.
        long start, end;
        if (animationType == AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION) {
            if (TextUtils.isEmpty(stickerInfo.getInAnimationId())) {
                start = stickerInfo.getInPoint();
                end = stickerInfo.getOutPoint();
            } else {
                start = stickerInfo.getInPoint();
                end = stickerInfo.getInPoint() + stickerInfo.getInAnimationDuration() * 1000L;
            }
        } else if (animationType == AssetsType.ASSET_ANIMATED_STICKER_ANIMATION) {
            start = stickerInfo.getInPoint();
            end = stickerInfo.getOutPoint();
        } else {
            if (TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                start = stickerInfo.getInPoint();
                end = stickerInfo.getOutPoint();
            } else {
                end = stickerInfo.getOutPoint();
                start = end - stickerInfo.getOutAnimationDuration() * 1000L;
            }
        }
        LogUtil.debug("BottomStickerAnimationView", "previewAnimation(), start: " + start + ", end: " + end);
        TimelineRefresher.playRange(EditManager.getInstance().getPlayer(), start, end);
    }

    /**
     * 加载动画资源
     */
    public final void loadAssets() {
        // One query per tab type, all with this view as callback; onLoadAssetsSuccess tells the
        // results apart by the assetType passed back.
        AssetsQuery inQuery = new AssetsQuery();
        inQuery.setAssetType(AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION);
        inQuery.setCategoryType("StickerAnimation_In");
        AssetsLoadManager.getInstance()
                .loadNoCategoryAssets(AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION, inQuery, this);
        AssetsQuery loopQuery = new AssetsQuery();
        loopQuery.setAssetType(AssetsType.ASSET_ANIMATED_STICKER_ANIMATION);
        loopQuery.setCategoryType("StickerAnimation_Loop");
        AssetsLoadManager.getInstance()
                .loadNoCategoryAssets(AssetsType.ASSET_ANIMATED_STICKER_ANIMATION, loopQuery, this);
        AssetsQuery outQuery = new AssetsQuery();
        outQuery.setAssetType(AssetsType.ASSET_ANIMATED_STICKER_OUT_ANIMATION);
        outQuery.setCategoryType("StickerAnimation_Out");
        AssetsLoadManager.getInstance()
                .loadNoCategoryAssets(AssetsType.ASSET_ANIMATED_STICKER_OUT_ANIMATION, outQuery, this);
    }

    public void showSeekTop() {
        // Cancels a running hide so its end action does not set the bar GONE afterwards.
        seekTopLayout.animate()
                .cancel();
        // If the bar is already visible, possibly mid-slide, it is just animated back into place.
        // Otherwise it is made visible, moved down by its own height and slid up, the reverse of
        // hideSeekTop.
        if (seekTopLayout.getVisibility() == View.VISIBLE) {
            seekTopLayout.animate()
                    .translationY(0)
                    .start();
            return;
        }
        seekTopLayout.setVisibility(View.VISIBLE);
        seekTopLayout.setTranslationY(seekTopLayout.getLayoutParams().height);
        seekTopLayout.animate()
                .translationY(0)
                .start();
        seekBar.invalidate();
    }

    /**
     * 分类改变
     *
     * @param type 进场 出场 周期
     */
    public void selectTab(@AssetsType int type) {
        // Set before the adapter and lists are swapped, because applyAnimation and
        // updateSeekRange read animationType.
        animationType = type;
        // Each branch swaps the adapter's list, marks one title, and moves the indicator under
        // that title. If the clip already has an animation for this tab, the branch re-applies it
        // without undo so the seek bar and preview match; otherwise the bar hides and nothing is
        // selected.
        animationAdapter.setAssetType(type);
        if (type == AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION) {
            animationAdapter.setNewData(inAssets);
            inTitle.setSelected(true);
            outTitle.setSelected(false);
            comboTitle.setSelected(false);
            moveIndicator(inTitle.getId());
            if (getSelectedClip() instanceof StickerInfo && !TextUtils.isEmpty(((StickerInfo) getSelectedClip()).getInAnimationId())) {
                animationAdapter.setSelectedId(((StickerInfo) getSelectedClip()).getInAnimationId());
                // Only the id is set, because applyAnimation reads nothing else from the item.
                AssetsItem item = new AssetsItem();
                item.setId(stickerInfo.getInAnimationId());
                applyAnimation(item, false);
            } else {
                hideSeekTop();
                animationAdapter.setSelectedId(null);
            }
        } else if (type == AssetsType.ASSET_ANIMATED_STICKER_ANIMATION) {
            animationAdapter.setNewData(loopAssets);
            inTitle.setSelected(false);
            outTitle.setSelected(false);
            comboTitle.setSelected(true);
            moveIndicator(comboTitle.getId());
            if (getSelectedClip() instanceof StickerInfo && !TextUtils.isEmpty(((StickerInfo) getSelectedClip()).getPeriodAnimationId())) {
                animationAdapter.setSelectedId(((StickerInfo) getSelectedClip()).getPeriodAnimationId());
                AssetsItem item = new AssetsItem();
                item.setId(stickerInfo.getPeriodAnimationId());
                applyAnimation(item, false);
            } else {
                hideSeekTop();
                animationAdapter.setSelectedId(null);
            }
        } else {
            animationAdapter.setNewData(outAssets);
            inTitle.setSelected(false);
            outTitle.setSelected(true);
            comboTitle.setSelected(false);
            moveIndicator(outTitle.getId());
            if (getSelectedClip() instanceof StickerInfo && !TextUtils.isEmpty(((StickerInfo) getSelectedClip()).getOutAnimationId())) {
                animationAdapter.setSelectedId(((StickerInfo) getSelectedClip()).getOutAnimationId());
                AssetsItem item = new AssetsItem();
                item.setId(stickerInfo.getOutAnimationId());
                applyAnimation(item, false);
            } else {
                hideSeekTop();
                animationAdapter.setSelectedId(null);
            }
        }
    }

    public final void applyAnimationItem(AssetsItem item) {
        // Guards against clicks before onAfterShow has found a sticker; applies started by the
        // user always record undo.
        if (stickerInfo == null) {
            return;
        }
        applyAnimation(item, true);
    }

    @Override
    public void onLoadAssetsSuccess(int assetType, String categoryUuid, int totalCount, List<AssetsItem> list) {
        // An empty result leaves the tab's list as it was.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // Inserts into the received list itself. The null at index 0 is the "none" item, which the
        // click handler turns into applyAnimationItem(null).
        list.add(0, null);
        if (assetType == AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION) {
            inAssets = list;
        } else if (assetType == AssetsType.ASSET_ANIMATED_STICKER_ANIMATION) {
            loopAssets = list;
        } else {
            outAssets = list;
        }
        // Refreshes the adapter only when this type's tab is showing; the other lists are shown
        // later by selectTab.
        if (animationType == assetType) {
            animationAdapter.setNewData(list);
        }
    }

    @Override
    public void onLoadAssetsFailure(int assetType, String categoryUuid, int totalCount, Throwable error) {
    }


    public void downloadAnimation(@AssetsType int assetType, String slug, int position) {
        // Item and position are captured once; every callback updates that same object and
        // refreshes that position.
        AssetsItem assetItem = animationAdapter.getItem(position);
        AssetsDownloadRequest request = new AssetsDownloadRequest(assetType, slug,
                null, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask downloadTask) {
                pendingSlug = assetItem.getSlug();
                assetItem.setDownloadStatus(2);
                animationAdapter.refreshNotifyItemChanged(position);
            }

            @Override
            public void onDownloading(DownloadTask downloadTask, int percent) {
                pendingSlug = assetItem.getSlug();
                assetItem.setDownloadStatus(2);
                assetItem.setProgress(percent);
                animationAdapter.refreshNotifyItemChanged(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadTask) {
                // Cancel and error reset the item's status and progress and clear pendingSlug, so
                // no later completion is auto-applied.
                pendingSlug = null;
                assetItem.setDownloadStatus(1);
                assetItem.setProgress(0);
                animationAdapter.refreshNotifyItemChanged(position);
            }

            @Override
            public void onDownloadError(DownloadTask downloadTask, Throwable error) {
                pendingSlug = null;
                assetItem.setDownloadStatus(1);
                assetItem.setProgress(0);
                animationAdapter.refreshNotifyItemChanged(position);
                ToastUtils.show(getContext(), R.string.download_failed);
            }

            @Override
            public void onDownloadComplete(DownloadTask downloadTask, AssetsItem resp) {
                // Copies the downloaded id and local path into the list item so the list reflects
                // the downloaded asset.
                assetItem.setId(resp.getId());
                assetItem.setDownloadStatus(8);
                assetItem.setProgress(100);
                assetItem.setLocalPath(resp.getLocalPath());
                animationAdapter.refreshNotifyItemChanged(position);
                // Auto-applies only if the user is still on this tab and pendingSlug, which any
                // applyAnimation clears, still matches the item's id. Any running slide is
                // cancelled and the bar hidden, so applyAnimation's showSeekTop starts a fresh
                // slide-in from GONE.
                if (animationType == assetType
                        && TextUtils.equals(pendingSlug, assetItem.getId())) {
                    //取消seekTopLayout  的上移动画
                    seekTopLayout.animate()
                            .cancel();
                    //隐藏seekTopLayout
                    seekTopLayout.setVisibility(View.GONE);
                    applyAnimationItem(resp);
                }
            }
        });
        AssetsLoadManager.getInstance()
                .download(assetType, request);
    }

    public void moveIndicator(int toId) {
        // Clones the container's current constraints and pins the indicator's start and end to the
        // target title's start and end, which centres it under that title. The result is then
        // applied back to the container.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(animationContainer);
        constraintSet.connect(indicatorView.getId(), ConstraintSet.START, toId, ConstraintSet.START);
        constraintSet.connect(indicatorView.getId(), ConstraintSet.END, toId, ConstraintSet.END);
        constraintSet.applyTo(animationContainer);
    }

    public void previewAnimationRange(boolean leftFlag) {
        if (!(getSelectedClip() instanceof StickerInfo)) {
            return;
        }
        EditManager.getInstance().stopPreview();
        EditManager.getInstance().stopPreview();
        long start, end;
        // Uses the same spans as previewAnimation, but chosen by the released handle rather than
        // the tab. The right handle plays the out span and the left handle the in span, on both
        // the in and out tabs; the loop tab always plays the whole clip.
        if (animationType == AssetsType.ASSET_ANIMATED_STICKER_IN_ANIMATION) {
            // leftFlag is false for the right (out) handle and true for the left (in) handle, on both
            // the in and out tabs.
            if (!leftFlag) {
                if (TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                    start = stickerInfo.getInPoint();
                    end = stickerInfo.getOutPoint();
                } else {
                    end = stickerInfo.getOutPoint();
                    start = end - stickerInfo.getOutAnimationDuration() * 1000L;
                }
            } else {
                if (TextUtils.isEmpty(stickerInfo.getInAnimationId())) {
                    start = stickerInfo.getInPoint();
                    end = stickerInfo.getOutPoint();
                } else {
                    start = stickerInfo.getInPoint();
                    end = stickerInfo.getInPoint() + stickerInfo.getInAnimationDuration() * 1000L;
                }
            }
        } else if (animationType == AssetsType.ASSET_ANIMATED_STICKER_ANIMATION) {
            start = stickerInfo.getInPoint();
            end = stickerInfo.getOutPoint();
        } else {
            if (!leftFlag) {
                if (TextUtils.isEmpty(stickerInfo.getOutAnimationId())) {
                    start = stickerInfo.getInPoint();
                    end = stickerInfo.getOutPoint();
                } else {
                    end = stickerInfo.getOutPoint();
                    start = end - stickerInfo.getOutAnimationDuration() * 1000L;
                }
            } else {
                start = stickerInfo.getInPoint();
                end = stickerInfo.getInPoint() + stickerInfo.getInAnimationDuration() * 1000L;
            }
        }
        LogUtil.debug("BottomStickerAnimationView", "previewAnimation(), start: " + start + ", end: " + end);
        TimelineRefresher.playRange(EditManager.getInstance().getPlayer(), start, end);
    }

    public void applyAnimation(AssetsItem assetItem, boolean addUndo) {
        if (!(getSelectedClip() instanceof StickerInfo)) {
            return;
        }
        if (animatedSticker == null) {
            return;
        }
        // The bar is shown first so updateSeekRange only has to configure or hide it. Clearing
        // pendingSlug stops a running download from auto-applying over this choice.
        showSeekTop();
        pendingSlug = null;
        animationAdapter.setSelectedId(assetItem == null ? null : assetItem.getId());
        // A null id removes the animation for the current tab type; the boolean result decides
        // whether undo is recorded.
        boolean ret = StickerHelper.setAnimation(getSelectedClip().getId(), animationType, assetItem == null ? null : assetItem.getId());
        previewAnimation();
        updateSeekRange();
        // selectTab passes addUndo false, so re-applying stored state while switching tabs adds no
        // undo entry.
        if (ret && addUndo) {
            UndoManager.getInstance()
                    .addUndoInfo(new UndoInfo("opt_sticker_clip_mod_animation"
                            , getSelectedClip().getId(), ResourceUtils.getString(R.string.animation)));
        }
        LogUtil.debug("BottomStickerAnimationView", "applyAnimation(), result: " + ret);
    }

    public void applyAnimationDuration(float leftValue, float rightValue) {
        if (animatedSticker == null) {
            return;
        }
        // In "%1f" the 1 is a minimum width, so six decimals are kept. For example, 1.25 becomes
        // "1.250000", then 1250 after scaling by 1000 and truncating. Locale.US keeps a decimal
        // point that Float.parseFloat can read.
        int leftIntValue = (int) (Float.parseFloat(String.format(Locale.US, "%1f", leftValue)) * 1000f);
        int rightIntValue = (int) (Float.parseFloat(String.format(Locale.US, "%1f", rightValue)) * 1000f);
        LogUtil.debug("BottomStickerAnimationView", "seekBar onRange left:" + leftValue + " right:" + rightValue + " leftValue:" + leftIntValue + " rightValue:" + rightIntValue);
        // Both durations are written together on every drag step, then the current frame is
        // refreshed to show them.
        StickerHelper.setAnimationDuration(getSelectedClip().getId(), leftIntValue, rightIntValue);
        TimelineRefresher.refreshCurrentFrame();
    }

}
