/*
 * Adds the module_template group's one route, sending /module_template/main to DemoActivity from
 * the edit package. ARouter$$Root$$moduleEdit registers this group alongside module_edit.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.edit.DemoActivity;

import java.util.Map;

public class ARouter$$Group$$module_template implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group and the path prefix are both module_template.
    atlas.put("/module_template/main", RouteMeta.build(RouteType.ACTIVITY, DemoActivity.class, "/module_template/main", "module_template", null, -1, Integer.MIN_VALUE));
  }
}
