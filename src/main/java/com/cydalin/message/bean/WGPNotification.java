/*
 * Holds one notification message in two forms: JSON, mapped by Gson through the SerializedName
 * keys, and DbNotification, the storage row. The DbNotification constructor copies every column
 * back into fields and parses the ext column from JSON, while transformToDbNotification does the
 * reverse and writes ext out as JSON text. Fields are public and also have plain getters and
 * setters, and no value is checked on the way in. Fields with no SerializedName (receivedTime,
 * wsId, clientSign, isRead) use their Java names as JSON keys, and nid reads and writes the key
 * "id".
 */
package com.cydalin.message.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import core.sdk.message.data.cache.db.DbNotification;

import java.util.HashMap;

/**
 * 通知消息数据结构
 *
 *
 */
public final class WGPNotification {

    /**
     * 通知id
     */
    @SerializedName("id")
    public long nid;

    /**
     * 消息类别
     */
    @SerializedName("msg_class")
    public String msgClass = "";

    /**
     * 消息创建时间
     */
    @SerializedName("create_time")
    public long createTime;

    /**
     * 消息过期时间
     */
    @SerializedName("expire_time")
    public long expireTime;

    /**
     * 消息接收时间
     */
    public long receivedTime;

    /**
     * 消息标题
     */
    @SerializedName("title")
    public String title = "";

    /**
     * 消息内容
     */
    @SerializedName("remark")
    public String remark = "";

    /**
     * 消息icon资源地址
     */
    @SerializedName("icon_url")
    public String iconUrl = "";

    /**
     * 消息h5页面地址
     */
    @SerializedName("h5_url")
    public String h5Url = "";

    /**
     * 跳转路由
     */
    @SerializedName("jump")
    public String jump = "";

    /**
     * 所属盒子
     */
    @SerializedName("box")
    public int box = 1;

    /**
     * 是否弹框
     */
    @SerializedName("pop_type")
    public int popType;


    /**
     * 展示频次
     */
    @SerializedName("show_frequency")
    public int showFrequency;

    /**
     * 展示频率
     */
    @SerializedName("frequency")
    public int frequency;

    /**
     * 粘滞标识
     */
    @SerializedName("sticky")
    public int sticky;

    /**
     * 粘滞到期时间戳
     */
    @SerializedName("sticky_expire")
    public long stickyExpire;

    /**
     * 消息类型
     */
    @SerializedName("msg_type")
    public String msgType = "";

    /**
     * ws id
     */
    public long wsId;

    /**
     * 客户端标识
     */
    public String clientSign = "";

    /**
     * 消息是否已读
     */
    public int isRead;

    /**
     * 扩展字段
     */
    @SerializedName("ext")
    public HashMap<String, Object> ext = new HashMap<>();


    /**广告位id*/
    @SerializedName("ad_position_id")
    public int adPositionId;


    /**
     * Gson uses this no-argument constructor, so a key missing from the JSON keeps its
     * initializer: "" for strings, 1 for box, 0 for the other numbers and an empty map for ext. A
     * key given as JSON null still overwrites the field with null.
     */
    public WGPNotification() {
    }

    /**
     * Copies the row field by field, except ext, which is stored as JSON text and turned back into
     * a map. Each step is a plain assignment, so any null string from the row is kept as null
     * here.
     */
    public WGPNotification(DbNotification dbNotification) {
        this.nid = dbNotification.getNid();
        this.msgClass = dbNotification.getMsgClass();
        this.createTime = dbNotification.getCreateTime();
        this.expireTime = dbNotification.getExpireTime();
        this.receivedTime = dbNotification.getReceivedTime();
        this.title = dbNotification.getTitle();
        this.remark = dbNotification.getRemark();
        this.iconUrl = dbNotification.getIconUrl();
        this.h5Url = dbNotification.getH5Url();
        this.jump = dbNotification.getJump();
        this.box = dbNotification.getBox();
        this.popType = dbNotification.getPopType();
        this.showFrequency = dbNotification.getShowFrequency();
        this.frequency = dbNotification.getFrequency();
        this.sticky = dbNotification.getSticky();
        this.stickyExpire = dbNotification.getStickyExpire();
        this.msgType = dbNotification.getMsgType();
        this.wsId = dbNotification.getWsId();
        this.clientSign = dbNotification.getClientSign();
        this.isRead = dbNotification.getIsRead();
        // TextUtils.isEmpty is true for both null and "", so in either case ext keeps its default
        // empty map rather than being parsed.
        if (!TextUtils.isEmpty(dbNotification.getExt())) {
            // The TypeToken gives Gson the full generic type, which it needs to build a HashMap
            // instead of its default map type. Values typed as Object follow Gson's usual rules: a
            // number becomes a Double, so the text {"count":3} gives count -> 3.0, and a nested
            // object becomes a Gson map.
            Object parserObject = new Gson().fromJson(
                    dbNotification.getExt(), new TypeToken<HashMap<String, Object>>() {
                    }.getType()
            );
            // The cast is unchecked. If the stored text is the JSON literal null, Gson returns
            // null and ext becomes null, not an empty map.
            this.ext = (HashMap<String, Object>) parserObject;
        }
        this.adPositionId = dbNotification.getAdPositionId();
    }

