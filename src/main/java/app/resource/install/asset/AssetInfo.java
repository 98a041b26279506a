/*
 * Gson-mapped manifest entry for one bundled asset; the id, url, version and slug keys fill the
 * four fields.
 */
package app.resource.install.asset;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public final class AssetInfo {
    @SerializedName("id")
    public String assetId;

    @SerializedName("url")
    public String assetUrl;

    @SerializedName("version")
    public String assetVersion;

    @SerializedName("slug")
    public String assetSlug;

    public String getAssetId() {
        return assetId;
    }

    /**
     * Slug when non-empty, otherwise the id; the installer uses it as resource name and temp path.
     */
    public String getDisplayId() {
        return TextUtils.isEmpty(assetSlug) ? getAssetId() : assetSlug;
    }

    public String getAssetUrl() {
        return assetUrl;
    }

    public String getAssetVersion() {
        return assetVersion;
    }

    /**
     * Every entry is enabled, so installers pass level 0, never 2.
     */
    public boolean isEnabled() {
        return true;
    }
}
