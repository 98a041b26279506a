package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MagicIndicator's scrolling navigator: a row of the adapter's titles (each as tall
 * as the strip) in a horizontal scroll view, the selected one marked, underlined by the line
 * indicator and scrolled to the pivot.
 */
public class CommonNavigator extends HorizontalScrollView {
    public final LinearLayout titleContainer;
    public final List<IPagerTitleView> titles = new ArrayList<>();
    public CommonNavigatorAdapter adapter;
    public IPagerIndicator indicator;
    public float scrollPivotX = 0.5f;

    public CommonNavigator(Context context) {
        super(context);
        titleContainer = new LinearLayout(context);
        addView(titleContainer);
    }

    public void setScrollPivotX(float pivot) {
        this.scrollPivotX = pivot;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        titleContainer.removeAllViews();
        titles.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            IPagerTitleView title = adapter.getTitleView(getContext(), i);
            titles.add(title);
            if (title instanceof View) {
                titleContainer.addView((View) title, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        // The indicator is kept but never added as a view, unlike the library's; only a
        // LinePagerIndicator gets drawn, by dispatchDraw below.
        indicator = adapter.getIndicator(getContext());
    }

    /**
     * Only the selected page reaches titles and indicator here; the library also feeds them scroll
     * offsets for animation.
     */
    public void onPageSelected(int position) {
        for (int i = 0; i < titles.size(); i++) {
            if (i == position) {
                titles.get(i).onSelected(i, titles.size());
            } else {
                titles.get(i).onDeselected(i, titles.size());
            }
        }
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        if (position >= 0 && position < titleContainer.getChildCount()) {
            View child = titleContainer.getChildAt(position);
            smoothScrollTo((int) (child.getLeft() - getWidth() * scrollPivotX), 0);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (indicator instanceof LinePagerIndicator) {
            int selected = ((LinePagerIndicator) indicator).selected;
            if (selected >= 0 && selected < titleContainer.getChildCount()) {
                ((LinePagerIndicator) indicator).drawUnder(canvas, titleContainer.getChildAt(selected));
            }
        }
    }
}
