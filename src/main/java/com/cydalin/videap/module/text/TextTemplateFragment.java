/*
 * Shows text templates in a four-column grid beneath a radio group of template types; both the
 * item click handler and the type change handler have empty bodies, so neither a tap on a template
 * nor a change of type has any effect.
 */
package com.cydalin.videap.module.text;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.videap.R;
import com.cydalin.videap.module.text.adapter.TemplateAdapter;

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

        rgTemplateType.setOnCheckedChangeListener(this);

        initTemplates();
    }

    /**
     * Runs from onViewCreated after rvTemplates has been found, so the layout manager and adapter
     * are set on an existing view.
     */
    private void initTemplates() {
        mTemplateAdapter = new TemplateAdapter();
        mTemplateAdapter.setOnItemClickListener((adapter, view, position) -> {

        });
        rvTemplates.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvTemplates.setAdapter(mTemplateAdapter);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

}
