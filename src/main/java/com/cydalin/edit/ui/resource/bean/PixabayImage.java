/*
 * Plain data holder for one image hit of an image search, listed in PixabayImageResponse.hits; it
 * has no logic of its own.
 */
package com.cydalin.edit.ui.resource.bean;

/**
 * Has no constructor or accessors; every field keeps Java's default of null or zero until
 * something assigns it.
 */
public class PixabayImage {
    /**
     * 示例图像的大图路径，或视频的图片显示路径
     */
    public String largeImageURL;
    /**
     * 小图地址，可以直接打开此地址，是该用途
     */
    public String webformatURL;
    /**
     * 类型
     */
    public String type;
    /**
     * 标签
     */
    public String tags;
    /**
     * 下载次数
     */
    public int downloads;
    /**
     * 喜欢
     */
    public int likes;
    /**
     * 浏览
     */
    public int views;
    /**
     * 收藏
     */
    public int favorites;
    /**
     * 唯一标识ID
     */
    public int id;
    /**
     * 图片高
     */
    public int imageHeight;
    /**
     * 图片宽
     */
    public int imageWidth;
    /**
     * 预览高
     */
    public int previewHeight;
    /**
     * 预览宽
     */
    public int previewWidth;
    /**
     * web图片高
     */
    public int webformatHeight;
    /**
     * web图片宽
     */
    public int webformatWidth;
    /**
     * 图片大小
     */
    public int imageSize;
    /**
     * 预览图片地址
     */
    public String previewURL;
}
