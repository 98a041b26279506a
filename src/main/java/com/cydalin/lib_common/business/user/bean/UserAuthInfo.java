/*
 * Holds a list of authorization entries with a total count, each entry carrying an id, name,
 * product id, status and expiry time. total is stored separately from list and nothing here keeps
 * it equal to list.size(). AuInfoItem converts its stored expiry from seconds to milliseconds on
 * read.
 */
package com.cydalin.lib_common.business.user.bean;

import java.util.List;

/**
 * 用户授权信息
 */
public class UserAuthInfo {

    public int total;
    public List<AuInfoItem> list;
    public List<AuInfoItem> getList() {
        return list;
    }

    public void setList(List<AuInfoItem> list) {
        this.list = list;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Prints list through its own toString; AuInfoItem does not override toString, so entries
        // show as class name and hash.
        return "UserAuthInfo{" +
                "list=" + list +
                ", total=" + total +
                '}';
    }

    public static class AuInfoItem {

        public long expire_time;
        public long id;
        public String name;
        public String product_id;
        public int status;

        public long getExpire_time() {
            // Example: a stored 90 returns 90000; the 1000L keeps the multiplication in long.
            return expire_time*1000L;//把秒 转化成 毫秒
        }

        /**
         * Takes seconds, not the milliseconds the getter returns; passing getExpire_time() back in
         * multiplies by 1000 again.
         */
        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProduct_id() {
            return product_id;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
