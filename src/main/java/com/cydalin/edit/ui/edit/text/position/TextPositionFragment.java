/*
 * Shows a four-column grid of text position presets for the selected text clip in a parent
 * TextBottomDialog and reports the chosen preset back to it. On view creation it registers with
 * both the dialog and the ClipEditManager data source, reads the clip's transform center and
 * preset code through EditMainPresenter, and highlights the matching item. Later changes arrive
 * from the dialog (onUpdateData) or from data source updates (onClipUpdated), and both refresh the
 * stored center and highlight. Both registrations are removed in onDestroyView.
 */
package com.cydalin.edit.ui.edit.text.position;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.edit.ui.edit.text.TextBottomDialog;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.OnClipDataSourceListener;
import com.cydalin.mid.text.TextClip;
import com.cydalin.mid.undo.ModifiedClipRecord;

import app.clip.edit.ClipEditManager;
import app.edit.main.EditMainPresenter;

import java.util.List;

public class TextPositionFragment extends Fragment implements TextBottomDialog.TextBottomDialogListener, OnClipDataSourceListener {

    /**
     * Kept as the default when no TextClip is selected.
     */
    public int mTextPositionType = MenuType.TEXT_POSITION_CUSTIMIZE;
    public PositionMenuAdapter mAdapter;
    public RecyclerView rvTextPosition;
    public final EditMainPresenter mPresenter = new EditMainPresenter();
    /**
     * The clip's transform center, sent unchanged with each preset choice; it stays 0 until a
     * TextClip is read.
     */
    public double mOriginX;
    public double mOriginY;

    @SensorsDataInstrumented
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvTextPosition = view.findViewById(R.id.rv_text_position);
        mAdapter = new PositionMenuAdapter(R.layout.item_text_position, mPresenter.buildTextPositionMenu());
        // The clicked item's menu supplies both the new type and the icon text id sent to the
        // dialog.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> onPositionChanged(position, mAdapter.getItem(position)));

        rvTextPosition.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvTextPosition.setAdapter(mAdapter);
        // Must run before the selection is set, because it fills mTextPositionType from the clip.
        initData();
        // A type with no matching item gives -1, which leaves nothing highlighted.
        mAdapter.setSelectedPosition(convertPositionType(mTextPositionType));
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    private void onPositionChanged(int position, BottomMenu menu) {
        mTextPositionType = menu.getType();
        mAdapter.setSelectedPosition(position);
        if (getParent() != null) {
            // The last argument is false for a choice made in the grid.
            getParent().onTextPositionChanged(mTextPositionType, menu.getIconTextId(), mOriginX, mOriginY, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_position, container, false);
    }

    @Override
    public void onDestroyView() {
        if (getParent() != null) {
            getParent().removeUpdateDateListener(this);
        }
        // Removes the data source listener added in initData, so no clip callbacks reach this
        // fragment after its views are gone.
        ClipEditManager.getInstance().getDataSource().removeClipDataSourceListener(this);
        super.onDestroyView();
    }


    private TextBottomDialog getParent() {
        return getParentFragment() instanceof TextBottomDialog ? (TextBottomDialog) getParentFragment() : null;
    }

    private int getSelectedClipId() {
        // With no TextBottomDialog parent this is -1.
        return getParent() == null ? -1 : getParent().getSelectedClipId();
    }

    private void initData() {
        if (getParent() != null) {
            getParent().addUpdateDateListener(this);
        }
        // Registration comes before the clip lookup, so both listeners stay attached even when the
        // method returns early.
        ClipEditManager.getInstance().getDataSource().addClipDataSourceListener(this);

        Clip mediaClip = ClipEditManager.getInstance().getDataSource().getClipBy(getSelectedClipId());
        if (mediaClip == null) {
            return;
        }

        if (!(mediaClip instanceof TextClip)) {
            return;
        }
        TextClip clip = (TextClip) mediaClip;
        mOriginX = clip.getTransformCenter().x;
        mOriginY = clip.getTransformCenter().y;
        mTextPositionType = mPresenter.textPositionCodeOf(clip);
        // A code of 0 is replaced with 2233, here and in onUpdateData.
        if (mTextPositionType == 0) {
            mTextPositionType = MenuType.TEXT_POSITION_MIDDLE;
        }
    }

    /**
     * Linear search for the first item whose type equals the code; for item types [A, B, C, D], C
     * gives 2 and an unknown code gives -1.
     */
    private int convertPositionType(int type) {
        int count = mAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            if (type == mAdapter.getItem(i).getType()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onUpdateData(Clip clip) {
        // Any clip that is not a TextClip leaves the stored center and type unchanged.
        if (!(clip instanceof TextClip)) {
            return;
        }
        mOriginX = clip.getTransformCenter().x;
        mOriginY = clip.getTransformCenter().y;
        mTextPositionType = mPresenter.textPositionCodeOf((TextClip) clip);
        if (mTextPositionType == 0) {
            mTextPositionType = MenuType.TEXT_POSITION_MIDDLE;
        }
        // Posting to the RecyclerView's message queue makes the highlight change run later on the
        // main thread, not inside this callback.
        rvTextPosition.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.setSelectedPosition(convertPositionType(mTextPositionType));
            }
        });
    }

    @SensorsDataInstrumented
    @Override
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> addedList) {
    }

    @Override
    public void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> replacedList) {
        // Looks the selected clip up again by id instead of reading replacedList, so any update
        // refreshes this panel while the selected clip is text or text template.
        Clip clip = ClipEditManager.getInstance().getClipById(getSelectedClipId());
        if (clip != null && (clip.getType() == ClipType.TYPE_CLIP_TEXT || clip.getType() == ClipType.TYPE_CLIP_TEXT_TEMPLATE)) {
            onUpdateData(clip);
        }
    }

    @Override
    public void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> removedIndices) {

    }

    @Override
    public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource, ModifiedClipRecord record) {

    }

    @SensorsDataInstrumented
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @SensorsDataInstrumented
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public static class PositionMenuAdapter extends BaseQuickAdapter<BottomMenu, BaseViewHolder> {

        /**
         * -1 means no item is selected.
         */
        public int selectedPosition = -1;

        public PositionMenuAdapter(int layoutResId, List<BottomMenu> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(BaseViewHolder helper, BottomMenu item) {
            ImageView imageView = helper.findView(R.id.iv_text_position);
            imageView.setImageResource(item.getIconId());
            // The selected state on the icon follows whether this row's adapter position equals
            // selectedPosition.
            imageView.setSelected(selectedPosition == helper.getAdapterPosition());
        }

        /**
         * Only the old and new rows are rebound, and a negative index on either side skips that
         * notify; for example, going from 2 to -1 just redraws row 2 without its highlight.
         */
        public void setSelectedPosition(int selectedPosition) {
            int preSelected = this.selectedPosition;
            this.selectedPosition = selectedPosition;
            if (preSelected >= 0) {
                notifyItemChanged(preSelected);
            }
            if (this.selectedPosition >= 0) {
                notifyItemChanged(this.selectedPosition);
            }
        }
    }
}
