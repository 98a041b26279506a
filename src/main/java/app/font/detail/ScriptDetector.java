/*
 * Answers two kinds of question for each writing system: whether a text holds at least one code
 * point of that script, judged by Character.UnicodeScript, and whether a font's name contains one
 * of a few name fragments, ignoring case. The text checks and the font checks share no state, so a
 * caller pairs isX with isXFont to see whether a font fits typed text. The Japanese, Korean and
 * Chinese font checks all accept the fragment "CJK", so such a name passes all three.
 */
package app.font.detail;

import java.lang.Character.UnicodeScript;

/**
 * Tells which writing system a text uses, and whether a font family (by the names FontType
 * lists) covers it.
 */
public final class ScriptDetector {

    private ScriptDetector() {
    }

    /**
     * True as soon as one code point belongs to any listed script; null or empty text gives false.
     * Stepping by Character.charCount keeps a surrogate pair together as one code point instead of
     * reading its halves, whose script is UNKNOWN.
     */
    private static boolean contains(String text, UnicodeScript... scripts) {
        if (text == null) {
            return false;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            UnicodeScript script = UnicodeScript.of(cp);
            for (UnicodeScript s : scripts) {
                if (s == script) {
                    return true;
                }
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * Both sides are lower-cased before the substring test, so a name holding "cjk" matches the
     * fragment "CJK"; a null name gives false.
     */
    private static boolean nameHas(String fontName, String... parts) {
        if (fontName == null) {
            return false;
        }
        String lower = fontName.toLowerCase();
        for (String part : parts) {
            if (lower.contains(part.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isIndia(String text) {
        return contains(text, UnicodeScript.DEVANAGARI);
    }

    public static boolean isIndiaFont(String fontName) {
        return nameHas(fontName, "Devanagari");
    }

    /**
     * Only kana count, so text of Han characters alone is not Japanese here, while mixed text can
     * pass both this and isChinese.
     */
    public static boolean isJapanese(String text) {
        return contains(text, UnicodeScript.HIRAGANA, UnicodeScript.KATAKANA);
    }

    public static boolean isJapaneseFont(String fontName) {
        return nameHas(fontName, "CJK");
    }

    public static boolean isKorean(String text) {
        return contains(text, UnicodeScript.HANGUL);
    }

    public static boolean isKoreanFont(String fontName) {
        return nameHas(fontName, "CJK");
    }

    public static boolean isChinese(String text) {
        return contains(text, UnicodeScript.HAN);
    }

    /**
     * Several further family-name fragments count besides the shared "CJK".
     */
    public static boolean isChineseFont(String fontName) {
        return nameHas(fontName, "CJK", "ZCOOL", "MaShanZheng", "LongCang", "LiuJianMaoCao");
    }

    public static boolean isArabic(String text) {
        return contains(text, UnicodeScript.ARABIC);
    }

    public static boolean isArabicFont(String fontName) {
        return nameHas(fontName, "Arabic");
    }

    public static boolean isThai(String text) {
        return contains(text, UnicodeScript.THAI);
    }

    public static boolean isThaiFont(String fontName) {
        return nameHas(fontName, "Thai");
    }
}
