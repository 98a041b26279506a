/*
 * Installs resources shipped in the app's assets into a database-backed resource manager. install
 * reads a JSON manifest named by getManifestPath, and for each entry installAsset copies or unzips
 * the asset into the cache, builds an item record through whichever item interface the concrete
 * manager implements, installs from the copied files, deletes the copy and registers the result
 * with addResource. An entry is skipped when its existing ResourceConfigWrapper reports no version
 * difference. Subclasses must override getManifestPath; the default null makes install do nothing.
 */
package app.resource.install.asset;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.reflect.TypeToken;

import app.json.JsonUtils;
import app.log.LogManager;
import app.resource.install2.DatabaseResourceManager;
import app.locale.ResourceConfigWrapper;
import app.resource.model.ItemCreator;
import app.resource.model.ItemFactory;
import app.resource.model.ItemSource;
import app.resource.model.LocalItem;
import app.resource.model.RemoteItem;
import app.resource.model.ResourceNode;
import app.storage.StoragePaths;
import resource.ResourceHelper;
import app.common.FileUtils;
import app.common.ZipUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

public abstract class AssetInstaller<T extends ResourceNode> extends DatabaseResourceManager<T> implements InstallCallback {

    /**
     * Asset-relative path of the JSON manifest; null or empty makes loadManifest return null and
     * install a no-op.
     */
    public String getManifestPath() {
        return null;
    }

    @Override
    public void install(Context context) {
        List<AssetInfo> assets = loadManifest(context);
        // A missing, unreadable or empty manifest ends the install with nothing added.
        if (assets == null || assets.isEmpty()) return;
        // All entries share one cache root; each is written to a path under it named by its
        // display id.
        File cacheDir = StoragePaths.getCacheRoot();
        for (AssetInfo asset : assets) {
            if (asset == null) continue;

            T resourceNode = installAsset(context, cacheDir, asset);
            // Null results, whether skipped, failed or from a manager with no matching item
            // interface, are not added.
            if (resourceNode != null) {
                addResource(resourceNode, false);
            }
        }
    }

