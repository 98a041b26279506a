/*
 * Serves a fixed list of banner page views to a container, adding a view when asked for a position
 * and removing it when it is released. Clicks map the page position back into the range 0 to
 * realCount-1 before reaching the item listener.
 */
package app.dialog.banner;

import android.view.View;
import android.view.ViewGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.ui.view.banner.CycleView;

import java.util.List;

public class BannerPagerAdapter extends b.a0.a.a_2 {

    public final List<View> views;
    public final CycleView.OnItemClickListener listener;
    public final int realCount;

    public BannerPagerAdapter(List<View> views, CycleView.OnItemClickListener listener, int realCount) {
        this.views = views;
        this.listener = listener;
        this.realCount = realCount;
    }

    @Override
    public int a() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean a(View view, Object object) {
        // Pages are keyed by the view returned when they were added, so matching is by identity.
        return view == object;
    }

    @Override
    public View a(ViewGroup container, int position) {
        View view = views.get(position);
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @SensorsDataInstrumented
                @Override
                public void onClick(View v) {
                    // With realCount 3, position 4 maps to 1, position 2 stays 2, and a negative
                    // position maps to 0.
                    int realPos = position >= realCount ? position % realCount : Math.max(position, 0);
                    listener.onItemClick(realPos);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        container.addView(view);
        return view;
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


}
