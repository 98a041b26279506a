/*
 * A bottom panel fragment for choosing one video clip's canvas background from three mutually
 * exclusive kinds: a blur level, a solid color or an image. show() stores the clip index and file
 * path as arguments and adds the fragment under the tag "canvas_background_dialog". onViewCreated
 * binds the views and adapters, reads the clip's saved background through init(), builds the blur
 * items and loads the image items. The image items are loaded asynchronously and delivered on the
 * Android main thread. Each choice is forwarded to the host activity through
 * CanvasBackgroundListener and clears the selection marks of the other two kinds. On dismiss, one
 * analytics event reports whichever kind is still selected, and the per-session state is reset.
 */
package com.cydalin.videap.module.edit.canvas;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.sdk.utils.b;
import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.libcommon.utils.FileUtils;
import com.cydalin.libcommon.utils.DpUtil;
import com.cydalin.videap.R;
import com.cydalin.videap.core.edit.data.EditManager;
import com.cydalin.videap.module.track.TrackEventUtil;
import com.cydalin.videap.module.view.ColorPicker;

import i.a.o.a.j_2;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 画布背景面板
 * <p>模糊 + 纯色 + 图片</p>
 */
public class CanvasBackgroundDialog extends Fragment implements ColorPicker.OnColorChangedListener {

    /**
     * Argument keys: show() writes both, init() reads the index and onViewCreated reads the path.
     */
    public static final String CUR_VIDEO_CLIP_INDEX = "currentVideoClipIndex";
    public static final String VIDEO_CLIP_FILE_PATH = "videoClipFilePath";
    private static final String TAG = CanvasBackgroundDialog.class.getSimpleName();

    //纯色背景可选颜色
    private int[] mColors = new int[]{
            -16777216, -10592925, -3816252,
            -1, -22360, -293242,
            -47803, -97989, -23495,
            -262326, -1835149, -4852658,
            -9699400, -10821121, -10838785,
            -10851329, -4171009, -1549569,
            -228609
    };

    /**
     * The host activity, assigned in onAttach and set back to null in onDetach, so every callback
     * site checks it for null first.
     */
    @Nullable
    private CanvasBackgroundListener mCanvasBackgroundListener;
    /**
     * Passed as the second argument of getClipInfo in init(); the first argument is always 0.
     */
    private int mCurrentVideoIndex;
    @Nullable
    private CanvasBackgroundAdapter mBlurAdapter;
    @Nullable
    private CanvasBackgroundAdapter mPhotoAdapter;
    /**
     * blurBeanList is rebuilt on each updateBlurImage call; photoBeanList is replaced whenever
     * loadBackgroundPhoto delivers a result.
     */
    private List<CanvasBackgroundItem> blurBeanList = new ArrayList<>();
    private List<CanvasBackgroundItem> photoBeanList = new ArrayList<>();
    /**
     * One shared item for the user's own image. onDismiss compares it by identity, setCustomPath
     * looks it up with containsItem, and onDismiss clears its path.
     */
    private CanvasBackgroundItem customBean = new CanvasBackgroundItem(2);
    /**
     * Set to true only after show() has run its transaction steps without an exception, and set to
     * false in dismiss().
     */
    private boolean isShowing = false;
    private ImageView ivApplyAll;
    private ImageView ivBackgroundBack;
    private RecyclerView rvBlurList;
    private ColorPicker mColorPicker;
    private RecyclerView rvPhotoList;
    private String mVideoFilePath;
    /**
     * Last color reported by the picker. Choosing a blur or an image resets it to 0, and onDismiss
     * treats 0 as meaning that no color was applied.
     */
    private int colorPicked;
    /**
     * Saved blur level used to preselect a blur item; onDismiss resets it to -1.
     */
    private int blurValue;
    private String imagePath;
    private String customImagePath;

