/*
 * Requests one page of up to 50 market resources through MarkCloudClient and turns the response
 * into StickerDownloader items for a callback. Each enqueue overload encodes the request as an
 * action code plus an argument list. run calls loadStickers, which fetches through fetchPage, maps
 * the data on success and stores it with setResult. deliverResult then routes the result by action
 * to one of the two callback methods.
 */
package app.market.sticker.ui;

import androidx.annotation.Nullable;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudListBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

import app.concurrent.BaseJob;
import app.log.LogManager;
import app.evribex.api.MarkCloudClient;
import app.market.MarketMapper;

import java.util.ArrayList;

import retrofit2.Response;

public final class StickerListJob extends BaseJob<StickerListJob.StickerListCallback> {

    public interface StickerListCallback {
        void onStickersLoaded(boolean result, ArrayList<StickerDownloader> stickers);
        void onStickersAppended(boolean result, ArrayList<StickerDownloader> stickers);
    }

    public StickerListJob(StickerListCallback callback, int what, Object... args) {
        super(callback, what, args);
    }

    /**
     * Action 3: ordered list at a given page, with args (type, page, desc).
     */
    public static void enqueue(StickerListCallback callback, int type, int page, boolean desc) {
        StickerListJob job = new StickerListJob(callback, 3, type, page, desc);
        job.start();
    }

    /**
     * Action 2: keyword passed as category, at a given page, with args (type, page, keyword).
     */
    public static void enqueue(StickerListCallback callback, int type, int page, String keyword) {
        StickerListJob job = new StickerListJob(callback, 2, type, page, keyword);
        job.start();
    }

    /**
     * Action 1: ordered list with args (type, desc). fetchPage fixes the page at 1.
     */
    public static void enqueue(StickerListCallback callback, int type, boolean desc) {
        StickerListJob job = new StickerListJob(callback, 1, type, desc);
        job.start();
    }

    /**
     * Action 0: keyword passed as category, with args (type, keyword). fetchPage fixes the page at
     * 1.
     */
    public static void enqueue(StickerListCallback callback, int type, String keyword) {
        StickerListJob job = new StickerListJob(callback, 0, type, keyword);
        job.start();
    }

    @Override
    public void deliverResult(@Nullable StickerListCallback callback) {
        super.deliverResult(callback);
        if (null == callback) {
            return;
        }
        // Actions 2 and 3 carry an explicit page and go to onStickersLoaded. Actions 0 and 1
        // always request page 1 and go to onStickersAppended.
        switch (this.getAction()) {
            case 2:
            case 3:
                callback.onStickersLoaded(isSuccess(), (ArrayList<StickerDownloader>) getResult(0));
                break;
            case 0:
            case 1:
                callback.onStickersAppended(isSuccess(), (ArrayList<StickerDownloader>) getResult(0));
                break;
        }
    }

    @Override
    public void run() {
        loadStickers();
    }

    @Nullable
    public final Response<MarkCloudBaseRes<MarkCloudListBean>> fetchPage() {
        // Argument positions differ by action, so each case reads the page and flags at its own
        // index. An unhandled action leaves the response null.
        Response<MarkCloudBaseRes<MarkCloudListBean>> response = null;
        try {
            switch (this.getAction()) {
                case 3:
                    // desc true selects getResourceList and false selects getResourceListDefault;
                    // both ask for 50 items.
                    if ((boolean) getArg(2)) {
                        response = MarkCloudClient.getInstance().getResourceList((int) getArg(0), (int) getArg(1), 50).execute();
                    } else {
                        response = MarkCloudClient.getInstance().getResourceListDefault((int) getArg(0), (int) getArg(1), 50).execute();
                    }
                    break;
                case 2:
                    response = MarkCloudClient.getInstance().getResourceListByCategory((int) getArg(0), (int) getArg(1), 50, (String) getArg(2)).execute();
                    break;
                case 0:
                    response = MarkCloudClient.getInstance().getResourceListByCategory((int) getArg(0), 1, 50, (String) getArg(1)).execute();
                    break;
                case 1:
                    if ((boolean) getArg(1)) {
                        response = MarkCloudClient.getInstance().getResourceList((int) getArg(0), 1, 50).execute();
                    } else {
                        response = MarkCloudClient.getInstance().getResourceListDefault((int) getArg(0), 1, 50).execute();
                    }
                    break;
            }
        } catch (Exception e) {
            // Any exception from building or executing the call is logged and yields null, which
            // loadStickers treats as no result.
            LogManager.error("MarketStickerJob", "request err == " + e);
        }
        return response;
    }

    public final void loadStickers() {
        Response<MarkCloudBaseRes<MarkCloudListBean>> response = fetchPage();
        // A null response, a failed HTTP status or an empty body all end the job without calling
        // setResult.
        if (null == response) {
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }

        MarkCloudBaseRes<MarkCloudListBean> info = response.body();
        if (null == info) {
            return;
        }

        if (info.isSuc()) {
            ArrayList<MarketCommonBean> beans = MarketMapper.toMarketCommonList(info.getData());
            ArrayList<StickerDownloader> stickers = new ArrayList<>(beans.size());
            // Null beans from the mapper are skipped. Each remaining bean is wrapped in a
            // StickerDownloader, whose constructor looks up the bean's download task.
            for (MarketCommonBean bean : beans) {
                if (null == bean) {
                    continue;
                }
                stickers.add(new StickerDownloader(bean));
            }
            setResult(true, stickers);
        } else {
            LogManager.error("MarketStickerJob", "cloud err code == "
                    + info.getCode() + ", msg == " + info.getMessage());
        }
    }
}
