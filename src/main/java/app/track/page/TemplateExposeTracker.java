/*
 * Reports template exposures on the home list and clicks on the feedback and home pages through
 * the shared TrackEvents.tracker. trackExposure binds an expose listener to a RecyclerView for the
 * given lifecycle owner, and each exposed position is looked up in the list captured by that
 * listener.
 */
package app.track.page;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.cydalin.home.discover.bean.TemplateAssetsItemBean;
import com.cydalin.trackevent.RecyclerExposeTracker;

import app.common.DurationFormatter;
import app.track2.TrackEvents;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class TemplateExposeTracker extends TrackEvents {
    static {
        new TemplateExposeTracker();
    }

    public final static void trackExposure(RecyclerView recyclerView, LifecycleOwner lifecycleOwner, final List<? extends TemplateAssetsItemBean> list) {
        Intrinsics.checkNotNullParameter(recyclerView,"recyclerView");
        Intrinsics.checkNotNullParameter(lifecycleOwner,"lifecycleOwner");
        Intrinsics.checkNotNullParameter(list,"list");
        // The listener keeps a reference to the caller's list, so later changes to that list
        // affect which names are reported.
        TrackEvents.tracker.bindExposeTracker(recyclerView,lifecycleOwner, new RecyclerExposeTracker.ItemExposeListener() {
            @Override
            public final void onItemExposed(int position) {
                // Positions past the list end, null items, and items whose name
                // DurationFormatter.isEmpty reports as empty are skipped, so an out-of-range
                // position cannot throw.
                if (position < list.size() && list.get(position) != null && !DurationFormatter.isEmpty(list.get(position).getName())) {
                    // The position is sent as a decimal string, with two empty fields, under the
                    // effects category and the home page label.
                    TrackEvents.tracker.reportSourceExposure("特效", list.get(position).getName(), String.valueOf(position), "", "", "首页");
                }
            }
        });
    }

    public final static void trackFeedbackClick(String element) {
        Intrinsics.checkNotNullParameter(element,"element");
        TrackEvents.tracker.reportToastView("反馈页",element);
    }

    public final static void trackHomeClick(String element) {
        Intrinsics.checkNotNullParameter(element,"element");
        TrackEvents.tracker.reportToastView("首页",element);
    }
}
