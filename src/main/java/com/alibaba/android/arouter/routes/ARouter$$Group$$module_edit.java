/*
 * Adds the two activity routes of the module_edit group to the path map. ARouter$$Root$$moduleEdit
 * maps the group name module_edit to this class, and that is how the router finds it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.edit.ui.edit.EditActivity;
import com.cydalin.edit.ui.edit.MainActivity;

import java.util.Map;

public class ARouter$$Group$$module_edit implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The path /module_edit/main opens EditActivity, not the class named MainActivity.
    atlas.put("/module_edit/main", RouteMeta.build(RouteType.ACTIVITY, EditActivity.class, "/module_edit/main", "module_edit", null, -1, Integer.MIN_VALUE));
    atlas.put("/module_edit/template_main", RouteMeta.build(RouteType.ACTIVITY, MainActivity.class, "/module_edit/template_main", "module_edit", null, -1, Integer.MIN_VALUE));
  }
}
