/*
 * Adds the module_resource group's one route, sending /module_resource/add_resource to
 * AddResourceActivity. The router loads it once ARouter$$Root$$moduleResource has named this
 * class.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.resource.AddResourceActivity;

import java.util.Map;

public class ARouter$$Group$$module_resource implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // A second put under this path would replace this entry.
    atlas.put("/module_resource/add_resource", RouteMeta.build(RouteType.ACTIVITY, AddResourceActivity.class, "/module_resource/add_resource", "module_resource", null, -1, Integer.MIN_VALUE));
  }
}
