/*
 * Installs sound effect groups and migrates an older on-disk layout. loadResources splits the
 * stored records into two kinds: those it can build as groups directly, and old-layout records
 * that still hold an info.json. disposeOldResources moves the old-layout folders into one shared
 * preset directory and deletes their database rows. It then writes config and language files
 * there, inserts one new group row and puts the group built from it at the front of the result.
 */
package resources.sounds;

import com.cydalin.edit.business.database.AppDatabase;
import com.cydalin.edit.business.resource.impl.sound.SoundResourceInfoBean;
import com.cydalin.mid.utils.CollectionUtils;

import app.base.AppDelegate;
import app.common.FileUtils;
import app.json.JsonUtils;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.log.LogManager;
import app.resource.dao.ResourceGroupConfig;
import app.resource.dao.ResourceGroupDao;
import app.resource.install.asset.AssetInstaller;
import app.resource.install2.DbResource;
import app.resource.overlay.api.OverlayProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

public final class SoundResourceManager extends AssetInstaller<SoundResourceFactory> implements OverlayProvider {

    @Override
    public SoundResourceFactory createGroup(DbResource resourceConfig) {
        // A failure is logged and becomes null, so one bad record does not stop the others from
        // loading.
        try {
            return new SoundResourceFactory(resourceConfig);
        } catch (Exception err) {
            LogManager.error("AssetsInstallableResourceManager", "createResourceGroup: err == " + android.util.Log.getStackTraceString(err));
            return null;
        }
    }

    @Override
    public List<SoundResourceFactory> loadResources() {
        List<? extends DbResource> items = getItems();
        // Having no stored records yields null rather than an empty list.
        if (null == items || items.isEmpty()) {
            return null;
        }

        ArrayList<SoundResourceFactory> result = new ArrayList<>();
        // Old-layout records collect here and are never built as groups directly.
        ArrayList<DbResource> old = new ArrayList<>(items.size());

        for (DbResource config : items) {
            // resources that still carry an info.json use the old layout and are migrated below
            File[] files = new File(config.getPath()).listFiles(pathName -> pathName.getName().equals("info.json"));
            if(files != null && files.length > 0){
                old.add(config);
                continue;
            }
            // A null group is skipped, so the result holds only groups that were built
            // successfully.
            SoundResourceFactory srg = createGroup(config);
            if (null == srg) {
                continue;
            }

            result.add(srg);
        }

        disposeOldResources(old, result);

        // An empty result is reported as null, the same as when there are no records.
        return result.isEmpty() ? null : result;
    }

    // moves old-layout resources into one preset group and registers that group first in the result
    public final void disposeOldResources(ArrayList<DbResource> old, ArrayList<SoundResourceFactory> result) {
        // With nothing to migrate, no directory, database row or file is created.
        if (CollectionUtils.isEmpty(old)) {
            return;
        }
        String groupId = "internal_sound_effect_old";
        // Shared target directory root/sounds/internal_sound_effect_old, into which every migrated
        // resource folder is moved.
        String oldName = getRootDir() + File.separator + getSubDirName()
                + File.separator + "internal_sound_effect_old";
        FileUtils.createDirectoryIfAbsent(oldName);

        ResourceGroupDao resourceGroupDao = AppDatabase.getInstance(AppDelegate.getInstance().getApplication()).getResourceGroupDao();

        ResourceConfig resourceConfig = new ResourceConfig();
        LocalizedStrings.LangConfig langConfig = new LocalizedStrings.LangConfig();

        // Holds one entry per migrated item plus the group name; insertion order is kept in the
        // written en-US.json, where the group name key resolves to Preset.
        LinkedHashMap<String, String> lang_enus = new LinkedHashMap<>(old.size() + 1);
        resourceConfig.setGroupName("str_group_name");
        resourceConfig.setItems(new ArrayList<>(old.size()));
        langConfig.setSupportedLanguages(Arrays.asList("en-US"));
        lang_enus.put("str_group_name", "Preset");

        for (DbResource dbResource : old) {
            SoundResourceInfoBean info;
            File mp3;
            try {
                info = JsonUtils.fromJson(
                        FileUtils.readFileToString(new File(dbResource.getPath(), "info.json")),
                        SoundResourceInfoBean.class);
                // Each old info.json must parse to a bean with a source. Otherwise the item is
                // logged and skipped, and the remaining old items are still migrated.
                mp3 = new File(dbResource.getPath(), info.getSource());
            } catch (Exception err) {
                LogManager.error("AssetsInstallableResourceManager", "disposeOldRes: read info err == " + android.util.Log.getStackTraceString(err));
                continue;
            }

            ResourceConfig.ResourceConfigItem item = new ResourceConfig.ResourceConfigItem();
            // For a plain source file name, this is the old resource's own directory name, used as
            // the item key, extra and sub.
            String id = mp3.getParentFile().getName();

            item.setItemKey(id);
            item.setExtra(id);
            item.setSub(id);

            item.setTitle("1.0.0");
            item.setName(id + "_name");

            resourceConfig.getItems().add(item);

            // Each item's name key maps to the display name read from its old info.json.
            lang_enus.put(item.getName(), info.getName());

            File resourceFile = new File(dbResource.getPath());
            // The folder keeps its name under the shared directory, the same name used as the item
            // key above.
            resourceFile.renameTo(new File(oldName, resourceFile.getName()));

            // Each migrated record's own database row is removed, so only the shared group row
            // inserted below stays.
            resourceGroupDao.deleteByKey(dbResource.getType(), dbResource.getId(), dbResource.getName());
        }

        // The group row is inserted whenever old is non-empty, even if every old item failed to
        // parse.
        ResourceGroupConfig groupConfig = new ResourceGroupConfig();
        groupConfig.type = getResourceType();
        groupConfig.id = groupId;
        groupConfig.level = 0;
        groupConfig.path = oldName;
        groupConfig.source = 2;
        // The group is dated one second before the first group already built (a timestamp of 5,000
        // gives 4,000), or gets the current time when none was built.
        groupConfig.createTime = result.size() > 0 ? result.get(0).getTimestamp() - 1000 : System.currentTimeMillis();
        groupConfig.fsVersion = "1.0.0";
        groupConfig.slug = groupId;
        resourceGroupDao.insert(groupConfig);
        // A write failure is only logged; the database row already exists and the group is still
        // built below.
        try {
            FileUtils.writeStringToFile(new File(oldName, "cfg.json"), JsonUtils.toJson(resourceConfig));
            FileUtils.writeStringToFile(new File(oldName, "cfg_lang.json"), JsonUtils.toJson(langConfig));
            FileUtils.writeStringToFile(new File(oldName, "en-US.json"), JsonUtils.toJson(lang_enus));
        } catch (Exception err) {
            LogManager.error("AssetsInstallableResourceManager", "disposeOldRes: writeString err == " + android.util.Log.getStackTraceString(err));
        }
        // The group config just inserted serves as the DbResource, so the preset group is built
        // from the directory written above.
        SoundResourceFactory factory = createGroup(groupConfig);
        if (factory != null) {
            // Index 0 puts the preset group ahead of the groups built from new-layout records.
            result.add(0, factory);
        }
    }


    @Override
    public String getSubDirName() {
        return "sounds";
    }

    @Override
    public int getResourceType() {
        return 9;
    }

    @Override
    public String getManifestPath() {
        return "resources/sounds/resources.json";
    }
}
