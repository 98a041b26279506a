package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/** The older editor's route groups: its editor screen and music picker, and its export screen. */
public class ARouter$$Root$$moduleOlderEdit implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("edit", ARouter$$Group$$edit.class);
    routes.put("module_export", ARouter$$Group$$module_export.class);
  }
}
