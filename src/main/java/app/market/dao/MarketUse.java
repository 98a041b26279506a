/*
 * Holds one row of the market_use table: an entry keyed by onlyKey and type that stores an item's
 * id, package id, icon, extra text, a write time and the item chosen for it. MarketUseDao.save
 * fills it through the setters, and MarketUseDaoImpl binds and reads it column by column. The DAO
 * uses the boxed getters, so NULL columns stay null. The LocalEffect overrides expose the same
 * fields to other code under item-oriented names.
 */
package app.market.dao;

import market.usage.LocalEffect;
import kotlin.jvm.internal.Intrinsics;

public final class MarketUse implements LocalEffect {
    /**
     * Row key column. It stays null on objects built by MarketUseDao.save and is only filled when
     * getByType reads a row back.
     */
    public Integer pid;
    public String onlyKey = "";
    /**
     * Epoch milliseconds taken from System.currentTimeMillis by save; getByType sorts rows newest
     * first on this value.
     */
    public Long date;
    public Integer type;
    public String id;
    public String packageId;
    public String icon;
    public String extra;
    public String selectItemName;
    public String selectItemOnlyKey;

    public final Long getDate() {
        return this.date;
    }

    public final void setPid(Integer pid) {
        this.pid = pid;
    }

    public final void setDate(Long date) {
        this.date = date;
    }

    public final void setExtra(String extra) {
        this.extra = extra;
    }

    public final String getExtra() {
        return this.extra;
    }

    public final void setType(Integer type) {
        this.type = type;
    }

    public final void setIcon(String icon) {
        this.icon = icon;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }

    public final void setOnlyKey(String onlyKey) {
        // Kotlin's parameter check throws on null, so every caller must pass a non-null key,
        // including the row mapping in getByType.
        Intrinsics.checkNotNullParameter(onlyKey, "<set-?>");
        this.onlyKey = onlyKey;
    }

    public final String getOnlyKey() {
        return this.onlyKey;
    }

    public final void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    @Override
    public String getItemId() {
        return this.id;
    }

    public final void setSelectItemName(String selectItemName) {
        this.selectItemName = selectItemName;
    }

    @Override
    public String getItemPackageId() {
        return this.packageId;
    }

    public final void setSelectItemOnlyKey(String selectItemOnlyKey) {
        this.selectItemOnlyKey = selectItemOnlyKey;
    }

    @Override
    public String getItemOnlyKey() {
        return this.onlyKey;
    }

    @Override
    public String getSelectItemName() {
        return this.selectItemName;
    }

    @Override
    public String getSelectItemOnlyKey() {
        return this.selectItemOnlyKey;
    }

    @Override
    public String getItemIcon() {
        return this.icon;
    }

    @Override
    public int getItemType() {
        // The interface needs a primitive, so a type that was never set, or was read back as NULL,
        // is reported as 0.
        Integer itemType = this.type;
        return itemType == null ? 0 : itemType;
    }

    public final String getPackageId() {
        return this.packageId;
    }

    public final Integer getPid() {
        return this.pid;
    }

    /**
     * Returns the same value as getSelectItemName; the insert binding in MarketUseDaoImpl calls
     * this one.
     */
    public final String getSelectName() {
        return this.selectItemName;
    }

    public final String getSelectItemKey() {
        return this.selectItemOnlyKey;
    }

    /**
     * The insert binding uses this raw value, so a missing type is written as NULL rather than the
     * 0 that getItemType reports.
     */
    public final Integer getTypeValue() {
        return this.type;
    }
}
