package app.edit.sticker.emoji;

import com.cydalin.edit.ui.edit.sticker.emoji.EmojiFragment;

/**
 * emoji编辑栏监听
 */

public interface EmojiFragmentListener {

    /**
     * emoji编辑栏已加载
     *
     * @param fragment emoji编辑栏
     */
    void onFragmentReady(EmojiFragment fragment);
}
