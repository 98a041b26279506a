/*
 * Records which market group and item the user picked, with an editor menu type and two display
 * flags, and passes this between components as a Parcelable. setTypeMenu converts a server
 * category number into a local menu type, and one case reads groupOnlyKey, so the group key must
 * be set first. Equality and hashing use only menu type and group key, so two picks of different
 * items in the same group compare equal.
 */
package com.cydalin.edit.business.market.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MarketSelectedBean implements Parcelable {

    public static final Creator<MarketSelectedBean> CREATOR = new Creator<MarketSelectedBean>() {
        @Override
        public MarketSelectedBean createFromParcel(Parcel in) {
            return new MarketSelectedBean(in);
        }

        @Override
        public MarketSelectedBean[] newArray(int size) {
            return new MarketSelectedBean[size];
        }
    };

    /**
     * Local menu type produced by getMenuType. It is 0 when the server category has no mapping.
     */
    public int typeMenu;

    public String groupOnlyKey;
    public String itemName;
    public String itemOnlyKey;
    public boolean isShowType;
    public boolean isShowId;

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other misreads the Parcel, and each boolean travels as one byte.
     */
    public MarketSelectedBean(Parcel in) {
        typeMenu = in.readInt();
        groupOnlyKey = in.readString();
        itemOnlyKey = in.readString();
        itemName = in.readString();
        isShowType = in.readByte() != 0;
        isShowId = in.readByte() != 0;
    }

    /**
     * Leaves typeMenu at 0 and the item fields null until their setters run.
     */
    public MarketSelectedBean(String groupOnlyKey) {
        this.groupOnlyKey = groupOnlyKey;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.typeMenu);
        dest.writeString(this.groupOnlyKey);
        dest.writeString(this.itemOnlyKey);
        dest.writeString(this.itemName);
        dest.writeByte(this.isShowType ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShowId ? (byte) 1 : (byte) 0);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MarketSelectedBean)) {
            return false;
        }
        MarketSelectedBean that = (MarketSelectedBean) obj;
        // Calls equals on this bean's group key, so that key must be non-null here. The other
        // bean's key may be null.
        return !(this.getTypeMenu() != that.getTypeMenu()
                || !this.getGroupOnlyKey().equals(that.getGroupOnlyKey()));
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields equals compares, so equal beans give equal hash codes.
        return Objects.hash(getTypeMenu(), getGroupOnlyKey());
    }

    public String getGroupOnlyKey() {
        return groupOnlyKey;
    }

    public String getItemName() {
        return itemName;
    }

    public String getItemOnlyKey() {
        return itemOnlyKey;
    }

    public int getTypeMenu() {
        return typeMenu;
    }

    public boolean isShowId() {
        return isShowId;
    }

    public boolean isShowType() {
        return isShowType;
    }

    public void setGroupOnlyKey(String groupOnlyKey) {
        this.groupOnlyKey = groupOnlyKey;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemOnlyKey(String itemOnlyKey) {
        this.itemOnlyKey = itemOnlyKey;
    }

    public void setShowId(boolean showId) {
        isShowId = showId;
    }

    public void setShowType(boolean showType) {
        isShowType = showType;
    }

    /**
     * Stores the converted type, not the argument. For example, setTypeMenu(2) makes getTypeMenu()
     * return 1004.
     */
    public void setTypeMenu(int typeOrigin) {
        typeMenu = getMenuType(typeOrigin);
    }

    /**
     * 根据 服务端的类型进行一次转换
     *
     * @param typeOrigin 需要转换的服务端类别
     */
    private int getMenuType(int typeOrigin) {
        // Any server category not listed below yields 0.
        int menuType = 0;
        switch (typeOrigin) {
            case 1:
                menuType = 1005;
                break;
            case 2:
                menuType = 1004;
                break;
            case 5:
                menuType = 1010;
                break;
            case 6:
                menuType = 1007;
                break;
            case 15:
                menuType = 1003;
                break;
            case 4:
                // 此处根据 GroupOnlyKey 进行二次分类
                if ("remove_logo_roll".equals(groupOnlyKey)) {
                    menuType = 1011;
                }
                break;
            default:
                break;
        }

        return menuType;
    }
}