    /**
     * Needs mColorPicker to be bound already, so it runs from onViewCreated after the views are
     * looked up. Only one saved mode is read, and it sets at most one of blurValue, imagePath or
     * the picker color.
     */
    private void init() {
        mCurrentVideoIndex = getArguments().getInt(CUR_VIDEO_CLIP_INDEX);
        //已设置的
        MediaClipInfo mediaClipInfo = EditManager.getInstance().getTimelineData().getClipInfo(0, mCurrentVideoIndex);
        if (null != mediaClipInfo) {
            ClipBackgroundInfo backgroundInfo = mediaClipInfo.getAndCreateBackgroundInfo();
            //若前一次保存有模糊的值，则将模糊的设置,模糊和其他只能发生一种
            if ("Blur".equals(backgroundInfo.getMode())) {
                // The cast drops any fraction, and updateBlurImage marks an item only on an exact
                // match with 1, 16, 32, 48 or 65.
                blurValue = (int) backgroundInfo.getBlurValue();
            } else if ("Color Solid".equals(backgroundInfo.getMode())) {
                //若前一次保存有背景颜色的值，则选中该颜色
                int[] backgroundColor = b.b(backgroundInfo.getColor());
                // Elements 1 to 3 of the returned array are used as red, green and blue; element 0
                // is not used.
                mColorPicker.setSelectedColor(Color.rgb(backgroundColor[1], backgroundColor[2], backgroundColor[3]));
            } else if ("Image".equals(backgroundInfo.getMode())) {
                imagePath = backgroundInfo.getImagePath();
            } else {
                //都没有
                mColorPicker.setSelectedColor(Color.parseColor("#ff000000"));
            }
            // Read for every saved mode, so setPhotoData can put the custom item back into the
            // list even when blur or color was saved.
            customImagePath = backgroundInfo.getCustomImagePath();
        }
    }

    private void loadBackgroundPhoto(Context context) {
        // The lambda captures the application context, not the fragment's context.
        context = context.getApplicationContext();
        Context finalContext = context;
        i.a.o.a.h_2.a((j_2<List<CanvasBackgroundItem>>) emitter -> {
            if (null == finalContext) {
                return;
            }
            // Only the number of preset assets is used here, to compare it against the cache
            // directory.
            String[] presets = finalContext.getAssets().list("canvas");
            // With no presets, an empty list is passed on, without even the no-background item.
            if (null == presets || presets.length == 0) {
                emitter.a(Collections.emptyList());
                emitter.b();
                return;
            }
            String downloadPathDir = com.veltatix.sdk.utils.h_2.a(finalContext);
            // When the cache path is empty, the lambda returns without passing on any list, so
            // photoBeanList keeps its earlier contents.
            if (TextUtils.isEmpty(downloadPathDir)) {
                return;
            }
            File downloadDir = new File(downloadPathDir);
            //检查缓存，没有可能是被意外删除了
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            List<CanvasBackgroundItem> resultList;
            // If mkdirs failed, only the type-1 item is offered.
            if (!downloadDir.exists()) {
                resultList = new ArrayList<>(1);
                resultList.add(new CanvasBackgroundItem(1));
            } else {
                File[] downloadPresetFiles = downloadDir.listFiles();
                // Example: with 6 preset assets and 4 cached files, all 4 files are deleted before
                // copying again. A null listing skips this clearing.
                if (downloadPresetFiles != null && downloadPresetFiles.length != presets.length) {
                    //缓存数量与预置不一致时清空后重新拷贝
                    for (File downloadPresetFile : downloadPresetFiles) {
                        downloadPresetFile.delete();
                    }
                }
                // The copy runs on every load, including when the counts already match.
                FileUtils.copyAssets(finalContext, "canvas", downloadDir);
                File[] fileList = downloadDir.listFiles();
                //默认加一个 无背景
                resultList = new ArrayList<>(fileList.length);
                resultList.add(new CanvasBackgroundItem(1));
                for (File file : fileList) {
                    CanvasBackgroundItem bean = new CanvasBackgroundItem(2);
                    bean.setImagePath(file.getPath());
                    resultList.add(bean);
                }
            }
            emitter.a(resultList);
            emitter.b();
        }).b(i.a.o.i.b.a()).a(AndroidSchedulers.mainThread())
                .a((i.a.o.d.d_2<List<CanvasBackgroundItem>>) canvasBackgroundItems -> {
                    // Replaced on the main thread, and then setPhotoData applies the saved
                    // selection and may insert the custom item.
                    photoBeanList.clear();
                    photoBeanList.addAll(canvasBackgroundItems);
                    setPhotoData();
                });
    }

