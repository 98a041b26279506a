/*
 * Fetches the sticker category list through MarkCloudClient and hands it to a callback. enqueue
 * builds a job with action 101 and the sticker type as its only argument, then starts it. run
 * sends action 101 to fetchCategories, which calls setResult only on success. deliverResult then
 * passes the success flag and the first stored result to the callback.
 */
package app.market.sticker;

import androidx.annotation.Nullable;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudCategoryListBean;

import app.concurrent.BaseJob;
import app.log.LogManager;
import app.evribex.api.MarkCloudClient;

import java.util.List;

import retrofit2.Response;

public final class StickerCategoryJob extends BaseJob<StickerCategoryJob.CategoryCallback> {

    public interface CategoryCallback {
        void onCategoriesLoaded(boolean result, List<MarkCloudCategoryListBean> categories);
    }

    public StickerCategoryJob(CategoryCallback callback, int what, Object... args) {
        super(callback, what, args);
    }

    /**
     * Action 101 is the only action that run and deliverResult handle. The sticker type becomes
     * argument 0, which fetchCategories reads back.
     */
    public static void enqueue(CategoryCallback callback, int stickerType) {
        StickerCategoryJob job = new StickerCategoryJob(callback, 101, stickerType);
        job.start();
    }

    @Override
    public void deliverResult(@Nullable CategoryCallback callback) {
        super.deliverResult(callback);
        if (null == callback) {
            return;
        }
        if (this.getAction() == 101) {
            callback.onCategoriesLoaded(isSuccess(), (List<MarkCloudCategoryListBean>) getResult(0));
        }
    }

    @Override
    public void run() {
        if (this.getAction() == 101) {
            fetchCategories();
        }
    }

    @Nullable
    public final String getCategoryKey(int stickerType) {
        // Only type 2 maps to a key. Any other type yields null, and that null is passed on as the
        // category key in the request.
        switch (stickerType) {
            case 2:
                return "Sticker_a";
        }
        return null;
    }

    public final void fetchCategories() {
        String key = getCategoryKey((int) getArg(0));
        Response<MarkCloudBaseRes<List<MarkCloudCategoryListBean>>> response;
        try {
            // execute() runs the Retrofit call synchronously on the calling thread. A thrown
            // exception ends the job quietly, with no result and no log.
            response = MarkCloudClient.getInstance().getCategoryList(key).execute();
        } catch (Exception e) {
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }

        MarkCloudBaseRes<List<MarkCloudCategoryListBean>> info = response.body();
        if (null == info) {
            return;
        }

        // Only a cloud-level success stores a result. A cloud error is logged with its code and
        // message, while a failed HTTP status or an empty body returns above without logging.
        if (info.isSuc()) {
            setResult(true, info.getData());
        } else {
            LogManager.error("MarketListJob", "cloud err code == " + info.getCode() + ", msg == " + info.getMessage());
        }
    }
}
