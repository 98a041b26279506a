/*
 * Shows caption templates in a four-column grid, with a radio group for choosing the template type
 * above it; both views are looked up in onViewCreated before initTemplates attaches the adapter.
 */
package com.cydalin.videap.module.edit.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.videap.R;
import com.cydalin.videap.module.edit.text.adapter.TemplateAdapter;

/**
 * 功能描述：
 * 字幕模板Fragment
 *
 */
public class TextTemplateFragment extends Fragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgTemplateType;
    private RecyclerView rvTemplates;
    private TemplateAdapter mTemplateAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_text_template, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rgTemplateType = view.findViewById(R.id.rg_template_type);
        rvTemplates = view.findViewById(R.id.rv_templates);
        // The fragment itself acts as the radio group's listener, through onCheckedChanged.
        rgTemplateType.setOnCheckedChangeListener(this);
        initTemplates();
    }

    private void initTemplates() {
        mTemplateAdapter = new TemplateAdapter();
        mTemplateAdapter.setOnItemClickListener((adapter, itemView, position) -> {

        });
        // The four in the grid layout manager is the number of columns.
        rvTemplates.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvTemplates.setAdapter(mTemplateAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }
}
