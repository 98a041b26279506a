/*
 * Registers the two camera screens in the module_camera group so ARouter can open them by path.
 * Their parameter map is null, so ARouter has no extras declared to inject.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.camera.CameraActivity;
import com.cydalin.camera.preview.CameraPreviewActivity;

import java.util.Map;

public class ARouter$$Group$$module_camera implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The camera and the preview of what it shot; both read their extras from the intent.
    atlas.put("/module_camera/camera", RouteMeta.build(RouteType.ACTIVITY, CameraActivity.class, "/module_camera/camera", "module_camera", null, -1, Integer.MIN_VALUE));
    // Uses the same group, priority (-1) and extra value as the camera route; only the path and
    // the activity differ.
    atlas.put("/module_camera/camera_preview", RouteMeta.build(RouteType.ACTIVITY, CameraPreviewActivity.class, "/module_camera/camera_preview", "module_camera", null, -1, Integer.MIN_VALUE));
  }
}
