/*
 * Holds the list query in mutable fields that build reads on every call, so type, category and
 * page must be set first. getId reports the category, getPage the page, and the GET has no body.
 */
package app.download.request;

import com.cydalin.download.asset.AssetsRequestBuilder;

import app.net.api.ServerUrls;
import okhttp3.RequestBody;

/**
 * GET of one page of a catalogue list at the URL it is made with: "type", "category", "page" and
 * "per_page" are appended as query parameters.
 */
public class ItemListRequestBuilder implements AssetsRequestBuilder {

    public static final int PAGE_SIZE = 50;

    public final String url;
    public int type;
    public String category;
    public int page = START_PAGE;

    public ItemListRequestBuilder(String url) {
        this.url = url;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String build() {
        StringBuilder query = new StringBuilder(baseUrl());
        // Picks the joiner: a base ending in '?' or '&' takes the parameters as they are, a base
        // with no '?' gets one, and a base that already has a query gets '&'. Example:
        // ".../lists?" with type 3, no category and page 2 gives
        // ".../lists?type=3&page=2&per_page=50".
        char last = query.charAt(query.length() - 1);
        if (last != '?' && last != '&') {
            query.append(query.indexOf("?") < 0 ? '?' : '&');
        }
        query.append("type=").append(type);
        if (category != null) {
            query.append("&category=").append(category);
        }
        query.append("&page=").append(page).append("&per_page=").append(PAGE_SIZE);
        return query.toString();
    }

    @Override
    public String getId() {
        return category;
    }

    @Override
    public int getPage() {
        return page;
    }

    @Override
    public String baseUrl() {
        return ServerUrls.resolve(url);
    }

    @Override
    public int method() {
        return GET;
    }

    @Override
    public RequestBody body() {
        return null;
    }
}
