package common.app.edit.emoji;

/** The emoji shown on the sticker panel's emoji tab. */
public class EmojiHelper {
    public static int getTabEmojiCode() {
        return 0x1F600;
    }
}
