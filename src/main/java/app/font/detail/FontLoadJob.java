/*
 * Runs one of three background tasks, chosen by the action code, and hands the outcome to a
 * FontJobCallback in deliverResult. The local task builds the list from installed plugin fonts, a
 * default entry and cached market fonts. The cloud task merges server fonts into a given list and
 * refreshes FontManager's cache, and the download task asks the server for a font's download URL.
 * execute stores results with setResult and deliverResult reads them back by position, so both
 * sides must keep the same order. The static methods create and start one job per call.
 */
package app.font.detail;

import android.text.TextUtils;

import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudListBean;
import com.cydalin.edit.business.api.bean.MarkCloudMediaDownDetailBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.concurrent.BaseJob;
import app.evribex.api.MarkCloudClient;
import app.log.LogManager;
import app.market.MarketMapper;
import app.resource.plugin.PluginEntry;
import app.resource.plugin.PluginManager;
import retrofit2.Response;
import resource.ResourceHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class FontLoadJob extends BaseJob<FontLoadJob.FontJobCallback> {

    /**
     * Action codes that both execute and deliverResult switch on, to pick the task and the
     * callback method.
     */
    private static final int TYPE_FONT_LOCAL = 1;
    private static final int TYPE_FONT_CLOUD = 2;
    private static final int TYPE_FONT_DOWNLOAD = 3;

    public interface FontJobCallback {

        /**
         * index is the list position given to downloadFont and is passed back so the caller can
         * find the row again.
         */
        void onFontDownloaded(boolean result, String fontPath, int index);

        /**
         * isLocal is true for the local task and false for the cloud task; the list is null on
         * failure.
         */
        void onFontListLoaded(boolean result, boolean isLocal, ArrayList<FontEntry> fontList);
    }

    public FontLoadJob(FontJobCallback callback, int type, Object... params) {
        super(callback, type, params);
    }

    @Override
    public void deliverResult(FontJobCallback fontJobCallback) {
        super.deliverResult(fontJobCallback);
        if (fontJobCallback == null) {
            return;
        }
        int type = getAction();
        if (type == TYPE_FONT_LOCAL || type == TYPE_FONT_CLOUD) {
            if (!isSuccess()) {
                fontJobCallback.onFontListLoaded(false, false, null);
            } else {
                // getResult(0) is the isLocal flag and getResult(1) the list, as stored by
                // loadLocalFontList and fetchCloudFonts.
                fontJobCallback.onFontListLoaded(true, (boolean) getResult(0), (ArrayList<FontEntry>) getResult(1));
            }
        } else if (type == TYPE_FONT_DOWNLOAD) {
            if (!isSuccess()) {
                // On failure there is no stored index, so it is read from the job's second
                // argument instead.
                fontJobCallback.onFontDownloaded(false, null, (int) getArg(1));
            } else {
                fontJobCallback.onFontDownloaded(true, (String) getResult(0), (int) getResult(1));
            }
        }
    }

    @Override
    public void execute() {
        int type = getAction();
        switch (type) {
            case TYPE_FONT_LOCAL:
                loadLocalFontList();
                break;
            case TYPE_FONT_CLOUD:
                fetchCloudFonts();
                break;
            case TYPE_FONT_DOWNLOAD:
                fetchDownloadDetail();
                break;
            default:
                break;
        }
    }

    /**
     * Plugin resources whose plugin name is in the free font set are only recorded in existFonts
     * and get no row. Every other resource gets a row, with a picture taken from the owner or else
     * the location, and a name from FontManager's cache or from adding the file to the font
     * library. Cached market fonts whose key is already recorded are skipped, so an installed font
     * is not listed twice.
     */
    public final void loadLocalFontList() {
        ArrayList<FontEntry> sourceSet = new ArrayList<>(20);
        HashMap<String, String> existFonts = new HashMap<>(20);

        PluginManager manage = ResourceHelper.getInstance().getLocaleManager();
        FontItem fontItem = new FontItem(null);
        // The default entry has id "0" and a FontItem without a bean, so it counts as ready.
        sourceSet.add(new FontEntry(fontItem, "default", null, "0"));
        ArrayList<String> freeFonts = FontType.getFreeFontFiles();
        int count = manage.getPriority();
        for (int i = 0; i < count; ++i) {
            PluginEntry entry = manage.getResource(i);
            if (freeFonts.contains(entry.getEntry().getPluginName())) {
                existFonts.put(entry.getName(), entry.getName());
                continue;
            }

            String picture = entry.getEntry().getOwner();
            if (TextUtils.isEmpty(picture)) {
                picture = entry.getLocation();
            }
            fontItem = new FontItem(null);
            FontEntry fontEntry = new FontEntry(fontItem, entry.getName(), picture, entry.getId());
            String resolvedName = FontManager.getInstance().getFontNameByFile(entry.getName());
            if (TextUtils.isEmpty(resolvedName)) {
                resolvedName = FontManager.getInstance().addFontFile(new File(entry.getPath()));
            }
            fontEntry.setResolvedName(resolvedName);
            sourceSet.add(fontEntry);
            existFonts.put(entry.getName(), entry.getName());
        }

        // cached online fonts that are not installed yet
        ArrayList<MarketCommonBean> cachedFonts = FontManager.getInstance().getOnlineFonts();
        if (!CollectionUtils.isEmpty(cachedFonts)) {
            for (MarketCommonBean bean : cachedFonts) {
                String key = bean.getOnlyKey();
                if (!TextUtils.isEmpty(existFonts.get(key))) {
                    continue;
                }
                fontItem = new FontItem(bean);
                sourceSet.add(new FontEntry(fontItem, bean.getOnlyKey(), bean.getPicture(), bean.getId()));
            }
        }
        // Ids are compared as strings, not numbers: "10" sorts before "9".
        sourceSet.sort((o1, o2) -> {
            String id1 = o1.getFontId();
            String id2 = o2.getFontId();
            return id1.compareTo(id2);
        });
        setResult(true, true, sourceSet);
    }

    /**
     * Argument 0 is the list to extend and is changed in place; a cloud font whose key is already
     * in it is cached but gets no new row.
     */
    public final void fetchCloudFonts() {
        ArrayList<FontEntry> sourceSet = (ArrayList<FontEntry>) getArg(0);
        HashMap<String, String> existFonts = new HashMap<>(20);
        for (FontEntry font : sourceSet) {
            existFonts.put(font.getOnlyKey(), font.getOnlyKey());
        }

        MarkCloudClient client = MarkCloudClient.getInstance();
        Response<MarkCloudBaseRes<MarkCloudListBean>> response;
        try {
            // A thrown network error, an unsuccessful HTTP status or an empty body each end the
            // job with a failure result.
            response = client.getResources(1, 100).execute();
        } catch (Exception ex) {
            setResult(false, false, null);
            return;
        }
        if (!response.isSuccessful()) {
            setResult(false, false, null);
            return;
        }
        MarkCloudBaseRes<MarkCloudListBean> baseRes = response.body();
        if (baseRes == null) {
            setResult(false, false, null);
            return;
        }
        if (!baseRes.isSuc()) {
            LogManager.error("TextFontJob", "cloud err code == " + baseRes.getCode() + ", msg == " + baseRes.getMessage());
            return;
        }
        MarkCloudListBean cloudBean = baseRes.getData();

        ArrayList<MarketCommonBean> cachedFonts = new ArrayList<>(cloudBean.data.size());
        for (MarkCloudDetailBean bean : cloudBean.data) {
            MarketCommonBean mcb = MarketMapper.toMarketCommon(bean);
            cachedFonts.add(mcb);

            String key = mcb.getOnlyKey();
            if (!TextUtils.isEmpty(existFonts.get(key))) {
                // exists
                continue;
            }
            FontItem fontItem = new FontItem(mcb);
            sourceSet.add(new FontEntry(fontItem, mcb.getOnlyKey(), mcb.getPicture(), mcb.getId()));
        }
        // All fonts from the response, listed or not, replace FontManager's cache, which the next
        // local load uses for fonts not yet installed.
        FontManager.getInstance().setOnlineFonts(cachedFonts);

        sourceSet.sort((o1, o2) -> {
            String id1 = o1.getFontId();
            String id2 = o2.getFontId();
            return id1.compareTo(id2);
        });
        setResult(true, false, sourceSet);
    }

    /**
     * Argument 0 is the font id as a decimal string, parsed to an int for the request; argument 1
     * is the list index, stored with the URL on success.
     */
    public final void fetchDownloadDetail() {
        String downloadId = (String) getArg(0);
        int rid = Integer.parseInt(downloadId);

        MarkCloudClient client = MarkCloudClient.getInstance();
        try {
            Response<MarkCloudBaseRes<MarkCloudMediaDownDetailBean>> response = client.getMediaDownloadDetail(rid).execute();
            if (!response.isSuccessful()) {
                return;
            }
            MarkCloudBaseRes<MarkCloudMediaDownDetailBean> baseRes = response.body();
            if (baseRes == null) {
                return;
            }
            if (!baseRes.isSuc()) {
                LogManager.error("TextFontJob", "cloud err code == " + baseRes.getCode() + ", msg == " + baseRes.getMessage());
                return;
            }
            MarkCloudMediaDownDetailBean data = baseRes.getData();
            setResult(true, data.download_url, getArg(1));
        } catch (Exception ex) {
            LogManager.error("TextFontJob", "download detail err == " + ex);
        }
    }

    //--------------------------------------------------------------------------------------------------------------------
    //
    //  fetch font info
    //
    //--------------------------------------------------------------------------------------------------------------------
    public static synchronized void fetchLocalFonts(FontJobCallback callback) {
        // local data should have default font and downloaded font
        FontLoadJob job = new FontLoadJob(callback, TYPE_FONT_LOCAL);
        job.start();
    }

    public static synchronized void fetchFontList(FontJobCallback callback, ArrayList<FontEntry> baseList) {
        FontLoadJob job = new FontLoadJob(callback, TYPE_FONT_CLOUD, baseList);
        job.start();
    }

    /**
     * index travels through the job so that onFontDownloaded can report which row the URL belongs
     * to.
     */
    public static synchronized void downloadFont(FontJobCallback callback, String downloadId, int index) {
        FontLoadJob job = new FontLoadJob(callback, TYPE_FONT_DOWNLOAD, downloadId, index);
        job.start();
    }
}
