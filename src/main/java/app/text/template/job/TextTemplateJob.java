/*
 * Runs text-template loading work as BaseJob tasks, each started by a static factory method that
 * passes an action code and its arguments. run dispatches on that code: 1 gathers local templates
 * from the font resource manager, 2 merges a local list with the cloud's recommended templates, 3
 * fetches a package detail and 4 fetches a download list. deliverResult then reads back the stored
 * results and calls the matching TemplateCallback method. Failed cloud requests for actions 3 and
 * 4 end without storing a result.
 */
package app.text.template.job;

import android.util.Log;

import app.concurrent.BaseJob;
import app.evribex.api.MarkCloudClient;
import app.log.LogManager;
import app.market.MarketMapper;
import resource.ResourceHelper;
import app.resource.particle.api.ParticleGroup;
import app.resource.particle.api.ParticleItem;
import app.resource.particle.api.ParticleProvider;
import com.cydalin.edit.business.api.bean.MarkCloudBaseRes;
import com.cydalin.edit.business.api.bean.MarkCloudDetailBean;
import com.cydalin.edit.business.api.bean.MarkCloudDownListBean;
import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Response;

public class TextTemplateJob extends BaseJob<TextTemplateJob.TemplateCallback> {

    /**
     * flag becomes the action that run and deliverResult switch on through getAction; the factory
     * methods pass 1 to 4 and args holds the values later read by getArg.
     */
    public TextTemplateJob(TemplateCallback cb, int flag, Object... args) {
        super(cb, flag, args);
    }

    /**
     * 获取云端模板数据
     */
    public static synchronized void mergeTemplates( TemplateCallback cb, List<TemplateCategory> localTemplates) {
        // Action 2 with the local list as argument 0; its failure paths hand that list back
        // unchanged.
        new TextTemplateJob(cb, 2, localTemplates).start();
    }

    public static void downloadTemplate(String mark_id, TemplateItem2 template, TemplateCallback cb) {
        // Action 4: argument 0 is a numeric id kept as a string, argument 1 the template, which
        // deliverResult passes back to the callback.
        new TextTemplateJob(cb, 4, mark_id, template).start();
    }

    public static synchronized void queryPackage(String onlyKey, TemplateCallback cb) {
        // Action 3: argument 0 is the package key sent to the package-detail request.
        new TextTemplateJob(cb, 3, onlyKey).start();
    }

    /**
     * 获取本地模板数据
     */
    public static synchronized void loadLocalTemplates(TemplateCallback cb) {
        // Action 1 takes no arguments; it reads templates from the resource helper's font manager.
        new TextTemplateJob(cb, 1).start();
    }

    /**
     * Actions 1 and 2 share one callback: on success the Boolean result 0 is passed as
     * needFetchCloud, and on failure both flags are false but result 1 is still passed as the
     * template list.
     */
    @Override
    public void deliverResult(TemplateCallback cb) {
        super.deliverResult(cb);
        if (cb == null) {
            return;
        }
        switch (getAction()) {
            case 1:
            case 2: {
                if (isSuccess()) {
                    cb.onTemplatesLoaded(true, (Boolean) getResult(0),(List<TemplateCategory>) getResult(1));
                } else {
                    cb.onTemplatesLoaded(false,false,(List<TemplateCategory>) getResult(1));
                }
                break;
            }
            // Actions 3 and 4 call back without checking isSuccess, so the callback is also
            // invoked after a failed request that returned early without storing a result.
            case 3: {
                cb.onPackageLoaded((MarkCloudPackageBean) getResult(0));
                break;
            }
            case 4: {
                cb.onDownloadListLoaded((TemplateItem2) getArg(1), (MarkCloudDownListBean) getResult(0));
                break;
            }
        }
    }

    @Override
    public void run() {
        switch (getAction()) {
            case 1: {
                collectLocalTemplates();
                break;
            }
            case 2: {
                mergeCloudTemplates();
                break;
            }
            case 3: {
                fetchPackage();
                break;
            }
            case 4: {
                fetchDownloadList();
                break;
            }
        }
    }

    /**
     * Produces the category list shown after a cloud refresh: the local preset category comes
     * first, then one category per remote item in the order the cloud returns them.
     */
    public final void mergeCloudTemplates() {
        List<TemplateCategory> local = (ArrayList<TemplateCategory>) getArg(0);
        List<TemplateCategory> temp = new ArrayList<>(20);
        Map<String, Integer> localNameMap = new HashMap<>();
        if (local != null) {
            for (int i = 0; i < local.size(); i++) {
                TemplateCategory category = local.get(i);
                // The category named "internal_text_template_preset" is always kept; every other
                // local category is indexed by name so remote items can reuse it.
                if ("internal_text_template_preset".equals(category.getName())) {
                    temp.add(category);
                } else {
                    localNameMap.put(category.getName(), i);
                }
            }
        }

        Response<MarkCloudBaseRes<List<MarkCloudDetailBean>>> response;
        try {
            // Any exception from the request, a non-success HTTP status, a null body, an error
            // code or empty data all store false, false and the original local list.
            response = MarkCloudClient.getInstance().getRecommendedResources(19).execute();
        } catch (Exception e) {
            setResult(false, false, local);
            return;
        }

        if (!response.isSuccessful()) {
            setResult(false, false, local);
            return;
        }

        MarkCloudBaseRes<List<MarkCloudDetailBean>> body = response.body();
        if (body == null) {
            setResult(false, false, local);
            return;
        }

        if (!body.isSuc()) {
            LogManager.error("TextFontJob", "cloud err code == " + body.getCode() + ", msg == " + body.getMessage());
            setResult(false, false, local);
            return;
        }

        List<MarkCloudDetailBean> remote = body.getData();
        if (CollectionUtils.isEmpty(remote)) {
            setResult(false, false, local);
            return;
        }

        List<MarketCommonBean> remoteTemplates = MarketMapper.toMarketCommonItems(remote);
        // A remote item whose onlyKey equals a local category name reuses that local object,
        // retitled with the remote id and given the market bean; otherwise a new empty category is
        // built. Local non-preset categories not named by the cloud are dropped.
        for (MarketCommonBean bean : remoteTemplates) {
            Integer localIndex = localNameMap.get(bean.getOnlyKey());
            if (localIndex != null) {
                if (local != null) {
                    TemplateCategory category = local.get(localIndex);
                    category.setTitle(bean.getId());
                    category.setMarketBean(bean);
                    temp.add(category);
                }
            } else {
                List<TemplateItem2> items = new ArrayList<>();
                TemplateCategory category = new TemplateCategory(bean.getOnlyKey(), bean.getId(), bean.getName(), items);
                category.setMarketBean(bean);
                temp.add(category);
            }
        }

        // The second value false tells the caller through needFetchCloud that no further cloud
        // request is needed.
        setResult(true, false, temp);
    }

