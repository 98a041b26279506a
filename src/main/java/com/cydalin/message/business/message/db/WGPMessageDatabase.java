package com.cydalin.message.business.message.db;

import androidx.room.RoomDatabase;

import core.sdk.message.data.cache.db.NotificationDao;

/**
 * 消息数据库
 *
 */
public abstract class WGPMessageDatabase extends RoomDatabase {

    /**
     * 通知消息dao
     */
    public abstract NotificationDao notificationDao();

}
