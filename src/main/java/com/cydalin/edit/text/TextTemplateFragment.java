/*
 * Shows text templates in a four-column grid beneath a radio group of template types. The view is
 * inflated in onCreateView and wired in onViewCreated, and initTemplates fills the grid. Checked
 * changes in the radio group, and each lifecycle callback, are passed to the analytics helper.
 */
package com.cydalin.edit.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;

import app.core.editor.text.adapter.TemplateAdapter;

public class TextTemplateFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {

    public RadioGroup rgTemplateType;
    public RecyclerView rvTemplates;
    public TemplateAdapter mTemplateAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_template, container, false);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rgTemplateType = view.findViewById(R.id.rg_template_type);
        rvTemplates = view.findViewById(R.id.rv_templates);

        rgTemplateType.setOnCheckedChangeListener(this);
        initTemplates();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Creates the adapter here and sets it on the grid with four items per row.
     */
    private void initTemplates() {
        mTemplateAdapter = new TemplateAdapter();
        mTemplateAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
        rvTemplates.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvTemplates.setAdapter(mTemplateAdapter);
    }

    /**
     * Only forwards the checked id to the analytics helper; the template list is not changed.
     */
    @Override
    @SensorsDataInstrumented
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
    }

    /**
     * Hidden changes, resume and visibility hints each call super first and then the matching
     * analytics tracker.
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
