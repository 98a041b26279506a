package com.meicam.sdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video SDK's effect-package registry: a package file named
 * {@code <id>.<version>.<ext>} is installed under its id and type; nothing is unpacked.
 */
public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED = 4;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_INVALID_PACKAGE = 7;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_UPGRADE_VERSION = 12;

    public interface AssetPackageManagerCallback {
        void onFinishAssetPackageInstallation(String id, String path, int type, int error);

        void onFinishAssetPackageUpgrading(String id, String path, int type, int error);
    }

    private static final class Installed {
        final int type;
        int version;
        String path;

        Installed(int type, int version, String path) {
            this.type = type;
            this.version = version;
            this.path = path;
        }
    }

    private final Map<String, Installed> installed = new HashMap<>();
    private AssetPackageManagerCallback callback;

    public void setCallbackInterface(AssetPackageManagerCallback callback) {
        this.callback = callback;
    }

    private static String idOf(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    private static boolean readable(String path) {
        return path != null && (path.startsWith("assets:/") || new File(path).isFile());
    }

    /**
     * Neither the license nor the package contents are checked here; any existing file or any
     * assets:/ path installs under the id cut from its name, where the SDK verifies the package.
     */
    public int installAssetPackage(String path, String license, int type, boolean sync, StringBuilder outId) {
        if (!readable(path)) {
            return ASSET_PACKAGE_MANAGER_ERROR_INVALID_PACKAGE;
        }
        String id = idOf(path);
        if (outId != null) {
            outId.setLength(0);
            outId.append(id);
        }
        if (installed.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        installed.put(id, new Installed(type, getAssetPackageVersionFromAssetPackageFilePath(path), path));
        if (!sync && callback != null) {
            callback.onFinishAssetPackageInstallation(id, path, type, ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR);
        }
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int upgradeAssetPackage(String path, String license, int type, boolean sync, StringBuilder outId) {
        if (!readable(path)) {
            return ASSET_PACKAGE_MANAGER_ERROR_INVALID_PACKAGE;
        }
        String id = idOf(path);
        if (outId != null) {
            outId.setLength(0);
            outId.append(id);
        }
        Installed old = installed.get(id);
        if (old == null) {
            return ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
        }
        int version = getAssetPackageVersionFromAssetPackageFilePath(path);
        if (version <= old.version) {
            return ASSET_PACKAGE_MANAGER_ERROR_UPGRADE_VERSION;
        }
        old.version = version;
        old.path = path;
        if (!sync && callback != null) {
            callback.onFinishAssetPackageUpgrading(id, path, type, ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR);
        }
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }

    public int uninstallAssetPackage(String id, int type) {
        return installed.remove(id) != null ? ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR : ASSET_PACKAGE_MANAGER_ERROR_NOT_INSTALLED;
    }

    public int getAssetPackageStatus(String id, int type) {
        return installed.containsKey(id) ? 2 : 0;
    }

    public int getAssetPackageVersion(String id, int type) {
        Installed i = installed.get(id);
        return i == null ? 0 : i.version;
    }

    public int getAssetPackageVersionFromAssetPackageFilePath(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String[] parts = name.split("\\.");
        try {
            return parts.length >= 3 ? Integer.parseInt(parts[1]) : 1;
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    /** Every ratio: the stand-in's packages carry no ratio limits. */
    public int getAssetPackageSupportedAspectRatio(String id, int type) {
        return 0xff;
    }

    /**
     * Always empty here, where the SDK reads this text from the installed package.
     */
    public String getARSceneAssetPackagePrompt(String id) {
        return "";
    }

    public String getVideoFxAssetPackageDescription(String id) {
        return "";
    }

    boolean isInstalled(String id) {
        return installed.containsKey(id);
    }
}