    public final long getNid() {
        return this.nid;
    }

    public final String getMsgClass() {
        return this.msgClass;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final long getExpireTime() {
        return this.expireTime;
    }

    public final long getReceivedTime() {
        return this.receivedTime;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getRemark() {
        return this.remark;
    }

    public final String getIconUrl() {
        return this.iconUrl;
    }

    public final String getH5Url() {
        return this.h5Url;
    }

    public final String getJump() {
        return this.jump;
    }

    public final int getBox() {
        return this.box;
    }

    public final int getPopType() {
        return this.popType;
    }

    public final int getShowFrequency() {
        return this.showFrequency;
    }

    public final int getFrequency() {
        return this.frequency;
    }

    public final int getSticky() {
        return this.sticky;
    }

    public final long getStickyExpire() {
        return this.stickyExpire;
    }

    public final String getMsgType() {
        return this.msgType;
    }

    public final long getWsId() {
        return this.wsId;
    }

    public final String getClientSign() {
        return this.clientSign;
    }

    /**
     * Read flag as an int (0 unless set); setRead is the matching setter.
     */
    public final int isRead() {
        return this.isRead;
    }

    public final HashMap<String, Object> getExt() {
        return this.ext;
    }

    public final void setNid(long nid) {
        this.nid = nid;
    }

    public final void setMsgClass(String msgClass) {
        this.msgClass = msgClass;
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public final void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setRemark(String remark) {
        this.remark = remark;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public final void setJump(String jump) {
        this.jump = jump;
    }

    public final void setBox(int box) {
        this.box = box;
    }

    public final void setPopType(int popType) {
        this.popType = popType;
    }

    public final void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public final void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public final void setSticky(int sticky) {
        this.sticky = sticky;
    }

    public final void setStickyExpire(long stickyExpire) {
        this.stickyExpire = stickyExpire;
    }

    public final void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public final void setWsId(long wsId) {
        this.wsId = wsId;
    }

    public final void setClientSign(String clientSign) {
        this.clientSign = clientSign;
    }

    public final void setRead(int isRead) {
        this.isRead = isRead;
    }

    /**
     * Accepts null. transformToDbNotification then writes ext as the text "null", and reading that
     * row back gives a null ext again.
     */
    public final void setExt(HashMap<String, Object> ext) {
        this.ext = ext;
    }

    public final int getAdPositionId() {
        return adPositionId;
    }

    public final void setAdPositionId(int adPositionId) {
        this.adPositionId = adPositionId;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes; ext is printed with its map toString, so a
        // parsed number shows as 3.0, not 3.
        return "WGPNotification(" +
                "nid=" + nid + ", " +
                "msgClass='" + msgClass + '\'' +
                ", createTime=" + createTime + ", " +
                "expireTime=" + expireTime + ", " +
                "receivedTime=" + receivedTime +
                ", title='" + title + '\'' + ", " +
                "remark='" + remark + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", h5Url='" + h5Url + '\'' +
                ", jump='" + jump + '\'' +
                ", box=" + box + ", " +
                "popType=" + popType + ", " +
                "showFrequency=" + showFrequency + ", " +
                "frequency=" + frequency + ", " +
                "sticky=" + sticky + ", " +
                "stickyExpire=" + stickyExpire +
                ", msgType='" + msgType + '\'' + ", " +
                "wsId=" + wsId + ", " +
                "clientSign='" + clientSign + '\'' +
                ", isRead=" + isRead + ", " +
                "ext=" + ext + ", adPositionId=" + adPositionId + ")";
    }


    /**
     * The arguments are positional, so their order must match the DbNotification constructor
     * exactly. A swap between two fields of the same type, such as createTime and expireTime,
     * would compile and silently store wrong data. A null goes first, ahead of nid, and ext is
     * written with Gson, so an empty map becomes "{}".
     */
    public final DbNotification transformToDbNotification() {
        return new DbNotification(null,
                nid,
                msgClass,
                createTime,
                expireTime,
                receivedTime,
                title,
                remark,
                iconUrl,
                h5Url,
                jump,
                box,
                popType,
                showFrequency,
                frequency,
                sticky,
                stickyExpire,
                msgType,
                wsId,
                clientSign,
                isRead,
                new Gson().toJson(ext),
                adPositionId
        );
    }

}
