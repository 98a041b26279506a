/*
 * A bottom dialog that shows the dialog_gif_stickers layout; initView does no setup.
 */
package com.cydalin.videap.module.sticker;

import com.cydalin.videap.R;
import com.cydalin.lib_common.module.dialog.BaseBottomDialog;

public class GifStickerDialog extends BaseBottomDialog {

    @Override
    public void initView() {
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.dialog_gif_stickers;
    }
}
