/*
 * Holds one stored notification as a Room entity: every field is a column of T_NOTIFICATION under
 * the name given in its ColumnInfo, and none can change after construction. Room builds instances
 * through the single constructor and reads columns through the getters, so a new column needs a
 * field, a constructor parameter and a getter, all of matching names. Changing a value, such as
 * the read flag, means building a new instance with the same id and updating it.
 */
package core.sdk.message.data.cache.db;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored notification: a row of T_NOTIFICATION, in the column order of the schema that
 * WGPMessageDatabase_Impl creates and validates. id is given by the database.
 */
@Entity(tableName = "T_NOTIFICATION")
public final class DbNotification {

    /**
     * A boxed Long, so null on insert tells Room to let the database assign the key; the stored
     * object keeps null.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    private final Long id;

    @ColumnInfo(name = "nid")
    private final long nid;

    /**
     * NonNull makes the column NOT NULL, so callers must pass a string, even an empty one.
     */
    @ColumnInfo(name = "msg_class")
    @NonNull
    private final String msgClass;

    @ColumnInfo(name = "create_time")
    private final long createTime;

    @ColumnInfo(name = "expire_time")
    private final long expireTime;

    @ColumnInfo(name = "received_time")
    private final long receivedTime;

    @ColumnInfo(name = "title")
    @NonNull
    private final String title;

    @ColumnInfo(name = "remark")
    @NonNull
    private final String remark;

    @ColumnInfo(name = "icon_url")
    @NonNull
    private final String iconUrl;

    @ColumnInfo(name = "h5_url")
    @NonNull
    private final String h5Url;

    @ColumnInfo(name = "jump")
    @NonNull
    private final String jump;

    @ColumnInfo(name = "box")
    private final int box;

    @ColumnInfo(name = "pop_type")
    private final int popType;

    @ColumnInfo(name = "show_frequency")
    private final int showFrequency;

    @ColumnInfo(name = "frequency")
    private final int frequency;

    @ColumnInfo(name = "sticky")
    private final int sticky;

    @ColumnInfo(name = "sticky_expire")
    private final long stickyExpire;

    @ColumnInfo(name = "msg_type")
    @NonNull
    private final String msgType;

    /**
     * The field is named wsId, but the column stays "wsid"; renaming the field or getter does not
     * change the schema.
     */
    @ColumnInfo(name = "wsid")
    private final long wsId;

    @ColumnInfo(name = "client_sign")
    @NonNull
    private final String clientSign;

    /**
     * An int column; primitive fields are NOT NULL in the schema.
     */
    @ColumnInfo(name = "is_read")
    private final int isRead;

    @ColumnInfo(name = "ext")
    @NonNull
    private final String ext;

    @ColumnInfo(name = "ad_position_id")
    private final int adPositionId;

    /**
     * Room matches these parameters to fields by name, so they must keep the field names; the
     * order here is the order callers must follow.
     */
    public DbNotification(Long id, long nid, String msgClass, long createTime, long expireTime, long receivedTime, String title, String remark, String iconUrl, String h5Url, String jump, int box, int popType, int showFrequency, int frequency, int sticky, long stickyExpire, String msgType, long wsId, String clientSign, int isRead, String ext, int adPositionId) {
        this.id = id;
        this.nid = nid;
        this.msgClass = msgClass;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.receivedTime = receivedTime;
        this.title = title;
        this.remark = remark;
        this.iconUrl = iconUrl;
        this.h5Url = h5Url;
        this.jump = jump;
        this.box = box;
        this.popType = popType;
        this.showFrequency = showFrequency;
        this.frequency = frequency;
        this.sticky = sticky;
        this.stickyExpire = stickyExpire;
        this.msgType = msgType;
        this.wsId = wsId;
        this.clientSign = clientSign;
        this.isRead = isRead;
        this.ext = ext;
        this.adPositionId = adPositionId;
    }

    /**
     * Null for an object built for insert and not yet read back from the table.
     */
    public Long getId() {
        return id;
    }

    public long getNid() {
        return nid;
    }

    public String getMsgClass() {
        return msgClass;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getTitle() {
        return title;
    }

    public String getRemark() {
        return remark;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public String getJump() {
        return jump;
    }

    public int getBox() {
        return box;
    }

    public int getPopType() {
        return popType;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public int getFrequency() {
        return frequency;
    }

    public int getSticky() {
        return sticky;
    }

    public long getStickyExpire() {
        return stickyExpire;
    }

    public String getMsgType() {
        return msgType;
    }

    public long getWsId() {
        return wsId;
    }

    public String getClientSign() {
        return clientSign;
    }

    public int getIsRead() {
        return isRead;
    }

    public String getExt() {
        return ext;
    }

    public int getAdPositionId() {
        return adPositionId;
    }
}
