package discover.banner.loader;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydalin.home.discover.view.LoadingAnimationImageView;

/**
 * Clears the loading state once Glide delivers the image or the load fails. Returning false from both callbacks lets
 * Glide apply the result to the target itself.
 */
public class LoadingImageListener implements RequestListener<Drawable> {
    public final LoadingAnimationImageView view;
    public LoadingImageListener(BannerPagerAdapter adapter, LoadingAnimationImageView view) {
        this.view = view;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        view.setLoading(false);
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        view.setLoading(false);
        return false;
    }
}
