/*
 * Adds the one route of the module_app group to the given path map, sending /module_app/guide_page
 * to StartUpGuideActivity as an activity route.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.videap.module.splash.StartUpGuideActivity;

import java.util.Map;

public class ARouter$$Group$$module_app implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Map.put replaces any entry already stored under the same path.
    atlas.put("/module_app/guide_page", RouteMeta.build(RouteType.ACTIVITY, StartUpGuideActivity.class, "/module_app/guide_page", "module_app", null, -1, Integer.MIN_VALUE));
  }
}