    /**
     * Installs one manifest entry and returns the new node, or null when it was skipped or any
     * step failed. The branch is picked by the first interface this manager implements, checked in
     * the order ItemCreator, ItemSource, ItemFactory; a manager implementing none gets null. Each
     * branch removes its temporary copy before returning.
     */
    public final T installAsset(Context context, File cacheDir, AssetInfo asset) {
        String assetId = asset.getAssetId();
        String tempDirName = asset.getDisplayId();
        // Lookup uses the display id, the same name the new item is created with, so a reinstall
        // finds the earlier one.
        ResourceNode existing = findResource(tempDirName);
        // Only a ResourceConfigWrapper match is version-checked; any other match, or none, goes on
        // to install.
        if (existing instanceof ResourceConfigWrapper) {
            if (!ResourceHelper.isDifferent(existing.getRootPath(), asset.getAssetVersion())) {
                // Skip an installed resource whose version does not differ
                return null;
            }
        }
        ResourceNode resourceNode = null;
        String sourcePath = asset.getAssetUrl().replaceFirst("file:///android_asset/", "");
        // In the two copy branches this is the target file; in the ItemFactory branch it is the
        // directory the zip is unpacked into.
        File outputDir = new File(cacheDir, tempDirName);
        if (this instanceof ItemCreator) {
            if (copyAsset(context, outputDir, sourcePath)) {
                ItemCreator creator = (ItemCreator) this;
                // Arguments: asset id, level 0 when enabled else 2, kind 2, the entry serialized
                // back to JSON as code, null extra and key, the version in the groupId slot, and
                // the display id as name.
                LocalItem resourceInfo = (LocalItem) creator.createChild(
                        assetId, asset.isEnabled() ? 0 : 2, 2,
                        JsonUtils.toJson(asset), null, null,
                        asset.getAssetVersion(),
                        tempDirName
                );
                // Exceptions from installing are logged and leave the result null.
                try {
                    resourceNode = installPackage(outputDir, resourceInfo);
                } catch (Exception e) {
                    LogManager.error("AssetsInstallableResourceManager", Log.getStackTraceString(e));
                }
            } else {
                // Copy failures are logged here only; the ItemSource branch returns null without a
                // log line.
                LogManager.error("AssetsInstallableResourceManager", "copy err");
            }
            // Runs whether install succeeded or not, so the copied file does not outlive the call.
            FileUtils.deleteQuietly(outputDir);
            return (T) resourceNode;
        }
        if (this instanceof ItemSource) {
            if (copyAsset(context, outputDir, sourcePath)) {
                ItemSource source = (ItemSource) this;
                // Same values as the ItemCreator call, landing in buildItem's status, tag, path
                // and label slots.
                RemoteItem resourceInfo = (RemoteItem) source.buildItem(
                        assetId, asset.isEnabled() ? 0 : 2, 2,
                        JsonUtils.toJson(asset), null, null,
                        asset.getAssetVersion(),
                        tempDirName
                );
                try {
                    resourceNode = installPackage(outputDir, resourceInfo);
                } catch (Exception e) {
                    LogManager.error("AssetsInstallableResourceManager", Log.getStackTraceString(e));
                }
            }
            FileUtils.deleteQuietly(outputDir);
            return (T) resourceNode;
        }
        if (this instanceof ItemFactory) {
            ResourceNode result;
            // Unlike the copy branches, the asset here is a zip unpacked into outputDir.
            if (extractAsset(context, outputDir, sourcePath)) {
                File contentFile = findContentFile(outputDir);
                File thumbnailFile = findThumbnailFile(outputDir);
                File infoFile = findInfoFile(outputDir);
                // Content and info.json are required; the thumbnail may be absent and is then
                // passed as null.
                if (contentFile != null && infoFile != null) {
                    try {
                        result = installFiles(contentFile, thumbnailFile, infoFile,
                                assetId, asset.isEnabled() ? 0 : 2, 2,
                                JsonUtils.toJson(asset), null, null,
                                asset.getAssetVersion(),
                                tempDirName);
                    } catch (Exception e) {
                        LogManager.error("AssetsInstallableResourceManager", Log.getStackTraceString(e));
                        result = null;
                    }
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
            FileUtils.deleteQuietly(outputDir);
            return (T) result;
        }
        return null;

    }

    /**
     * Returns the first listed entry that is neither info.json nor thumbnail.jpg, which may be a
     * subdirectory; with several such entries the pick depends on listFiles order. A missing,
     * non-directory or empty folder gives null.
     */
    public final File findContentFile(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File albumFile : files) {
                    if (albumFile != null && !TextUtils.equals(albumFile.getName(), "info.json") && !TextUtils.equals(albumFile.getName(), "thumbnail.jpg")) {
                        return albumFile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Exact-name match for info.json at the top level only; copies in subdirectories are not
     * found.
     */
    public final File findInfoFile(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File albumFile : files) {
                    if (albumFile != null && TextUtils.equals(albumFile.getName(), "info.json")) {
                        return albumFile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Same top-level exact-name search as findInfoFile, for thumbnail.jpg.
     */
    public final File findThumbnailFile(File file) {
        if (file != null && file.exists() && file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File albumFile : files) {
                    if (albumFile != null && TextUtils.equals(albumFile.getName(), "thumbnail.jpg")) {
                        return albumFile;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Copies one asset to a single file. An empty path or a failed open returns false; after
     * copying the stream is closed whatever the copy result, and close errors are ignored.
     */
    public final boolean copyAsset(Context context, File file, String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return false;
        }
        InputStream stream;
        try {
            stream = context.getAssets().open(assetPath);
        } catch (Exception ignored) {
            return false;
        }
        boolean copied = FileUtils.copyStreamToFile(stream, file);
        try {
            stream.close();
        } catch (Exception ignored) {
        }
        return copied;
    }

    /**
     * Same open and close handling as copyAsset, but the stream is unzipped into the given
     * directory.
     */
    public final boolean extractAsset(Context context, File file, String assetPath) {
        if (TextUtils.isEmpty(assetPath)) {
            return false;
        }
        InputStream stream;
        try {
            stream = context.getAssets().open(assetPath);
        } catch (Exception ignored) {
            return false;
        }
        boolean unzipped = ZipUtils.unzipStream(stream, file, 0);
        try {
            stream.close();
        } catch (Exception ignored) {
        }
        return unzipped;
    }

    /**
     * Reads the whole manifest into memory in 1 KB chunks, decodes it as UTF-8 and parses a JSON
     * array of AssetInfo; any exception returns null.
     */
    public final List<AssetInfo> loadManifest(Context context) {
        String manifestPath = getManifestPath();
        if (TextUtils.isEmpty(manifestPath)) return null;
        try {
            InputStream is = context.getAssets().open(manifestPath);
            try {
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                int count = -1;
                byte[] buffer = new byte[1024];
                while ((count = is.read(buffer)) != -1) {
                    output.write(buffer, 0, count);
                }
                String json = output.toString(StandardCharsets.UTF_8.name());
                // The anonymous TypeToken subclass keeps the generic List<AssetInfo> type at
                // runtime for Gson.
                Type type = new TypeToken<List<AssetInfo>>() {
                }.getType();
                return JsonUtils.fromJson(json, type);
            } catch (Exception e) {
                try {
                    is.close();
                } catch (Exception e1) {
                }
                return null;
            } finally {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            return null;
        }
    }

}
