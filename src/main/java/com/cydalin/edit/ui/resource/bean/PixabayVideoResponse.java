/*
 * Top-level result of a video search: two counts plus the list of video hits.
 */
package com.cydalin.edit.ui.resource.bean;

import java.util.List;

public class PixabayVideoResponse {

    /**
     * 视频资源总数
     */
    public int total;

    public int totalHits;
    /**
     * 视频资源列表
     */
    public List<PixabayVideo> hits;
}
