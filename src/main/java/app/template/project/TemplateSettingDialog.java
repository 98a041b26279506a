/*
 * Shows a dialog that lists effect clips, lets the user pick an export type and hands that type to
 * a listener on export. Clips come from ClipEditManager's current data source, filtered to effect
 * clips outside one fixed level, and are shown through a ClipAdapter whose rows edit each clip's
 * property flags in place. Closing only dismisses the dialog.
 */
package app.template.project;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;

import app.clip.edit.ClipEditManager;

import java.util.ArrayList;
import java.util.List;

public class TemplateSettingDialog extends Dialog {

    public OnExportClickListener exportListener;
    /**
     * Starts at 0 and changes only when one of the three radio buttons is checked, so an export
     * without a pick sends 0.
     */
    public int selectedType;
    public RecyclerView recyclerView;
    public ClipAdapter adapter;

    public TemplateSettingDialog(Context context) {
        super(context);
    }

    public void setOnExportClickListener(OnExportClickListener listener) {
        exportListener = listener;
    }

    /**
     * Keeps effect-type clips whose level is not -9998, in data source order; returns null when
     * there is no data source.
     */
    public final List<Clip> getFilteredClips() {
        final NonLinearEditingDataSource dataSource = ClipEditManager.getInstance().getDataSource();
        if (dataSource != null) {
            final List<Clip> filteredClips = new ArrayList<>();
            for (Clip clip : dataSource.getClips()) {
                boolean clipIsFx = clip.getType() == ClipType.TYPE_CLIP_EFFECT;
                // effectClip
                boolean isClipInFxLevel = clip.getLevel() == -9998;
                // A clip is skipped if it is not an effect or sits at that level.
                if (!clipIsFx || isClipInFxLevel) continue;
                filteredClips.add(clip);
            }
            return filteredClips;
        }
        return null;
    }

    /**
     * Needs the adapter created in initViews; notifies after replacing the list so every row
     * rebinds.
     */
    public void refreshClips() {
        adapter.setClips(getFilteredClips());
        adapter.notifyDataSetChanged();
    }

    public void initViews() {
        // The content view is set first, since each findViewById below searches it.
        setContentView(R.layout.dialog_template_setting);
        findViewById(R.id.tv_export).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Sends whatever type was picked last; with no listener set, the click does
                // nothing beyond tracking.
                if (exportListener != null) exportListener.onExport(selectedType);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        final RadioGroup group = findViewById(R.id.rg);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the three buttons to types 0, 1 and 2; any other id leaves the previous
                // type.
                if (checkedId == R.id.rb1) {
                    selectedType = 0;
                } else if (checkedId == R.id.rb2) {
                    selectedType = 1;
                } else if (checkedId == R.id.rb3) {
                    selectedType = 2;
                }
                SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId);
            }
        });
        adapter = new ClipAdapter(getContext());
        recyclerView = findViewById(R.id.layout_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must come first, because refreshClips uses the adapter it creates.
        initViews();
        refreshClips();
    }

    public static interface OnExportClickListener {
        void onExport(int type);
    }

}
