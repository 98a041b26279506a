package shared.editor.common.utils;

/** Text checks of the older editor. */
public class StringUtils {

    /** Null, empty or only white space. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
