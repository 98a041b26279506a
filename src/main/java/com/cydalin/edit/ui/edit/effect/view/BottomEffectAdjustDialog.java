/*
 * Lists the adjustable properties of the selected effect clip inside a fragment. onAttach keeps
 * the host if it implements TimelineView. onViewCreated then reads the selected clip id from that
 * host and fetches the clip. When the clip is an EffectClip, its property list is bound to an
 * EffectAdjustAdapter, and each value change triggers an immediate timeline sync. The lifecycle
 * overrides also forward to the Sensors Data analytics helper.
 */
package com.cydalin.edit.ui.edit.effect.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.EffectProp;
import com.cydalin.mid.effect.EffectClip;

import app.clip.edit.ClipEditManager;
import app.timeline.core.view.TimelineView;
import editor.effect.adjust.EffectAdjustAdapter;
import app.sollaren.presenter.SollaRenAdjustPresenter;

import java.util.List;

public class BottomEffectAdjustDialog extends Fragment {

    public static final String TAG = BottomEffectAdjustDialog.class.getSimpleName();
    public TimelineView mInterface;
    public RecyclerView rvEffectAdjustList;
    public SollaRenAdjustPresenter mSollaRenAdjustPresenter;
    /**
     * Keeps its previous value, 0 at first, when the host is not a TimelineView, and that id is
     * then looked up as it stands.
     */
    public int selectedClipId;

    /**
     * 0 keeps the layout's own height; setDialogHeight has to be called before onCreateView for
     * the value to apply.
     */
    public int dialogHeight;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TimelineView) {
            mInterface = (TimelineView) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_bottom_effect_adjust, container, false);
        if (dialogHeight > 0) {
            rootView.getLayoutParams().height = dialogHeight;
        }
        return rootView;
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSollaRenAdjustPresenter = new SollaRenAdjustPresenter();

        rvEffectAdjustList = view.findViewById(R.id.rv_effect_adjust_list);

        if (mInterface != null) {
            selectedClipId = mInterface.getSelectedClipId();
        }

        // A null result also fails the instanceof check, so a missing clip leaves the list without
        // an adapter.
        Clip clipById = ClipEditManager.getInstance().getDataSource().getClipBy(selectedClipId);
        if (!(clipById instanceof EffectClip)) {
            // The analytics callback is repeated on this early exit so that both paths report view
            // creation.
            SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
            return;
        }
        EffectClip bzEffectClip = (EffectClip) clipById;

        List<EffectProp> effectProps = bzEffectClip.getProperties();

        EffectAdjustAdapter effectAdjustAdapter = new EffectAdjustAdapter(getContext(), effectProps, mSollaRenAdjustPresenter);
        rvEffectAdjustList.setAdapter(effectAdjustAdapter);
        // A sync is triggered for every change the adapter reports.
        effectAdjustAdapter.setListener(new EffectAdjustAdapter.OnEffectChangeListener() {
            @Override
            public void onValueChanged() {
                ClipEditManager.getInstance().syncTimelineNow();
            }
        });
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * The height is read only in onCreateView, so calling this after the view exists does not
     * resize the current view.
     */
    public void setDialogHeight(int dialogHeight) {
        this.dialogHeight = dialogHeight;
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
