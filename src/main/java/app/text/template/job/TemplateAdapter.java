/*
 * Shows TemplateItem2 rows in a RecyclerView and gives each holder the shared event listener. A
 * row is drawn as selected when its item equals selectedTemplate. setTemplates does not notify the
 * adapter, so callers refresh it after replacing the list.
 */
package app.text.template.job;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;
import java.util.Objects;

public class TemplateAdapter extends RecyclerView.Adapter<TemplateViewHolder> {
    public List<TemplateItem2> templates;
    public TemplateItem2 selectedTemplate;
    public int selectedPosition = 0;
    public TemplateEventListener listener;

    public TemplateAdapter(Context context) {
    }

    @Override
    public TemplateViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TemplateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(TemplateViewHolder holder, int position) {
        // Guards against a null or empty list and against positions outside it, leaving the holder
        // as it was.
        if (CollectionUtils.isEmpty(templates) || position < 0 || position >= templates.size()) {
            return;
        }

        TemplateItem2 item = templates.get(position);
        // Selection is judged by equals against selectedTemplate, not by selectedPosition.
        holder.bindTemplate(item, Objects.equals(item, selectedTemplate), position, listener);
    }

    @Override
    public int getItemCount() {
        return templates == null ? 0 : templates.size();
    }

    public void setTemplates(List<TemplateItem2> items) {
        this.templates = items;
    }

    /**
     * Redraws both the old and the new row. Because selectedPosition starts at 0, the first call
     * also redraws row 0.
     */
    public void selectTemplate(TemplateItem2 item, int position) {
        int old = selectedPosition;
        this.selectedTemplate = item;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(selectedPosition);
    }

    public void setTextTemplateListener(TemplateEventListener listener) {
        this.listener = listener;
    }

    public interface TemplateEventListener {
        void onTemplateSelected(TemplateItem2 item, int position);

        void onTemplateDownload(TemplateItem2 item, int position);
    }
}
