/*
 * Top-level result of an image search: two counts plus the list of image hits.
 */
package com.cydalin.edit.ui.resource.bean;

import java.util.List;

public class PixabayImageResponse {
    public int total;
    public int totalHits;
    /**
     * 图片资源列表
     */
    public List<PixabayImage> hits;
}
