/*
 * Installs effect resource groups from the "effects" sub-directory and the effects manifest,
 * turning each database record into an EffectResourceGroup. When the item list is read, level-2
 * records whose names match a fixed set of built-in effect packs are deleted from the database and
 * also dropped from the returned list, so the table and the list stay in step.
 */
package app.resource.effect;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.base.AppDelegate;
import app.log.LogManager;
import app.resource.archive.ArchiveManager;
import app.resource.dao.ResourceGroupConfig;
import app.resource.dao.ResourceGroupDao;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;

import com.cydalin.edit.business.database.AppDatabase;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;

public final class EffectGroupProvider extends AssetInstaller<EffectResourceGroup>
        implements ArchiveManager {

    @Nullable
    @Override
    public EffectResourceGroup createGroup(@NonNull DbResource group) {
        // Any exception from the EffectResourceGroup constructor is logged with its stack trace
        // and becomes a null group instead of reaching the caller.
        try {
            return new EffectResourceGroup(group);
        } catch (Exception e) {
            LogManager.error("1718test", "createResourceGroup: e == " + Log.getStackTraceString(e));
            return null;
        }
    }

    @Override
    public String getSubDirName() {
        return "effects";
    }

    @Override
    public int getResourceType() {
        return 6;
    }

    @Override
    public String getManifestPath() {
        return "resources/effects/resources.json";
    }

    /**
     * 删除数据库中指定的内置特效包记录，删除时返回 true
     */
    public final boolean collectEffect(ResourceGroupDao resourceGroupDao, DbResource dbResource){
        // Five exact, case-sensitive names are matched. On a match the record is deleted from the
        // table, and true tells getItems to drop it from the list. The cast requires the record to
        // be a ResourceGroupConfig. A null name matches none of them and returns false.
        if ("effect_distortion_a".equals(dbResource.getName())) {
            resourceGroupDao.delete((ResourceGroupConfig) dbResource);
            return true;
        }

        if ("effect_shake_a".equals(dbResource.getName())) {
            resourceGroupDao.delete((ResourceGroupConfig) dbResource);
            return true;
        }

        if ("effect_classic_a".equals(dbResource.getName())) {
            resourceGroupDao.delete((ResourceGroupConfig) dbResource);
            return true;
        }

        if ("effect_water_a".equals(dbResource.getName())) {
            resourceGroupDao.delete((ResourceGroupConfig) dbResource);
            return true;
        }
        if ("effect_effect1_a".equals(dbResource.getName())) {
            resourceGroupDao.delete((ResourceGroupConfig) dbResource);
            return true;
        }
        return false;
    }

    /**
     * Synchronized on the provider, so concurrent callers cannot interleave database deletes with
     * removals from the list.
     */
    @Override
    public synchronized List<? extends DbResource> getItems() {
        List<? extends DbResource> list = super.getItems();
        // An empty list is returned unchanged without opening the database.
        if (CollectionUtils.isEmpty(list)) {
            return list;
        }

        ResourceGroupDao resourceGroupDao = AppDatabase.getInstance(AppDelegate.getInstance().getAppContext()).getResourceGroupDao();
        // Walking from the end means list.remove(i) shifts only entries already visited. For
        // example, with four entries, removing index 2 leaves indices 0 and 1 in place for the
        // next steps.
        for (int i = list.size() - 1; i >= 0; i--) {
            DbResource dbResource = list.get(i);
            // Only level-2 records are candidates for deletion; records at other levels are kept
            // whatever their name.
            if (dbResource.getLevel() != 2) {
                continue;
            }
            if (collectEffect(resourceGroupDao, dbResource)) {
                list.remove(i);
            }
        }
        return list;
    }
}
