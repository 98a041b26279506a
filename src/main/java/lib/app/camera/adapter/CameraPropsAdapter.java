/*
 * Each public method forwards to a single base CameraAssetsAdapter or RecyclerView.Adapter call,
 * so how replace and select update cells is decided in the base class, not here.
 */
package lib.app.camera.adapter;

import android.content.Context;

import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.List;

import shared.core.camera.adapter.CameraAssetsAdapter;

/** The camera's AR props. */
public class CameraPropsAdapter extends CameraAssetsAdapter {

    public CameraPropsAdapter(Context context, int orientation) {
        super(context, orientation);
    }

    public void setData(List<AssetsItem> list) {
        replace(list);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyItem(int position) {
        notifyItemChanged(position);
    }

    public void setSelected(int position) {
        select(position);
    }
}
