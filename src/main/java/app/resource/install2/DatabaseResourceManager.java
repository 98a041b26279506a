/*
 * Installs downloaded resources under getRootDir()/getSubDirName()/<title> and records each one as
 * a ResourceGroupConfig row, found by getResourceType(). createResource is the entry point: it
 * decides whether an install is needed, dispatches on the info's kind to one of four install
 * methods, and registers the result with addResource. Each install method places the files,
 * deletes earlier rows with the same name (installSingle instead reuses the first one), creates a
 * row and builds the node with createGroup. On failure it undoes part of that work and throws
 * InstallException with a code: 100 unzip, 101 path or move, 102 row creation, 103 node creation,
 * 104 extraction hook.
 */
package app.resource.install2;

import android.text.TextUtils;
import android.util.Log;

import com.cydalin.edit.business.database.AppDatabase;

import app.base.AppDelegate;
import app.common.FileUtils;
import app.common.ZipUtils;
import app.locale.ExtendedResourceItem;
import app.locale.BaseResourceManager;
import app.locale.SimpleResourceItem;
import app.log.LogManager;
import resource.ResourceHelper;
import app.resource.dao.ResourceGroupConfig;
import app.resource.dao.ResourceGroupDao;
import app.resource.model.ExtendedItem;
import app.resource.model.ItemBase;
import app.resource.model.ItemDetails;
import app.resource.model.Resource;
import app.resource.model.ResourceInfo;
import app.resource.model.ResourceKey;
import app.resource.model.ResourceNode;
import app.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * <p>基于数据库实现资源安装的基类</p>
 */
public abstract class DatabaseResourceManager<G extends ResourceNode> extends BaseResourceManager<G> {

    /**
     * The type stored in every row this manager creates, and the filter getItems uses, so each
     * subclass sees only its own rows.
     */
    public abstract int getResourceType();

    public File getRootDir() {
        return StoragePaths.getResourcesDir();
    }

