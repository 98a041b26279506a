/*
 * Lets the user pick a canvas background for one video clip: a blur level, a solid color from a
 * fixed palette, or a background image from bundled assets or a custom file. show() adds the
 * fragment into android.R.id.content under the tag "canvas_background_dialog" with the clip index
 * and video path as arguments. onViewCreated binds views and adapters, then init() reads the
 * clip's stored background, updateBlurImage() builds the blur entries, and loadBackgroundPhoto()
 * copies assets on an IO thread before setPhotoData() fills the photo list on the main thread.
 * Picking one kind of background clears the other two, and each choice goes to the host Activity,
 * which must implement CanvasBackgroundListener. dismiss() removes the fragment, and onDismiss()
 * sends the final choice to analytics and resets the per-show state.
 */
package com.cydalin.edit.canvas;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.sdk.utils.dataInfo.ClipBackgroundInfo;
import com.veltatix.sdk.utils.dataInfo.MediaClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.view.ColorPicker;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.common.ColorUtils;
import app.common.FileUtils;
import app.common.core.widget.decoration.SpaceItemDecoration;
import app.core.track.EventTracker;
import app.editor.canvas.background.BackgroundAdapter;
import app.editor.canvas.background.BackgroundItem;
import app.editor.module.edit.data.manager.EditManager;
import app.editor.foundation.util.AssetUtils;
import app.core.foundation.utils.StatusBarUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

/**
 * 背景设置弹框（模糊、纯色、背景图）
 */
public class CanvasBackgroundDialog extends Fragment implements ColorPicker.OnColorChangedListener {
    /**
     * Argument keys: show() writes them into the Bundle, and init() and onViewCreated read them
     * back.
     */
    public static final String CUR_VIDEO_CLIP_INDEX = "currentVideoClipIndex";
    public static final String VIDEO_CLIP_FILE_PATH = "videoClipFilePath";
    public static final String TAG = CanvasBackgroundDialog.class.getSimpleName();

    public ImageView ivApplyAll;
    public ImageView ivBackgroundBack;
    public ColorPicker mColorPicker;
    /**
     * Path of the clip's stored image background, set by init() only in "Image" mode;
     * setPhotoData() uses it to preselect a list row, and onDismiss() clears it.
     */
    public String imagePath;
    public CanvasBackgroundListener mCanvasBackgroundListener;
    //模糊列表
    public RecyclerView rvBlurList;
    public RecyclerView rvPhotoList;

    public BackgroundAdapter mBlurAdapter;
    public BackgroundAdapter mPhotoAdapter;

    public String mVideoFilePath;
    /**
     * Palette handed to the ColorPicker in onViewCreated, as packed ARGB ints.
     */
    public int[] mColors = {-16777216, -10592925, -3816252, -1, -22360, -293242, -47803, -97989, -23495, -262326,
            -1835149, -4852658, -9699400, -10821121, -10838785, -10851329, -4171009, -1549569, -228609};

    /**
     * 0 means no color is chosen: blur and image clicks set it back to 0, and onDismiss() reports
     * a color only when it is nonzero.
     */
    public int colorPicked;//背景颜色
    /**
     * Set only in "Blur" mode by init(); updateBlurImage() preselects a row only when it is above
     * 0, and onDismiss() resets it to -1.
     */
    public int blurValue; //模糊值
    public int mCurrentVideoIndex;//当前视频
    public List<BackgroundItem> blurBeanList = new ArrayList<>();//模糊列表
    public List<BackgroundItem> photoBeanList = new ArrayList<>();//背景图列表
    /**
     * One shared item for the custom image, kept at index 1 of the photo list just after the
     * refresh item; onDismiss() finds it by identity, not by path.
     */
    public BackgroundItem customBean = new BackgroundItem(2);//自定义背景
    public String customImagePath;
    /**
     * Set to true right after show() commits and false in dismiss(), so a second show() before
     * dismissal does nothing.
     */
    public boolean isShowing = false; //表示当前dialog是否时显示状态

