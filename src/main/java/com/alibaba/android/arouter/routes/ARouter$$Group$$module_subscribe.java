/*
 * Adds the module_subscribe group's one route, sending /module_subscribe/subscribe to
 * SubscribeActivity. ARouter$$Root$$moduleSubscribe points the router here.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.subscribe.SubscribeActivity;

import java.util.Map;

public class ARouter$$Group$$module_subscribe implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // -1 and Integer.MIN_VALUE fill the priority and extra arguments of RouteMeta.build.
    atlas.put("/module_subscribe/subscribe", RouteMeta.build(RouteType.ACTIVITY, SubscribeActivity.class, "/module_subscribe/subscribe", "module_subscribe", null, -1, Integer.MIN_VALUE));
  }
}
