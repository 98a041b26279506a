/*
 * Item info whose kind defaults to 4, adding a parent path and a badge.
 */
package app.resource.model;

public interface ExtendedItem extends ItemBase {
    @Override
    default int getKind() {
        return 4;
    }

    String getParentPath();

    String getBadge();

}