    /**
     * Needs the arguments and a bound mColorPicker, so it runs from onViewCreated after
     * findViewById. Each mode restores a different part of the UI: "Blur" keeps the value for
     * updateBlurImage(), "Color Solid" selects the color, "Image" keeps the path for
     * setPhotoData(), and any other mode selects opaque black.
     */
    private void init() {
        mCurrentVideoIndex = getArguments().getInt(CUR_VIDEO_CLIP_INDEX);

        MediaClipInfo clipInfo = EditManager.getInstance().getEditData().getClipInfo(0, mCurrentVideoIndex);
        if (null != clipInfo) {
            ClipBackgroundInfo backgroundInfo = clipInfo.getAndCreateBackgroundInfo();
            if ("Blur".equals(backgroundInfo.getMode())) {
                blurValue = (int) backgroundInfo.getBlurValue();
            } else if ("Color Solid".equals(backgroundInfo.getMode())) {
                // Elements 1 to 3 are passed to Color.rgb as red, green and blue; element 0 is not
                // used, and Color.rgb always gives a fully opaque color.
                int[] colors = ColorUtils.toArgb(backgroundInfo.getColor());
                mColorPicker.setSelectedColor(Color.rgb(colors[1], colors[2], colors[3]));
            } else if ("Image".equals(backgroundInfo.getMode())) {
                imagePath = backgroundInfo.getImagePath();
            } else {//默认色
                mColorPicker.setSelectedColor(Color.parseColor("#ff000000"));
            }

            // Read in every mode, so a custom image still shows in the photo list when the current
            // background is blur or color.
            customImagePath = backgroundInfo.getCustomImagePath();
        }
    }

