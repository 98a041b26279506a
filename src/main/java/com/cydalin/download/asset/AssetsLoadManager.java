/*
 * Keeps an in-memory list of asset items for each asset type and fills it from three sources:
 * packages shipped in the APK assets, database rows for downloaded assets, and remote category
 * listings. Preset loading runs on a worker pool. It reads a category config, unzips each shipped
 * package under the external files dir, parses its cfg.json and language file into AssetsItem
 * objects, merges them into the cache and batch-inserts them into the database. Downloaded-item
 * loading merges non-preset database rows into the cache, then starts any network request. Remote
 * items are then given local path, status and version by matching ids against the cache.
 * mLoadFlags records per type which local load finished, and every callback is delivered through a
 * main-thread Handler.
 */
package com.cydalin.download.asset;

import com.veltatix.sdk.bean.edit.AssetsType;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.SparseIntArray;
import android.widget.Toast;

import com.cydalin.common.R;
import com.cydalin.db.AppDatabase;

import app.storage.StoragePaths;
import com.cydalin.mid.utils.CollectionUtils;
import app.common.ZipUtils;
import app.media.dao.AssetDao;
import app.media.dao.VideoDao;
import app.model.MediaItem;
import app.model.ProgressInfo;
import app.download.DownloadManager;
import app.download.storage.ResourcePaths;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * 资源管理结构
 */
public class AssetsLoadManager {
    public static final String PRESET_CATEGORY_NAME = "Featured";
    public static final String ALL_CATEGORY_NAME = "All";

    //预置分类slug
    public static final String PRESET_CATEGORY_SLUG = "Preset";

    //热门分类slug
    public static final String HOT_CATEGORY_SLUG = "Hot";

    //全部分类slug
    public static final String ALL_CATEGORY_SLUG = "All";
    /**
     * Relative prefix used both inside the APK assets and under mUnzipDir; getAssetsPresetDir
     * appends one folder per type, e.g. "resources/stickers".
     */
    public static final String PREFIX_RESOURCE = "resources" + File.separator;
    public static final String CONFIG_FILE_NAME = "cfg.json";
    public final String TAG = AssetsLoadManager.class.getSimpleName();
    /**
     * Root of the app's external files dir. Shipped packages are unpacked to
     * mUnzipDir/resources/<type folder>/<category slug>.
     */
    public final String mUnzipDir;
    /**
     * Shared by all background work; runOnWorkThread recreates it if the field has been set to
     * null.
     */
    public ExecutorService mExecutor;
    public Handler mMainHandler;
    public Context context;
    public AssetDao mAssetsDao;
    public VideoDao mVideoDao;
    /**
     * One list per asset type id. Every list this class creates is a CopyOnWriteArrayList, so
     * workers can append while the main thread iterates.
     */
    public ConcurrentHashMap<Integer, List<AssetsItem>> mAssetsCache;
    /**
     * ProgressInfo entries keyed by their title. It is filled by loadPreset(91) and
     * addAssetsToCache(ProgressInfo), and read by checkDownloading for type 91.
     */
    public ConcurrentHashMap<String, ProgressInfo> mVideoCache;
    public AssetsHttpRequest mHttpRequest;
    //加载标记: 1 预置资源已加载, 2 已下载资源已加载, 3 两者都已加载
    public SparseIntArray mLoadFlags;

    /**
     * Set only by init; getInstance returns null until init has run.
     */
    public static AssetsLoadManager sInstance;

    /**
     * Builds the shared HTTP client with 20 s connect and 50 s read/write timeouts. Local storage
     * comes from the app database singleton and the external files dir.
     */
    public AssetsLoadManager(Context context, Authenticator networkInterceptor) {
        this.context = context;
        mAssetsCache = new ConcurrentHashMap<>();
        mVideoCache = new ConcurrentHashMap<>();
        mExecutor = Executors.newCachedThreadPool();
        mMainHandler = new Handler(Looper.getMainLooper());
        mAssetsDao = AppDatabase.getInstance(context).assetDao();
        mVideoDao = AppDatabase.getInstance(context).recordDao();
        mLoadFlags = new SparseIntArray();
        File externalDir = new File(context.getExternalFilesDir(null).getAbsolutePath());
        mUnzipDir = externalDir.getPath();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20, TimeUnit.SECONDS);
        builder.readTimeout(50, TimeUnit.SECONDS);
        builder.writeTimeout(50, TimeUnit.SECONDS);

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        // BODY level makes OkHttp log headers and full bodies of every request and response.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(logInterceptor);

        // OkHttp calls the authenticator when a response carries an authentication challenge, so
        // it can supply new credentials.
        builder.authenticator(networkInterceptor);

        OkHttpClient client = builder.build();

