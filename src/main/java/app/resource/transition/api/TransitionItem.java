/*
 * Transition item contract: a BaseItem that also reports the path of its data directory.
 */
package app.resource.transition.api;

import app.resource.model.BaseItem;

public interface TransitionItem extends BaseItem {

  /**
   * 转场数据目录
   */
  String getDataDirectory();
}
