/*
 * Backs a RecyclerView of collection sections made of a clear row at position 0, header rows and
 * item rows. The sections live in collections, and buildDiffResult compares them with
 * collectionsSnapshot through SectionDiffer. Each result is dispatched only after
 * SectionDiffer.indexBuilder rebuilds sectionIndexes and itemIndexes, which map every row to its
 * section and item index and drive all position lookups. Header clicks fold and unfold sections
 * through toggleFold, and item clicks go through onItemClicked and setSelectPosition, which track
 * the current and previous selection and report to EffectItemListener. Async diffs run on
 * ThreadPool and return through uiHandler on the main looper.
 */
package app.template.effect.adjust;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenCollection;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;
import com.cydalin.edit.ui.edit.sollaren.view.SollaRenListFragment;

import app.log.LogManager;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ScreenUtils;
import app.common.ToastUtils;
import app.core.common.util.thread.ThreadPool;
import app.core.editor.ui.edit.templateeffect.adapter.holder.TemplateEffectClearViewHolder;
import app.core.editor.ui.edit.templateeffect.adapter.holder.TemplateEffectHeaderViewHolder;
import app.core.editor.ui.edit.templateeffect.adapter.holder.TemplateEffectViewHolder;
import app.core.editor.ui.edit.templateeffect.adapter.section.SectionDiffer;
import app.core.editor.ui.edit.templateeffect.image.transform.CollectionCoverTransformation;
import app.core.editor.ui.edit.templateeffect.preview.PreviewLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import androidx.recyclerview.widget.DiffUtil;

import java.util.ArrayList;
import java.util.List;