        mHttpRequest = new AssetsHttpRequest(context, client);
    }

    /**
     * Type 4 accepts only names ending in ".mp4"; every other type accepts any name. For example,
     * type 4 with "a.png" gives false, and type 9 with "a.png" gives true.
     */
    private boolean checkSupportedFile(@AssetsType int templateType, String file) {
        return templateType != 4 || file.endsWith(".mp4");
    }

    /**
     * 获取资源下载的目录
     */
    private String getAssetDownloadDir(@AssetsType int templateType) {
        // A type shipped with the app installs its downloads beside the shipped packages, where
        // they are read (the effect templates from resources/templates).
        String presetDir = getAssetsPresetDir(templateType);
        // Null means the type is not one of the eight mapped in getAssetsPresetDir (91, for
        // example), so the ResourcePaths folder is used. mkdirs runs on every call so the folder
        // exists before the adapter writes to it.
        if (presetDir != null) {
            File dir = new File(mUnzipDir, presetDir);
            dir.mkdirs();
            return dir.getAbsolutePath();
        }
        return ResourcePaths.getResourceDir(context,templateType);
    }

    public static AssetsLoadManager getInstance() {
        return sInstance;
    }

    /**
     * 获取预设资源
     *
     * @param assetsType
     */
    private List<AssetsItem> getPresetAssets(@AssetsType int assetsType) {
        // Returns a new list holding only the items flagged preset, so changing it does not touch
        // the cache. An absent or empty cache gives the immutable shared empty list, which throws
        // on add.
        List<AssetsItem> assets = mAssetsCache.get(assetsType);
        if (null == assets || assets.isEmpty()) {
            return Collections.EMPTY_LIST;
        }

        List<AssetsItem> copyAssets = new ArrayList<>();
        for (AssetsItem asset : assets) {
            if (asset.isPreset()) {
                copyAssets.add(asset);
            }
        }
        return copyAssets;
    }

    /**
     * Only the first call builds the instance; later calls keep it and ignore the new arguments.
     * Every call restarts preset loading for types 9, 1 and 91, and 91 also fills mVideoCache.
     */
    public static void init(Context context, Authenticator networkInterceptor) {
        if (sInstance == null) {
            sInstance = new AssetsLoadManager(context, networkInterceptor);
        }
        sInstance.loadPreset(9);
        sInstance.loadPreset(1);
        sInstance.loadPreset(91);
    }

    /**
     * 加载预设资源.
     *
     * @param assetsType 模板种类
     */
    private void loadPresetAssets(@AssetsType final int assetsType, final LoadAssetsCallback<List<AssetsItem>> callback) {
        // The fast path needs bit 1 set and a non-empty cache. Since only bits 1 and 2 are ever
        // set, flag 1 or 3 means a preset load has finished. For example, flag 2 (downloaded items
        // only) still takes the slow path.
        final List<AssetsItem> assets = mAssetsCache.get(assetsType);
        int flag = mLoadFlags.get(assetsType, 0);
        if ((flag == 1 || flag == 3)
                && null != assets && assets.size() > 0) {
            //预加载完成，但不会下载模板
            runOnUiThread(() -> {
                if (null != callback) {
                    callback.onLoadAssetsSuccess(assetsType, null, 1, getPresetAssets(assetsType));
                }
            });
        } else {
            // The list must exist before the worker runs, because parseCfg appends through
            // mAssetsCache.get(type).add with no null check.
            if (assets == null) {
                List<AssetsItem> templates = new CopyOnWriteArrayList<>();
                mAssetsCache.put(assetsType, templates);
            }

            final AssetManager assetManager = context.getAssets();
            if (null == assetManager) {
                runOnUiThread(() -> callback.onLoadAssetsSuccess(assetsType, null, 1, getPresetAssets(assetsType)));
                return;
            }

            runOnWorkThread(() -> {
                // For type 9 the path is "resources/templates". The parsed config lists one entry
                // per category, each with a url and a slug.
                final String path = getAssetsPresetDir(assetsType);
                final List<ConfigFileParser.ConfigInfo> configs = ConfigFileParser.parse(context, path);
                if (null == configs || configs.isEmpty()) {
                    // An empty or missing config still answers the callback but leaves bit 1
                    // unset, so the next call tries again.
                    runOnUiThread(() -> {
                        try {
                            callback.onLoadAssetsSuccess(assetsType, null, 1, getPresetAssets(assetsType));
                        } catch (Throwable error) {
                            error.printStackTrace();
                        }
                    });
                    return;
                }

                Gson gson = new Gson();

                for (ConfigFileParser.ConfigInfo config : configs) {
                    if (null == config || TextUtils.isEmpty(config.url)) {
                        continue;
                    }
                    InputStream is;
                    String url = config.url;
                    // Only the text after the last separator of the url is used, as a file name
                    // inside the same asset folder. For example, a url ending in "/abc.zip" opens
                    // "resources/templates/abc.zip". A category whose file is absent is skipped.
                    String filename = url.substring(url.lastIndexOf(File.separator) + 1);

                    try {
                        is = assetManager.open(path + File.separator + filename);
                    } catch (IOException error) {
                        continue;
                    }

                    // The destination is mUnzipDir/<path>/<slug>. A package that fails to unzip is
                    // skipped and yields no items.
                    File dest = new File(mUnzipDir, path + File.separator + config.slug);
                    boolean unzipStream = ZipUtils.unzipStream(is, dest, 0);
                    if (!unzipStream) {
                        continue;
                    }
                    // cfg.json sits at the root of the unpacked category folder; parseCfg merges
                    // its items into the cache and the database.
                    File cfgFile = new File(dest, "cfg.json");
                    parseCfg(assetsType, config, cfgFile, gson);
                }

                // Bit 1 is set on the main thread after all categories are processed, even if some
                // of them were skipped. The callback then receives only the preset items.
                runOnUiThread(() -> {
                        int flags = mLoadFlags.get(assetsType, 0);
                        mLoadFlags.put(assetsType, flags | 1);
                        if (null != callback) {
                            callback.onLoadAssetsSuccess(assetsType, null, 1, getPresetAssets(assetsType));
                        }
                    }
                );
            });

        }
    }

    /**
     * 解析目录配置文件
     *
     * @param assetsType 模板种类
     */
    private List<AssetsItem> parseCfg(@AssetsType int assetsType, ConfigFileParser.ConfigInfo category, File cfgFile, Gson gson) {
        //read the cfg.json file
        CfgInfo type = null;
        // A missing or unreadable cfg.json, a null parse result or an empty item list returns
        // null, and nothing is added to the cache or the database.
        try (FileReader reader = new FileReader(cfgFile)) {
            type = gson.fromJson(reader, CfgInfo.class);
            if (null == type) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }

        //parse the template list
        if (type.items == null || type.items.size() == 0) {
            return null;
        }

        String categoryName;
        // Maps keys to display text from zh-CN.json or en-US.json next to cfg.json. A key without
        // a translation is shown as-is. For example, groupName "g1" with {"g1":"Stickers"} gives
        // categoryName "Stickers"; without that entry it stays "g1".
        ArrayMap<String, String> lang = parseLang(gson, cfgFile.getParentFile());
        if (lang != null && !TextUtils.isEmpty(type.groupName) && !TextUtils.isEmpty(lang.get(type.groupName))) {
            categoryName = lang.get(type.groupName);
        } else {
            categoryName = type.groupName;
        }

        // Only types 4 and 7 match any file (".mp4" and ".xml"). For other types the listing is
        // empty and localPath becomes the Data folder itself.
        AssetsFileFilter assetsFileFilter = new AssetsFileFilter(assetsType);
        List<AssetsItem> items = new ArrayList<>(type.items.size());

        for (CfgInfo.CfgItemInfo info : type.items) {

            if (null == info) {
                continue;
            }

            final AssetsItem assetsItem = new AssetsItem();
            assetsItem.setAssetType(assetsType);
            // Id and slug are both the item key, which is why findAsset is passed the slug below
            // and still matches by id.
            assetsItem.setId(info.item);
            assetsItem.setSlug(info.item);

            if (lang != null && !TextUtils.isEmpty(info.name) && !TextUtils.isEmpty(lang.get(info.name))) {
                assetsItem.setName(lang.get(info.name));
            } else {
                assetsItem.setName(info.name);
            }

            // The icon path is relative to the category folder. The same absolute path is used as
            // the cover URL so the cover is read from disk.
            File coverPath = new File(cfgFile.getParent() + File.separator + info.icon);
            assetsItem.setLocalCoverPath(coverPath.getAbsolutePath());
            assetsItem.setCoverUrl(assetsItem.getLocalCoverPath());
            String localPath;
            try {
                // Data is a sibling of the icon file. For example, icon "a/icon.png" under <pkg>
                // with type 4 and a file clip.mp4 gives <pkg>/a/Data/clip.mp4. With no match it
                // gives <pkg>/a/Data.
                File assetsDir = new File(coverPath.getParent() + File.separator + "Data");
                String[] list = assetsDir.list(assetsFileFilter);
                if (null == list || list.length <= 0) {
                    localPath = assetsDir.getAbsolutePath();
                } else {
                    localPath = assetsDir.getAbsolutePath() + File.separator + list[0];
                }
            } catch (Exception e) {
                localPath = cfgFile.getParent() + File.separator + "Data";
            }
            assetsItem.setLocalPath(localPath);
            assetsItem.setCategorySlug(category.slug);
            assetsItem.setCategoryName(categoryName);
            assetsItem.setPreset(true);
            items.add(assetsItem);

            // New ids are appended to the cache list created by loadPresetAssets. An existing
            // cached item is overwritten through copyAsset only when its version is lower.
            AssetsItem asset = findAsset(assetsType, assetsItem.getSlug());
            if (asset == null) {
                mAssetsCache.get(assetsType).add(assetsItem);
            } else if (asset.getVersion() < assetsItem.getVersion()) {
                asset.copyAsset(assetsItem);
            }
        }

        // Every parsed item goes into one batch insert, including those the cache merge did not
        // use.
        install(items, assetsType);
        return items;
    }

    /**
     * The file is chosen by isZh. Any failure, including a missing file, returns null, and callers
     * then use the untranslated keys.
     */
    private ArrayMap<String, String> parseLang(Gson gson, File root) {
        try {
            File langFile = isZh() ? new File(root, "zh-CN.json") : new File(root, "en-US.json");
            try (FileReader reader = new FileReader(langFile)) {
                ArrayMap<String, String> maps = gson.fromJson(reader, new TypeToken<ArrayMap<String, String>>() {
                }.getType());
                return maps;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Always posts, even when already on the main thread, so callbacks run on a later loop turn
     * and never inline.
     */
    final void runOnUiThread(Runnable r) {
        if (null == mMainHandler) {
            mMainHandler = new Handler(Looper.getMainLooper());
        }
        mMainHandler.post(r);
    }

    /**
     * A cached pool starts a new thread when none is idle, so concurrent loads run in parallel
     * rather than queued.
     */
    private void runOnWorkThread(Runnable r) {
        if (null == mExecutor) {
            mExecutor = Executors.newCachedThreadPool();
        }
        mExecutor.execute(r);
    }

    /**
     * A null or empty list is replaced by a fresh one. The item is appended without an id check,
     * so adding an id already cached gives a duplicate entry.
     */
    public void addAssetsToCache(@AssetsType int assetsType, AssetsItem assetsItem) {

        List<AssetsItem> list = mAssetsCache.get(assetsType);
        if (list == null || list.isEmpty()) {
            list = new CopyOnWriteArrayList<>();

        }
        list.add(assetsItem);
        mAssetsCache.put(assetsType, list);
    }

    /**
     * Keyed by title, so a later entry with the same title replaces the earlier one.
     */
    public void addAssetsToCache(ProgressInfo progressInfo) {
        mVideoCache.put(progressInfo.getTitle(), progressInfo);
    }

    /**
     * For type 91 the id is looked up as a title key in mVideoCache; every other type asks whether
     * DownloadManager has it queued.
     */
    public boolean checkDownloading(@AssetsType int assetsType, String networkQueueId) {
        if (assetsType == 91) {
            return mVideoCache.get(networkQueueId) != null;
        } else {
            return DownloadManager.getInstance().isQueued(networkQueueId);
        }

    }

    /**
     * Copies the entries listed directly under sourcePath, one level only, into destDir with a 1
     * KB buffer. A failed listing returns silently. A file that cannot be created or copied is
     * skipped without reporting.
     */
    public void copyAssetsFiles(String sourcePath, File destDir) {
        String[] all;
        final AssetManager assetManager = context.getAssets();
        try {
            all = assetManager.list(sourcePath);
        } catch (IOException error) {
            error.printStackTrace();
            all = null;
        }

        if (null == all || all.length <= 0) {
            return;
        }

        for (String fileName : all) {
            File destFile = new File(destDir, fileName);
            if (!destFile.exists()) {
                try {
                    destFile.createNewFile();
                } catch (IOException e) {
                    continue;
                }
            }

            // FileOutputStream truncates an existing file, so each copy replaces the earlier
            // contents.
            try (InputStream is = assetManager.open(sourcePath + File.separator + fileName);
                 OutputStream os = new FileOutputStream(destFile)) {
                byte[] buf = new byte[1024];
                int n;
                while ((n = is.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            } catch (IOException e) {

            }
        }
    }

    /**
     * Runs in the background with no completion callback. The data dir is created first so
     * copyAssetsFiles can create files in it.
     */
    public void copyAssetsToExternal(@AssetsType int templateType) {
        final String from = getAssetsPresetDir(templateType);

        runOnWorkThread(() -> {
            File dataFiles = StoragePaths.getDataFilesDir();
            if (!dataFiles.exists()) {
                dataFiles.mkdirs();
            }

            copyAssetsFiles(from, dataFiles);
        });

    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread. The adapter
     * gets the zip download dir and the unpack dir for the type, then downloads through the shared
     * request object.
     */
    public void download(@AssetsType int assetsType, DownloadAdapter<AssetsHttpRequest> adapter) {

        if (!AssetsHttpRequest.checkNetwork(context)) {
            Toast.makeText(context, R.string.lib_common_network_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }

        adapter.setPath(getZipDownloadDir(), getAssetDownloadDir(assetsType));
        adapter.download(mHttpRequest);
    }

    /**
     * Linear scan that returns the first item whose id matches; if an id is duplicated, the
     * earlier entry wins.
     */
    public AssetsItem findAsset(@AssetsType int assetsType, String id) {
        List<AssetsItem> items = mAssetsCache.get(assetsType);
        // A type with no cache list has no asset. Items are compared by id, which must not be
        // null.
        for (int i = 0; items != null && i < items.size(); i++) {
            AssetsItem item = items.get(i);
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Despite the parameter name, the key is the ProgressInfo title, as stored by
     * addAssetsToCache.
     */
    public ProgressInfo getDownloadVideo(String id) {
        return mVideoCache.get(id);
    }

    public String getZipDownloadDir() {
        return ResourcePaths.getDownloadDir();
    }

    /**
     * 安装下载成功的资源
     *
     * @param assetsType   资源类型
     * @param fileLocation 下载的文件
     * @param id           资源Id
     * @param slug         资源识别名字
     */
    public AssetsItem install(@AssetsType int assetsType, String fileLocation, String id, String slug, String name) {
        // Turns an unpacked download folder into a cached, persisted item marked complete (status
        // 8, progress 100). An empty location or a folder that does not exist returns null with no
        // side effects.
        if (TextUtils.isEmpty(fileLocation)) {
            return null;
        }

        File dataFiles = new File(fileLocation);
        if (!dataFiles.exists()) {
            return null;
        }

        AssetsItem assetsItem = new AssetsItem();
        assetsItem.setAssetType(assetsType);
        assetsItem.setId(id);
        assetsItem.setSlug(slug);
        assetsItem.setPreset(false);
        assetsItem.setDownloadStatus(8);
        assetsItem.setProgress(100);
        assetsItem.setName(name);
        String localPath;
        try {
            File assetsDir = new File(dataFiles.toString());
            // For types 4 and 7 the path points at the first matching media file, e.g.
            // <folder>/clip.mp4. Type 1 matches no file and gets <folder>/Data. Other types keep
            // the folder itself.
            String[] list = assetsDir.list(new AssetsFileFilter(assetsType));
            if (null == list || list.length <= 0) {
                if (1 == assetsType) {
                    localPath = assetsDir.getAbsolutePath() + File.separator + "Data";
                } else {
                    localPath = assetsDir.getAbsolutePath();
                }
            } else if (1 == assetsType) {
                localPath = assetsDir.getAbsolutePath() + File.separator + list[0] + "Data";
            } else {
                localPath = assetsDir.getAbsolutePath() + File.separator + list[0];
            }
        } catch (Exception e) {
            localPath = dataFiles.getAbsolutePath() + File.separator + "Data";
        }

        assetsItem.setLocalPath(localPath);

        //get cover path
        try {
            // The first image at the folder's top level (.png, .jpg, .gif or .jpeg) becomes the
            // cover. File.list order is not defined, so with several images any one may be chosen.
            // With none, no cover path is set.
            String[] list = dataFiles.list(new AssetsCoverFilter(assetsType));
            if (null != list && list.length > 0) {
                assetsItem.setLocalCoverPath(dataFiles.getAbsolutePath() + File.separator + list[0]);
            }
        } catch (Exception e) {

        }

        final List<AssetsItem> assetsItems;
        // Same merge rule as preset parsing: a new id is appended, creating the type's list if
        // needed, and an existing item changes only when its version is lower.
        AssetsItem asset = findAsset(assetsType, assetsItem.getId());
        if (asset == null) {
            assetsItems = mAssetsCache.get(assetsType);
            if (assetsItems == null) {
                List<AssetsItem> list = new CopyOnWriteArrayList<>();
                list.add(assetsItem);
                mAssetsCache.put(assetsType, list);

            } else {
                assetsItems.add(assetsItem);
            }
        } else {
            if (asset.getVersion() < assetsItem.getVersion()) {
                asset.copyAsset(assetsItem);
            }
        }

        // The returned object is the new one even when the cache kept an existing item for this
        // id, so the caller's object and the cached one can differ.
        install(assetsItem, assetsType);
        return assetsItem;
    }


    /**
     * 保存到数据库
     *
     * @param assetsItem
     * @param templateType
     */
    public void install(AssetsItem assetsItem, @AssetsType int templateType) {
        // A single-row insert. Template id comes from the slug and version from getRemoteVersion;
        // the preset flag is not set.
        if (assetsItem == null) {
            return;
        }

        MediaItem item = new MediaItem();
        item.setId(assetsItem.getId());
        item.setSlug(assetsItem.getSlug());
        item.setType(templateType);
        item.setName(assetsItem.getName());
        item.setLocalPath(assetsItem.getLocalPath());
        item.setCoverPath(assetsItem.getLocalCoverPath());
        item.setTemplateId(assetsItem.getSlug());
        item.setAspectRatio(assetsItem.getAspectRatio());
        item.setVersion(assetsItem.getRemoteVersion());
        item.setDuration(assetsItem.getDuration());

        mAssetsDao.insert(item);
    }

    /**
     * Batch form. Unlike the single-item install it copies getTemplateId and the preset flag;
     * loadDownloadAssets relies on that flag to query only non-preset rows.
     */
    public void install(List<AssetsItem> assetsItems, @AssetsType int templateType) {
        if (CollectionUtils.isEmpty(assetsItems)) {
            return;
        }

        List<MediaItem> items = new ArrayList<>(assetsItems.size());
        for (AssetsItem assetsItem : assetsItems) {
            MediaItem item = new MediaItem();
            item.setId(assetsItem.getId());
            item.setSlug(assetsItem.getSlug());
            item.setType(templateType);
            item.setName(assetsItem.getName());
            item.setLocalPath(assetsItem.getLocalPath());
            item.setCoverPath(assetsItem.getLocalCoverPath());
            item.setTemplateId(assetsItem.getTemplateId());
            item.setAspectRatio(assetsItem.getAspectRatio());
            item.setVersion(assetsItem.getRemoteVersion());
            item.setDuration(assetsItem.getDuration());
            item.setPreset(assetsItem.isPreset());
            items.add(item);
        }

        mAssetsDao.insertAll(items);
    }

    /**
     * 是否中文环境
     */
    public boolean isZh() {
        // Checks whether the language code ends in "zh": "zh" gives true and "en" gives false.
        return context.getResources().getConfiguration().locale.getLanguage().endsWith("zh");
    }

    /**
     * 从前缀目录获取配置目录名.
     *
     * @param assetsType
     */
    private String getAssetsPresetDir(@AssetsType int assetsType) {
        // Eight types map to folders under PREFIX_RESOURCE, e.g. 4 gives "resources/stickers";
        // every other type gives null.
        switch (assetsType) {
            case 0:
                return PREFIX_RESOURCE + "fonts";
            case 1:
                return PREFIX_RESOURCE + "filters";
            case 4:
                return PREFIX_RESOURCE + "stickers";
            case 5:
                return PREFIX_RESOURCE + "transitions";
            case 6:
                return PREFIX_RESOURCE + "effects";
            case 7:
                return PREFIX_RESOURCE + "motions";
            case 9:
                return PREFIX_RESOURCE + "templates";
            case 10:
                return PREFIX_RESOURCE + "samples";
        }
        return null;
    }

    /**
     * Downloaded items are merged into the cache first, and the HTTP request runs on a worker
     * afterwards. The request reads the type's cache list, which loadDownloadAssets has already
     * created.
     */
    public void loadAssetsByCategory(@AssetsType int assetsType, AssetsRequestBuilder builder, final LoadAssetsCallback<List<AssetsItem>> callback) {

        String category = builder.getId();
        int page = builder.getPage();
        loadDownloadAssets(assetsType, () -> mHttpRequest.loadAssetsCategorySync(assetsType, category, builder, new LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(@AssetsType int assetsType, String categoryId, int page, Throwable error) {
                runOnUiThread(() -> callback.onLoadAssetsFailure(assetsType, categoryId, page, error));
            }

            @Override
            public void onLoadAssetsSuccess(@AssetsType int assetsType, String categoryId, int page, List<AssetsItem> remotes) {
                List<AssetsItem> locals = mAssetsCache.get(assetsType);
                for (AssetsItem remote : remotes) {
                    for (AssetsItem local : locals) {

                        // Every cached item of type 17 gets bundle filter mode. This runs once per
                        // remote-local pair, and setting it again changes nothing.
                        if (assetsType == 17) {
                            local.setFilterMode(AssetsItem.FILTERMODE_BUNDLE);
                        }

                        if (local != null && remote != null && local.getId() != null && remote.getId() != null) {

                            // Local state (slug, paths, status, duration, version) overrides the
                            // remote copy. The loop does not stop on a match, so the last matching
                            // local item wins.
                            if (local.getId().equals(remote.getId())) {
                                remote.setSlug(local.getSlug());
                                remote.setLocalPath(local.getLocalPath());
                                remote.setLocalCoverPath(local.getLocalCoverPath());
                                remote.setDownloadStatus(local.getDownloadStatus());
                                remote.setDuration(local.getDuration());
                                remote.setVersion(local.getVersion());
                            }
                        } else {
                            continue;
                        }
                    }
                }

                runOnUiThread(() -> callback.onLoadAssetsSuccess(assetsType, categoryId, page, remotes));
            }
        }), null);
    }

    /**
     * 加载分类
     *
     * @param assetsType 模板种类
     */
    public void loadCategory(@AssetsType int assetsType, AssetsRequestBuilder builder, final LoadAssetsCallback<List<AssetsCategory>> callback) {

        // Does not load downloaded items first; remote items are matched only against what is
        // already cached. A category with no cache list for the type is left unchanged.
        final String category = builder.getId();
        final int page = builder.getPage();
        runOnWorkThread(new Runnable() {
            @Override
            public void run() {

                mHttpRequest.loadAssetsCategorySync(assetsType, builder, new LoadAssetsCallback<List<AssetsCategory>>() {
                    @Override
                    public void onLoadAssetsFailure(@AssetsType int assetsType, final String categoryId, final int page, final Throwable error) {
                        runOnUiThread(() -> callback.onLoadAssetsFailure(assetsType, categoryId, page, error));
                    }

                    @Override
                    public void onLoadAssetsSuccess(@AssetsType int assetsType, final String categoryId, final int pageIndex, final List<AssetsCategory> categorys) {
                        // A null category list gives no callback at all. The success callback
                        // reports the builder's id and page rather than the values passed in.
                        if (categorys != null) {

                            for (AssetsCategory ac : categorys) {
                                List<AssetsItem> remotes = ac.getList();
                                if (remotes == null || remotes.isEmpty()) {
                                    continue;
                                }

                                List<AssetsItem> locals = mAssetsCache.get(assetsType);
                                if (locals == null) {
                                    continue;
                                }

                                for (AssetsItem remote : remotes) {
                                    for (AssetsItem local : locals) {
                                        if (local != null && remote != null && local.getId() != null && remote.getId() != null) {

                                            if (local.getId().equals(remote.getId())) {
                                                remote.setSlug(local.getSlug());
                                                remote.setLocalPath(local.getLocalPath());
                                                remote.setLocalCoverPath(local.getLocalCoverPath());
                                                remote.setDownloadStatus(local.getDownloadStatus());
                                                remote.setDuration(local.getDuration());
                                                remote.setVersion(local.getVersion());
                                                // Stops at the first local match for this remote
                                                // item.
                                                break;
                                            }
                                        } else {
                                            // A null item or null id ends the whole handler, and
                                            // no callback is delivered.
                                            return;
                                        }
                                    }
                                }
                            }
                            runOnUiThread(() -> callback.onLoadAssetsSuccess(assetsType, category, page, categorys));
                        }
                    }
                });
            }
        });

    }

    /**
     * The DAO query runs on a worker, and the result is delivered as type 91, page 1, with the
     * network id as category.
     */
    public void loadCoverMedia(String networkId, LoadAssetsCallback<List<ProgressInfo>> callback) {

        runOnWorkThread(() -> {
            List<ProgressInfo> medias = mVideoDao.findByUrl(networkId);
            runOnUiThread(() -> callback.onLoadAssetsSuccess(91, networkId, 1, medias));
        });
    }

    public void loadCoverMediaByType(int status, LoadAssetsCallback<List<ProgressInfo>> callback) {

        runOnWorkThread(() -> {
            List<ProgressInfo> medias = mVideoDao.findByType(status);
            // The status is passed back as the category string, e.g. status 3 arrives as "3".
            runOnUiThread(() -> callback.onLoadAssetsSuccess(91, String.valueOf(status), 1, medias));
        });
    }

    /**
     * 加载已经下载的资源.
     *
     * @param assetsType
     */
    public void loadDownloadAssets(@AssetsType int assetsType, final Runnable runnable, final LoadAssetsCallback<List<AssetsItem>> callback) {
        // The fast path needs bit 2 set and a non-empty cache. It then starts the runnable and
        // hands the callback the whole cached list, preset and downloaded items alike. Neither
        // waits for the other.
        final List<AssetsItem> assets = mAssetsCache.get(assetsType);
        int flag = mLoadFlags.get(assetsType, 0);
        if ((flag == 2 || flag == 3)
                && null != assets && assets.size() > 0) {
            if (null != runnable) {
                runOnWorkThread(runnable);
            }

            //已经加载过已下载的资源，不再重复加载，这里只要把数据回调到界面就行
            if (null != callback) {
                runOnUiThread(() -> callback.onLoadAssetsSuccess(assetsType, null, 1, mAssetsCache.get(assetsType)));
            }
        } else {


            // Created before the worker starts, so the merge below and the runnable's handlers
            // always find a list for this type.
            if (assets == null) {
                List<AssetsItem> medias = new CopyOnWriteArrayList<>();
                mAssetsCache.put(assetsType, medias);
            }
            runOnWorkThread(() -> {
                List<AssetsItem> datas = new ArrayList<>();

                try {
                    // Only non-preset rows are read, which excludes the items written by the
                    // preset batch install. Each row becomes a completed item with status 8.
                    List<MediaItem> list = mAssetsDao.findByTypeAndPreset(assetsType, false);
                    if (list != null) {
                        for (MediaItem item : list) {
                            AssetsItem asset = new AssetsItem();
                            asset.setId(item.getId());
                            asset.setSlug(item.getSlug());
                            asset.setDownloadStatus(8);
                            asset.setAssetType(item.getType());
                            asset.setName(item.getName());
                            asset.setCategoryName(item.getCategoryName());
                            asset.setCategorySlug(item.getCategorySlug());
                            asset.setLocalCoverPath(item.getCoverPath());
                            asset.setLocalPath(item.getLocalPath());
                            asset.setVersion(item.getVersion());
                            datas.add(asset);
                        }
                    }

                    // Merged by id: new ids are appended, and an existing item is updated only
                    // when its version is lower.
                    for (AssetsItem assetsItem : datas) {

                        AssetsItem asset = findAsset(assetsType, assetsItem.getId());
                        if (asset == null) {
                            mAssetsCache.get(assetsType).add(assetsItem);
                        } else if (asset.getVersion() < assetsItem.getVersion()) {
                            asset.copyAsset(assetsItem);
                        }
                    }
                } catch (Throwable error) {
                    error.printStackTrace();
                }

                // The runnable starts only after the merge, so network handlers see local items.
                // This callback receives only the database rows, not the full cache.
                runOnUiThread(() -> {
                    int flags = mLoadFlags.get(assetsType, 0);
                    mLoadFlags.put(assetsType, flags | 2);

                    if (null != runnable) {
                        runOnWorkThread(runnable);
                    }

                    if (null != callback) {
                        callback.onLoadAssetsSuccess(assetsType, null, 1, datas);
                    }
                });
            });
        }
    }

    /**
     * Like loadAssetsByCategory, but works on category lists: items inside every category are
     * matched against the cache. When either list is empty, the result is passed on unchanged.
     */
    public void loadNetwork(@AssetsType int assetsType, AssetsRequestBuilder builder, final LoadAssetsCallback<List<AssetsCategory>> callback) {
        loadDownloadAssets(assetsType, () -> mHttpRequest.loadAssetsCategorySync(assetsType, builder, new LoadAssetsCallback<List<AssetsCategory>>() {
            @Override
            public void onLoadAssetsFailure(@AssetsType int assetsType, String slug, int pageIndex, Throwable error) {
                runOnUiThread(() -> callback.onLoadAssetsFailure(assetsType, slug, pageIndex, error));
            }

            @Override
            public void onLoadAssetsSuccess(@AssetsType int assetsType, String slug, int pageIndex, List<AssetsCategory> template) {
                List<AssetsItem> local = mAssetsCache.get(assetsType);
                if (!CollectionUtils.isEmpty(template) && !CollectionUtils.isEmpty(local)) {
                    for (AssetsCategory category : template) {
                        List<AssetsItem> items = category.getList();
                        if (items != null && !items.isEmpty()) {
                            for (AssetsItem item : items) {
                                for (AssetsItem localItem : local) {

                                    if (localItem != null && item != null && localItem.getId() != null && item.getId() != null) {

                                        if (localItem.getId().equals(item.getId())) {
                                            item.setSlug(localItem.getSlug());
                                            item.setLocalPath(localItem.getLocalPath());
                                            item.setLocalCoverPath(localItem.getLocalCoverPath());
                                            item.setDownloadStatus(localItem.getDownloadStatus());
                                            item.setDuration(localItem.getDuration());
                                            item.setVersion(localItem.getVersion());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    runOnUiThread(() -> callback.onLoadAssetsSuccess(assetsType, slug, pageIndex, template));
                } else {
                    runOnUiThread(() -> callback.onLoadAssetsSuccess(assetsType, slug, pageIndex, template));
                }
            }
        }), null);
    }

    /**
     * 加载预设资源,封面类型时同时把封面的进度信息读入缓存.
     */
    public void loadPreset(@AssetsType int assetsType) {
        //加载模板列表
        loadPreset(assetsType, null);


        // For type 91, progress rows from the video DAO are also put into mVideoCache under their
        // titles. Repeating this replaces entries with equal titles.
        if (assetsType == 91) {
            runOnWorkThread(() -> {
                //cover相关的Progress信息全部存放在VideoCache里
                List<ProgressInfo> medias = mVideoDao.findByType(assetsType);
                for (ProgressInfo info : medias) {
                    mVideoCache.put(info.getTitle(), info);
                }
            });
        }
    }

    public void loadPreset(@AssetsType int assetsType, LoadAssetsCallback<List<AssetsItem>> callback) {
        // The guard covers only a cache field that has been cleared to null; the constructor
        // always sets it.
        if (null == mAssetsCache) {
            return;
        }
        loadPresetAssets(assetsType, callback);
    }

    /**
     * Uses the async request for category "all" and skips loadDownloadAssets, so remote items are
     * matched only against items already cached.
     */
    public void loadNetworkWithoutCache(@AssetsType int assetsType, AssetsRequestBuilder builder, LoadAssetsCallback<List<AssetsItem>> callback) {
        mHttpRequest.loadAssetsItemAsync(assetsType, "all", builder, new LoadAssetsCallback<List<AssetsItem>>() {
            @Override
            public void onLoadAssetsFailure(@AssetsType int assetsType, String slug, int pageIndex, Throwable error) {
                runOnUiThread(() -> callback.onLoadAssetsFailure(assetsType, slug, pageIndex, error));
            }

            @Override
            public void onLoadAssetsSuccess(@AssetsType int assetsType, String slug, int pageIndex, List<AssetsItem> items) {
                List<AssetsItem> local = mAssetsCache.get(assetsType);
                if (!CollectionUtils.isEmpty(items) && !CollectionUtils.isEmpty(local)) {
                    for (AssetsItem item : items) {
                        for (AssetsItem localItem : local) {
                            if (localItem != null && item != null && localItem.getId() != null && item.getId() != null) {

                                if (localItem.getId().equals(item.getId())) {
                                    item.setSlug(localItem.getSlug());
                                    item.setLocalPath(localItem.getLocalPath());
                                    item.setLocalCoverPath(localItem.getLocalCoverPath());
                                    item.setDownloadStatus(localItem.getDownloadStatus());
                                    item.setDuration(localItem.getDuration());
                                    item.setVersion(localItem.getVersion());
                                }
                            }
                        }
                    }
                    runOnUiThread(() -> callback.onLoadAssetsSuccess(assetsType, slug, pageIndex, items));
                } else {
                    runOnUiThread(() -> callback.onLoadAssetsSuccess(assetsType, slug, pageIndex, items));
                }
            }
        });
    }

    /**
     * 保存资源信息
     *
     * @param assetsItem
     */
    public void saveAssetsInfo(AssetsItem assetsItem) {

        // A single-row insert using the item's own type. The preset flag is not set, and the
        // version comes from getRemoteVersion.
        MediaItem item = new MediaItem();
        item.setId(assetsItem.getId());
        item.setSlug(assetsItem.getSlug());
        item.setType(assetsItem.getAssetType());
        item.setName(assetsItem.getName());
        item.setLocalPath(assetsItem.getLocalPath());
        item.setCoverPath(assetsItem.getLocalCoverPath());
        item.setTemplateId(assetsItem.getTemplateId());
        item.setAspectRatio(assetsItem.getAspectRatio());
        item.setVersion(assetsItem.getRemoteVersion());
        item.setDuration(assetsItem.getDuration());

        mAssetsDao.insert(item);
    }

    /**
     * The id is the file name up to its first dot, with "/" as separator. For example,
     * "/x/clip01.mp4" gives id "clip01" and "/x/a.b.mp4" gives "a". A path ending in "/" or a name
     * like ".mp4" returns null.
     */
    public AssetsItem saveMediaAssets(@AssetsType int assetsType, String path, long duration) {
        final int index = path.lastIndexOf("/");
        String fileName = path.substring(index + 1);
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }

        String[] split = fileName.split("\\.");
        String id = split[0];

        if (TextUtils.isEmpty(id)) {
            return null;
        }

        final AssetsItem assetsItem = new AssetsItem();
        assetsItem.setId(id);
        assetsItem.setSlug(id);
        assetsItem.setName(fileName);
        assetsItem.setAssetType(assetsType);
        assetsItem.setLocalPath(path);
        assetsItem.setCoverUrl(path);
        assetsItem.setDuration(duration);

        // Same merge rule as install, followed by one insert. The new object is saved and returned
        // even when the cache kept an existing item.
        final List<AssetsItem> assetsItems;
        AssetsItem asset = findAsset(assetsType, id);
        if (asset == null) {
            assetsItems = mAssetsCache.get(assetsType);
            if (assetsItems == null) {
                List<AssetsItem> list = new CopyOnWriteArrayList<>();
                list.add(assetsItem);
                mAssetsCache.put(assetsType, list);
            } else {
                assetsItems.add(assetsItem);
            }
        } else {
            if (asset.getVersion() < assetsItem.getVersion()) {
                asset.copyAsset(assetsItem);
            }
        }

        saveAssetsInfo(assetsItem);
        return assetsItem;
    }

    /**
     * 设置最大下载线程数量
     *
     * @param maxTasks
     */
    public void setMaxDownloadTasks(int maxTasks) {
        // Delegates to the shared DownloadManager; the limit applies to all its queued downloads,
        // not only assets.
        DownloadManager.getInstance().setMaxRunningTasks(maxTasks);
    }

    /**
     * 加载模板列表的回调接口
     *
     * @param <T>
     */
    public interface LoadAssetsCallback<T> {
        /**
         * Local loads in this class report page 1 and a null category.
         */
        void onLoadAssetsFailure(@AssetsType int assetsType, String categoryId, int pageIndex, Throwable error);

        void onLoadAssetsSuccess(@AssetsType int assetsType, String categoryId, int pageIndex, T template);
    }

    /**
     * The stored type is not read by accept, so every type matches the same extensions, compared
     * in lower case. For example, "Icon.PNG" is accepted and "icon.webp" is not.
     */
    public static class AssetsCoverFilter implements FilenameFilter {
        public int mAssetsType;

        public AssetsCoverFilter(@AssetsType int assetsType) {
            mAssetsType = assetsType;
        }

        @Override
        public boolean accept(File dir, String name) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            String lowercaseName = name.toLowerCase();
            return lowercaseName.endsWith(".png") || lowercaseName.endsWith(".jpg")
                    || lowercaseName.endsWith(".gif") || lowercaseName.endsWith(".jpeg");
        }
    }

    /**
     * Matching is done in lower case. Type 4 accepts ".mp4", type 7 accepts ".xml" (so
     * "Motion.XML" matches), and every other type accepts nothing.
     */
    public static class AssetsFileFilter implements FilenameFilter {
        public int mAssetsType;

        public AssetsFileFilter(@AssetsType int assetsType) {
            mAssetsType = assetsType;
        }

        @Override
        public boolean accept(File dir, String name) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            String lowercaseName = name.toLowerCase();
            if (mAssetsType == 4) {
                return lowercaseName.endsWith(".mp4");
            } else if (mAssetsType == 7) {
                return lowercaseName.endsWith(".xml");
            } else {
                return false;
            }
        }
    }
}
