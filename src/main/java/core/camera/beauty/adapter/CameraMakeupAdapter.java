/*
 * A selectable row of makeup looks, each labelled through the look's getName with the adapter's
 * context. Selection and drawing come from the base adapter, and taps are passed to the listener.
 */
package core.camera.beauty.adapter;

import android.content.Context;
import android.view.View;

import com.veltatix.sdk.bean.makeup.BeautyData;

import java.util.ArrayList;
import java.util.List;

/** The makeup looks of the beauty panel ("none" first). */
public class CameraMakeupAdapter extends SelectableListAdapter<BeautyData> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public CameraMakeupAdapter(Context context) {
        super(context);
    }

    @Override
    String nameOf(BeautyData item) {
        return item.getName(context);
    }

    @Override
    void onClick(View view, int position) {
        // Runs after the base adapter has moved the selection, so getSelectedItem already returns
        // the tapped look.
        if (listener != null) {
            listener.onItemClick(view, position);
        }
    }

    public void setData(List<BeautyData> list) {
        // Null becomes an empty list; otherwise the list is kept as given, with no redraw until
        // refresh.
        data = list == null ? new ArrayList<>() : list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
