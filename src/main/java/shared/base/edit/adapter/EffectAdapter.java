package shared.base.edit.adapter;

import android.content.Context;
import android.view.View;

import shared.core.ui.adapter.AssetsAdapter;

/** Effect cells with a leading "none" cell (a header whose tap goes to noneClick). */
public class EffectAdapter extends AssetsAdapter {
    public EffectAdapter(Context context, View.OnClickListener noneClick) {
        super(context, noneClick);
    }
}
