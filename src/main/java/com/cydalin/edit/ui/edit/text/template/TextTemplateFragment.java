/*
 * Shows one category of text templates in a grid and keeps it in step with the parent
 * TextBottomDialog, which supplies both the category and a shared MutableLiveData holding the
 * chosen template. onCreateView fetches that LiveData. init() then builds the adapter, observes
 * the LiveData and asks TextTemplateJob for the category's cloud package; the package callback
 * rebuilds the list. Tapping a cloud item starts a download-list request, and its callback hands
 * the first URL to the item's downloader. When the adapter reports onTemplateDownload, the
 * position is stored and the item is posted to the LiveData, whose change re-selects it through
 * onChanged.
 */
package com.cydalin.edit.ui.edit.text.template;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.edit.R;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.edit.ui.edit.text.TextBottomDialog;
import com.cydalin.mid.utils.CollectionUtils;

import app.text.template.job.TemplateAdapter;
import app.text.template.job.TemplateCategory;
import app.text.template.job.TemplateDownloader;
import app.text.template.job.TemplateItem2;
import app.text.template.job.TextTemplateJob;

import java.util.HashMap;

/**
 * 文本模板
 */
public class TextTemplateFragment extends Fragment implements Observer<TemplateItem2> {
    /**
     * 模板列表
     */
    public RecyclerView mRecyclerView;
    /**
     * 列表适配器
     */
    public TemplateAdapter mAdapter;

    /**
     * 选择的模板数据
     */
    public MutableLiveData<TemplateItem2> mSelectItem;

    /**
     * 模板分类信息
     */
    public TemplateCategory mGroupData;

    /**
     * Returns the list position last recorded by onTemplateDownload; it is 0 until then.
     */
    public int getCurPosition() {
        return mCurPosition;
    }

