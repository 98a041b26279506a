package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.cydalin.edit.music.MusicResourceActivity;
import com.cydalin.edit.view.EditActivity;

import java.util.HashMap;
import java.util.Map;

public class ARouter$$Group$$edit implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // The older editor: a draft by "project_id", or a new project ("is_new_project", "make_ratio",
    // "path_list"), with the import figures it reports (the nine string extras).
    atlas.put("/edit/main", RouteMeta.build(RouteType.ACTIVITY, EditActivity.class, "/edit/main", "edit", new HashMap<String, Integer>() {{
      put("is_new_project", 0);
      put("from_type", 8);
      put("video_size", 8);
      put("pic_size", 8);
      put("material_size", 8);
      put("clips_time", 8);
      put("clips_num", 8);
      put("clips_type", 8);
      put("resolution", 8);
    }}, -1, Integer.MIN_VALUE));
    // The older editor's music picker: "menu_type" 2101/2102 music, 2104 extracted audio.
    atlas.put("/edit/music_resource", RouteMeta.build(RouteType.ACTIVITY, MusicResourceActivity.class, "/edit/music_resource", "edit", new HashMap<String, Integer>() {{
      put("menu_type", 3);
    }}, -1, Integer.MIN_VALUE));
  }
}
