package market.usage;

/**
 * A market item the user has used, as kept in the recently-used list.
 */
public interface LocalEffect {
    String getItemId();

    String getItemPackageId();

    String getItemOnlyKey();

    String getSelectItemName();

    String getSelectItemOnlyKey();

    String getItemIcon();

    int getItemType();
}
