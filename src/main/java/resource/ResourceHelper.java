/*
 * Keeps one shared instance that builds a download manager and a set of resource providers, hands
 * all but the download manager to InstallTask on first access, and exposes each through a getter.
 * It also writes the config files of an installed market package group on disk. saveMarketBundle
 * rebuilds cfg.json from every item folder. saveCustomSingle merges one item into cfg.json, or
 * rebuilds it from the package's item list, and then writes the language tables. Both parse the
 * package detail and the market item from JSON and name each item after its folder. Static helpers
 * compare versions, parent folders and file contents.
 */
package resource;

import android.text.TextUtils;

import com.cydalin.edit.business.api.bean.MarkCloudPackageBean;
import com.cydalin.edit.business.market.bean.MarketCommonBean;

import app.common.FileUtils;
import app.json.JsonUtils;
import app.locale.LocalizedStrings;
import app.locale.ResourceConfig;
import app.resource.archive.ArchiveManager;
import app.resource.audio.api.AudioProvider;
import app.resource.bundle.BundleManager;
import app.resource.download.DownloadManager;
import app.resource.download2.ResourceDownloadManager;
import app.resource.effect.EffectGroupProvider;
import app.resource.filter.FilterGroupProvider;
import app.resource.filter.api.FilterProvider;
import app.resource.font.FontGroupProvider;
import app.resource.font.api.FontProvider;
import app.resource.gif.GifGroupProvider;
import app.resource.install.InstallTask;
import app.resource.local.MotionResources;
import app.resource.music.MusicResources;
import app.resource.overlay.api.OverlayProvider;
import app.resource.particle.api.ParticleProvider;
import app.resource.pixabal.PixabalResources;
import app.resource.plugin.PluginManager;
import app.resource.script.ScriptManager;
import app.resource.sticker.api.StickerProvider;
import app.resource.text.api.TextProvider;
import app.resource.transition.api.TransitionProvider;
import app.resource.transition.impl.TransitionResourceProvider;
import resources.samples.SampleResourceManager;
import resources.sounds.SoundResourceManager;
import sticker.resource.StickerGroupProvider;
import textTemplate.resource.TextTemplateGroupProvider;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The installed resources, one manager for each kind of package, and the download manager that
 * fetches and installs them. The first call builds them and installs the packages the app's
 * assets bundle (InstallTask).
 */
public final class ResourceHelper {

    /**
     * Null until the first getInstance call. It is assigned before InstallTask runs, so code
     * reached from runInstall on the same thread that calls getInstance gets this instance back
     * instead of building a second one.
     */
    public static ResourceHelper instance;

    /**
     * Each field is built when the instance is constructed. Every field except this one is passed
     * to InstallTask in getInstance.
     */
    private final ResourceDownloadManager formatManager = new ResourceDownloadManager();
    private final StickerGroupProvider fileManager = new StickerGroupProvider();
    private final FontGroupProvider localeManager = new FontGroupProvider();
    private final MusicResources dataManager = new MusicResources();
    private final FilterGroupProvider sourceManager = new FilterGroupProvider();
    private final EffectGroupProvider packageManager = new EffectGroupProvider();
    private final TransitionResourceProvider resourceManager = new TransitionResourceProvider();
    private final MotionResources templateManager = new MotionResources();
    private final TextTemplateGroupProvider fontManager = new TextTemplateGroupProvider();
    private final SoundResourceManager cloudManager = new SoundResourceManager();
    private final SampleResourceManager pluginManager = new SampleResourceManager();
    private final GifGroupProvider downloadManager = new GifGroupProvider();
    private final PixabalResources pixabalResourceManager = new PixabalResources();

    /**
     * Synchronized so that two threads making the first call at once cannot build two instances or
     * run the install twice; a second caller waits until the install has returned.
     */
    public static synchronized ResourceHelper getInstance() {
        if (instance == null) {
            instance = new ResourceHelper();
            // The install runs inside the lock, so getInstance does not return to any caller until
            // the bundled packages have been installed.
            InstallTask.runInstall(instance.fileManager, instance.localeManager, instance.dataManager,
                    instance.sourceManager, instance.packageManager, instance.resourceManager,
                    instance.templateManager, instance.fontManager, instance.cloudManager,
                    instance.pluginManager, instance.downloadManager, instance.pixabalResourceManager);
        }
        return instance;
    }

    /**
     * The only manager that InstallTask does not receive.
     */
    public DownloadManager getFormatManager() {
        return formatManager;
    }

    public FontProvider getFileManager() {
        return fileManager;
    }

    public PluginManager getLocaleManager() {
        return localeManager;
    }

    public StickerProvider getDataManager() {
        return dataManager;
    }

    public BundleManager getSourceManager() {
        return sourceManager;
    }

    public ArchiveManager getPackageManager() {
        return packageManager;
    }

    public TransitionProvider getResourceManager() {
        return resourceManager;
    }

    public FilterProvider getTemplateManager() {
        return templateManager;
    }

    public ParticleProvider getFontManager() {
        return fontManager;
    }

