/*
 * Mask group contract: a resource whose findChild lookup by unique number returns a mask item.
 */
package app.resource.mask.api;

import app.resource.model.Resource;

/**
 * 蒙版
 */
public interface MaskGroup extends Resource {

  @Override
  MaskItem findChild(String uniqueNumber);
}
