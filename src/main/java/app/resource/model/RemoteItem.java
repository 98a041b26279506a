/*
 * Item info whose kind defaults to 3 unless an implementation overrides it.
 */
package app.resource.model;

public interface RemoteItem extends ItemBase {
    @Override
    default int getKind() {
        return 3;
    }
}