    public OverlayProvider getCloudManager() {
        return cloudManager;
    }

    public AudioProvider getPluginManager() {
        return pluginManager;
    }

    public ScriptManager getDownloadManager() {
        return downloadManager;
    }

    public TextProvider getPixabalResourceManager() {
        return pixabalResourceManager;
    }

    /**
     * Writes the group's cfg.json for a package of several items, one folder each under dir, from
     * the market item (id) and the package's detail (category).
     */
    public void saveMarketBundle(File dir, String id, String category) throws Exception {
        // Only subfolders count as items, so cfg.json and the language files in dir are skipped.
        // listFiles gives null when dir is not a readable directory, which is reported as an
        // IOException here.
        File[] folders = dir.listFiles(File::isDirectory);
        if (folders == null || folders.length == 0) {
            throw new IOException("Nothing installed in " + dir);
        }
        // Sorting fixes the item order by path name, compared as text: folders "10" and "2" become
        // the items "10" and then "2".
        Arrays.sort(folders);
        ResourceConfig config = new ResourceConfig();
        // The config starts empty, so entries from an earlier cfg.json are not kept. The group
        // name comes from the market item, or else from dir's name.
        config.setItems(new ArrayList<>());
        // An empty category gives a null package, and each item then carries only its folder name.
        MarkCloudPackageBean pack = packageOf(category);
        for (File folder : folders) {
            config.getItems().add(configItem(folder.getName(), pack));
        }
        // Unlike saveCustomSingle, this method writes no language tables.
        writeConfig(dir, config, id);
    }

    /**
     * Adds the item installed in dir/fileName to the group's cfg.json, replacing an entry of the
     * same name, from the market item (id) and the package's detail (category). When the package
     * lists the item, the config lists all the package's items in its order, named as fileName is
     * (item id or only key), as the panels read the config's i-th item as the package's i-th; the
     * group leaves out an item not downloaded, which has no folder.
     */
    public void saveCustomSingle(File dir, String fileName, String id, String category) throws Exception {
        // The check passes for a file or a folder of that name.
        if (!new File(dir, fileName).exists()) {
            throw new IOException("Nothing installed at " + fileName);
        }
        File cfg = new File(dir, "cfg.json");
        // An existing cfg.json is read and updated. A missing file, or a null parse result, starts
        // a new config.
        ResourceConfig config = cfg.isFile() ? JsonUtils.fromJson(FileUtils.readFileToString(cfg), ResourceConfig.class) : null;
        if (config == null) {
            config = new ResourceConfig();
        }
        // A cfg.json without an items field parses to null items, and the loops below need a list.
        if (config.getItems() == null) {
            config.setItems(new ArrayList<>());
        }
        MarkCloudPackageBean pack = packageOf(category);
        // Null means fileName is neither an id nor an only key of any package item.
        List<String> names = packageItemNames(fileName, pack);
        if (names == null) {
            // The entry is removed and then appended, so a re-saved item moves to the end. With
            // items [a, b], saving a gives [b, a]. Null entries are dropped at the same time.
            config.getItems().removeIf(item -> item == null || fileName.equals(item.getItemKey()));
            config.getItems().add(configItem(fileName, pack));
        } else {
            // Rebuilt from the package, so the order follows the package and any old entry outside
            // it is dropped. With package ids 7, 9 and 12 and fileName "9", the items become 7, 9,
            // 12.
            config.getItems().clear();
            for (String name : names) {
                config.getItems().add(configItem(name, pack));
            }
        }
        // If cfg.json cannot be written, this throws and the language tables are not written.
        writeConfig(dir, config, id);
        writeLanguages(dir, config, pack);
    }

    /**
     * The group's language tables (cfg_lang.json and one table a language), by which an item
     * shows its name: the package's texts for the item's name, else (en-US) the name itself.
     */
    private static void writeLanguages(File dir, ResourceConfig config, MarkCloudPackageBean pack) throws IOException {
        // The insertion order puts en-US first in the supported list, followed by the other
        // languages in the order they are first met.
        Map<String, HashMap<String, String>> tables = new LinkedHashMap<>();
        tables.put("en-US", new HashMap<>());
        for (ResourceConfig.ResourceConfigItem item : config.getItems()) {
            // Each item name maps to itself, so a name with no translation still shows. A package
            // table keyed en-US is merged afterwards and overrides these entries.
            tables.get("en-US").put(item.getName(), item.getName());
        }
        if (pack != null && pack.items != null) {
            for (MarkCloudPackageBean.MarkCloudPackageItemBean packItem : pack.items) {
                if (packItem.language != null) {
                    for (Map.Entry<String, HashMap<String, String>> table : packItem.language.entrySet()) {
                        // Tables from later package items override earlier ones on the same key.
                        tables.computeIfAbsent(table.getKey(), key -> new HashMap<>()).putAll(table.getValue());
                    }
                }
            }
        }
        LocalizedStrings.LangConfig languages = new LocalizedStrings.LangConfig();
        languages.setSupportedLanguages(new ArrayList<>(tables.keySet()));
        // With &=, the right side is always evaluated, so every table is still written after one
        // fails. The result is a single IOException at the end.
        boolean written = FileUtils.writeStringToFile(new File(dir, "cfg_lang.json"), JsonUtils.toJson(languages));
        for (Map.Entry<String, HashMap<String, String>> table : tables.entrySet()) {
            written &= FileUtils.writeStringToFile(new File(dir, table.getKey() + ".json"), JsonUtils.toJson(table.getValue()));
        }
        if (!written) {
            throw new IOException("Can not save the language tables in " + dir);
        }
    }

