package app.core.home.discover.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * The discover banner's page transformer: a page fades as it moves away from the centre.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    public final View bannerView;

    public PageTransformer(View bannerView) {
        this.bannerView = bannerView;
    }

    @Override
    public void transformPage(View page, float position) {
        page.setAlpha(1f - Math.min(1f, Math.abs(position)));
    }
}
