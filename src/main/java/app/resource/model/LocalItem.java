/*
 * Item info whose kind defaults to 0 unless an implementation overrides it.
 */
package app.resource.model;

public interface LocalItem extends ItemBase {
    @Override
    default int getKind() {
        return 0;
    }

}
