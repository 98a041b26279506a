/*
 * Records which item is selected for a keyed entry. save builds a fully filled MarketUse stamped
 * with the current time and first runs updateSelectItem on rows matching key and type; it inserts
 * the object only if that touched no rows. The object is returned either way, so after an update
 * its date, icon and extra may differ from the stored row.
 */
package app.market.dao;

import java.util.List;

public abstract class MarketUseDao {
    public abstract void insert(MarketUse... theme);

    public MarketUse save(int type, String key, String id, String packageId,
                          String icon, String selectKey, String selectName, String extra) {
        MarketUse use = new MarketUse();
        use.setDate(System.currentTimeMillis());
        use.setOnlyKey(key);
        use.setType(type);
        use.setExtra(extra);
        use.setId(id);
        use.setIcon(icon);
        use.setPackageId(packageId);
        use.setSelectItemName(selectName);
        use.setSelectItemOnlyKey(selectKey);
        // Update the selection of an existing row first; insert only when no row matched
        int count = updateSelectItem(key, type, selectKey, selectName);
        if (count <= 0) {
            insert(use);
        }
        return use;
    }

    public abstract List<MarketUse> getByType(int type);

    public abstract int updateSelectItem(String onlyKey, int type, String selectKey, String selectName);
}