public class SollaRenListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "SollaRenListAdapter";

    public Context context;
    /**
     * Row of the section header last expanded through toggleFold or realScrollToItem; -1
     * (RecyclerView.NO_POSITION) when none is recorded. The header click handler collapses this
     * section before expanding another.
     */
    public int currentExpandSectionPosition = -1;
    public SollaRenItem selectedItem;//选择的item
    public int selectPosition = -1;//最近选择的item
    public int lastSelectPosition = -1;//上一个选择的item
    public SollaRenItem lastSelectedItem;//上一个选择的item
    /**
     * Drives the clear row's checked look; setClearChecked rebinds row 0 whenever it changes.
     */
    public boolean fromBtnClear = false;
    public boolean coverEnabled = false;
    public EffectItemListener listener;
    public SollaRenListFragment fragment;

    /**
     * Shared Glide options for item and header images: centre-cropped with 2 dp rounded corners
     * and full disk caching. imageOptionsWithCollection adds CollectionCoverTransformation for
     * headers.
     */
    public RequestOptions imageOptions = new RequestOptions();
    public RequestOptions imageOptionsWithCollection = new RequestOptions();

    /**
     * Volatile because buildDiffResult reads and writes these lists on a ThreadPool thread. It
     * holds the adapter's lock, which the main thread takes to replace the sections or change a
     * fold, so two diffs or a diff and such a change never overlap.
     */
    public volatile List<EffectSection<SollaRenCollection, SollaRenItem>> collectionsSnapshot = new ArrayList<>();
    public volatile List<EffectSection<SollaRenCollection, SollaRenItem>> collections = new ArrayList<>();

    /**
     * Row-to-index maps rebuilt by SectionDiffer.indexBuilder. sectionIndexes gives the row's
     * position in collections. itemIndexes gives the item's position in that section, with -1 for
     * a header row and -2 for the clear row (see getItemViewType). Lookups treat both as covering
     * rows 0 to size()-1.
     */
    public SparseArray<Integer> sectionIndexes = new SparseArray<>();
    public SparseArray<Integer> itemIndexes = new SparseArray<>();

    public PreviewLoader previewLoader;
    public TemplateEffectViewHolder.ItemClickListener clickListener;

    @SuppressLint("CheckResult")
    public SollaRenListAdapter(Context context, RecyclerView recyclerView, SollaRenListFragment fragment) {
        this.context = context;
        this.fragment = fragment;

        imageOptions.skipMemoryCache(false);
        imageOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageOptions.transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dpToPxInt(this.context, 2)));


        imageOptionsWithCollection.skipMemoryCache(false);
        imageOptionsWithCollection.diskCacheStrategy(DiskCacheStrategy.ALL);
        imageOptionsWithCollection.transform(new CenterCrop(), new RoundedCorners(ScreenUtils.dpToPxInt(this.context, 2)), new CollectionCoverTransformation());

        previewLoader = new PreviewLoader();
        // Routes item-row clicks from TemplateEffectViewHolder into onItemClicked.
        clickListener = (holder, item, pos) -> onItemClicked(holder, item, pos);
    }

    /**
     * Returns the collection header owning a row, whether that row is an item or a header.
     * Negative item indexes fall through to the section check, so a header row resolves through
     * its own section index. Rows at or past the map sizes give null.
     */
    public SollaRenCollection getCollectionByPosition(int position) {
        if (position >= itemIndexes.size()) {
            return null;
        }
        if (itemIndexes.get(position) >= 0) {
            EffectSection<SollaRenCollection, SollaRenItem> section = collections.get(sectionIndexes.get(position));
            LogManager.debug(TAG, "getCollectionByPosition(), position is item section: id = " + section.getHeader().getId() + ", pid = " + section.getHeader().getPid());
            return section.getHeader();
        }

        if (position >= sectionIndexes.size()) {
            return null;
        }

        if (sectionIndexes.get(position) >= 0) {
            EffectSection<SollaRenCollection, SollaRenItem> section = collections.get(sectionIndexes.get(position));
            LogManager.debug(TAG, "getCollectionByPosition(), position is section: id = " + section.getHeader().getId() + ", pid = " + section.getHeader().getPid());
            return section.getHeader();
        }

        return null;
    }

    /**
     * The previous selection is shifted into the "last" fields unless last and current already
     * point at the same row with the same slug. Example: last=3, select=5, then position 8 gives
     * last=5, select=8. With last=select=5 and matching slugs, last stays 5 and select becomes 8.
     */
    public void setSelectPosition(int position, boolean fromUser, boolean force) {

        if (lastSelectPosition == -1 ||
                lastSelectPosition != selectPosition ||
                lastSelectedItem == null ||
                selectedItem == null ||
                !TextUtils.equals(lastSelectedItem.getPackageSlug(), selectedItem.getPackageSlug())) {
            LogManager.debug(TAG, "setSelectPos(), start mLastPos: " + lastSelectPosition + ", mSelectPos: " + selectPosition);
            lastSelectPosition = selectPosition;
            lastSelectedItem = selectedItem;
        }

        selectPosition = position;
        setSelectedItem(selectPosition);
        LogManager.debug(TAG, "setSelectPos(), mLastPos: " + lastSelectPosition + ", mSelectPos: " + selectPosition +
                ", pre and selected item is not equal: " + (selectedItem != lastSelectedItem));
        // Row notifications must run on the main thread, so a call from a worker thread is posted
        // through the Activity; otherwise both rows are rebound directly.
        if (context instanceof Activity && context.getMainLooper().getThread() != Thread.currentThread()) {
            ((Activity) context).runOnUiThread(() -> {
                notifyItemChanged(lastSelectPosition);
                notifyItemChanged(selectPosition);
                if (fromUser && listener != null) {
                    // The same item object being reselected is not reported again, even when
                    // fromUser is true.
                    if (selectedItem == lastSelectedItem) {
                        return;
                    }
                    listener.onItemSelected(getSelectedItem(), position, force);
                }
            });
        } else {
            notifyItemChanged(lastSelectPosition);
            notifyItemChanged(selectPosition);
            if (fromUser && listener != null) {
                if (selectedItem == lastSelectedItem) {
                    return;
                }
                listener.onItemSelected(getSelectedItem(), position, force);
            }
        }
    }

    /**
     * Finds the header row of a collection by matching id and pid. The scan starts at row 1
     * because row 0 is the clear row. Reaching the end returns 0, which callers cannot tell apart
     * from that clear row.
     */
    public int indexOfCollection(SollaRenCollection collection) {
        for (int i = 1; i < sectionIndexes.size(); i++) {
            int index = sectionIndexes.get(i);
            EffectSection<SollaRenCollection, SollaRenItem> section = collections.get(index);
            SollaRenCollection sectionCollection = section.getHeader();
            if (sectionCollection.getId() == collection.getId() && sectionCollection.getPid() == collection.getPid())
                return i;
        }
        return 0;
    }

    public void setListener(EffectItemListener listener) {
        this.listener = listener;
    }

    /**
     * The list is replaced under the adapter lock so it cannot change while buildDiffResult runs.
     * diff(true, false) then computes off the main thread and commits the new contents as the
     * snapshot.
     */
    public void setCollections(List<EffectSection<SollaRenCollection, SollaRenItem>> collections) {
        synchronized (this) {
            this.collections.clear();
            this.collections.addAll(collections);
        }
        diff(true, false);
    }

    public interface DiffCallback {
        void onDiffCalculated();
    }

    public interface SizeCallback {
        /**
         * Receives the item count of the section at the toggled row, read after the indexes are
         * rebuilt.
         */
        void onToggled(int size);
    }

    /**
     * The result is posted as message 1000 before the callback is queued with runOnUiThread. Both
     * go to the main looper in that order, so the callback sees the rebuilt indexes. The callback
     * runs only when context is an Activity.
     */
    public void diffAsync(boolean reValue, DiffCallback callback) {
        LogManager.debug(TAG, "diff(), with calculate diff listener reValue : " + reValue);
        ThreadPool.execute(() -> {
            LogManager.debug(TAG, "diff(), start thread : " + Thread.currentThread().getName());
            Message.obtain(uiHandler, 1000, buildDiffResult(reValue)).sendToTarget();
            LogManager.debug(TAG, "diff(), end thread : " + Thread.currentThread().getName());
            if (callback != null) {
                if (context instanceof Activity && context.getMainLooper().getThread() != Thread.currentThread()) {
                    ((Activity) context).runOnUiThread(() -> callback.onDiffCalculated());
                }
            }
        });
    }

    /**
     * reValue true commits the current sections as the new snapshot. False diffs, then rolls
     * collections back to the snapshot.
     */
    public void diff(boolean reValue, boolean sync) {
        LogManager.debug(TAG, "diff(), reValue : " + reValue + ", sync: " + sync);
        if (sync) {
            DiffUtil.DiffResult result = buildDiffResult(reValue);
            // Indexes are rebuilt before dispatching, so getItemCount and the row lookups already
            // match the new list when RecyclerView applies the updates.
            SectionDiffer.indexBuilder.build(collections, sectionIndexes, itemIndexes);
            LogManager.debug(TAG, "diff(), section index : " + sectionIndexes + ", item index: " + itemIndexes);
            result.dispatchUpdatesTo(this);
        } else {
            ThreadPool.execute(() -> {
                LogManager.debug(TAG, "diff(), start thread : " + Thread.currentThread().getName());
                Message.obtain(uiHandler, 1000, buildDiffResult(reValue)).sendToTarget();
                LogManager.debug(TAG, "diff(), end thread : " + Thread.currentThread().getName());
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Maps the item index to a view type: -2 gives the clear row (0), -1 a header (1), and any
        // item index of 0 or more an item row (2).
        int item = itemIndexes.get(position);
        switch (item) {
            case -2:
                return 0;
            case -1:
                return 1;
            default:
                return 2;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_effect_clear, parent, false);
                holder = new TemplateEffectClearViewHolder(context, view, listener);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_effect_header, parent, false);
                holder = new TemplateEffectHeaderViewHolder(view);
                break;
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_template_effect, parent, false);
                holder = new TemplateEffectViewHolder(view, context, imageOptions);
                break;
            default:
        }
        final RecyclerView.ViewHolder finalHolder = holder;
        // Only header rows react to this listener. Item rows handle their own clicks through
        // clickListener, but every click is still passed to the analytics tracker.
        view.setOnClickListener((v) -> {
            int adapterPosition = finalHolder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                int item = itemIndexes.get(adapterPosition);
                // Held in a one-element array so the collapse callback can shift the clicked row
                // after rows above it disappear.
                int[] x = new int[]{adapterPosition};
                if (-1 == item) {
                    if (this.currentExpandSectionPosition != RecyclerView.NO_POSITION && adapterPosition != this.currentExpandSectionPosition) {
                        int collapseSectionIndexInRecyclerView = this.currentExpandSectionPosition;
                        this.toggleFold(collapseSectionIndexInRecyclerView, (removeCount) -> {
                            // The callback reports the collapsed section's item count. Only rows
                            // below that header move up. Example: the expanded header at row 3 has
                            // 4 items and the user clicks the header at row 10. Rows 4–7 go away,
                            // so the clicked header is now at row 6 and row 6 is toggled.
                            if (x[0] > collapseSectionIndexInRecyclerView) {
                                x[0] = Math.abs(x[0] - removeCount);
                            }
                            this.toggleFold(x[0], null);
                        });
                    } else {
                        // With nothing else expanded, or on a click of the expanded header itself,
                        // the clicked section is simply toggled.
                        this.toggleFold(x[0], null);
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return holder;
    }

    /**
     * Synchronized on the adapter, the same lock setCollections, toggleFold and scrollToItem take
     * before changing sections. Moves are not detected (detectMoves false).
     */
    public final synchronized DiffUtil.DiffResult buildDiffResult(boolean reValue) {
        SectionDiffer<SollaRenCollection, SollaRenItem> diff = new SectionDiffer<>(collectionsSnapshot, collections);
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diff, false);
        // Commit: the snapshot becomes clones of the current sections, so the next diff compares
        // against this state.
        if (reValue) {
            collectionsSnapshot.clear();
            for (EffectSection<SollaRenCollection, SollaRenItem> section : collections) {
                collectionsSnapshot.add(section.clone());
            }
        } else {
            // Rollback: each section restores itself from the snapshot entry at the same index, so
            // collections must not be longer than collectionsSnapshot.
            for (int i = 0; i < collections.size(); i++) {
                collections.get(i).restore(collectionsSnapshot.get(i));
            }
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Row 0 is always the clear row; it never reaches the section lookups below.
        if (0 == position) {
            ((TemplateEffectClearViewHolder) holder).bind(previewLoader, fromBtnClear);
            return;
        }
        int section = sectionIndexes.get(position);
        int item = itemIndexes.get(position);
        EffectSection<SollaRenCollection, SollaRenItem> collectionSection = collections.get(section);
        // Any index other than -1 here is an item index into the section's item list. Header rows
        // get both image option sets so the holder can pick one.
        if (item != -1) {
            ((TemplateEffectViewHolder) holder).bind(collectionSection.getItems().get(item), position, coverEnabled, selectedItem, previewLoader, listener, clickListener);
        } else {
            ((TemplateEffectHeaderViewHolder) holder).bind(collectionSection, context, imageOptions, imageOptionsWithCollection);
        }
    }

    /**
     * Applies async work on the main thread. Message 1000 carries a DiffResult: the indexes are
     * rebuilt first and then the updates are dispatched. Message 1001 carries the item to select
     * and scroll to after an unfold.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1000: {
                    SectionDiffer.indexBuilder.build(collections, sectionIndexes, itemIndexes);
                    LogManager.debug(TAG, "diff(), section index : " + sectionIndexes + ", item index: " + itemIndexes);
                    ((DiffUtil.DiffResult) msg.obj).dispatchUpdatesTo(SollaRenListAdapter.this);
                    break;
                }
                case 1001: {
                    SollaRenItem item = (SollaRenItem) msg.obj;
                    if (item != null) {
                        realScrollToItem(item);
                    }
                    break;
                }
                default:
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Flips the fold under the lock and rediffs with commit. In the callback, a now-expanded
     * section's header row is searched for by header identity so the listener can scroll to it.
     * currentExpandSectionPosition becomes the toggled row when the section is expanded and
     * NO_POSITION when it is folded.
     */
    public final void toggleFold(int position, SizeCallback callback) {
        int section = sectionIndexes.get(position);
        EffectSection<SollaRenCollection, SollaRenItem> effectSection = collections.get(section);
        synchronized (this) {
            effectSection.setFolded(!effectSection.isFolded());
        }
        diffAsync(true, () -> {
            int index = RecyclerView.NO_POSITION;
            if (!effectSection.isFolded()) {
                int startIndex = 1;
                for (; startIndex < sectionIndexes.size(); startIndex++) {
                    int sectionIndex = sectionIndexes.get(startIndex);
                    int itemIndex = itemIndexes.get(startIndex);
                    if (itemIndex == -1 && effectSection.getHeader() == collections.get(sectionIndex).getHeader()) {
                        if (listener != null) {
                            listener.onScrollToPosition(startIndex, false, true);
                        }
                        break;
                    }
                }

                // The original row is recorded, not the row found by the scan above.
                index = position;
            }
            this.currentExpandSectionPosition = index;
            LogManager.debug(TAG, "toggleFold(), mCurrentExpandSectionPosition: " + this.currentExpandSectionPosition);
            if (callback != null) {
                callback.onToggled(collections.get(sectionIndexes.get(position)).getItems().size());
            }
        });
    }

    /**
     * Walks rows in order, skipping header and clear rows (negative item index), and selects the
     * first item whose slug matches. That item's header row, the first row carrying its section
     * index, is recorded as the expanded section.
     */
    public final void realScrollToItem(SollaRenItem item) {
        for (int i = 0; i < sectionIndexes.size(); i++) {
            int realItemPosition = itemIndexes.get(i);
            if (realItemPosition < 0) {
                continue;
            }
            SollaRenItem loopItem = collections.get(sectionIndexes.get(i)).getItems().get(realItemPosition);
            if (TextUtils.equals(loopItem.getPackageSlug(), item.getPackageSlug())) {
                setSelectPosition(i, true, true);
                currentExpandSectionPosition = getFirstSectionIndexInRecyclerView(sectionIndexes.get(i));
                LogManager.debug(TAG, "realScrollToItem(), mCurrentExpandSectionPosition: " + currentExpandSectionPosition + ", scroll to SollaRenItem slug: " + item.getPackageSlug());
                if (listener != null) {
                    listener.onScrollToPosition(i, true, true);
                }
                break;
            }
        }
    }

    /**
     * onItemClick always fires first. The checks that follow are ordered and the first match
     * returns: loading cover, visible enabled cover, a click within 1000 ms of the fragment's last
     * recorded operation, then status 0 or 1 on a visible status view.
     */
    public final void onItemClicked(TemplateEffectViewHolder holder, SollaRenItem item, int position) {
        if (listener != null) {
            listener.onItemClick(item, position);
        }
        if (item.isCoverLoading()) {
            //正在加载,点击无效
            return;
        }
        if (holder.coverView.getVisibility() == View.VISIBLE && holder.coverView.isEnabled()) {
            //点击选中
            if (listener != null) {
                listener.onItemChecked(item, position);
            }
            return;
        }

        if (System.currentTimeMillis() - fragment.getLastClickSollaRenOperationTime() < 1000) {
            LogManager.debug(TAG, "setItemViewOnClickListener(), interval time return");
            ToastUtils.show(context, context.getString(R.string.module_edit_template_effect_quick_click_tips));
            return;
        }

        if (holder.statusView.getVisibility() == View.VISIBLE &&
                holder.statusView.getStatus() == 0) {
            // With no listener, status 0 does not return here and falls through to the checks
            // below.
            if (listener != null) {
                listener.onItemAction(position, item);
                setSelectPosition(position, true, true);
                return;
            }
        }
        if (holder.statusView.getVisibility() == View.VISIBLE &&
                holder.statusView.getStatus() == 1) {
            setSelectPosition(position, true, true);
            return;
        }
        // The selection is updated without notifying so that the slug comparison below decides
        // whether to report it. Only this path stamps the fragment's last operation time, which
        // the 1000 ms check reads.
        setSelectPosition(position, false, false);
        //选择效果
        if (listener == null) {
            return;
        }
        if ((lastSelectedItem != null && selectedItem != null &&
                !TextUtils.equals(lastSelectedItem.getPackageSlug(), selectedItem.getPackageSlug()))
                || lastSelectedItem == null) {
            listener.onItemSelected(item, position, false);
            fragment.setLastClickSollaRenOperationTime(System.currentTimeMillis());
        }
    }

    /**
     * Looks for the item by slug. If its section is folded, the section is unfolded and rediffed,
     * and then message 1001 is queued after the diff's message 1000 so realScrollToItem sees the
     * rebuilt rows. When the section is already unfolded nothing further happens. The break ends
     * only the inner loop, so later sections are still searched.
     */
    public void scrollToItem(SollaRenItem sourceItem) {
        LogManager.debug(TAG, "scrollToItem(), start");
        for (EffectSection<SollaRenCollection, SollaRenItem> collection : collections) {
            for (SollaRenItem item : collection.getItems()) {
                if (item == null) {
                    continue;
                }
                if (TextUtils.equals(item.getPackageSlug(), sourceItem.getPackageSlug())) {
                    if (collection.isFolded()) {
                        synchronized (this) {
                            collection.setFolded(false);
                        }
                        diffAsync(true, () -> {
                            if (uiHandler != null) {
                                Message.obtain(uiHandler, 1001, item).sendToTarget();
                            }
                        });
                    }
                    break;
                }
            }
        }
        LogManager.debug(TAG, "scrollToItem(), end");
    }

    @Override
    public int getItemCount() {
        // The row count comes from itemIndexes, so it changes only when the indexes are rebuilt,
        // not when collections is edited.
        return itemIndexes.size();
    }

    /**
     * The selected row is rebound so its look follows the new cover flag.
     */
    public void setCoverEnabled(boolean coverEnabled) {
        this.coverEnabled = coverEnabled;
        refreshSelect();
    }

    public boolean isClearChecked() {
        return fromBtnClear;
    }

    public void setClearChecked(boolean clearChecked) {
        this.fromBtnClear = clearChecked;
        notifyItemChanged(0);
    }

    public SparseArray<Integer> getItemIndexes() {
        return itemIndexes;
    }

    public SparseArray<Integer> getSectionIndexes() {
        return sectionIndexes;
    }

    public List<EffectSection<SollaRenCollection, SollaRenItem>> getCollections() {
        return collections;
    }

    /**
     * Any failed lookup gives null. For a header row, item index -1 makes the list get throw, and
     * the exception is caught and logged.
     */
    public SollaRenItem getSollaRenItem(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return null;
        }
        try {
            int section = sectionIndexes.get(position);
            int item = itemIndexes.get(position);
            return collections.get(section).getItems().get(item);
        } catch (Exception e) {
            LogManager.error(TAG, "getSollaRenItem(), ex: " + e.toString());
        }
        return null;
    }

    /**
     * Returns the lowest row whose section index matches, which is the section's header row, or
     * NO_POSITION if the section has no rows.
     */
    public int getFirstSectionIndexInRecyclerView(int sectionIndex) {
        LogManager.debug(TAG, "getFirstSectionIndexInRecyclerView(), sectionIndex : " + sectionIndex + ", mSectionIndex: " + sectionIndexes.toString());
        for (int i = 0; i < sectionIndexes.size(); i++) {
            if (sectionIndexes.get(i) == sectionIndex) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * Returns null, not an empty list, when there are no sections. Otherwise it gathers every
     * section's items in order.
     */
    public List<SollaRenItem> getAllItems() {
        if (CollectionUtils.isEmpty(collections)) {
            return null;
        }
        List<SollaRenItem> items = new ArrayList<>();
        for (EffectSection<SollaRenCollection, SollaRenItem> child : collections) {
            items.addAll(child.getItems());
        }
        return items;
    }

    public final void setSelectedItem(int position) {
        this.selectedItem = getSollaRenItem(position);
        if (this.selectedItem != null) {
            LogManager.debug(TAG, "setSelectedSollaRenItem(), mCurrentExpandSectionPosition: " + this.currentExpandSectionPosition +
                    ", mSelectedSollaRenItem slug: " + this.selectedItem.getPackageSlug());
        }
    }

    public SollaRenItem getSelectedItem() {
        return selectedItem;
    }

    public void refreshSelect() {
        notifyItemChanged(this.selectPosition);
    }

    /**
     * After this call, uiHandler is null, so scrollToItem no longer posts scroll messages.
     */
    public void release() {
        listener = null;
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
    }


    /**
     * Callbacks to the hosting screen. onItemSelected comes from setSelectPosition and
     * onItemClicked. onItemClick, onItemChecked and onItemAction come from onItemClicked.
     * onScrollToPosition comes from toggleFold and realScrollToItem.
     */
    public interface EffectItemListener {

        void onItemSelected(SollaRenItem effectItem, int position, boolean isFromDoubleClick);

        void onItemClick(SollaRenItem effectItem, int position);

        void onItemChecked(SollaRenItem effectItem, int position);

        void onClear();

        void onCancel();

        void onScrollToPosition(int sectionIndex, boolean isCollapse, boolean needUpdateTabIndicator);

        void onItemAction(int sollaRenType, SollaRenItem item);
    }
}
