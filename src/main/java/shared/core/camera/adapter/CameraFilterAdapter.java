/*
 * Makes the protected list and selection calls of CameraAssetsAdapter public and adds refresh
 * helpers. setData only swaps the list, so follow it with refreshAll for the new items to show.
 */
package shared.core.camera.adapter;

import android.content.Context;

import com.veltatix.sdk.bean.edit.AssetsItem;

import java.util.List;

/** The camera's filters. */
public class CameraFilterAdapter extends CameraAssetsAdapter {

    public CameraFilterAdapter(Context context, int orientation) {
        super(context, orientation);
    }

    public void setData(List<AssetsItem> list) {
        replace(list);
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        notifyItemChanged(position);
    }

    public void setSelectedPosition(int position) {
        select(position);
    }
}
