/*
 * Asset installer for sticker groups: it turns stored DbResource entries into StickerResourceGroup
 * objects and reports the sticker subdirectory, resource type 2 and manifest path to the
 * AssetInstaller base. createGroup returns null instead of throwing when construction fails.
 * loadResources keeps only the groups that build and treats one special entry as a database update
 * only.
 */
package sticker.resource;

import app.base.AppDelegate;
import app.resource.font.api.FontProvider;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;

import com.cydalin.edit.business.database.AppDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸提供者
 *
 */
public final class StickerGroupProvider extends AssetInstaller<StickerResourceGroup> implements FontProvider {

    @Override
    public StickerResourceGroup createGroup(DbResource resource) {
        try {
            return new StickerResourceGroup(resource);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public List<StickerResourceGroup> loadResources() {
        List<? extends DbResource> infos = getItems();
        // Returns null, not an empty list, both when there are no items and when no group builds,
        // so callers must check for null.
        if (infos == null || infos.isEmpty()) {
            return null;
        }
        List<StickerResourceGroup> list = new ArrayList<>();
        for (DbResource info : infos) {
            // The entry with this name only has its slug updated in the database from its name, id
            // and type, and it never becomes a group in the result.
            if ("internal_sticker_hot".equals(info.getName())) {
                //该分组只更新数据库，不创建分组
                AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getResourceGroupDao().updateSlug(info.getName(), info.getId(), info.getType());
                continue;
            }

            StickerResourceGroup group = createGroup(info);
            if (group == null) {
                continue;
            }

            list.add(group);
        }
        if (list.isEmpty()) {
            return null;
        }
        return list;
    }

    /*******************************************************************************************************************
     * 基础重写
     *******************************************************************************************************************/

    @Override
    public String getSubDirName() {
        return "stickers";
    }

    @Override
    public int getResourceType() {
        return 2;
    }

    @Override
    public String getManifestPath() {
        return "resources/stickers/resources.json";
    }
}
