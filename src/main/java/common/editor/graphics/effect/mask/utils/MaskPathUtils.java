package common.editor.graphics.effect.mask.utils;

import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.veltatix.sdk.utils.dataInfo.ClipMaskInfo;

/**
 * The outlines the mask frame draws around its centre: a line, two mirror lines, a (rounded)
 * rectangle, an ellipse, a star, a heart and the box of a text mask. The line shapes leave a gap
 * of the centre dot's radius; each outline is turned by the given degrees about the centre.
 */
public final class MaskPathUtils {
    private MaskPathUtils() {
    }

    /** Scales the point's offset from the centre and turns it by the degrees, in place. */
    public static void transformPoint(PointF point, PointF center, float scale, float degrees) {
        double rad = Math.toRadians(degrees);
        float dx = (point.x - center.x) * scale;
        float dy = (point.y - center.y) * scale;
        point.x = (float) (center.x + dx * Math.cos(rad) - dy * Math.sin(rad));
        point.y = (float) (center.y + dx * Math.sin(rad) + dy * Math.cos(rad));
    }

    private static Path turned(Path path, PointF center, float degrees) {
        if (degrees != 0) {
            Matrix m = new Matrix();
            m.setRotate(degrees, center.x, center.y);
            path.transform(m);
        }
        return path;
    }

    private static void line(Path path, int width, float x, float y, int gap) {
        path.moveTo(x - width / 2f, y);
        path.lineTo(x - gap, y);
        path.moveTo(x + gap, y);
        path.lineTo(x + width / 2f, y);
    }

    public static Path getLinePath(int width, PointF center, int gap, float degrees) {
        Path path = new Path();
        line(path, width, center.x, center.y, gap);
        return turned(path, center, degrees);
    }

    public static Path getMirrorPath(int width, int height, PointF center, int gap, float degrees) {
        Path path = new Path();
        line(path, width, center.x, center.y - height / 2f, 0);
        line(path, width, center.x, center.y + height / 2f, 0);
        return turned(path, center, degrees);
    }

    /** cornerRate 0..1: the corner radius as a part of half the shorter side. */
    public static Path getRectPath(int width, int height, PointF center, int gap, float cornerRate) {
        Path path = new Path();
        RectF r = new RectF(center.x - width / 2f, center.y - height / 2f, center.x + width / 2f, center.y + height / 2f);
        float radius = Math.max(0, cornerRate) * Math.min(width, height) / 2f;
        path.addRoundRect(r, radius, radius, Path.Direction.CW);
        return path;
    }

    public static Path getCirclePath(int width, int height, PointF center, int gap, float degrees) {
        Path path = new Path();
        path.addOval(new RectF(center.x - width / 2f, center.y - height / 2f, center.x + width / 2f, center.y + height / 2f), Path.Direction.CW);
        return turned(path, center, degrees);
    }

    /** A five-pointed star whose points lie on a circle of the width. */
    public static Path getStarPath(int width, PointF center, int gap, float degrees) {
        Path path = new Path();
        float outer = width / 2f;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double a = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outer : inner;
            float x = (float) (center.x + r * Math.cos(a));
            float y = (float) (center.y + r * Math.sin(a));
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return turned(path, center, degrees);
    }

    /** A heart as wide as the width, its point down. */
    public static Path getHeartPath(int width, PointF center, int gap, float degrees) {
        Path path = new Path();
        float h = width / 2f;
        path.moveTo(center.x, center.y - h * 0.4f);
        path.cubicTo(center.x - h * 0.2f, center.y - h, center.x - h, center.y - h * 0.8f, center.x - h, center.y - h * 0.2f);
        path.cubicTo(center.x - h, center.y + h * 0.3f, center.x - h * 0.3f, center.y + h * 0.6f, center.x, center.y + h);
        path.cubicTo(center.x + h * 0.3f, center.y + h * 0.6f, center.x + h, center.y + h * 0.3f, center.x + h, center.y - h * 0.2f);
        path.cubicTo(center.x + h, center.y - h * 0.8f, center.x + h * 0.2f, center.y - h, center.x, center.y - h * 0.4f);
        path.close();
        return turned(path, center, degrees);
    }

    public static Path getTextPath(int width, int height, PointF center) {
        Path path = new Path();
        path.addRect(center.x - width / 2f, center.y - height / 2f, center.x + width / 2f, center.y + height / 2f, Path.Direction.CW);
        return path;
    }

    /** A text mask (type 7) takes the size of its text at its text size, a line a row. */
    public static void updateTextMask(ClipMaskInfo info) {
        if (info == null || info.getMaskType() != 7) {
            return;
        }
        Paint paint = new Paint();
        paint.setTextSize(info.getTextSize());
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        String[] lines = (info.getText() == null ? "" : info.getText()).split("\n", -1);
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        info.singleTextHeight = lineHeight;
        info.textWidth = widest;
        info.textHeight = lineHeight * lines.length;
        info.setMaskWidth((int) Math.ceil(widest));
        info.setMaskHeight((int) Math.ceil(info.textHeight));
    }
}
