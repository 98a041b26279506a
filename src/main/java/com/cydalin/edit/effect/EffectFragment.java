/*
 * Lists effect assets in a horizontal row, sourced either from three built-in cartoon presets plus
 * preset assets (local mode) or from one remote category. Items load once per created view, on
 * resume. A tap adds a new effect when EditManager has no selected effect type, and otherwise
 * changes the selected effect's type. A non-preset item that isn't downloaded is only downloaded
 * by that tap. Adding or updating records an undo entry, selects the resulting clip, refreshes the
 * timeline attachments and previews the clip's range. The fragment also listens for
 * "clear_all_effect" and then removes capture effects from the streaming context, keeping three
 * named built-ins.
 */
package com.cydalin.edit.effect;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.lib_common.module.common.helper.EffectHelper;
import com.cydalin.lib_common.module.edit.undo.UndoInfo;
import com.cydalin.lib_common.module.edit.undo.UndoManager;

import app.ui.widget.support.ComicColors;
import app.download.DownloadListener;
import app.download.DownloadTask;
import shared.base.edit.adapter.EffectAdapter;
import app.common.ResourceUtils;
import app.editor.module.edit.timeline.refresh.TimelineRefresher;
import app.editor.module.edit.data.manager.EditManager;
import app.core.edit.engine.assets.AssetsQuery;
import app.core.edit.engine.assets.AssetsDownloadRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EffectFragment extends Fragment {
    public String TAG = "CameraEffectFragment";
    public RecyclerView mRlProps;
    public EffectAdapter mAdapter;
    public List<AssetsItem> items = new ArrayList<>();
    /**
     * Guards the one-time load in onResume. onCreateView resets it for each new view and load
     * failures reset it, so the next resume retries.
     */
    public boolean mDataLoaded = false;

    /**
     * Packs the arguments that onCreate reads back. onCreate's fallbacks (isLocal true, spanCount
     * 6) differ from the field initializers and apply only when a key is missing from a non-null
     * bundle.
     */
    public static EffectFragment newInstance(boolean isLocal, String categorySlug, String categoryName, int spanCount, String tabName) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isLocal", isLocal);
        bundle.putInt("spanCount", spanCount);
        bundle.putString("categorySlug",categorySlug);
        bundle.putString("categoryName", categoryName);
        bundle.putString("tabName",tabName);
        EffectFragment effectFragment = new EffectFragment();
        effectFragment.setArguments(bundle);
        return effectFragment;
    }

    public boolean isLocal = false;
    public int mSpanCount = 4;
    public String mCategorySlug = null;
    public String mCategoryName = null;
    public String mTabName = null;
    /**
     * In local mode this holds the three cartoon presets followed by the presets from
     * loadLocalProps; remote results go straight to the adapter instead.
     */
    public List<AssetsItem> assetsItems = new ArrayList<>();
    public NvsStreamingContext mStreamingContext;
    
    /**
     * 漫画滤镜
     */
    private void initCartoonFilter() {
        // Each entry is a built-in preset rendered as a special cartoon filter. The entries differ
        // in stroke-only and grayscale flags, background color, drawable and cover animation.
        List<AssetsItem> cartoonItems = new ArrayList<>();

        AssetsItem cartoonItem1 = new AssetsItem();
        cartoonItem1.setCartoon(true);
        if (isZh(getContext())) {
            cartoonItem1.setName("水墨");
        } else {
            cartoonItem1.setName("Ink painting");
        }
        cartoonItem1.setPreset(true);
        cartoonItem1.setImageResId(R.drawable.comic_ink);
        cartoonItem1.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        cartoonItem1.setStrokeOnly(true);
        cartoonItem1.setGrayScale(true);
        cartoonItem1.setSpecialFilter(true);
        cartoonItem1.setBackgroundColor(ComicColors.ink);
        cartoonItem1.setCoverUrl("file:///android_asset/particle/Comic-Ink.gif");
        cartoonItems.add(cartoonItem1);

        AssetsItem cartoonItem2 = new AssetsItem();
        cartoonItem2.setCartoon(true);
        if (isZh(getContext())) {
            cartoonItem2.setName("漫画书");
        } else {
            cartoonItem2.setName("The comic book");
        }
        cartoonItem2.setId("Comic-Pure");
        cartoonItem2.setPreset(true);
        cartoonItem2.setImageResId(R.drawable.comic_comic);
        cartoonItem2.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        cartoonItem2.setStrokeOnly(false);
        cartoonItem2.setGrayScale(false);
        cartoonItem2.setSpecialFilter(true);
        cartoonItem2.setBackgroundColor(ComicColors.comic);
        cartoonItem2.setCoverUrl("file:///android_asset/particle/Comic-Comic.gif");
        cartoonItems.add(cartoonItem2);

        AssetsItem cartoonItem3 = new AssetsItem();
        cartoonItem3.setCartoon(true);
        if (isZh(getContext())) {
            cartoonItem3.setName("单色");
        } else {
            cartoonItem3.setName("Single");
        }
        cartoonItem3.setPreset(true);
        cartoonItem3.setImageResId(R.drawable.comic_pure);
        cartoonItem3.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        cartoonItem3.setStrokeOnly(false);
        cartoonItem3.setGrayScale(true);
        cartoonItem3.setSpecialFilter(true);
        cartoonItem3.setBackgroundColor(ComicColors.pure);
        cartoonItem3.setCoverUrl("file:///android_asset/particle/Comic-Pure.gif");
        cartoonItems.add(cartoonItem3);

        // Replacing the list, rather than appending to it, means a retried load starts again from
        // the three cartoon items instead of duplicating them.
        assetsItems = new ArrayList<>();
        assetsItems.addAll(cartoonItems);
    }
    /**
     * 判断系统语言是否为中文
     */
    private boolean isZh(Context context) {
        // A detached fragment has no context, so the English names are used.
        if (context == null) return false;
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        // getLanguage returns a code such as "zh" for Chinese; any other language gets the English
        // names.
        return language.endsWith("zh");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The shared streaming context is kept so removeAllFilterFx can walk its capture effects.
        mStreamingContext = NvsStreamingContext.getInstance();
        if (getArguments() != null) {
            isLocal = getArguments().getBoolean("isLocal", true);
            mSpanCount = getArguments().getInt("spanCount", 6);
            mCategorySlug = getArguments().getString("categorySlug", null);
            mCategoryName = getArguments().getString("categoryName", null);
            mTabName = getArguments().getString("tabName", null);
        }

        initEventBus();
    }

    private void initEventBus() {
        // The observer is tied to this fragment's lifecycle. The posted Boolean is ignored, so any
        // post clears the effects.
        LiveEventBus.get("clear_all_effect", Boolean.class).observe(this, enable -> removeAllFilterFx());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera_props, container, false);
        mRlProps = view.findViewById(R.id.rl_props);
        mRlProps.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new EffectAdapter(getContext());
        // A recreated view gets a new, empty adapter, so the next onResume must load again.
        mDataLoaded = false;
        mRlProps.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AssetsItem data, int position) {
                // An empty or null selected type means add mode; otherwise the tap changes the
                // type of the effect that is already selected.
                String type = EditManager.getInstance().getSelectedEffectType();
                if (TextUtils.isEmpty(type)) {
                    // 添加
                    if (data.isPreset()) {
                        // 预置的特效，直接添加时间线上
                        addEffect(data);
                    } else {
                        if (data.isDownloaded()) {
                            // Downloaded assets are applied from their package, so the filter mode
                            // is switched before use.
                            data.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                            addEffect(data);
                        } else {
                            // This tap only starts the download. Neither here nor in the download
                            // callbacks is the effect applied, so the user must tap again once the
                            // item is ready.
                            downloadAssets(position, data);
                        }
                    }
                } else {
                    // 修改
                    if (data.isPreset()) {
                        // Presets are applied directly, with no download step.
                        updateEffect(type, data);
                    } else {
                        if (data.isDownloaded()) {
                            data.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                            updateEffect(type, data);
                        } else {
                            downloadAssets(position, data);
                        }
                    }
                }
            }
        });
        // -1 leaves no item highlighted when the view is first built.
        initSelectedItems();
        return view;
    }

    private void updateEffect(String type, AssetsItem data) {
        // A null result skips the undo entry, the selection change and the refresh.
        FxEffectClipInfo clipInfo = EffectHelper.updateType(type, data);
        if (clipInfo != null) {
            // The undo label is formatted with the effect clip's name.
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_mod", clipInfo.getId(), ResourceUtils.formatString(R.string.edit_operation_effect, new Object[]{clipInfo.getName()})));
            // Clearing first leaves the edited clip as the only selection.
            EditManager.getInstance().clearSelection();
            EditManager.getInstance().selectClip(clipInfo.getId());
            TimelineRefresher.refreshAttachments();
            // Playback previews only the span from the clip's in point to its out point.
            TimelineRefresher.previewRange(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(), clipInfo.getOutPoint());
        }
    }

    /**
     * 加载资源
     */
    private void downloadAssets(int position, AssetsItem item) {
        // Asset type 9 is used for effects throughout: for presets, category queries and
        // downloads. The callbacks change the tapped item in place and redraw only its captured
        // position. The status is 2 while running and 8 on completion; on error or cancel it goes
        // back to 1 and progress resets to 0.
        AssetsDownloadRequest request = new AssetsDownloadRequest(9, item.getId(), mCategoryName, new DownloadListener<AssetsItem>() {
            @Override
            public void onDownloadStart(DownloadTask task) {
                item.setDownloadStatus(2);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloading(DownloadTask task, int progress) {
                item.setDownloadStatus(2);
                item.setProgress(progress);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadComplete(DownloadTask task, AssetsItem data) {
                // The id and local path come from the downloaded result, so a later tap uses the
                // stored package.
                item.setId(data.getId());
                item.setDownloadStatus(8);
                item.setProgress(100);
                item.setLocalPath(data.getLocalPath());
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadError(DownloadTask task, Throwable throwable) {
                item.setDownloadStatus(1);
                item.setProgress(0);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask task) {
                item.setDownloadStatus(1);
                item.setProgress(0);
                mAdapter.refreshItem(position);
            }
        });
        AssetsLoadManager.getInstance().download(9, request);
    }

    private void addEffect(AssetsItem item) {
        // A null clip means nothing was added, so no undo entry, selection, event or preview
        // follows.
        ClipInfo clipInfo = EffectHelper.addEffect(item);
        if (clipInfo != null) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_add", clipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_effect)));
            EditManager.getInstance().clearSelection();
            EditManager.getInstance().selectClip(clipInfo.getId());
            TimelineRefresher.refreshAttachments();
            // The new clip is broadcast on "effect_add" for other observers before the preview
            // starts.
            LiveEventBus.get("effect_add")
                    .post(clipInfo);
            TimelineRefresher.previewRange(EditManager.getInstance().getTimeline(), clipInfo.getInPoint(), clipInfo.getOutPoint());
        }
    }

    private void initSelectedItems() {
        mAdapter.setSelectedPosition(-1);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        // Loads once per created view. A local or remote failure clears the flag, so the next
        // resume retries. If mAdapter is null when a load succeeds, the result is dropped while
        // the flag stays set.
        if (!mDataLoaded) {
            mDataLoaded = true;
            // initCartoonFilter must run before loadLocalProps, because the preset callback
            // appends to the list that initCartoonFilter just reset.
            if (isLocal) {
                initCartoonFilter();
                loadLocalProps();
            } else {
                loadRemoteProps();
            }
        }
        // Each lifecycle override forwards to SensorsDataAutoTrackHelper after calling super, for
        // analytics.
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    private void loadLocalProps() {
        AssetsLoadManager.getInstance().loadPreset(9,
                new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
                    @Override
                    public void onLoadAssetsSuccess(int assetsType, String action, int flag, List<AssetsItem> assetsItems) {
                        if (mAdapter != null) {
                            // The presets are appended after the cartoon items, so three cartoon
                            // items plus N presets show as 3 + N entries, with the cartoon items
                            // first.
                            EffectFragment.this.assetsItems.addAll(assetsItems);
                            mAdapter.setData(EffectFragment.this.assetsItems);
                            mAdapter.refreshData();
                        }
                    }

                    @Override
                    public void onLoadAssetsFailure(int assetsType, String action, int flag, Throwable throwable) {
                        mDataLoaded = false;
                    }
                });
    }

    private void loadRemoteProps() {
        AssetsQuery query = new AssetsQuery();
        query.setType(9);
        query.setCategorySlug(mCategorySlug);
        AssetsLoadManager.getInstance().loadAssetsByCategory(9, query, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int assetsType, String action, int flag, List<AssetsItem> assetsItems) {
                if (mAdapter != null) {
                    // A null or empty remote result leaves the adapter as it was. The loaded flag
                    // stays set, so no retry happens until the view is recreated.
                    if (assetsItems != null && !assetsItems.isEmpty()) {
                        mAdapter.setData(assetsItems);
                        mAdapter.refreshData();
                    }
                }
            }

            @Override
            public void onLoadAssetsFailure(int assetsType, String action, int flag, Throwable throwable) {
                mDataLoaded = false;
            }
        });
    }

    private void removeAllFilterFx() {
        List<Integer> deleteList = new ArrayList<>();
        // Indices are collected first, because removing effects while scanning would shift the
        // later ones.
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx captureVideoFx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (captureVideoFx != null) {
                String builtinCaptureVideoFxName = captureVideoFx.getBuiltinCaptureVideoFxName();
                // Effects with no built-in name are kept.
                if (builtinCaptureVideoFxName != null) {
                    // Beauty, face and AR scene effects survive; every other built-in capture
                    // effect is removed.
                    if (!"Beauty".equals(builtinCaptureVideoFxName) &&
                            !"Face Effect".equals(builtinCaptureVideoFxName) &&
                            !"AR Scene".equals(builtinCaptureVideoFxName)) {
                        deleteList.add(i);
                        Log.e("===>", "fx name: " + builtinCaptureVideoFxName);
                    }
                }
            }
        }
        if (!deleteList.isEmpty()) {
            // Removal runs from the highest index down so earlier indices stay valid. With indices
            // 1 and 3, index 3 goes first; removing 1 first would shift the effect at 3 to 2.
            for (int i = deleteList.size() - 1; i >= 0; i--) {
                mStreamingContext.removeCaptureVideoFx(deleteList.get(i));
            }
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
