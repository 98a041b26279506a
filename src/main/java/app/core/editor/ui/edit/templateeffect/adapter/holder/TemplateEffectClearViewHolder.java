/*
 * Binds the clear row of the effects list: it is drawn selected when the caller passes checked,
 * and a tap calls onClear on the listener given at construction, if there is one.
 */
package app.core.editor.ui.edit.templateeffect.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.core.editor.ui.edit.templateeffect.preview.PreviewLoader;
import app.template.effect.adjust.SollaRenListAdapter;

/**
 * The first row of the effects list: clears the effect, and shows checked while none is applied.
 */
public class TemplateEffectClearViewHolder extends RecyclerView.ViewHolder {
    public final Context context;
    public final SollaRenListAdapter.EffectItemListener listener;

    public TemplateEffectClearViewHolder(Context context, View itemView, SollaRenListAdapter.EffectItemListener listener) {
        super(itemView);
        this.context = context;
        this.listener = listener;
    }

    public void bind(PreviewLoader previewLoader, boolean checked) {
        // The caller decides checked; this holder doesn't itself work out whether an effect is
        // applied.
        itemView.setSelected(checked);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClear();
            }
        });
    }
}
