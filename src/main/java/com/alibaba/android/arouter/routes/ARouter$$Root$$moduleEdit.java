/*
 * Registers two group names, module_edit and module_template, each with the class that fills its
 * routes, so one root covers both groups.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$moduleEdit implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("module_edit", ARouter$$Group$$module_edit.class);
    routes.put("module_template", ARouter$$Group$$module_template.class);
  }
}
