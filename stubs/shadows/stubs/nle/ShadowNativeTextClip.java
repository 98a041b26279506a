/*
 * Keeps the text and its style as named values on the clip's NleStore handle, with fixed defaults
 * when unset (font size 40.0, face alpha 255). Border and shadow setters store a whole new
 * TextBorder or TextShadow. Their enable switches change only the stored object, or a fresh
 * default one, and write it back. Their getters copy each field into the caller's holder. Text
 * size splits the text on "\r", so "ab\rcde" at size 40 and scale 1 gives width 3 × 40 × 0.6 = 72
 * and height 2 × 40 = 80. The frame size rounds both values up to whole numbers.
 */
package stubs.nle;

import com.cydalin.jni.NativeTextClip;
import com.cydalin.mid.base.Size;
import com.cydalin.mid.base.SizeF;
import com.cydalin.mid.text.TextBorder;
import com.cydalin.mid.text.TextShadow;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the engine's text clip (libNLE5x): the text, its font, colours, border, shadow,
 * alignment, spacing and animation are kept in NleStore per handle and read back. The text's
 * size is what a monospaced layout of it at the font size takes at the clip's scale, the size
 * it shows at.
 */
@Implements(NativeTextClip.class)
public class ShadowNativeTextClip extends ShadowNativeClip {
    @Implementation
    protected static boolean nativeSetText(long ref, String text) {
        NleStore.put(ref, "Text", text);
        return true;
    }

    @Implementation
    protected static String nativeGetText(long ref) {
        return NleStore.get(ref, "Text", null);
    }

    @Implementation
    protected static boolean nativeSetFontName(long ref, String name) {
        NleStore.put(ref, "FontName", name);
        return true;
    }

    @Implementation
    protected static String nativeGetFontName(long ref) {
        return NleStore.get(ref, "FontName", null);
    }

    @Implementation
    protected static boolean nativeSetFontSize(long ref, int size) {
        NleStore.put(ref, "FontSize", (double) size);
        return true;
    }

    @Implementation
    protected static double nativeGetFontSize(long ref) {
        return NleStore.get(ref, "FontSize", 40.0);
    }

    @Implementation
    protected static boolean nativeSetFontBold(long ref, boolean bold) {
        NleStore.put(ref, "Bold", bold);
        return true;
    }

    @Implementation
    protected static boolean nativeIsFontBold(long ref) {
        return NleStore.get(ref, "Bold", false);
    }

    @Implementation
    protected static boolean nativeSetFontItalic(long ref, boolean italic) {
        NleStore.put(ref, "Italic", italic);
        return true;
    }

    @Implementation
    protected static boolean nativeIsFontItalic(long ref) {
        return NleStore.get(ref, "Italic", false);
    }

    @Implementation
    protected static boolean nativeSetCharSpace(long ref, double space) {
        NleStore.put(ref, "CharSpace", space);
        return true;
    }

    @Implementation
    protected static double nativeGetCharSpace(long ref) {
        return NleStore.get(ref, "CharSpace", 0.0);
    }

    @Implementation
    protected static boolean nativeSetLineSpace(long ref, double space) {
        NleStore.put(ref, "LineSpace", space);
        return true;
    }

    @Implementation
    protected static double nativeGetLineSpace(long ref) {
        return NleStore.get(ref, "LineSpace", 0.0);
    }

    @Implementation
    protected static boolean nativeSetAlignType(long ref, int type) {
        NleStore.put(ref, "AlignType", type);
        return true;
    }

    @Implementation
    protected static int nativeGetAlignType(long ref) {
        return NleStore.get(ref, "AlignType", 0);
    }

    @Implementation
    protected static boolean nativeSetFaceColor(long ref, int color) {
        NleStore.put(ref, "FaceColor", color);
        return true;
    }

    @Implementation
    protected static int nativeGetFaceColor(long ref) {
        return NleStore.get(ref, "FaceColor", 0xFFFFFF);
    }

    @Implementation
    protected static boolean nativeSetFaceAlpha(long ref, int alpha) {
        NleStore.put(ref, "FaceAlpha", alpha);
        return true;
    }

