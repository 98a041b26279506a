/*
 * Filter item contract: a BaseItem that adds thumbnail and file path strings.
 */
package app.resource.filter.api;

import app.resource.model.BaseItem;

/**
 * 滤镜叶子
 */
public interface FilterItem2 extends BaseItem {

  String getThumbnail();

  String getFilePath();
}
