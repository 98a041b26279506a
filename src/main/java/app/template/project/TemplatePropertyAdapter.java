/*
 * Shows one row per TemplateItem, with its label and two checkboxes, one for the show flag and one
 * for the pro flag. Each box starts from the item's first prop, and ticking it writes the flag
 * into every prop of the item, changing those EffectProp objects directly.
 */
package app.template.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.template.bean.TemplateItem;
import com.cydalin.mid.base.EffectProp;

import java.util.ArrayList;
import java.util.List;

/**
 * 模板调节项适配器，指定某一个EffectClip下的属性适配器
 */
public class TemplatePropertyAdapter extends RecyclerView.Adapter<TemplatePropertyAdapter.PropertyViewHolder> {

    public final Context context;
    /**
     * Replaced wholesale by setTemplateItems with the caller's list; no copy is made.
     */
    public List<TemplateItem> templateItems = new ArrayList<>();

    public TemplatePropertyAdapter(Context context) {
        this.context = context;
        templateItems = new ArrayList<>();
    }

    /**
     * Stores the reference only; the caller must call notifyDataSetChanged, as ClipAdapter does.
     */
    public void setTemplateItems(List<TemplateItem> items) {
        this.templateItems = items;
    }

    @Override
    public void onBindViewHolder(PropertyViewHolder holder, int position) {
        final TemplateItem item = templateItems.get(position);
        holder.labelView.setText(item.getEffectLabel());
        // Listeners are cleared first because a recycled holder's listeners still point at its
        // previous item, and setChecked below would otherwise write this row's state into those
        // props.
        holder.showCheckBox.setOnCheckedChangeListener(null);
        holder.proCheckBox.setOnCheckedChangeListener(null);
        // The boxes reflect only the first prop, even when the item's props disagree.
        holder.showCheckBox.setChecked(firstPropValue(item, false));
        holder.proCheckBox.setChecked(firstPropValue(item, true));
        // isShow
        holder.showCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Applies to every prop, so after one tick all of the item's props agree.
                for (EffectProp prop : item.getEffectProps()) {
                    prop.isShow = isChecked;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
        // isPro
        holder.proCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                for (EffectProp prop : item.getEffectProps()) {
                    prop.isPro = isChecked;
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    /**
     * Returns the chosen flag of the first prop, or false when the item has no props; for example,
     * props with isPro true, then false, give true for pro. The loop body returns on its first
     * pass, so later props are never read.
     */
    private static boolean firstPropValue(TemplateItem item, boolean pro) {
        for (EffectProp prop : item.getEffectProps()) {
            return pro ? prop.isPro : prop.isShow;
        }
        return false;
    }

    @Override
    public PropertyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View itemView = LayoutInflater.from(context).inflate(R.layout.item_template_setting_property, parent, false);
        return new PropertyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return templateItems.size();
    }

    /**
     * Static, as it only holds views and needs nothing from the adapter.
     */
    public static class PropertyViewHolder extends RecyclerView.ViewHolder {

        public final TextView labelView;
        public final CheckBox showCheckBox, proCheckBox;

        public PropertyViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(R.id.tv_property_name);
            showCheckBox = itemView.findViewById(R.id.cb_show);
            proCheckBox = itemView.findViewById(R.id.cb_pro);
        }
    }

}
