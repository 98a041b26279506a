/*
 * Resource info whose kind defaults to 1, adding subtitle, icon path and category.
 */
package app.resource.model;

public interface ItemDetails extends ResourceInfo {
    @Override
    default int getKind() {
        return 1;
    }
    String getSubtitle();

    String getIconPath();

    String getCategory();
}
