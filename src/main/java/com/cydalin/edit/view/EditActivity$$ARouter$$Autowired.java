/*
 * Copies launch extras from the Intent into EditActivity's fields, and also looks up a
 * SerializationService through ARouter. Each field's current value is the default, so a field
 * keeps its value when the Intent has no extras bundle or lacks that key.
 */
package com.cydalin.edit.view;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EditActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EditActivity substitute = (EditActivity)target;
    substitute.isNewProject = substitute.getIntent().getBooleanExtra("is_new_project", substitute.isNewProject);
    // String extras are read only when the extras Bundle exists, falling back to the field's own
    // value. The boolean uses getBooleanExtra, which handles that fallback itself.
    substitute.fromType = substitute.getIntent().getExtras() == null ? substitute.fromType : substitute.getIntent().getExtras().getString("from_type", substitute.fromType);
    substitute.videoSize = substitute.getIntent().getExtras() == null ? substitute.videoSize : substitute.getIntent().getExtras().getString("video_size", substitute.videoSize);
    substitute.picSize = substitute.getIntent().getExtras() == null ? substitute.picSize : substitute.getIntent().getExtras().getString("pic_size", substitute.picSize);
    substitute.materialSize = substitute.getIntent().getExtras() == null ? substitute.materialSize : substitute.getIntent().getExtras().getString("material_size", substitute.materialSize);
    substitute.clipsTime = substitute.getIntent().getExtras() == null ? substitute.clipsTime : substitute.getIntent().getExtras().getString("clips_time", substitute.clipsTime);
    substitute.clipsNum = substitute.getIntent().getExtras() == null ? substitute.clipsNum : substitute.getIntent().getExtras().getString("clips_num", substitute.clipsNum);
    substitute.clipsType = substitute.getIntent().getExtras() == null ? substitute.clipsType : substitute.getIntent().getExtras().getString("clips_type", substitute.clipsType);
    substitute.resolution = substitute.getIntent().getExtras() == null ? substitute.resolution : substitute.getIntent().getExtras().getString("resolution", substitute.resolution);
  }
}
