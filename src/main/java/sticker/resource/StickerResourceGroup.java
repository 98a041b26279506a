/*
 * Sticker resource group that builds a StickerVideoResource for each config node and fills in a
 * missing group name during config setup. initConfig takes the Android purchase id from the owner
 * JSON, falls back to a fixed name for group ids 47, 46 and 9, writes that value as the slug in
 * the database, and sets it as the resource's name.
 */
package sticker.resource;

import android.text.TextUtils;

import app.base.AppDelegate;
import app.json.JsonUtils;
import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.font.api.FontGroup;
import app.resource.install2.DbResource;

import com.cydalin.edit.business.database.AppDatabase;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

/**
 * 资源配置信息的本地信息封装
 *
 */
public final class StickerResourceGroup extends BaseResourceGroup<StickerVideoResource> implements FontGroup {

    public StickerResourceGroup(DbResource appResource) throws Exception {
        super(appResource);
    }

    /**
     * Only these three ids are mapped; any other code returns null.
     */
    public final String getStickerName(String code) {
        switch (code) {
            case "47": {
                return "Sticker_Spring";
            }
            case "46": {
                return "Sticker_Romantic";
            }
            case "9": {
                return "Sticker_Liquid_Bodies";
            }
            default: {
                return null;
            }
        }
    }

    @Override
    public StickerVideoResource createResource(String key, ResourceConfig.ResourceConfigItem node, LocalizedStrings bundle) throws Exception {
        return new StickerVideoResource(key, getLevel(), getPath(), node, bundle);
    }

    @Override
    public void initConfig(DbResource appResource) {
        // Runs only when the resource has no name. If the owner JSON does not parse, the name
        // stays empty and nothing is written.
        if (TextUtils.isEmpty(appResource.getName())) {
            MarketCommonBean marketCommonBean = JsonUtils.fromJson(appResource.getOwner(), MarketCommonBean.class);
            if (marketCommonBean != null) {
                String purchaseId = marketCommonBean.getAndroid_purchase_id();
                if (TextUtils.isEmpty(purchaseId)) {
                    purchaseId = getStickerName(appResource.getId());
                }
                // For ids outside the three mapped ones that have no purchase id, null is what
                // gets written to the database and set as the name.
                AppDatabase.getInstance(AppDelegate.getInstance().getApplication()).getResourceGroupDao().updateSlug(purchaseId, appResource.getId(), appResource.getType());
                appResource.setName(purchaseId);
            }
        }
    }
}
