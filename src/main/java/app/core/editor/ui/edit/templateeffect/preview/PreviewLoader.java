package app.core.editor.ui.edit.templateeffect.preview;

import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenItem;

/**
 * Shows an effect's preview picture: the downloaded one when there is one, else its address.
 */
public class PreviewLoader {

    public void load(ImageView view, SollaRenItem item, RequestOptions options) {
        String source = !TextUtils.isEmpty(item.getLocalImagePath()) ? item.getLocalImagePath() : item.getImageUrl();
        if (TextUtils.isEmpty(source)) {
            view.setImageDrawable(null);
            return;
        }
        Glide.with(view).load(source).apply(options).into(view);
    }
}
