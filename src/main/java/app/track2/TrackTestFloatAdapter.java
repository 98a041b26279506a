/*
 * Shows each log string in the text view of a one-line item layout, starting from an empty
 * ArrayList that addData grows.
 */
package app.track2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.trackevent.R;

import java.util.ArrayList;

public class TrackTestFloatAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public TrackTestFloatAdapter() {
        super(R.layout.item_track_test_float, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvTrackTestFloat, item);
    }
}
