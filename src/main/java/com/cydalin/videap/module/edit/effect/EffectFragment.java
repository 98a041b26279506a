/*
 * Shows effect assets of type 9 in a horizontal list, loaded either from presets, with three
 * hard-coded cartoon filters placed ahead of them, or from a remote category. Tapping an item adds
 * a new effect clip when no effect is selected, or changes the type of the selected effect. An
 * asset that is neither preset nor downloaded is downloaded first, and its progress is written
 * into the item and its row refreshed. Adding and updating both record undo, select the clip,
 * refresh overlay tracks and play the clip's range. A "clear_all_effect" event removes capture
 * video effects from the streaming context, except the named built-ins. Arguments are written by
 * newInstance and read in onCreate, and loading runs on the first onResume after each view
 * creation.
 */
package com.cydalin.videap.module.edit.effect;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.meicam.sdk.NvsCaptureVideoFx;
import com.meicam.sdk.NvsStreamingContext;
import com.veltatix.sdk.bean.edit.AssetsItem;
import com.veltatix.sdk.utils.CartoonColors;
import com.veltatix.sdk.utils.asset.AssetsLoadManager;
import com.veltatix.sdk.utils.dataInfo.ClipInfo;
import com.veltatix.sdk.utils.dataInfo.FxEffectClipInfo;
import com.cydalin.libcommon.utils.ResourceUtils;
import com.cydalin.videap.R;
import com.cydalin.videap.core.assets.AssetsDownloadTask;
import com.cydalin.videap.core.assets.AssetsQuery;
import com.cydalin.videap.core.player.PreviewRefresher;
import com.cydalin.videap.core.timeline.editor.EditManager;
import com.cydalin.videap.module.common.helper.EffectHelper;
import com.cydalin.videap.module.edit.undo.UndoInfo;
import com.cydalin.videap.module.edit.undo.UndoManager;