    /**
     * The names of the package's items, as ids or as only keys, whichever names fileName; null
     * when neither does.
     */
    private static List<String> packageItemNames(String fileName, MarkCloudPackageBean pack) {
        // Ids are tried before only keys. If fileName matches an item's id, the id list is
        // returned even when fileName is also some item's only key.
        List<String> ids = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        if (pack != null && pack.items != null) {
            for (MarkCloudPackageBean.MarkCloudPackageItemBean packItem : pack.items) {
                ids.add(String.valueOf(packItem.itemId));
                keys.add(packItem.itemOnlyKey);
            }
        }
        return ids.contains(fileName) ? ids : keys.contains(fileName) ? keys : null;
    }

    private static MarkCloudPackageBean packageOf(String packageJson) {
        // A null or empty string gives null without parsing.
        return TextUtils.isEmpty(packageJson) ? null : JsonUtils.fromJson(packageJson, MarkCloudPackageBean.class);
    }

    /**
     * Every field defaults to fileName; the icon is the thumbnail.jpg inside the item's folder.
     */
    private static ResourceConfig.ResourceConfigItem configItem(String fileName, MarkCloudPackageBean pack) {
        ResourceConfig.ResourceConfigItem item = new ResourceConfig.ResourceConfigItem();
        item.setItemKey(fileName);
        item.setTitle(fileName);
        item.setName(fileName);
        item.setIcon(fileName + "/thumbnail.jpg");
        if (pack != null && pack.items != null) {
            for (MarkCloudPackageBean.MarkCloudPackageItemBean packItem : pack.items) {
                // The loop does not stop at a match, so when several package items match, the last
                // one sets the name and extra.
                if (fileName.equals(String.valueOf(packItem.itemId)) || fileName.equals(packItem.itemOnlyKey)) {
                    if (!TextUtils.isEmpty(packItem.itemName)) {
                        item.setName(packItem.itemName);
                    }
                    // Extra always holds the item id, even when the match was made by only key.
                    item.setExtra(String.valueOf(packItem.itemId));
                }
            }
        }
        return item;
    }

    private static void writeConfig(File dir, ResourceConfig config, String marketJson) throws IOException {
        // A non-empty market name always wins. Otherwise an existing group name, such as one read
        // from cfg.json in saveCustomSingle, is kept, and only a config with none takes dir's
        // name.
        MarketCommonBean market = TextUtils.isEmpty(marketJson) ? null : JsonUtils.fromJson(marketJson, MarketCommonBean.class);
        if (market != null && !TextUtils.isEmpty(market.getName())) {
            config.setGroupName(market.getName());
        } else if (config.getGroupName() == null) {
            config.setGroupName(dir.getName());
        }
        if (!FileUtils.writeStringToFile(new File(dir, "cfg.json"), JsonUtils.toJson(config))) {
            throw new IOException("Can not save cfg.json in " + dir);
        }
    }

    /**
     * Whether two versions differ; two missing versions are the same.
     */
    public static boolean isDifferent(String version, String otherVersion) {
        // TextUtils.equals treats two nulls as equal, so two missing versions are not different.
        return !TextUtils.equals(version, otherVersion);
    }

    /**
     * Whether two paths lie in the same folder, e.g. two files of one installed package.
     */
    public static boolean isSameParentDir(String path, String otherPath) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(otherPath)) {
            return false;
        }
        // getParent works on the path text without resolving it: "a/b/x.png" and "a/b/y.png" share
        // "a/b", while "a/b/../b/y.png" gives "a/b/../b", which does not match.
        return TextUtils.equals(new File(path).getParent(), new File(otherPath).getParent());
    }

    /**
     * Whether two paths name the same file or two files with the same bytes.
     */
    public static boolean isSameContent(String path, String otherPath) {
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(otherPath)) {
            return false;
        }
        // Absolute paths are compared as strings and are not resolved, so two names for one file
        // through a link go on to the byte comparison.
        if (new File(path).getAbsolutePath().equals(new File(otherPath).getAbsolutePath())) {
            return true;
        }
        try {
            File file = new File(path);
            File other = new File(otherPath);
            // The length check comes first, so files of different sizes are never read;
            // equal-sized files are read whole into memory.
            return file.isFile() && other.isFile() && file.length() == other.length()
                    && Arrays.equals(Files.readAllBytes(file.toPath()), Files.readAllBytes(other.toPath()));
        } catch (IOException e) {
            // A failed read counts as different content.
            return false;
        }
    }
}