    /**
     * Builds one TemplateCategory per resource group that has archive items, copying each item's
     * paths and labels into a TemplateItem2.
     */
    public final void collectLocalTemplates() {
        List<TemplateCategory> templates = new ArrayList<>();
        ParticleProvider particleProvider = ResourceHelper.getInstance().getFontManager();
        int groupCount = particleProvider.getPriority();
        // Groups are read by index from 0 up to getPriority(); null groups and groups with no
        // items are skipped, so the result can be shorter than that count.
        for (int i = 0; i < groupCount; i++) {
            ParticleGroup group = particleProvider.getResource(i);
            if (group == null) {
                continue;
            }
            List<? extends ParticleItem> items = group.getArchiveItems();
            if (items == null || items.isEmpty()) {
                continue;
            }
            List<TemplateItem2> templateItems = new ArrayList<>();
            for (ParticleItem item : items) {
                TemplateItem2 temp = new TemplateItem2(null, item.getItem(), group.getGroupName(), item.getPath());
                temp.setCoverPath(item.getFilePath());
                temp.setPreviewUrl(item.getIconPath());
                temp.setName(item.getThumbnailPath());
                temp.setGroupOnlyKey(item.getGroupOnlyKey());
                temp.setTitle(item.getLabel());
                templateItems.add(temp);
            }
            TemplateCategory category = new TemplateCategory(group.getName(), group.getId(), group.getGroupName(), templateItems);
            templates.add(category);
        }
        // Unlike the cloud merge, the local load stores needFetchCloud as true.
        setResult(true, true, templates);
    }

    /**
     * Requests the download list for one template and stores the response data; on any failure it
     * returns without storing a result.
     */
    public final void fetchDownloadList() {
        String resourceId = (String) getArg(0);
        TemplateItem2 template = (TemplateItem2) getArg(1);

        Response<MarkCloudBaseRes<MarkCloudDownListBean>> response;
        try {
            // parseInt is inside the try, so a non-numeric id ends the job the same way as a
            // network error.
            response = MarkCloudClient.getInstance().downloadPackage(Integer.parseInt(resourceId), template.getDownloadState()).execute();
        } catch (Exception e) {
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }

        MarkCloudBaseRes<MarkCloudDownListBean> body = response.body();
        if (body == null) {
            return;
        }

        if (!body.isSuc()) {
            LogManager.error("TextFontJob", "cloud err code == " + body.getCode() + ", msg == " + body.getMessage());
            return;
        }

        setResult(true, body.getData());
    }

    /**
     * Requests package details for the key in argument 0; exceptions and error codes are logged,
     * and every failure returns without storing a result.
     */
    public final void fetchPackage() {
        String packageId = (String) getArg(0);

        Response<MarkCloudBaseRes<MarkCloudPackageBean>> response;
        try {
            response = MarkCloudClient.getInstance().getPackageDetail(packageId, 19).execute();
        } catch (Exception e) {
            LogManager.error("TextFontJob", "queryTextTemplatePackage: err == " + Log.getStackTraceString(e));
            return;
        }

        if (!response.isSuccessful()) {
            return;
        }
        MarkCloudBaseRes<MarkCloudPackageBean> body = response.body();
        if (body == null) {
            return;
        }
        if (!body.isSuc()) {
            LogManager.error("TextFontJob", "queryTextTemplatePackage: cloud err code == " + body.getCode() + ", message == " + body.getMessage());
            return;
        }
        setResult(true, body.getData());
    }

    /**
     * Receives the results delivered by deliverResult; onTemplatesLoaded serves both actions 1 and
     * 2.
     */
    public interface TemplateCallback {
        void onPackageLoaded(MarkCloudPackageBean commonBean);

        void onDownloadListLoaded(TemplateItem2 item, MarkCloudDownListBean downListBean);

        void onTemplatesLoaded(boolean success,boolean needFetchCloud, List<TemplateCategory> templates);
    }

    /**
     * No-op implementation for callers that start a job but need none of its results.
     */
    public static class EmptyTemplateCallback implements TemplateCallback {

        @Override
        public void onPackageLoaded(MarkCloudPackageBean commonBean) {

        }

        @Override
        public void onDownloadListLoaded(TemplateItem2 item, MarkCloudDownListBean downListBean) {

        }

        @Override
        public void onTemplatesLoaded(boolean success,boolean needFetchCloud, List<TemplateCategory> templates) {

        }
    }
}