import lib.download.core.DownloadCallback;
import lib.download.core.DownloadTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EffectFragment extends Fragment {

    private EffectAdapter mAdapter;
    private RecyclerView mRlProps;
    private NvsStreamingContext mStreamingContext;
    String TAG = "CameraEffectFragment";
    private List<AssetsItem> items = new ArrayList<>();
    /**
     * Guards loading in onResume. onCreateView resets it, and a failed load clears it.
     */
    private boolean mDataLoaded = false;
    private boolean isLocal = false;
    private int mSpanCount = 4;
    private String mCategorySlug = null;
    private String mCategoryName = null;
    private String mTabName = null;
    /**
     * Holds the cartoon items built by initCartoonFilter, with loadLocalProps appending presets
     * after them.
     */
    private List<AssetsItem> assetsItems = new ArrayList<>();

    /**
     * A null result from the helper means no clip was created, so nothing is recorded or
     * refreshed. The selection is cleared before selecting so that only the new clip ends up
     * selected. Listeners of "effect_add" receive the new clip, and preview plays from its in
     * point to its out point.
     */
    private void addEffect(AssetsItem assetsItem) {
        ClipInfo effectClipInfo = EffectHelper.addEffect(assetsItem);
        if (effectClipInfo != null) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_add",
                    effectClipInfo.getId(), ResourceUtils.getString(R.string.edit_operation_add_effect)));
            EditManager.getInstance().clearSelection();
            EditManager.getInstance().selectClip(effectClipInfo.getId());
            PreviewRefresher.refreshOverlayTracks();
            LiveEventBus.get("effect_add").post(effectClipInfo);
            PreviewRefresher.playRange(EditManager.getInstance().getTimeline(), effectClipInfo.getInPoint(), effectClipInfo.getOutPoint());
        }
    }

    /**
     * The callbacks change the same item object that was tapped and refresh the row by the
     * position captured at tap time. Status 2 is set on start and progress, 8 with progress 100 on
     * completion, and 1 with progress 0 on cancel or error. Completion does not apply the effect,
     * so the user must tap the item again.
     */
    private void downloadAssets(int position, AssetsItem assetsItem) {
        AssetsDownloadTask task = new AssetsDownloadTask(9, assetsItem.getId(), mCategoryName, new DownloadCallback<AssetsItem>() {

            @Override
            public void onDownloadComplete(DownloadTask downloadInfo, AssetsItem result) {
                // The item takes the id and local path of the downloaded result.
                assetsItem.setId(result.getId());
                assetsItem.setDownloadStatus(8);
                assetsItem.setProgress(100);
                assetsItem.setLocalPath(result.getLocalPath());
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadCanceled(DownloadTask downloadInfo) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadError(DownloadTask downloadInfo, Throwable e) {
                assetsItem.setDownloadStatus(1);
                assetsItem.setProgress(0);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloadStart(DownloadTask downloadInfo) {
                assetsItem.setDownloadStatus(2);
                mAdapter.refreshItem(position);
            }

            @Override
            public void onDownloading(DownloadTask downloadInfo, int progress) {
                assetsItem.setDownloadStatus(2);
                assetsItem.setProgress(progress);
                mAdapter.refreshItem(position);
            }
        });
        AssetsLoadManager.getInstance().download(9, task);
    }

    /**
     * Builds the three built-in cartoon filters, naming them from the locale. Only the second item
     * is given an id. assetsItems is replaced rather than appended to, so a repeated load does not
     * duplicate these items before the presets are appended.
     */
    private void initCartoonFilter() {
        List<AssetsItem> filterItems = new ArrayList<>();
        AssetsItem item = new AssetsItem();
        item.setCartoon(true);
        if (isZh(getContext())) {
            item.setName("水墨");
        } else {
            item.setName("Ink painting");
        }
        item.setPreset(true);
        item.setImageResId(R.drawable.comic_ink);
        item.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        item.setStrokeOnly(true);
        item.setGrayScale(true);
        item.setSpecialFilter(true);
        item.setBackgroundColor(CartoonColors.INK);
        item.setCoverUrl("file:///android_asset/particle/Comic-Ink.gif");
        filterItems.add(item);

        AssetsItem item1 = new AssetsItem();
        item1.setCartoon(true);
        if (isZh(getContext())) {
            item1.setName("漫画书");
        } else {
            item1.setName("The comic book");
        }
        item1.setId("Comic-Pure");
        item1.setPreset(true);
        item1.setImageResId(R.drawable.comic_pure);
        item1.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        item1.setStrokeOnly(false);
        item1.setGrayScale(false);
        item1.setSpecialFilter(true);
        item1.setBackgroundColor(CartoonColors.PURE);
        item1.setCoverUrl("file:///android_asset/particle/Comic-Pure.gif");
        filterItems.add(item1);

        AssetsItem item2 = new AssetsItem();
        item2.setCartoon(true);
        if (isZh(getContext())) {
            item2.setName("单色");
        } else {
            item2.setName("Single");
        }
        item2.setPreset(true);
        item2.setImageResId(R.drawable.comic_comic);
        item2.setFilterMode(AssetsItem.FILTERMODE_BUILTIN);
        item2.setStrokeOnly(false);
        item2.setGrayScale(true);
        item2.setSpecialFilter(true);
        item2.setBackgroundColor(CartoonColors.COMIC);
        item2.setCoverUrl("file:///android_asset/particle/Comic-Comic.gif");
        filterItems.add(item2);
        assetsItems = new ArrayList<>();
        assetsItems.addAll(filterItems);
    }

    private void initEventBus() {
        // The fragment is the lifecycle owner, so the observer follows the fragment's lifecycle.
        // Since this runs from onCreate, one observer is registered per fragment instance.
        LiveEventBus.get("clear_all_effect", Boolean.class).observe(this, aBoolean -> {
            removeAllFilterFx();
        });
    }

    private void initSelectedItems() {
        // -1 leaves no item marked as selected.
        mAdapter.setSelectedPosition(-1);
    }

    private boolean isZh(Context context) {
        // A null context counts as not Chinese, so the English names are used.
        if (context == null) {
            return false;
        }
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return language.endsWith("zh");
    }

    private void loadLocalProps() {
        // The presets are appended after the cartoon items already in assetsItems, and the whole
        // list is handed to the adapter. The callback does nothing if the adapter does not exist
        // yet.
        AssetsLoadManager.getInstance().loadPreset(9, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int responseCode, String message, int dataSourceType, List<AssetsItem> assetsItems) {
                if (mAdapter != null) {
                    EffectFragment.this.assetsItems.addAll(assetsItems);
                    mAdapter.setData(EffectFragment.this.assetsItems);
                    mAdapter.refreshList();
                }
            }

            @Override
            public void onLoadAssetsFailure(int responseCode, String message, int dataSourceType, Throwable t) {
                mDataLoaded = false;
            }
        });
    }

    private void loadRemoteProps() {
        AssetsQuery assetsQuery = new AssetsQuery();
        assetsQuery.setType(9);
        assetsQuery.setCategorySlug(mCategorySlug);
        // Queries category mCategorySlug for type 9. A successful response replaces the adapter's
        // data outright and ignores assetsItems.
        AssetsLoadManager.getInstance().loadAssetsByCategory(9, assetsQuery, new AssetsLoadManager.LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsSuccess(int responseCode, String message, int dataSourceType, List<AssetsItem> assetsItems) {
                // A null or empty response leaves the current list as is. A failure clears
                // mDataLoaded, so the next onResume retries.
                if (mAdapter != null && assetsItems != null && !assetsItems.isEmpty()) {
                    mAdapter.setData(assetsItems);
                    mAdapter.refreshList();
                }
            }

            @Override
            public void onLoadAssetsFailure(int responseCode, String message, int dataSourceType, Throwable t) {
                mDataLoaded = false;
            }
        });
    }

    /**
     * The keys written here must match those read in onCreate.
     */
    public static EffectFragment newInstance(boolean isLocal, String categorySlug, String categoryName, int spanCount, String tabName) {
        Bundle args = new Bundle();
        args.putBoolean("isLocal", isLocal);
        args.putInt("spanCount", spanCount);
        args.putString("categorySlug", categorySlug);
        args.putString("categoryName", categoryName);
        args.putString("tabName", tabName);
        EffectFragment fragment = new EffectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Indexes are collected first and removed from highest to lowest, so each removal leaves the
     * remaining indexes valid. With matches at 1 and 3, removing 3 and then 1 works. Removing 1
     * first would shift the old index 3 down to 2.
     */
    private void removeAllFilterFx() {
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < mStreamingContext.getCaptureVideoFxCount(); i++) {
            NvsCaptureVideoFx videoFx = mStreamingContext.getCaptureVideoFxByIndex(i);
            if (videoFx != null) {
                String fxName = videoFx.getBuiltinCaptureVideoFxName();
                // Effects with a null name and those named "Beauty", "Face Effect" or "AR Scene"
                // are kept.
                if (fxName != null && fxName.equals("Beauty") == false && "Face Effect".equals(fxName) == false && "AR Scene".equals(fxName) == false) {
                    indexList.add(Integer.valueOf(i));
                    Log.e("===>", "fx name: " + fxName);
                }
            }
        }
        if (!indexList.isEmpty()) {
            for (int i = indexList.size() - 1; i >= 0; i--) {
                mStreamingContext.removeCaptureVideoFx(indexList.get(i));
            }
        }
    }

    /**
     * Works like addEffect on the effect with this uuid, except that the undo label includes the
     * effect name and no "effect_add" event is posted.
     */
    private void updateEffect(String uuid, AssetsItem assetsItem) {
        FxEffectClipInfo effectClipInfo = EffectHelper.updateType(uuid, assetsItem);
        if (effectClipInfo != null) {
            UndoManager.getInstance().addUndoInfo(new UndoInfo("opt_effect_clip_mod",
                    effectClipInfo.getId(), ResourceUtils.getFormattedString(R.string.edit_operation_effect, new Object[]{effectClipInfo.getName()})));
            EditManager.getInstance().clearSelection();
            EditManager.getInstance().selectClip(effectClipInfo.getId());
            PreviewRefresher.refreshOverlayTracks();
            PreviewRefresher.playRange(EditManager.getInstance().getTimeline(), effectClipInfo.getInPoint(), effectClipInfo.getOutPoint());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mStreamingContext = NvsStreamingContext.getInstance();
        Bundle args = getArguments();
        if (args != null) {
            // Missing keys fall back to true and 6. Without any arguments bundle, the field
            // initialisers (false and 4) stay in place.
            isLocal = args.getBoolean("isLocal", true);
            mSpanCount = args.getInt("spanCount", 6);
            mCategorySlug = getArguments().getString("categorySlug", null);
            mCategoryName = getArguments().getString("categoryName", null);
            mTabName = getArguments().getString("tabName", null);
        }
        initEventBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_camera_props, container, false);
        mRlProps = root.findViewById(R.id.rl_props);
        mRlProps.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        mAdapter = new EffectAdapter(getContext());
        // A new view gets a new, empty adapter, so the flag is reset to make the next onResume
        // load data into it.
        mDataLoaded = false;
        mRlProps.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new EffectAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, AssetsItem asset, int position) {
                // An empty selected-effect id means a tap adds a new effect. Otherwise the tap
                // changes the selected effect.
                String uuid = EditManager.getInstance().getSelectedEffectId();
                if (TextUtils.isEmpty(uuid)) {
                    if (asset.isPreset()) {
                        addEffect(asset);
                    } else if (asset.isDownloaded()) {
                        // A downloaded non-preset asset is switched to package mode before it is
                        // applied.
                        asset.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                        addEffect(asset);
                    } else {
                        // A tap on an asset that is not available only starts the download.
                        // Nothing is added or changed yet.
                        downloadAssets(position, asset);
                    }
                } else {
                    if (asset.isPreset()) {
                        updateEffect(uuid, asset);
                    } else if (asset.isDownloaded()) {
                        asset.setFilterMode(AssetsItem.FILTERMODE_PACKAGE);
                        updateEffect(uuid, asset);
                    } else {
                        downloadAssets(position, asset);
                    }
                }
            }
        });
        initSelectedItems();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is set before the asynchronous load, so each created view loads once. A failed
        // load clears it again.
        if (!mDataLoaded) {
            mDataLoaded = true;
            if (isLocal) {
                initCartoonFilter();
                loadLocalProps();
            } else {
                loadRemoteProps();
            }
        }
    }
}
