/*
 * Registers the export screen under module_export with a null parameter map, so ARouter has no
 * extras declared to inject into it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.export.ExportActivity;

import java.util.Map;

public class ARouter$$Group$$module_export implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The older editor's export: "CoverPath", "ProjectName", "from_type".
    atlas.put("/module_export/export", RouteMeta.build(RouteType.ACTIVITY, ExportActivity.class, "/module_export/export", "module_export", null, -1, Integer.MIN_VALUE));
  }
}