    //获取背景图
    private void loadBackgroundPhoto(Context context) {
        // The emitter runs on an IO thread, so only the application context is captured. If the
        // "canvas" asset folder is empty it emits an empty list. If the cache directory path is
        // empty it returns without emitting or completing, and the subscriber never runs.
        final Context appContext = context.getApplicationContext();
        Observable.create((ObservableOnSubscribe<List<BackgroundItem>>) emitter -> {
            if (appContext != null) {
                String[] list = appContext.getAssets().list("canvas");
                if (list == null || list.length == 0) {
                    emitter.onNext(Collections.emptyList());
                    emitter.onComplete();
                    return;
                }

                String cacheDir = FileUtils.getCanvasDir(appContext);
                if (TextUtils.isEmpty(cacheDir)) {
                    return;
                }
                File fileCache = new File(cacheDir);
                if (!fileCache.exists()) {
                    fileCache.mkdirs();
                }

                List<BackgroundItem> items;
                if (fileCache.exists()) {
                    File[] children = fileCache.listFiles();
                    // The cache is wiped only when its file count differs from the asset count,
                    // e.g. 10 assets and 8 cached files deletes all 8; copyAssets then runs every
                    // time.
                    if (children != null && children.length != list.length) {
                        for (File child : children) {
                            child.delete();
                        }
                    }
                    AssetUtils.copyAssets(appContext, "canvas", fileCache);
                    children = fileCache.listFiles();
                    // Resulting list: one type-1 refresh item at index 0, then one type-2 item per
                    // cached file, in the order File.listFiles returns, which that API does not
                    // fix.
                    items = new ArrayList<>(children.length);
                    //首项
                    BackgroundItem refreshItem = new BackgroundItem(1);
                    items.add(refreshItem);
                    for (File child : children) {
                        BackgroundItem item = new BackgroundItem(2);
                        item.setPath(child.getPath());
                        items.add(item);
                    }
                } else {
                    // Reached only when mkdirs did not create the directory, so the list holds
                    // just the refresh item.
                    items = new ArrayList<>(1);
                    BackgroundItem refreshItem = new BackgroundItem(1);
                    items.add(refreshItem);
                }
                emitter.onNext(items);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(bgPhotos -> {
                    photoBeanList.clear();
                    photoBeanList.addAll(bgPhotos);
                    setPhotoData();
                }, Throwable::printStackTrace);
    }

    /**
     * Ignored when no listener is attached or the position has no item. Clears the color and photo
     * selection first, then passes the item's blur value (1, 16, 32, 48 or 65) to the listener and
     * highlights the row; the boolean the listener returns is not used.
     */
    private void onBlurItemClick(int position) {
        BackgroundItem item = mBlurAdapter.getItem(position);
        if (null != mCanvasBackgroundListener && item != null) {
            mColorPicker.setSelectedColor(0);
            colorPicked = 0;
            setPhotoSelected(-1);
            mCanvasBackgroundListener.onBlurSelected(item.getValue());
            setBlurSelected(position);
        }
    }

    /**
     * The listener is told about every item, including the type-1 refresh item at index 0. Only
     * type-2 image items change the selection and clear the color and blur choices.
     */
    private void onPhotoItemClick(int position) {
        BackgroundItem item = mPhotoAdapter.getItem(position);
        if (null != mCanvasBackgroundListener && item != null) {
            mCanvasBackgroundListener.onPhotoSelected(item);
            //图片项
            if (item.getType() == 2) {
                mColorPicker.setSelectedColor(0);
                colorPicked = 0;
                setBlurSelected(-1);
                setPhotoSelected(position);
            }
        }
    }

    /**
     * Finds the row whose path equals imagePath, then inserts the custom item at index 1 when the
     * list has more than one item, or appends it otherwise. Rows after the insert move down one,
     * e.g. a match at 3 becomes 4; a custom path equal to imagePath selects 1. Only positions of 1
     * or more are selected, so the refresh item at 0 never is.
     */
    private void setPhotoData() {
        int pos = -1;
        if (!TextUtils.isEmpty(imagePath)) {
            for (int i = 0; i < photoBeanList.size(); i++) {
                BackgroundItem item = photoBeanList.get(i);
                if (TextUtils.equals(imagePath, item.getPath())) {
                    pos = i;
                    break;
                }
            }
        }

        // The custom item is added only when its file still exists on disk.
        if (!TextUtils.isEmpty(customImagePath) && new File(customImagePath).exists()) {
            if (null == customBean) {
                customBean = new BackgroundItem(2);
            }
            customBean.setPath(customImagePath);
            if (photoBeanList.size() > 1) {
                photoBeanList.add(1, customBean);
            } else {
                photoBeanList.add(customBean);
            }

            if (TextUtils.equals(imagePath, customImagePath)) {
                pos = 1;
            } else if (pos >= 0) {
                pos += 1;
            }
        }

        if (pos >= 1) {
            setPhotoSelected(pos);
        }

        // The selection is set on the adapter before the new list is handed over.
        if (null != mPhotoAdapter) {
            mPhotoAdapter.setList(photoBeanList);
        }
    }

    /**
     * Finds the fragment by its tag instead of using this, and uses commitAllowingStateLoss so
     * removal still goes through after the Activity has saved state. The flag and onDismiss() are
     * set before the asynchronous transaction runs; if building it throws, the exception is
     * printed and neither changes.
     */
    public void dismiss() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (null != activity) {
            FragmentManager manager = activity.getSupportFragmentManager();
            try {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
                Fragment preFragment = manager.findFragmentByTag("canvas_background_dialog");
                transaction.remove(preFragment);
                transaction.commitAllowingStateLoss();

                isShowing = false;
                onDismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Also true between show() and the fragment becoming visible, because commit() runs later.
     */
    public boolean isShowing() {
        return isShowing || isVisible();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host Activity must implement the listener; attaching to any other context throws.
        if (context instanceof CanvasBackgroundListener) {
            mCanvasBackgroundListener = (CanvasBackgroundListener) context;
        } else {
            throw new IllegalStateException("the Activity use CanvasBackgroundDialog must implement CanvasBackgroundListener");
        }
    }

    @Override
    public void onColorChanged(int color, boolean fromUser) {
        if (null != mCanvasBackgroundListener) {
            mCanvasBackgroundListener.onColorPicked(color, fromUser);
        }
        colorPicked = color;

        setBlurSelected(-1);
        setPhotoSelected(-1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_canvas_background, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The blur adapter was given the video source in onViewCreated and is released together
        // with the view.
        if (mBlurAdapter != null) {
            mBlurAdapter.release();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener gone, later calls such as onDismiss() and the click handlers skip
        // their callbacks.
        mCanvasBackgroundListener = null;
    }

    /**
     * Notifies the listener, then sends at most one analytics event with priority blur, then
     * image, then color; nothing is sent when none is chosen. The reset at the end lets the next
     * show() start from the clip's stored data again.
     */
    public void onDismiss() {
        if (mCanvasBackgroundListener != null) {
            mCanvasBackgroundListener.onDismissed();
        }

        if (mBlurAdapter != null && mBlurAdapter.getSelectedPosition() != -1) {
            //模糊
            Map<String, String> params = new HashMap<>();
            params.put("canvas_bg_apply_blur", mBlurAdapter.getItem(mBlurAdapter.getSelectedPosition()).getValue() + "");
            params.put("canvas_bg_apply_color", 0 + "");
            params.put("canvas_bg_apply_photo", "none");
            EventTracker.track("canvas_data", "canvas_background_apply", params);
        } else if (mPhotoAdapter != null && mPhotoAdapter.getSelectedPosition() != -1) {
            //图片
            String photoType;
            // A selected custom item whose path contains the app name string is reported as a
            // preset with its list index. Any other selected custom item is reported as local.
            BackgroundItem selectedItem = mPhotoAdapter.getItem(mPhotoAdapter.getSelectedPosition());
            // The check is by identity, so only the shared custom item can be reported as "local".
            if (selectedItem == customBean && !TextUtils.isEmpty(customBean.getPath())) {
                if (customBean.getPath().contains(getResources().getString(R.string.app_name))) {
                    // The reported index counts the refresh item at 0, so the first preset image
                    // is "preset1" when no custom item sits before it.
                    photoType = "preset" + mPhotoAdapter.getSelectedPosition();
                } else {
                    photoType = "local";
                }
            } else {
                photoType = "preset" + mPhotoAdapter.getSelectedPosition();
            }
            Map<String, String> params = new HashMap<>();
            params.put("canvas_bg_apply_blur", "none");
            params.put("canvas_bg_apply_color", 0 + "");
            params.put("canvas_bg_apply_photo", photoType);
            EventTracker.track("canvas_data", "canvas_background_apply", params);
        } else if (colorPicked != 0) {
            Map<String, String> params = new HashMap<>();
            params.put("canvas_bg_apply_blur", "none");
            params.put("canvas_bg_apply_color", colorPicked + "");
            params.put("canvas_bg_apply_photo", "none");
            EventTracker.track("canvas_data", "canvas_background_apply", params);
        }

        blurValue = -1;
        imagePath = null;
        // colorPicked is not reset here, so it keeps its value across shows of the same instance.
        customBean.setPath(null);
    }

    /**
     * Called from show() right after commit, before the view exists.
     */
    public void onShow() {
        if (mCanvasBackgroundListener != null) {
            mCanvasBackgroundListener.onShown();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivApplyAll = view.findViewById(R.id.iv_apply_all);
        ivBackgroundBack = view.findViewById(R.id.iv_background_back);
        rvBlurList = view.findViewById(R.id.rv_blur_list);
        mColorPicker = view.findViewById(R.id.color_picker);
        rvPhotoList = view.findViewById(R.id.rv_photo_list);

        //应用到全部
        ivApplyAll.setOnClickListener(v -> {
            if (mCanvasBackgroundListener != null) {
                mCanvasBackgroundListener.onApplyAll();
            }
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //返回
        ivBackgroundBack.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        //模糊
        rvBlurList.addItemDecoration(new SpaceItemDecoration(0, StatusBarUtils.dpToPx(getContext(), 24)));
        mBlurAdapter = new BackgroundAdapter(requireContext(), R.layout.item_dialog_background_blur);
        mBlurAdapter.setOnItemClickListener((adapter, itemView, position) -> onBlurItemClick(position));
        mVideoFilePath = getArguments().getString(VIDEO_CLIP_FILE_PATH);
        // Takes the video path from the arguments and the editor timeline.
        mBlurAdapter.setVideoSource(mVideoFilePath, EditManager.getInstance().getTimeline());
        rvBlurList.setAdapter(mBlurAdapter);

        //纯色
        mColorPicker.setStrokeColor(getResources().getColor(R.color.colorAccent));
        mColorPicker.setColors(mColors);
        mColorPicker.setOnColorChangedListener(this);

        //背景图
        rvPhotoList.addItemDecoration(new SpaceItemDecoration(0, StatusBarUtils.dpToPx(getContext(), 12)));
        mPhotoAdapter = new BackgroundAdapter(requireContext(), R.layout.item_dialog_background_img);

        mPhotoAdapter.setOnItemClickListener((adapter, itemView, position) -> onPhotoItemClick(position));
        rvPhotoList.setAdapter(mPhotoAdapter);

        // Order matters: init() needs mColorPicker bound, and it must run before updateBlurImage()
        // reads blurValue and loadBackgroundPhoto() leads to setPhotoData(), which reads imagePath
        // and customImagePath.
        init();

        updateBlurImage(mVideoFilePath);

        loadBackgroundPhoto(getContext());
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * -1 clears the highlight; only a real index also clears the color picker. Needs mBlurAdapter
     * to exist.
     */
    public void setBlurSelected(int selectIndex) {
        if (selectIndex >= 0) {
            mColorPicker.setSelectedColor(0);
        }
        mBlurAdapter.setSelectedPosition(selectIndex);
    }

    private void setPhotoSelected(int selectIndex) {
        if (selectIndex >= 0) {
            mColorPicker.setSelectedColor(0);
        }
        mPhotoAdapter.setSelectedPosition(selectIndex);
    }

    /**
     * Shows a newly chosen custom image at index 1, adding the row if the adapter lacks customBean
     * or redrawing row 1 otherwise. It does not select the row or update customImagePath.
     */
    public void setCustomPath(String imagePath) {
        mColorPicker.setSelectedColor(0);
        setBlurSelected(-1);
        customBean.setPath(imagePath);
        boolean hasCustomItem = mPhotoAdapter.containsItem(customBean);
        if (!hasCustomItem) {
            mPhotoAdapter.addData(1, customBean);
        } else {
            mPhotoAdapter.notifyItemChanged(1);
        }
    }

    /**
     * 显示Dialog
     *
     * @param currentVideoIndex 当前选择项
     * @param videoFilePath     视频文件路径
     */
    public void show(FragmentManager manager, int currentVideoIndex, String videoFilePath) {
        // Skips a second show while this instance is added or marked showing.
        if (isAdded() || isShowing) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(CUR_VIDEO_CLIP_INDEX, currentVideoIndex);
        bundle.putString(VIDEO_CLIP_FILE_PATH, videoFilePath);
        // Arguments are set before the tag check, so a call blocked by an existing fragment still
        // replaces this instance's arguments.
        setArguments(bundle);

        Fragment preFragment = manager.findFragmentByTag("canvas_background_dialog");
        if (null != preFragment) {
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.setCustomAnimations(R.anim.bottom_in, R.anim.bottom_out);
        try {
            transaction.add(android.R.id.content, this, "canvas_background_dialog");
            transaction.commit();
            // The flag is set as soon as commit() returns, before the fragment is actually
            // attached.
            isShowing = true;
            onShow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新模糊列表的图片
     *
     * @param videoFilePath 视频文件路径
     */
    public void updateBlurImage(String videoFilePath) {
        // Five fixed levels labelled 0% to 100% with blur values 1, 16, 32, 48 and 65. A stored
        // blurValue selects only an exact match, e.g. 32 selects index 2; a value matching none
        // leaves the current highlight as it is. Needs mBlurAdapter bound before setBlurSelected
        // runs.
        blurBeanList.clear();
        blurBeanList.add(new BackgroundItem("0%", 1, videoFilePath));
        blurBeanList.add(new BackgroundItem("25%", 16, videoFilePath));
        blurBeanList.add(new BackgroundItem("50%", 32, videoFilePath));
        blurBeanList.add(new BackgroundItem("75%", 48, videoFilePath));
        blurBeanList.add(new BackgroundItem("100%", 65, videoFilePath));

        if (null != mBlurAdapter) {
            mBlurAdapter.setList(blurBeanList);
        }

        if (blurValue > 0) {
            for (int i = 0; i < 5; i++) {
                if (blurBeanList.get(i).getValue() == blurValue) {
                    setBlurSelected(i);
                    break;
                }
            }
        } else {
            setBlurSelected(-1);
        }
    }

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

    /**
     * Implemented by the host Activity; the boolean results of onBlurSelected and onPhotoSelected
     * are not read by this dialog.
     */
    public interface CanvasBackgroundListener {
        /**
         * 背景模糊
         *
         * @param value 值
         */
        boolean onBlurSelected(int value);

        /**
         * 背景颜色
         *
         * @param value 颜色
         */
        void onColorPicked(int value, boolean fix);

        /**
         * 背景图片
         *
         * @param item 图片
         */
        boolean onPhotoSelected(BackgroundItem item);

        /**
         * 应用到所有
         */
        void onApplyAll();

        /**
         * 展示监听
         */
        void onShown();

        /**
         * 消失监听
         */
        void onDismissed();
    }
}
