package app.download.request;

/**
 * List request of the resource catalogue: its categories of a type, or the items of one category
 * (setCategory), or of every category (selectAll).
 */
public class ResourceRequestBuilder extends ItemListRequestBuilder {

    public static final String RESOURCE_LIST_URL = "https://resource-api.example/api/v1/resource/lists?";

    public ResourceRequestBuilder() {
        super(RESOURCE_LIST_URL);
    }

    public void selectAll() {
        setCategory("all");
    }
}
