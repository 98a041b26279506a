/*
 * Adds the module_setup group's two activity routes, member_center and setup, to the path map.
 * ARouter$$Root$$moduleSetup registers this class under module_setup.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.setup.MemberCenterActivity;
import com.cydalin.setup.SetupActivity;

import java.util.Map;

public class ARouter$$Group$$module_setup implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The group module_setup matches the first segment of each path, which the router uses to pick
    // this class.
    atlas.put("/module_setup/member_center", RouteMeta.build(RouteType.ACTIVITY, MemberCenterActivity.class, "/module_setup/member_center", "module_setup", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_setup/setup", RouteMeta.build(RouteType.ACTIVITY, SetupActivity.class, "/module_setup/setup", "module_setup", null, -1, Integer.MIN_VALUE));
  }
}