    /**
     * Does nothing if the host is detached or the position has no item. Otherwise it clears the
     * color and image choices, notifies the host, and only then marks the blur item.
     */
    private void onBlurItemClick(int position) {
        CanvasBackgroundItem canvasBackgroundItem = mBlurAdapter.h(position);
        if (mCanvasBackgroundListener != null && canvasBackgroundItem != null) {
            mColorPicker.setSelectedColor(0);
            colorPicked = 0;
            setPhotoSelected(-1);
            mCanvasBackgroundListener.onBlurValueSelected(canvasBackgroundItem.getBlurValue());
            setBlurSelected(position);
        }
    }

    /**
     * The host is notified for any item, including the type-1 item. Only type-2 items move the
     * selection marks, so choosing the type-1 item leaves the earlier marks in place.
     */
    private void onPhotoItemClick(int position) {
        CanvasBackgroundItem currentCanvasBackgroundItem = mPhotoAdapter.h(position);
        if (mCanvasBackgroundListener != null && currentCanvasBackgroundItem != null) {
            mCanvasBackgroundListener.onPhotoBeanSelected(currentCanvasBackgroundItem);
            if (currentCanvasBackgroundItem.getType() == 2) {
                mColorPicker.setSelectedColor(0);
                colorPicked = 0;
                setBlurSelected(-1);
                setPhotoSelected(position);
            }
        }
    }