    @Implementation
    protected static int nativeGetFaceAlpha(long ref) {
        return NleStore.get(ref, "FaceAlpha", 255);
    }

    @Implementation
    protected static boolean nativeSetBorder(long ref, boolean enable, int color, int size, int alpha, int blur) {
        NleStore.put(ref, "Border", new TextBorder(enable, size, color, alpha, blur));
        return true;
    }

    @Implementation
    protected static boolean nativeSetBorderEnable(long ref, boolean enable) {
        TextBorder border = NleStore.get(ref, "Border", new TextBorder());
        border.mEnable = enable;
        NleStore.put(ref, "Border", border);
        return true;
    }

    @Implementation
    protected static boolean nativeIsBorderEnable(long ref) {
        return NleStore.get(ref, "Border", new TextBorder()).isEnable();
    }

    @Implementation
    protected static boolean nativeGetBorder(long ref, TextBorder holder) {
        TextBorder border = NleStore.get(ref, "Border", new TextBorder());
        holder.mEnable = border.mEnable;
        holder.mColor = border.mColor;
        holder.mSize = border.mSize;
        holder.mAlpha = border.mAlpha;
        holder.mBlurRadius = border.mBlurRadius;
        return true;
    }

    @Implementation
    protected static boolean nativeSetShadow(long ref, boolean enable, int color, int alpha, int blur, int direction, int distance) {
        NleStore.put(ref, "Shadow", new TextShadow(enable, color, alpha, blur, distance, direction));
        return true;
    }

    @Implementation
    protected static boolean nativeSetShadowEnable(long ref, boolean enable) {
        TextShadow shadow = NleStore.get(ref, "Shadow", new TextShadow());
        shadow.mEnable = enable;
        NleStore.put(ref, "Shadow", shadow);
        return true;
    }

    @Implementation
    protected static boolean nativeIsShadowEnable(long ref) {
        return NleStore.get(ref, "Shadow", new TextShadow()).mEnable;
    }

    @Implementation
    protected static boolean nativeGetShadow(long ref, TextShadow holder) {
        TextShadow shadow = NleStore.get(ref, "Shadow", new TextShadow());
        holder.mEnable = shadow.mEnable;
        holder.mColor = shadow.mColor;
        holder.mAlpha = shadow.mAlpha;
        holder.mBlurRadius = shadow.mBlurRadius;
        holder.mDirection = shadow.mDirection;
        holder.mDistance = shadow.mDistance;
        return true;
    }

    @Implementation
    protected static boolean nativeSetAnimationFile(long ref, String path) {
        NleStore.put(ref, "AnimationFile", path);
        return true;
    }

    @Implementation
    protected static double nativeGetEffectInRatio(long ref) {
        return NleStore.get(ref, "EffectInRatio", 0.0);
    }

    @Implementation
    protected static void nativeSetEffectInRatio(long ref, double ratio) {
        NleStore.put(ref, "EffectInRatio", ratio);
    }

    @Implementation
    protected static double nativeGetEffectOutRatio(long ref) {
        return NleStore.get(ref, "EffectOutRatio", 0.0);
    }

    @Implementation
    protected static void nativeSetEffectOutRatio(long ref, double ratio) {
        NleStore.put(ref, "EffectOutRatio", ratio);
    }

    @Implementation
    protected static void nativeGetTextSize(long ref, SizeF size) {
        String text = nativeGetText(ref);
        double fontSize = nativeGetFontSize(ref);
        int columns = 0;
        int lines = 1;
        if (text != null) {
            for (String line : text.split("\r", -1)) {
                columns = Math.max(columns, line.length());
            }
            lines = text.split("\r", -1).length;
        }
        SizeF scale = NleStore.get(ref, "TransformScale", new SizeF(1, 1));
        size.mWidth = columns * fontSize * 0.6 * scale.mWidth;
        size.mHeight = lines * fontSize * scale.mHeight;
    }

    @Implementation
    protected static void nativeGetTextFrameSize(long ref, Size size) {
        SizeF textSize = new SizeF();
        nativeGetTextSize(ref, textSize);
        size.mWidth = (int) Math.ceil(textSize.mWidth);
        size.mHeight = (int) Math.ceil(textSize.mHeight);
    }
}