    /**
     * 当前选择项目所在列表位置
     */
    public int mCurPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_text_template, container, false);
        mRecyclerView = view.findViewById(R.id.rv_text_template);

        // The shared selection is obtained only when this fragment is hosted inside
        // TextBottomDialog; otherwise mSelectItem stays null and every selection path below skips
        // it.
        if (getParentFragment() instanceof TextBottomDialog) {
            mSelectItem = ((TextBottomDialog) getParentFragment()).getSelectItem();
        }

        // init() needs mRecyclerView and mSelectItem set above, so it must run after them.
        init();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observer was added with observeForever, which is not tied to this fragment's
        // lifecycle. It must be removed by hand, or the LiveData keeps a reference to this
        // fragment and calls onChanged after destruction.
        if (mSelectItem != null) {
            mSelectItem.removeObserver(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-runs the exposure hook whenever the fragment is shown again.
        if (!hidden) {
            notifyRecycleViewExposureTrackEvent();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        // mGroupData stays null outside TextBottomDialog; the adapter then gets a null list and no
        // package query is made.
        if (getParentFragment() instanceof TextBottomDialog) {
            mGroupData = ((TextBottomDialog)getParentFragment()).getTemplateGroup(this);
        }
        mAdapter = new TemplateAdapter(getContext());
        mAdapter.setTemplates(mGroupData == null ? null : mGroupData.getTemplates());
        mAdapter.setTextTemplateListener(new TemplateAdapter.TemplateEventListener() {
            @Override
            public void onTemplateSelected(TemplateItem2 item, int position) {
                // An item without an owner downloader is treated as local: only its row is redrawn
                // and no download starts.
                if (item.getOwner() == null) {
                    mAdapter.notifyItemChanged(position);
                    return;
                }
                startDownload(item, position);
            }

            @Override
            public void onTemplateDownload(TemplateItem2 item, int position) {
                // mCurPosition must be set before posting, because onChanged reads it when the
                // posted value arrives. postValue delivers later on the main thread, so the parent
                // callback below runs first.
                mCurPosition = position;
                if (mSelectItem != null) {
                    mSelectItem.postValue(item);
                }
                if(getParentFragment() != null){
                    ((TextBottomDialog)getParentFragment()).onTemplateItemClick(item,mGroupData,position);
                }

            }
        });
        mRecyclerView.setAdapter(mAdapter);
        if (mSelectItem != null) {
            // Registered after the adapter exists, so onChanged has an adapter to update even if
            // it fires at once with a value already held.
            mSelectItem.observeForever(this);
        }
        if (mGroupData != null && mGroupData.getMarketBean() != null) {
            // The package reply arrives through mCallback and replaces the list in disposePackage.
            TextTemplateJob.queryPackage(mGroupData.getMarketBean().getPackageId(), mCallback);
        }

        initRecycleViewTrackEvent();
    }



    /**
     * 列表停止滚动时记录位置并上报曝光
     */
    private void initRecycleViewTrackEvent() {
        mRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            // The offset is stored only once scrolling settles, so intermediate
                            // positions during a fling are never kept.
                            mLastRecycleViewScrollY = getRecycleViewScrollY();
                            notifyRecycleViewExposureTrackEvent();
                        }
                    }
                });
        notifyRecycleViewExposureTrackEvent();
    }

    public HashMap<Object, Object> mTrackEventMap;

    public int mLastRecycleViewScrollY;  // 列表停止滚动时的位置

    private int getRecycleViewScrollY() {
        // Returns -1 for any other layout manager. It also returns -1 when the first visible view
        // is not laid out yet, for example an empty list where findFirstVisibleItemPosition gives
        // NO_POSITION.
        if(!(mRecyclerView.getLayoutManager() instanceof GridLayoutManager)){
            return -1;
        }

        GridLayoutManager gridLayoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();

        int firstItemPosition = gridLayoutManager.findFirstVisibleItemPosition();
        View itemView = gridLayoutManager.findViewByPosition(firstItemPosition);
        if (itemView != null) {
            // The result is the total vertical scroll in pixels from computeVerticalScrollOffset,
            // not a row index.
            return mRecyclerView.computeVerticalScrollOffset();
        }
        return -1;
    }

    private void notifyRecycleViewExposureTrackEvent() {

    }

    /**
     * 开始下载
     *
     * @param item     下载项目
     * @param position 项目所在列表位置
     */
    private void startDownload(TemplateItem2 item, int position) {
        // The selected flag doubles as an in-flight marker: a second tap while the download-list
        // request is pending is ignored, and disposeDownload clears the flag.
        if (item.isSelected()) return;
        item.setSelected(true);
        // The category title and mCallback go with the request; the reply comes back in
        // onDownloadListLoaded.
        TextTemplateJob.downloadTemplate(mGroupData.getTitle(), item, mCallback);
    }

    /**
     * 云端任务相关回调
     */
    public TextTemplateJob.TemplateCallback mCallback = new TextTemplateJob.EmptyTemplateCallback() {

        @Override
        public void onDownloadListLoaded(TemplateItem2 item, MarkCloudDownListBean downListBean) {
            disposeDownload(item, downListBean);
        }

        @Override
        public void onPackageLoaded(MarkCloudPackageBean packageBean) {
            disposePackage(packageBean);
        }
    };

    /**
     * 处理包信息
     */
    private void disposePackage(MarkCloudPackageBean packageBean) {
        // Rebuilds the list in the package's item order. Existing items with a cover path or a
        // downloader are reused by item id (a tapped item's downloader may be fetching it, and only
        // that item is applied at its end). Every other package entry gets a new TemplateItem2
        // with its own TemplateDownloader. Local items without a cover, or absent from the
        // package, are dropped.
        if (mGroupData != null && packageBean != null) {
            MarketCommonBean market = mGroupData.getMarketBean();
            // Example: local items A (with cover) and B (no owner, no cover) with package entries
            // C then A give the list C (new) then A (reused); B is dropped.
            HashMap<String, TemplateItem2> map = new HashMap<>();
            for (int i = 0; i < mGroupData.getTemplates().size(); i++) {
                TemplateItem2 item = mGroupData.getTemplate(i);
                if (item.getOwner() == null && TextUtils.isEmpty(item.getCoverPath())) {
                    continue;
                }
                // The map is keyed by getItemId, and package entries are matched against it with
                // their itemOnlyKey.
                map.put(item.getItemId(), item);
            }
            // The live list is cleared and refilled in place, so reused items keep their
            // downloader and selected state.
            mGroupData.getTemplates().clear();
            for (MarkCloudPackageBean.MarkCloudPackageItemBean item : packageBean.items) {
                TemplateItem2 filter = map.get(item.itemOnlyKey);
                if (filter != null) {
                    mGroupData.getTemplates().add(filter);
                    continue;
                }
                // Each new item gets a downloader bound to the category's market bean and this
                // package, so a later tap on it takes the download path in startDownload.
                TemplateDownloader downloader = new TemplateDownloader(market);
                downloader.setItemKey(item.itemOnlyKey);
                downloader.setPackageBean(packageBean);
                TemplateItem2 templateItem = new TemplateItem2(
                        downloader, item.itemOnlyKey,
                        market.getName(), item.thumbnail.url);
                templateItem.setDownloadState(item.itemId);
                mGroupData.getTemplates().add(templateItem);
            }
        }

        // Runs even when packageBean or mGroupData is null, so the adapter is always refreshed
        // with whatever list is current.
        mAdapter.setTemplates(mGroupData == null ? null : mGroupData.getTemplates());
        mAdapter.notifyDataSetChanged();
        notifyRecycleViewExposureTrackEvent();
    }

    /**
     * 处理下载
     */
    private void disposeDownload(TemplateItem2 item, MarkCloudDownListBean downloadListBean) {
        // The flag is cleared first, so an empty or failed reply still lets the item be tapped
        // again.
        item.setSelected(false);
        if (downloadListBean != null && !CollectionUtils.isEmpty(downloadListBean.items)) {
            // Only the first entry's download_url is used; the owner downloader then fetches it.
            item.getOwner().setResourceName(downloadListBean.items.get(0).download_url);
            item.getOwner().startDownload();
        }
    }

    /**
     * 选择项目发生变化时回调
     *
     * @param item 当前选择项目
     */
    @Override
    public void onChanged(@Nullable TemplateItem2 item) {
        if (mAdapter != null) {
            // The position comes from this fragment's last onTemplateDownload, whatever posted the
            // new value.
            mAdapter.selectTemplate(item, mCurPosition);
        }
    }

    /**
     * 刷新云端数据
     */
    public void refreshCloudData() {
        // Before onCreateView has run there is no adapter, so the call does nothing.
        if (mAdapter == null) {
            return;
        }
        // The category is fetched again, so the group the parent now returns replaces the old one
        // before the new package query.
        mGroupData = ((TextBottomDialog) getParentFragment()).getTemplateGroup(this);
        if (mGroupData != null && mGroupData.getMarketBean() != null) {
            TextTemplateJob.queryPackage(mGroupData.getMarketBean().getPackageId(), mCallback);
        }
    }

}
