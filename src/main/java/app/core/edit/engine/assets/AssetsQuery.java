/*
 * Builds the GET address of one page of an asset listing. The setters store the type, the category
 * slug, the category type (as a number or a name) and the page, and build() turns them into a
 * lists URL under the store base. Both baseUrl() and build() resolve the base on every call, so a
 * changed server setting applies to the next request. Type, page and per_page are always sent, and
 * the other parameters only when they are set.
 */
package app.core.edit.engine.assets;

import android.net.Uri;
import android.text.TextUtils;

import com.veltatix.sdk.utils.asset.AssetsRequestBuilder;

import okhttp3.RequestBody;

/**
 * A listing query of the older asset store: the asset type, the category (by slug, or its
 * category type) and the page. The store's address is the placeholder {@link #DEFAULT_BASE_URL},
 * replaced by the setting videap.url.resource-api.example ({@link app.net.api.ServerUrls}).
 */
public class AssetsQuery implements AssetsRequestBuilder {
    public static final String DEFAULT_BASE_URL = "https://resource-api.example/";
    /**
     * The fixed per_page of every request built here, since no setter changes it.
     */
    public static final int PAGE_SIZE = 100;

    private int type;
    private String categorySlug;
    private int categoryType;
    private String categoryTypeName;
    /**
     * Starts at the builder interface's START_PAGE until setPage overrides it.
     */
    private int page = START_PAGE;

    public static String storeUrl() {
        String base = app.net.api.ServerUrls.resolve(DEFAULT_BASE_URL);
        return base.endsWith("/") ? base : base + "/";
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setAssetType(int type) {
        this.type = type;
    }

    public void setAssetsType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setCategorySlug(String slug) {
        categorySlug = slug;
    }

    public void setCategory(String slug) {
        categorySlug = slug;
    }

    public void setCategory(int categoryType) {
        this.categoryType = categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }

    /** A category type by name (e.g. "StickerAnimation_In"), sent as category_type. */
    public void setCategoryType(String categoryTypeName) {
        this.categoryTypeName = categoryTypeName;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public int method() {
        return GET;
    }

    @Override
    public String baseUrl() {
        return storeUrl();
    }

    @Override
    public RequestBody body() {
        // A GET request has no body.
        return null;
    }

    @Override
    public String getId() {
        // The slug is the request's id, and it is null when no category was set.
        return categorySlug;
    }

    @Override
    public int getPage() {
        return page;
    }

    /** api/v1/resource/lists?type=&category=&category_type=&page=&per_page= */
    @Override
    public String build() {
        // Uri.Builder encodes each value. For example, type 27, slug "pop" and page 1 give
        // ".../api/v1/resource/lists?type=27&category=pop&page=1&per_page=100".
        Uri.Builder b = Uri.parse(storeUrl() + "api/v1/resource/lists").buildUpon()
                .appendQueryParameter("type", String.valueOf(type));
        if (!TextUtils.isEmpty(categorySlug)) {
            b.appendQueryParameter("category", categorySlug);
        }
        // A name takes precedence over the number. The number is sent only when no name is set and
        // it is non-zero, because 0 is the field's unset default.
        if (!TextUtils.isEmpty(categoryTypeName)) {
            b.appendQueryParameter("category_type", categoryTypeName);
        } else if (categoryType != 0) {
            b.appendQueryParameter("category_type", String.valueOf(categoryType));
        }
        b.appendQueryParameter("page", String.valueOf(page)).appendQueryParameter("per_page", String.valueOf(PAGE_SIZE));
        return b.build().toString();
    }
}
