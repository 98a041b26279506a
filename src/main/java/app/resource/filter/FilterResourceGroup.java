/*
 * Wraps a filter group record, builds a FilterResource per manifest item, and fills in a missing
 * record name. initConfig takes the name from the purchase id in the record's JSON owner field, or
 * else from a fixed id-to-name table. It then writes the name to the database and to the record so
 * both agree.
 */
package app.resource.filter;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.AppDelegate;
import app.json.JsonUtils;
import app.locale.BaseResourceGroup;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.bundle.BundleGroup;
import app.resource.dao.ResourceGroupDao;
import app.resource.install2.DbResource;

import com.cydalin.edit.business.database.AppDatabase;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

/**
 * 滤镜资源包
 */
public final class FilterResourceGroup
        extends BaseResourceGroup<FilterResource>
        implements BundleGroup {

    public FilterResourceGroup(@NonNull DbResource group) throws Exception {
        super(group);
    }

    @Override
    public FilterResource createResource(@NonNull String rootPath,
                                         @NonNull ResourceConfig.ResourceConfigItem source,
                                         @Nullable LocalizedStrings strings) throws Exception {
        return new FilterResource(rootPath, getLevel(), getPath(), source, strings);
    }

    @Override
    public void initConfig(@NonNull DbResource config) {
        // Records that already carry a name are left untouched.
        if (TextUtils.isEmpty(config.getName())) {
            MarketCommonBean commonBean = JsonUtils.fromJson(config.getOwner(),
                    MarketCommonBean.class);
            // If the owner JSON cannot be parsed into a MarketCommonBean, nothing is changed.
            if (commonBean == null) {
                return;
            }

            String slug = commonBean.getAndroid_purchase_id();
            if (TextUtils.isEmpty(slug)) {
                // The fallback table covers three numeric ids and one named preset. Any other id
                // gives null, and that null is still written to the database and set as the name.
                slug = getPresetFilterName(config.getId());
            }

            ResourceGroupDao dao = AppDatabase.getInstance(AppDelegate.getInstance().getApplication()).getResourceGroupDao();
            // The row is selected by this record's id and type. Setting the name afterwards keeps
            // the in-memory record matching the stored slug.
            dao.updateSlug(slug, config.getId(), config.getType());

            config.setName(slug);
        }
    }

    /**
     * Maps a preset id to its slug. For example, "62" gives "Filter_Landscape", and
     * "internal_filter_preset" maps to itself. A null id throws from the string switch.
     */
    public final String getPresetFilterName(String id) {
        String slug;
        switch (id) {
            case "61":
                slug = "filters_cyberpunk_a";
                break;
            case "62":
                slug = "Filter_Landscape";
                break;
            case "63":
                slug = "filters_bw_a";
                break;
            case "internal_filter_preset":
                slug = "internal_filter_preset";
                break;
            default:
                slug = null;
                break;
        }

        return slug;
    }
}
