/*
 * Adds the module_project group's only route, which differs from the others by being a fragment
 * route: /module_project/project_list_fragment resolves to ProjectListFragment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.project.ProjectListFragment;

import java.util.Map;

public class ARouter$$Group$$module_project implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // RouteType.FRAGMENT means navigation yields an instance, not a started activity.
    atlas.put("/module_project/project_list_fragment", RouteMeta.build(RouteType.FRAGMENT, ProjectListFragment.class, "/module_project/project_list_fragment", "module_project", null, -1, Integer.MIN_VALUE));
  }
}
