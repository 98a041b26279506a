/*
 * Gives the camera screen named calls for its effect list; each method forwards to one inherited
 * call unchanged: replace, select, or a data-set or item change notification.
 */
package appkit.core.camera.adapter;

import android.content.Context;

import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.List;

import shared.core.camera.adapter.CameraAssetsAdapter;

/** The camera's effects. */
public class CameraEffectAdapter extends CameraAssetsAdapter {

    public CameraEffectAdapter(Context context, int orientation) {
        super(context, orientation);
    }

    public void setItems(List<AssetsItem> list) {
        replace(list);
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setSelectedPosition(int position) {
        select(position);
    }
}