    /**
     * Removes this fragment with the slide animations. isShowing is cleared and onDismiss runs
     * only if none of the transaction steps throws; an exception is printed and swallowed.
     */
    public void dismiss() {
        FragmentActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) {
            return;
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
            // Looked up by the same tag that show() uses when adding the fragment.
            transaction.remove(fragmentManager.findFragmentByTag("canvas_background_dialog"));

            transaction.c();
            isShowing = false;

            onDismiss();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Finds the saved image in the list, then inserts the custom item just after the no-background
     * item if its file still exists, shifting the found index. Example: a saved preset found at
     * index 3 becomes index 4 after the insert; a saved path equal to customImagePath selects
     * index 1.
     */
    private void setPhotoData() {
        int selectPosition = -1;
        if (!TextUtils.isEmpty(imagePath)) {
            for (int i = 0; i < photoBeanList.size(); i++) {
                CanvasBackgroundItem canvasBackgroundItem = photoBeanList.get(i);
                if (TextUtils.equals(imagePath, canvasBackgroundItem.getImagePath())) {
                    selectPosition = i;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(customImagePath) && new File(customImagePath).exists()) {
            if (customBean == null) {
                customBean = new CanvasBackgroundItem(2);
            }
            customBean.setImagePath(customImagePath);
            // A list of size 0 or 1 gets the custom item appended, which puts it at index 0 or 1.
            if (photoBeanList.size() > 1) {
                photoBeanList.add(1, customBean);
            } else {
                photoBeanList.add(customBean);
            }
            if (TextUtils.equals(imagePath, customImagePath)) {
                selectPosition = 1;
            } else if (selectPosition >= 0) {
                selectPosition++;
            }
        }
        // Index 0, the type-1 item, is never preselected, and -1 leaves the adapter's mark as it
        // is.
        if (selectPosition >= 1) {
            setPhotoSelected(selectPosition);
        }
        if (mPhotoAdapter != null) {
            mPhotoAdapter.c(photoBeanList);
        }
    }

    /**
     * Passing -1 clears the mark without touching the color picker.
     */
    private void setPhotoSelected(int position) {
        if (position >= 0) {
            mColorPicker.setSelectedColor(0);
        }
        mPhotoAdapter.setSelectedPosition(position);
    }

    /**
     * isShowing covers the time between show() and the fragment actually becoming visible.
     */
    public boolean isShowing() {
        return isShowing || isVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that does not implement the listener fails at once with an
        // exception.
        if (context instanceof CanvasBackgroundListener) {
            mCanvasBackgroundListener = (CanvasBackgroundListener) context;
        } else {
            throw new IllegalStateException("the Activity use CanvasBackgroundDialog must implement CanvasBackgroundListener");
        }
    }

    @Override
    public void onColorChanged(int color, boolean fromUser) {
        if (mCanvasBackgroundListener != null) {
            mCanvasBackgroundListener.onColorChanged2(color, fromUser);
        }
        colorPicked = color;
        setBlurSelected(-1);
        setPhotoSelected(-1);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_canvas_background, container,false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mBlurAdapter != null) {
            mBlurAdapter.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Later clicks and dismissals skip their callbacks once the fragment is detached.
        mCanvasBackgroundListener = null;
    }

    /**
     * Notifies the host, then sends at most one analytics event with the priority blur, then
     * image, then color. No event is sent when none of them is selected or picked.
     */
    public void onDismiss() {
        if (mCanvasBackgroundListener != null) {
            mCanvasBackgroundListener.onBackgroundDismissed();
        }

        //dismiss时，只统计一种背景
        if (mBlurAdapter != null && mBlurAdapter.getSelectedPosition() != -1) {
            //分析
            Map<String, String> map = new HashMap<>();
            // The selected item's blur value, for example "32" for the 50% item.
            map.put("canvas_bg_apply_blur", "" + mBlurAdapter.h(mBlurAdapter.getSelectedPosition()).getBlurValue());
            map.put("canvas_bg_apply_color", "0");
            map.put("canvas_bg_apply_photo", "none");
            TrackEventUtil.trackEvent("canvas_data", "canvas_background_apply", map);
        } else if (mPhotoAdapter != null && mPhotoAdapter.getSelectedPosition() != -1) {
            //分析
            String canvas_bg_apply_photo = "";
            // A selected custom item whose path contains the app name string is reported as a
            // preset by its position. Any other selected custom item is reported as "local".
            CanvasBackgroundItem selectedItem = mPhotoAdapter.h(mPhotoAdapter.getSelectedPosition());
            if (selectedItem == customBean && !TextUtils.isEmpty(customBean.getImagePath())) {
                if (customBean.getImagePath().contains(getResources().getString(R.string.app_name))) {
                    //预置
                    canvas_bg_apply_photo = "preset" + mPhotoAdapter.getSelectedPosition();
                } else {
                    //自定义
                    canvas_bg_apply_photo = "local";
                }
            } else {
                // The position also counts the type-1 item at 0 and a custom item at 1. For
                // example, the third preset after a custom item is at position 4 and is reported
                // as "preset4".
                canvas_bg_apply_photo = "preset" + mPhotoAdapter.getSelectedPosition();
            }
            Map<String, String> map = new HashMap<>();
            map.put("canvas_bg_apply_blur", "none");
            map.put("canvas_bg_apply_color", "0");
            map.put("canvas_bg_apply_photo", canvas_bg_apply_photo);
            TrackEventUtil.trackEvent("canvas_data", "canvas_background_apply", map);
        } else if (colorPicked != 0) {
            Map<String, String> map = new HashMap<>();
            map.put("canvas_bg_apply_blur", "none");
            map.put("canvas_bg_apply_color", "" + colorPicked);
            map.put("canvas_bg_apply_photo", "none");
            TrackEventUtil.trackEvent("canvas_data", "canvas_background_apply", map);
        }
        // init() overwrites these only for the matching saved mode, so resetting them stops stale
        // values from carrying into the next showing of the same instance.
        blurValue = -1;
        imagePath = null;
        customBean.setImagePath(null);
    }

    protected void onShow() {
        if (mCanvasBackgroundListener != null) {
            mCanvasBackgroundListener.onBackgroundShown();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivApplyAll = (ImageView) view.findViewById(R.id.iv_apply_all);
        ivBackgroundBack = (ImageView) view.findViewById(R.id.iv_background_back);
        rvBlurList = (RecyclerView) view.findViewById(R.id.rv_blur_list);
        mColorPicker = (ColorPicker) view.findViewById(R.id.color_picker);
        rvPhotoList = (RecyclerView) view.findViewById(R.id.rv_photo_list);
        // The host is told to apply to all before the panel is dismissed.
        ivApplyAll.setOnClickListener(v -> {
            if (null != mCanvasBackgroundListener) {
                mCanvasBackgroundListener.onApplyAll();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        ivBackgroundBack.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //模糊度
        rvBlurList.addItemDecoration(new com.veltatix.sdk.c.a.a(0, DpUtil.dpToPx(getContext(), 24)));
        mBlurAdapter = new CanvasBackgroundAdapter(requireContext(), R.layout.item_dialog_background_blur);
        mBlurAdapter.setOnItemClickListener(((adapter, view1, position) -> {
            onBlurItemClick(position);
        }));
        // The same clip path is the thumbnail source for every blur item built in updateBlurImage.
        mVideoFilePath = getArguments().getString(VIDEO_CLIP_FILE_PATH);
        mBlurAdapter.setVideoInfo(mVideoFilePath, EditManager.getInstance().getTimeline());
        rvBlurList.setAdapter(mBlurAdapter);
        //颜色切换
        mColorPicker.setStrokeColor(getResources().getColor(R.color.colorAccent));
        mColorPicker.setColors(mColors);
        mColorPicker.setOnColorChangedListener(this);
        //图片切换
        rvPhotoList.addItemDecoration(new com.veltatix.sdk.c.a.a(0, DpUtil.dpToPx(getContext(), 12)));
        mPhotoAdapter = new CanvasBackgroundAdapter(requireContext(), R.layout.item_dialog_background_img);
        mPhotoAdapter.setOnItemClickListener(((adapter, view1, position) -> {
            onPhotoItemClick(position);
        }));
        rvPhotoList.setAdapter(mPhotoAdapter);

        init();


        updateBlurImage(mVideoFilePath);

        loadBackgroundPhoto(getContext());

        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Passing -1 clears the blur mark. Any valid position also clears the color picker.
     */
    public void setBlurSelected(int position) {
        if (position >= 0) {
            mColorPicker.setSelectedColor(0);
        }
        mBlurAdapter.setSelectedPosition(position);
    }

    /**
     * Unlike onPhotoItemClick, this neither notifies the host nor moves the image selection mark.
     */
    public void setCustomPath(String selectedDocPath) {
        //本地图片：不在列表中则插入到第二位，否则刷新该位置
        mColorPicker.setSelectedColor(0);
        setBlurSelected(-1);
        customBean.setImagePath(selectedDocPath);
        if (!mPhotoAdapter.containsItem(customBean)) {
            mPhotoAdapter.a(1, customBean);
        } else {
            mPhotoAdapter.l(1);
        }
    }

    /**
     * Acts only while the fragment is not added and not already showing. The arguments are set
     * before the tag check, so an existing fragment under the tag makes this return after only
     * replacing the arguments. onShow runs only if the add steps do not throw.
     */
    public void show(FragmentManager fragmentManager, int currentVideoIndex, String videoFilePath) {
        if (!isAdded()) {
            if (!isShowing) {
                //携带参数
                Bundle bundle = new Bundle();
                bundle.putInt(CUR_VIDEO_CLIP_INDEX, currentVideoIndex);
                bundle.putString(VIDEO_CLIP_FILE_PATH, videoFilePath);
                setArguments(bundle);
                //已经添加过则不重复添加
                if (fragmentManager.findFragmentByTag("canvas_background_dialog") != null) {
                    return;
                }
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                try {
                    transaction.a(android.R.id.content, this, "canvas_background_dialog");
                    transaction.a();
                    isShowing = true;
                    onShow();

                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Callbacks to the host activity. The results of the two boolean methods are ignored by this
     * class.
     */
    public interface CanvasBackgroundListener {
        boolean onBlurValueSelected(int selected);

        boolean onPhotoBeanSelected(CanvasBackgroundItem itemBean);

        void onColorChanged2(int color, boolean fromUser);

        void onApplyAll();

        void onBackgroundShown();

        void onBackgroundDismissed();
    }

    /**
     * Builds five blur items labelled 0% to 100% with blur values 1, 16, 32, 48 and 65, all using
     * the given thumbnail. Example: a saved blurValue of 48 marks index 3, the 75% item. A value
     * of 0 or -1 clears the mark, and an unmatched value such as 20 marks nothing in this call.
     */
    public void updateBlurImage(String thumbPath) {
        blurBeanList.clear();
        //模糊
        blurBeanList.add(new CanvasBackgroundItem("0%", 1, thumbPath));
        blurBeanList.add(new CanvasBackgroundItem("25%", 16, thumbPath));
        blurBeanList.add(new CanvasBackgroundItem("50%", 32, thumbPath));
        blurBeanList.add(new CanvasBackgroundItem("75%", 48, thumbPath));
        blurBeanList.add(new CanvasBackgroundItem("100%", 65, thumbPath));
        if (null != mBlurAdapter) {
            mBlurAdapter.c(blurBeanList);
        }

        if (blurValue > 0) {
            // The bound 5 equals the number of blur items added above.
            for (int i = 0; i < 5; i++) {
                if (blurBeanList.get(i).getBlurValue() == blurValue) {
                    setBlurSelected(i);
                    break;
                }
            }
        } else {
            setBlurSelected(-1);
        }

    }

    /**
     * The three overrides that follow run the framework behaviour first and then report the state
     * to the analytics helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
