/*
 * Job that turns the code points from EmojiCodePoints into a list of one-emoji strings and hands
 * that list to a listener. run stores the list in the first result slot, and deliverResult reads
 * that slot back and passes it on. create builds the job and calls start at once.
 */
package app.edit.sticker.emoji;

import app.concurrent.BaseJob;
import app.project.EmojiCodePoints;

import java.util.ArrayList;

/**
 * 表达包列表加载器
 */

public class EmojiListLoader extends BaseJob<EmojiListLoader.OnEmojiListLoadedListener> {

    public EmojiListLoader(OnEmojiListLoadedListener callback) {
        super(callback);
    }

    public static EmojiListLoader create(OnEmojiListLoadedListener callback) {
        EmojiListLoader loader = new EmojiListLoader(callback);
        loader.start();
        return loader;
    }

    @Override
    public void deliverResult(OnEmojiListLoadedListener callback) {
        super.deliverResult(callback);
        if (null == callback) {
            return;
        }

        // Index 0 is the only slot run fills, and it holds the ArrayList<String>.
        @SuppressWarnings("unchecked")
        ArrayList<String> result = (ArrayList<String>) getResult(0);
        callback.onLoadEmojiList(result);
    }

    @Override
    public void run() {
        int[] codes = EmojiCodePoints.getEmojiCodes();
        ArrayList<String> emojis = new ArrayList<>(codes.length);
        for (int i1 = 0; i1 < codes.length; i1++) {
            // Character.toChars gives two chars for a code point above 0xFFFF, so a string may
            // hold a surrogate pair.
            emojis.add(new String(Character.toChars(codes[i1])));
        }

        setResult(true, new Object[]{emojis});
    }

    /**
     * 表情列表加载回调监听
     */
    public interface OnEmojiListLoadedListener {

        /**
         * 表情列表加载回调监听
         *
         * @param emojis 加载到的表情列表
         */
        void onLoadEmojiList(ArrayList<String> emojis);
    }
}
