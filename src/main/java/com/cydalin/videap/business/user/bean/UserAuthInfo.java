/*
 * Holds a list of authorization items with a total count. Each item reports its expiry in
 * milliseconds while storing seconds.
 */
package com.cydalin.videap.business.user.bean;

import java.util.List;

public class UserAuthInfo {

    /**
     * Kept as its own value and never computed from list.size(), so the two can differ.
     */
    private int total;
    private List<AuInfoItem> list;

    public List<AuInfoItem> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public void setList(List<AuInfoItem> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        // Prints list through its own toString, which for AuInfoItem is the default Object form.
        return "UserAuthInfo{" +
                "list=" + list +
                ", total=" + total +
                '}';
    }

    /**
     * One authorization entry: product id, name, id, expiry and status.
     */
    public static class AuInfoItem {

        private String product_id;
        private String name;
        private long id;
        private long expire_time;
        private int status;

        // seconds to milliseconds
        public long getExpire_time() {
            // For example, a stored 90 comes back as 90000. Because setExpire_time stores its
            // argument unchanged, passing this getter's result back into the setter multiplies the
            // value by 1000 again.
            return expire_time * 1000;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProduct_id() {
            return product_id;
        }

        public int getStatus() {
            return status;
        }

        public void setExpire_time(long expire_time) {
            this.expire_time = expire_time;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProduct_id(String product_id) {
            this.product_id = product_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