    /**
     * Resolves name under base and rejects with code 101 any result whose canonical path is not
     * strictly inside base. The separator is appended so that "/res2" does not pass as inside
     * "/res". For example, with base /data/res, "../x" becomes /data/x and is rejected, and "."
     * resolves to base itself and is rejected too. A canonicalization IOException also gives 101.
     */
    private static File childOf(File base, String name) throws InstallException {
        File file = new File(base, name);
        try {
            String basePath = base.getCanonicalPath();
            if (!file.getCanonicalPath().startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator)) {
                throw new InstallException(101);
            }
        } catch (IOException e) {
            throw new InstallException(101);
        }
        return file;
    }

    /**
     * <p>从压缩包安装资源</p>
     */
    public G installPackage(File bundle, ItemBase item) throws InstallException {
        File root = new File(getRootDir(), getSubDirName());
        File dest = childOf(root, item.getTitle());
        // Unzipping happens before any row is touched; on failure the whole title directory is
        // removed and code 100 is thrown.
        if (!ZipUtils.unzipFile(bundle, dest, 0)) {
            FileUtils.deleteQuietly(dest);
            throw new InstallException(100);
        }

        ResourceGroupDao dao = AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getResourceGroupDao();

        // 如果存在同名资源，先删除
        G origin = findResource(item.getTitle());
        if (origin != null) {
            // Rows are read fresh from the database by getItems, and every row of this type whose
            // name matches is deleted, not only the first.
            for (DbResource preDbResource : getItems()) {
                if (preDbResource.getName().equals(origin.getName())) {
                    dao.delete((ResourceGroupConfig) preDbResource);
                }
            }
        }
        ResourceGroupConfig config = dao.create(getResourceType(), item.getId(), item.getLevel(), dest.getPath(), item.getCount(), item.getOwner(), item.getGroupId(), item.getLocation(), item.getRootPath(), item.getTitle());
        // A row that cannot be created gives code 102 after the unpacked directory is deleted.
        if (config == null) {
            FileUtils.deleteQuietly(dest);
            throw new InstallException(102);
        }
        G resource = createGroup(config);
        // If no node can be built from the row, the new row is removed by type, id and name, the
        // directory is deleted, and code 103 is thrown.
        if (resource == null) {
            dao.deleteByKey(config.getType(), config.getId(), config.getName());
            FileUtils.deleteQuietly(dest);
            throw new InstallException(103);
        }
        return resource;
    }

    /**
     * 将已有的文件移动到资源目录并写入数据库
     */
    public G installFiles(File preview, File gif, File json, String uid, int level, int count, String owner, String groupId, String location, String rootPath, String resourceName) throws InstallException {
        File root = new File(getRootDir(), getSubDirName());
        File dest = childOf(root, resourceName);
        dest.mkdirs();

        File previewNew = new File(dest, preview.getName());
        // renameTo moves the file. A failed preview move gives 101 before anything else has been
        // moved.
        if (!preview.renameTo(previewNew)) {
            throw new InstallException(101);
        }

        File gifNew = null;
        if (gif != null) {
            gifNew = new File(dest, gif.getName());
            // The gif is optional; a failed move is tolerated and leaves gifNew null, so the later
            // cleanup skips it.
            if (!gif.renameTo(gifNew)) {
                gifNew = null;
            }
        }

        // The json file is required. Failing to move it moves the preview and gif back to where
        // they came from and gives code 101.
        File jsonNew = new File(dest, json.getName());
        if (!json.renameTo(jsonNew)) {
            previewNew.renameTo(preview);
            if (gifNew != null) {
                gifNew.renameTo(gif);
            }
            throw new InstallException(101);
        }

        ResourceGroupDao dao = AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getResourceGroupDao();

        // 如果存在同名资源，先删除
        G origin = findResource(resourceName);
        if (origin != null) {
            for (DbResource preDbResource : getItems()) {
                if (preDbResource.getName().equals(origin.getName())) {
                    dao.delete((ResourceGroupConfig) preDbResource);
                }
            }
        }
        ResourceGroupConfig config = dao.create(getResourceType(), uid, level, dest.getPath(), count, owner, groupId, location, rootPath, resourceName);
        if (config == null) {
            throw new InstallException(102);
        }
        G resource = createGroup(config);
        // On 103 the row is removed and the moved preview and gif are deleted.
        if (resource == null) {
            dao.deleteByKey(config.getType(), config.getId(), config.getName());
            FileUtils.deleteQuietly(previewNew);
            FileUtils.deleteQuietly(gifNew);
            throw new InstallException(103);
        }
        return resource;
    }

    /**
     * 准备安装的文件位于同一根目录下，且没有固定的目录结构
     */
    public G installGroup(File[] files, SimpleResourceItem item) throws InstallException {
        File root = new File(getRootDir(), getSubDirName());
        File dest = childOf(root, item.getTitle());
        // Each input archive unpacks into its own subdirectory of dest, named after that archive's
        // file name.
        for (int i = 0; i < files.length; i++) {
            File fileNew = new File(dest, files[i].getName());
            if (!ZipUtils.unzipFile(files[i], fileNew, 0)) {
                FileUtils.deleteQuietly(dest);
                throw new InstallException(100);
            }
        }
        // Extraction runs before any row is touched, so a failure (code 104) leaves the existing
        // entry in the database intact, and its directory (dest) with it.
        try {
            extractArchive(dest, item.getOwner(), item.getLocation());
        } catch (Exception e) {
            // Only a title with no installed resource has its directory removed here.
            if (findResource(item.getTitle()) == null) {
                FileUtils.deleteQuietly(dest);
            }
            throw new InstallException(104);
        }
        ResourceGroupDao dao = AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getResourceGroupDao();

        // 如果存在同名资源，先删除
        G origin = findResource(item.getTitle());
        if (origin != null) {
            for (DbResource preDbResource : getItems()) {
                if (preDbResource.getName().equals(origin.getName())) {
                    dao.delete((ResourceGroupConfig) preDbResource);
                }
            }
        }
        ResourceGroupConfig config = dao.create(getResourceType(), item.getId(), item.getLevel(), dest.getPath(), item.getCount(), item.getOwner(), item.getGroupId(), item.getLocation(), item.getRootPath(), item.getTitle());
        if (config == null) {
            FileUtils.deleteQuietly(dest);
            throw new InstallException(102);
        }
        G resource = createGroup(config);
        if (resource == null) {
            dao.deleteByKey(config.getType(), config.getId(), config.getName());
            FileUtils.deleteQuietly(dest);
            throw new InstallException(103);
        }
        LogManager.debug("DatabaseResourceManager", "decompressForGroup: 成功 == " + dest);
        return resource;
    }

    public abstract String getSubDirName();

    public G installWithInfo(File resource, File nail, ItemDetails details) throws InstallException {
        File root = new File(getRootDir(), getSubDirName());
        // 安装目录
        File dest = childOf(root, details.getTitle());
        dest.mkdirs();

        // The moved file is named by the subtitle, checked by childOf so it stays inside the title
        // directory.
        File resourceNew = childOf(dest, details.getSubtitle());
        if (!resource.renameTo(resourceNew)) {
            throw new InstallException(101);
        }
        File nailNew = null;
        // The thumbnail is moved only when both the file and an icon path are given; a failed move
        // is tolerated and leaves nailNew null.
        if (nail != null) {
            String iconPath = details.getIconPath();
            if (!TextUtils.isEmpty(iconPath)) {
                nailNew = childOf(dest, iconPath);
                if (!nail.renameTo(nailNew)) {
                    nailNew = null;
                }
            }
        }
        File infoJson = new File(dest, "info.json");
        try {
            // The hook receives the path where info.json would sit in dest, plus the moved files.
            // If it throws, those moved files are deleted and code 104 is thrown before any row
            // changes.
            afterExtract(infoJson, resourceNew, nailNew, details.getCategory(), details.getLocation());
        } catch (Exception e) {
            FileUtils.deleteQuietly(resourceNew);
            FileUtils.deleteQuietly(nailNew);
            throw new InstallException(104);
        }

        ResourceGroupDao dao = AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getResourceGroupDao();

        // 如果存在同名资源，先删除
        G origin = findResource(details.getTitle());
        if (origin != null) {
            for (DbResource preDbResource : getItems()) {
                if (preDbResource.getName().equals(origin.getName())) {
                    dao.delete((ResourceGroupConfig) preDbResource);
                }
            }
        }
        ResourceGroupConfig config = dao.create(getResourceType(), details.getId(), details.getLevel(), dest.getPath(), details.getCount(), details.getOwner(), details.getGroupId(), details.getLocation(), details.getRootPath(), details.getTitle());
        if (config == null) {
            throw new InstallException(102);
        }
        G resourceNode = createGroup(config);
        if (resourceNode == null) {
            dao.deleteByKey(config.getType(), config.getId(), config.getName());
            FileUtils.deleteQuietly(resourceNew);
            FileUtils.deleteQuietly(nailNew);
            throw new InstallException(103);
        }
        return resourceNode;
    }

    /**
     * Hook called by installWithInfo after the files are moved. It does nothing here, and any
     * exception a subclass throws becomes code 104.
     */
    public void afterExtract(File dir, File resource, File nail, String category, String location) throws Exception {
    }

    /**
     * <p>安装资源组</p>
     */
    public void extractArchive(File dir, String id, String category) throws Exception {
        // installGroup passes the item's owner as id and its location as category.
        ResourceHelper.getInstance().saveMarketBundle(dir, id, category);
    }

    /**
     * <p>安装单个资源</p>
     */
    public void extractEncrypted(File dir, String fileName, String id, String category) throws Exception {
        // installSingle passes the item's parent path as fileName, its owner as id and its
        // location as category.
        ResourceHelper.getInstance().saveCustomSingle(dir, fileName, id, category);
    }

    /**
     * <p>从压缩包安装单个资源</p>
     */
    public G installSingle(File bundle, ExtendedResourceItem item) throws InstallException {
        File root = new File(getRootDir(), getSubDirName());
        File dest = childOf(root, item.getTitle());
        // A single item unpacks into its parent-path subdirectory of the title directory, so
        // cleanup here removes only that subdirectory, not the whole group.
        File fileNew = childOf(dest, item.getParentPath());
        if (!ZipUtils.unzipFile(bundle, fileNew, 0)) {
            FileUtils.deleteQuietly(fileNew);
            throw new InstallException(100);
        }

        ResourceGroupDao dao = AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getResourceGroupDao();
        G origin = findResource(item.getTitle());

        DbResource preDbResource = null;
        if (origin != null) {
            // Unlike the other installs, existing rows are kept: only the first row with the
            // matching name is taken, and it is reused below.
            for (DbResource temp : getItems()) {
                if (temp.getName().equals(origin.getName())) {
                    preDbResource = temp;
                    break;
                }
            }
        }

        DbResource config;
        try {
            // Runs before the row is reused or created. On failure the unpacked item directory is
            // removed and code 104 is thrown.
            extractEncrypted(dest, item.getParentPath(), item.getOwner(), item.getLocation());
        } catch (Exception e) {
            FileUtils.deleteQuietly(fileNew);
            throw new InstallException(104);
        }

        // 如果存在同名资源，更新
        if (preDbResource != null) {
            config = preDbResource;
            // The existing row is kept and only its extra fields are updated through updateExtra
            // with the location, parent path and type.
            dao.updateExtra(item.getLocation(), item.getParentPath(), getResourceType());
        } else {
            config = dao.create(getResourceType(), item.getId(), item.getLevel(), dest.getPath(), item.getCount(), item.getOwner(), item.getGroupId(), item.getLocation(), item.getRootPath(), item.getTitle());
        }

        if (config == null) {
            FileUtils.deleteQuietly(fileNew);
            throw new InstallException(102);
        }
        G resource = createGroup(config);
        if (resource == null) {
            // When the row was reused, this removes that existing row as well.
            dao.deleteByKey(config.getType(), config.getId(), config.getName());
            FileUtils.deleteQuietly(fileNew);
            throw new InstallException(103);
        }
        LogManager.debug("DatabaseResourceManager", "decompressForSingle: 单颗粒解压成功");
        return resource;
    }

    @Override
    public G createResource(File file, File subFile, ResourceInfo resourceInfo) {
        G origin = findResource(resourceInfo.getTitle());
        boolean needUpdate;
        // An update is skipped only when a resource with this title exists and ResourceHelper
        // finds its root path no different from the incoming one.
        if (origin != null && !ResourceHelper.isDifferent(origin.getRootPath(), resourceInfo.getRootPath())) {
            needUpdate = false;
        } else {
            needUpdate = true;
        }
        LogManager.debug("DatabaseResourceManager", "install: needUpdate == " + needUpdate);
        // 单个资源按组内对应条目的版本判断是否需要更新
        if (4 == resourceInfo.getKind() && origin instanceof Resource && resourceInfo instanceof ExtendedItem) {
            Resource group = (Resource) origin;
            ExtendedItem extendedItem = (ExtendedItem) resourceInfo;
            ResourceKey groupItem = group.findChild(extendedItem.getParentPath());
            if (groupItem != null && !ResourceHelper.isDifferent(groupItem.getRootPath(), extendedItem.getBadge())) {
                needUpdate = false;
            } else {
                needUpdate = true;
            }
        }
        LogManager.debug("DatabaseResourceManager", "install: needUpdate == " + needUpdate);
        G dbResource = null;
        if (!needUpdate) {
            // Returning null here looks the same to callers as a failed install.
            return null;
        }
        try {
            // Kinds other than 0, 1, 3 and 4 leave dbResource null, so nothing is installed or
            // added.
            switch (resourceInfo.getKind()) {
                case 0:
                    dbResource = installPackage(file, (ItemBase) resourceInfo);
                    break;
                case 1:
                    dbResource = installWithInfo(file, subFile, (ItemDetails) resourceInfo);
                    break;
                case 3:
                    dbResource = installGroup(file.listFiles(), (SimpleResourceItem) resourceInfo);
                    break;
                case 4:
                    dbResource = installSingle(file, (ExtendedResourceItem) resourceInfo);
                    break;
            }
        } catch (InstallException e) {
            // Install failures are logged with their code and swallowed; the method then returns
            // null.
            LogManager.error("DatabaseResourceManager", "install: DatabaseInstallException code == " + e.getCode() + ", msg == " + Log.getStackTraceString(e));
        }
        if (dbResource != null) {
            // Only a successfully built node is registered with addResource.
            addResource(dbResource, true);
        }
        return dbResource;
    }

    @Override
    public List<? extends DbResource> getItems() {
        ResourceGroupDao dao = AppDatabase.getInstance(AppDelegate.getInstance().getContext()).getResourceGroupDao();
        // Queries the database on each call, so the install methods always see the current rows of
        // this type.
        return dao.getByType(getResourceType());
    }
}
