/*
 * Binds a collection header row from an EffectSection: the header's name goes to the text view,
 * and its cover path is loaded with Glide into the image view.
 */
package app.core.editor.ui.edit.templateeffect.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenCollection;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;

import app.template.effect.adjust.EffectSection;

/**
 * A collection's header row: its name and cover; a folded collection's cover is dimmed.
 */
public class TemplateEffectHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final ImageView coverView;

    public TemplateEffectHeaderViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.tv_effect_header_name);
        coverView = itemView.findViewById(R.id.iv_effect_header_cover);
    }

    public void bind(EffectSection<SollaRenCollection, SollaRenItem> section, Context context,
                     RequestOptions options, RequestOptions foldedOptions) {
        nameView.setText(section.getHeader().getName());
        // The fold state picks the request options: a folded section's cover goes through
        // foldedOptions and an open one through options, both supplied by the caller.
        Glide.with(context).load(section.getHeader().getCoverPath())
                .apply(section.isFolded() ? foldedOptions : options).into(coverView);
    }
}
