/*
 * When ARouter calls inject, it writes the FROM_TYPE intent extra into HelpActivity.fromType,
 * keeping the field's current value when the extra is absent.
 */
package com.cydalin.home.help;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class HelpActivity$$ARouter$$Autowired implements ISyringe {
  public SerializationService serializationService;

  @Override
  public void inject(Object target) {
    // The serialization service is looked up again on every inject call and kept in a field.
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    HelpActivity substitute = (HelpActivity) target;
    substitute.fromType = substitute.getIntent().getIntExtra("FROM_TYPE", substitute.fromType);
  }
}
