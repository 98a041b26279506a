/*
 * One page of market resource details, with the paging counters that come with it.
 */
package com.cydalin.edit.business.api.bean;

import java.util.ArrayList;

public class MarkCloudListBean {
    public int current_page;
    public ArrayList<MarkCloudDetailBean> data;
    public int last_page;
    public int per_page;
    public int total;
}
