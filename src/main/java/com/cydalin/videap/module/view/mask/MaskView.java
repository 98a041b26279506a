/*
 * Draws an editing overlay for a clip mask on a view four screen widths wide: the mask outline, a
 * filled dot at the mask centre, and handle icons for feather, width, height and corner radius. A
 * ClipMaskInfo holds the mask state; it is either supplied through applyMaskInfo/setMaskInfoData
 * or built with default sizes by createMaskInfo. Setters change that object and call invalidate,
 * and onDraw rebuilds the path from it on every frame. The caller should call setViewDimensions
 * and setDrawRectWidthHeightByPoints before editing, because centre points and the ratios stored
 * in maskInfo depend on them. Background pan, zoom and rotation from setBackgroundState shift,
 * scale and counter-rotate the whole overlay.
 */
package com.cydalin.videap.module.view.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.veltatix.sdk.utils.ScreenUtils;
import com.veltatix.sdk.utils.dataInfo.ClipMaskInfo;
import com.cydalin.videap.R;

import java.util.List;

/**
 * 类描述 蒙版效果绘制view
 */
public class MaskView extends View {
    /**
     * MaskInfo中保存蒙版的各种状态信息，例如位移和相对于画布宽高的比例
     */
    private ClipMaskInfo maskInfo;//蒙版特效数据结构对象

    /**
     * Base mask size kept apart from maskInfo: setMaskScale multiplies these values, so repeated
     * pinch updates scale from the same base and do not compound.
     */
    private int maskWidth;// 蒙版宽
    private int maskHeight;// 蒙版高
    private int viewHeight;// 当前view的高
    /**
     * Width and height of the displayed picture area, set from four corner points; the mask and
     * translation ratios divide by them, so they must be non-zero before any ratio is computed.
     */
    private float drawRectWidth;// 当前展示蒙版的区域宽度
    private float drawRectHeight;// 当前展示蒙版的区域高度
    private float maskWidthRatio;// 蒙版的宽度比例
    private float maskHeightRatio;// 蒙版的高度比例

    //蒙版背景图的状态
    private float bgTransX = 0;
    /**
     * Background pan offsets; onDraw adds X to the centre and subtracts Y from it, so a positive Y
     * moves the overlay up.
     */
    private float bgTransY = 0;

    /**
     * Background zoom that multiplies mask sizes when drawing, and background rotation that is
     * subtracted from the mask rotation.
     */
    private float bgScale = 1;
    private float bgRotation = 0;

    private Path maskPath;
    private Paint paint;
    /**
     * Icon gaps in pixels; the defaults of 20 are replaced by 10dp in onSizeChanged, and setters
     * can change them later.
     */
    private int featherIconDis = 20;
    private int widthIconDis = 20;
    private int roundCornerDis = 5;
    /**
     * Last translation given to setMaskTranslation, truncated to whole pixels; createMaskInfo
     * copies it into new masks.
     */
    private int translationX;
    private int translationY;
    /**
     * Scale saved with the mask; gesture scales in setMaskScale are multiplied by it.
     */
    private float scale = 1.0f;

    /**
     * 当前view的中点，水平放置在一个View的完整宽度的中心，x坐标为屏幕宽度的两倍
     */
    private PointF centerPoint;
    /**
     * 羽化图标区域
     */
    private Rect featherRect;

    /**
     * Centre of the preview window, written into maskInfo on every draw.
     */
    private PointF liveWindowCenter = new PointF();
    /**
     * 绘制的小球半径
     */
    private int circleRadius = DimenUtils.dpToPx(5.5f);//小圆的半径
    private float textSize;
    private float rotation;
    /**
     * 基础宽度，即当前view的宽度
     */
    private int baseWidth = ScreenUtils.getScreenWidth(getContext()) * 4;
    private float roundCornerWidthRate;

    public MaskView(Context context) {
        this(context, null);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        // The stroke settings here are shared by the outline and the centre dot; onDraw switches
        // the style between stroke and fill on each frame.
        paint.setColor(getResources().getColor(R.color.mask_line));
        paint.setStrokeWidth(DimenUtils.dpToPx(2.0f));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 初始化图标间距
     */
    private void initIconDis() {
        // Runs from onSizeChanged, so any gap set before the first layout is overwritten by these
        // 10dp values.
        featherIconDis = DimenUtils.dpToPx(10.0f);//羽化图标的Y轴位移
        widthIconDis = DimenUtils.dpToPx(10.0f);//宽度、高度图标的位移
    }

    /**
     * 更新蒙版宽度比例和高度比例，以匹配drawRectWidth和drawRectHeight
     */
    private void updateWidthHeightRatio() {
        // Ratios of the base mask size to the picture area, e.g. 540 / 1080 = 0.5.
        maskWidthRatio = maskWidth * 1.0f / drawRectWidth;
        maskHeightRatio = maskHeight * 1.0f / drawRectHeight;
    }

    /**
     * 根据蒙版类型创建蒙版信息，类型为0时清空蒙版信息
     */
    private void setMaskWidthHeightByType(int maskType) {

        // Type 0 means no mask, so the current info is dropped; any other type gets a new default
        // mask.
        int MaskTYPEEMPTY = 0;
        if (maskType == MaskTYPEEMPTY) {
            releaseMaskInfo();
        } else {
            maskInfo = createMaskInfo(true, maskType);
        }
    }

    /**
     * 设置蒙版宽度特效比例
     *
     * @param maskInfo 蒙版信息
     */
    private void setMaskWidthHeightRatio(ClipMaskInfo maskInfo) {
        // Same ratios as updateWidthHeightRatio, but read from the given info and not from the
        // base fields.
        maskWidthRatio = maskInfo.getMaskWidth() * 1.0f / drawRectWidth;
        maskHeightRatio = maskInfo.getMaskHeight() * 1.0f / drawRectHeight;
    }

    /**
     * 设置此视图的高度，并设置中心点和预览窗口中心点
     *
     * @param height 当前view的高
     * @param po     预览窗口的宽度
     * @param liveH  预览窗口的高度
     */
    public void setViewDimensions(int height, int po, int liveH) {
        // The stored height decides whether onDraw draws at all and what onMeasure returns.
        this.viewHeight = height;//view的高度
        // 设置当前view的中点，水平放置在一个View的完整宽度的中心，x坐标为屏幕宽度的两倍
        this.centerPoint = new PointF(ScreenUtils.getScreenWidth(getContext()) * 2, viewHeight / 2);//中线的坐标
        // Integer division is done before the float conversion, so odd sizes lose half a pixel,
        // e.g. 1081 gives 540.
        liveWindowCenter = new PointF(po / 2, liveH / 2);

    }

    /**
     * 设置蒙版特效的缩放
     *
     * @param scale 相对于已保存缩放的缩放
     */
    public void setMaskScale(float scale) {
        // The gesture scale is clamped to [0.5, 5]; for example 0.3 becomes 0.5, and with a saved
        // scale of 1.2 the stored total is 0.6.
        if (maskInfo == null) return;
        if (scale <= 0.5f) {
            scale = 0.5f;
        } else if (scale >= 5F) {
            scale = 5F;
        }
        float tempScale = scale * this.scale;
        maskInfo.setScale(tempScale);

        // Shape masks (types 3 to 6) scale both sides from the base size, e.g. 540 × 0.5 = 270,
        // giving a ratio of 270 / 1080 = 0.25. The mirror (type 2) scales only its height. Text
        // (type 7) scales the font size and rebuilds the path. Other types change only the stored
        // scale.
        if (maskInfo.getMaskType() == 4 || maskInfo.getMaskType() == 3
                || maskInfo.getMaskType() == 5 || maskInfo.getMaskType() == 6) {
            int width = (int) (maskWidth * scale);
            int height = (int) (maskHeight * scale);
            maskInfo.setMaskWidth(width);
            maskInfo.setMaskHeight(height);
            maskInfo.setCurrentMaskWidthRatio(width * 1.0f / drawRectWidth);
            maskInfo.setCurrentMaskHeightRatio(height * 1.0f / drawRectHeight);
        } else if (maskInfo.getMaskType() == 2) {
            int width = maskWidth;
            int height = (int) (maskHeight * scale);
            maskInfo.setMaskHeight(height);
            maskInfo.setMaskWidth(width);
            maskInfo.setCurrentMaskWidthRatio(width * 1.0f / drawRectWidth);
            maskInfo.setCurrentMaskHeightRatio(height * 1.0f / drawRectHeight);
            //蒙版种类为文本时
        } else if (maskInfo.getMaskType() == 7) {
            maskInfo.setTextSize(textSize * scale);
            //对蒙版信息设置 更新路径信息
            MaskPathUtils.updateMaskInfo(maskInfo);
        }
    }

    /**
     * 从蒙版信息同步缩放、文字大小和宽高
     */
    public void syncStateFromMaskInfo() {
        // Copies the mask's current values back into the base fields, so later gesture scales
        // start from the size the mask has now. Call it only after a mask is set, since maskInfo
        // is read directly.
        scale = maskInfo.getScale();// 蒙版缩放比例
        textSize = maskInfo.getTextSize();// 获取蒙版文字大小
        maskWidth = maskInfo.getMaskWidth();
        maskHeight = maskInfo.getMaskHeight();
        //更新宽度和高度比例
        updateWidthHeightRatio();
    }

    /**
     * Takes the new absolute width in pixels, despite the parameter name, and stores it with its
     * ratio to the picture width. maskInfo must be non-null.
     */
    public void setMaskWidth(int widthDif) {
        maskInfo.setMaskWidth(widthDif);
        maskInfo.setCurrentMaskWidthRatio(widthDif * 1.0f / drawRectWidth);
        invalidate();
    }

    /**
     * 设置mask高度
     */
    public void setMaskHeight(int heightDif) {
        // Height counterpart of setMaskWidth; maskInfo must be non-null.
        maskInfo.setMaskHeight(heightDif);
        maskInfo.setCurrentMaskHeightRatio(heightDif * 1.0f / drawRectHeight);
        invalidate();
    }

    public ClipMaskInfo getMaskDataInfo() {
        if (maskInfo != null) {
            // The corner rate is kept in this view, so it is written into the info before the info
            // is handed out.
            maskInfo.setRoundCornerWidthRate(roundCornerWidthRate);
        }
        return maskInfo;
    }

    /**
     * 设置圆角图标与蒙版的间距
     *
     * @param dis 间距
     */
    public void setMaskRoundCornerDis(int dis) {
        // Changes only the gap; the icon moves on the next draw.
        roundCornerDis = dis;
    }

    /**
     * 在MaskView框绘制蒙版过程
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //当前view的高等于0时因此return没有进行绘制
        if (viewHeight == 0) return;
        //如果蒙版内部数据结构对象为空返回
        if (maskInfo == null) return;
        // 设置状态中心点
        PointF centerPoint = new PointF(this.centerPoint.x + bgTransX, this.centerPoint.y - bgTransY);
        // Chooses the path builder by type: 1 line, 2 mirror, 3 circle, 4 rectangle, 5 heart, 6
        // star, 7 text. Line and mirror keep their width unscaled by the background, because the
        // width covers the full view. Only the rectangle passes the corner rate.
        if (maskInfo.getMaskType() == 1) {
            //按照蒙版内数据结构对象中的宽度和中心点信息绘制蒙版路径
            maskPath = MaskPathUtils.createLinePath(maskInfo.getMaskWidth(), centerPoint, circleRadius, 0);
        } else if (maskInfo.getMaskType() == 2) {
            maskPath = MaskPathUtils.createMirrorPath(maskInfo.getMaskWidth(), (int) (maskInfo.getMaskHeight() * bgScale), centerPoint, circleRadius, 0);
        } else if (maskInfo.getMaskType() == 4) {
            maskPath = MaskPathUtils.createRectPath((int) (maskInfo.getMaskWidth() * bgScale), (int) (maskInfo.getMaskHeight() * bgScale), centerPoint, circleRadius, roundCornerWidthRate);
        } else if (maskInfo.getMaskType() == 3) {
            maskPath = MaskPathUtils.createCirclePath((int) (maskInfo.getMaskWidth() * bgScale), (int) (maskInfo.getMaskHeight() * bgScale), centerPoint, circleRadius, 0);
        } else if (maskInfo.getMaskType() == 5) {
            maskPath = MaskPathUtils.createHeartPath((int) (maskInfo.getMaskWidth() * bgScale), centerPoint, circleRadius, 0);
        } else if (maskInfo.getMaskType() == 6) {
            maskPath = MaskPathUtils.createStarPath((int) (maskInfo.getMaskWidth() * bgScale), centerPoint, circleRadius, 0);
        } else if (maskInfo.getMaskType() == 7) {
            maskPath = MaskPathUtils.createTextPath((int) (maskInfo.getMaskWidth() * bgScale), (int) (maskInfo.getMaskHeight() * bgScale), centerPoint);
        }
        // Outline first, then the centre dot filled with the same paint.
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(maskPath, paint);//绘制线条
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerPoint.x, centerPoint.y, circleRadius, paint);

        // Each icon method returns early for mask types that lack that handle.
        drawFeatherIcon(canvas); // 绘制羽化图标
        drawWidthIcon(canvas); // 绘制宽度图标
        drawHeightIcon(canvas);// 绘制高度图标
        drawRoundCornerIcon(canvas);
        PointF point = new PointF();
        if (liveWindowCenter != null) {
            point.x = liveWindowCenter.x;
            point.y = liveWindowCenter.y;
        }

        // A new point is passed so the info does not share the field object, and it defaults to
        // (0,0) when no centre is set.
        maskInfo.setLiveWindowCenter(point);
        maskInfo.setTranslationX(maskInfo.getTranslationX());
        maskInfo.setTranslationY(maskInfo.getTranslationY());
        // If the background still has the scale and rotation recorded as its origin, the stored
        // translation is used as it is. Otherwise the translation is passed to transformPoint
        // about (0,0) with the scale ratio and the rotation difference. For example, origin scale
        // 1, background scale 2 and no rotation gives ratio 2 and angle 0.
        if (Float.compare(bgScale, maskInfo.getOriginScale()) == 0 && Float.compare(bgRotation, maskInfo.getOriginRotation()) == 0) {
            setTranslationX(maskInfo.getTranslationX());
            setTranslationY(maskInfo.getTranslationY());
        } else {
            PointF pTmp = new PointF(maskInfo.getTranslationX(), maskInfo.getTranslationY());
            MaskPathUtils.transformPoint(pTmp, new PointF(0, 0), bgScale / maskInfo.getOriginScale(), -bgRotation + maskInfo.getOriginRotation());
            setTranslationX(pTmp.x);
            setTranslationY(pTmp.y);
        }
        // Pivoting at the mask centre makes the view turn around the mask and not around the
        // middle of the wide view.
        setPivotX(centerPoint.x);
        setPivotY(centerPoint.y);
        setRotation(maskInfo.getRotation() - bgRotation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The given measure specs are ignored: the width is always four screen widths, and the
        // height is the set view height, or the screen height while that is zero.
        int width = 4 * ScreenUtils.getScreenWidth(getContext());
        int height = ScreenUtils.getScreenHeight(getContext());
        if (viewHeight != 0) {
            height = viewHeight;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // This replaces the initial four-screen-width guess with the laid-out width.
        baseWidth = w;
        initIconDis();
    }

    /**
     * 根据四个顶点设置绘制区域的宽度和高度
     */
    public void setDrawRectWidthHeightByPoints(List<PointF> points) {
        // Any list without exactly four points is ignored. Point 0 is taken as the top-left
        // corner, point 1 as the corner below it and point 3 as the corner to its right. For
        // example, (100,200), (100,800), …, (1000,200) give 900 × 600.
        if (null == points || points.size() != 4) return;
        drawRectWidth = points.get(3).x - points.get(0).x;
        drawRectHeight = points.get(1).y - points.get(0).y;
    }

    /**
     * 设置羽化图标的Y坐标偏移
     */
    public void setFeatherIconDis(int dis) {
        featherIconDis = dis;
    }

    /**
     * @param dataInfo 分别赋值给maskInfo，宽度，高度，宽度比例，高度比例，缩放比例，转角宽度比
     */
    public void setMaskInfoData(ClipMaskInfo dataInfo) {
        if (null != dataInfo) {
            this.maskInfo = dataInfo;
            // Loads all editing state from the given info so that later gestures continue from it,
            // then refreshes its path data through MaskPathUtils.
            maskWidth = dataInfo.getMaskWidth();
            maskHeight = dataInfo.getMaskHeight();
            maskWidthRatio = dataInfo.getCurrentMaskWidthRatio();
            maskHeightRatio = dataInfo.getCurrentMaskHeightRatio();
            scale = dataInfo.getScale();
            textSize = dataInfo.getTextSize();
            roundCornerWidthRate = dataInfo.getRoundCornerWidthRate();
            MaskPathUtils.updateMaskInfo(maskInfo);
        }
    }

    public void releaseMaskInfo() {
        // onDraw and the icon methods stop drawing until a new mask is applied.
        this.maskInfo = null;
    }

    /**
     * 定义羽化宽度
     */
    public void applyFeather(float featherWidthRate, int dis) {
        // Stores the feather rate and moves the feather handle to the given gap; maskInfo must be
        // non-null.
        maskInfo.setFeatherWidth(featherWidthRate);
        featherIconDis = dis;
        invalidate();
    }

    public void setMaskRotation(float angle) {
        if (maskInfo != null) {
            // The angle is kept locally so createMaskInfo can give it to the next new mask.
            rotation = angle;
            maskInfo.setRotation(angle);
            invalidate();
        }
    }

    /**
     * 绘制羽化框图标
     *
     * @param canvas 画布
     */
    private void drawFeatherIcon(Canvas canvas) {
        if (centerPoint == null) return;
        if (maskInfo == null) return;//如果当前蒙版数值结构为空及返回
        // Text masks have no feather handle.
        if (maskInfo.getMaskType() == 7) return;
        PointF centerPoint = new PointF(this.centerPoint.x + bgTransX, this.centerPoint.y - bgTransY);
        Drawable featherDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_mask_feather);
        int featherLeft = (int) (centerPoint.x - featherDrawable.getIntrinsicWidth() / 2.0f);
        // The handle sits below the centre. A line is offset by the gap only; a heart by its full
        // scaled height plus the gap; a star by half its height plus the gap minus 15dp; other
        // shapes by half their height plus the gap. For example, a circle 400 high with a 30-pixel
        // gap gives a top 230 pixels below the centre.
        int featherDisValue = (int) (maskInfo.getMaskHeight() * bgScale);

        int featherTop;
        if (maskInfo.getMaskType() == 1) {
            featherTop = featherIconDis;
        } else if (maskInfo.getMaskType() == 5) {
            featherTop = featherDisValue + featherIconDis;
        } else if (maskInfo.getMaskType() == 6) {
            featherTop = featherDisValue / 2 + featherIconDis - DimenUtils.dpToPx(15.0f);
        } else {
            featherTop = featherDisValue / 2 + featherIconDis;
        }

        // Its hit area is kept in featherRect for getFeatherRect and matches the drawn bounds,
        // apart from rounding of the half width.
        featherRect = new Rect();
        featherRect.left = (int) (centerPoint.x - featherDrawable.getIntrinsicWidth() / 2);
        featherRect.right = featherRect.left + featherDrawable.getIntrinsicWidth();
        featherRect.top = (int) (centerPoint.y + featherTop);
        featherRect.bottom = featherRect.top + featherDrawable.getIntrinsicHeight();
        featherDrawable.setBounds(featherLeft,
                (int) (centerPoint.y + featherTop),
                featherLeft + featherDrawable.getIntrinsicWidth(),
                (int) (centerPoint.y + featherTop + featherDrawable.getIntrinsicHeight()));
        featherDrawable.draw(canvas);//绘制羽化框
    }

    /**
     * 绘制圆角矩形框图标
     *
     * @param canvas 画布
     */
    private void drawRoundCornerIcon(Canvas canvas) {
        if (centerPoint == null) return;
        if (maskInfo == null) return;//判断当前蒙版信息是否为空
        // Only rectangles get a corner handle, placed just beyond the top-left corner by
        // roundCornerDis plus the icon size on each axis.
        if (maskInfo.getMaskType() == 4) {
            PointF centerPoint = new PointF(this.centerPoint.x + bgTransX, this.centerPoint.y - bgTransY);
            int maskWidth = (int) (maskInfo.getMaskWidth() * bgScale);
            int maskHeight = (int) (maskInfo.getMaskHeight() * bgScale);
            Drawable roundCornerDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_mask_round_corner);
            int roundLeft = (int) (centerPoint.x - maskWidth / 2.0f - roundCornerDis - roundCornerDrawable.getIntrinsicWidth());
            int roundTop = (int) (centerPoint.y - maskHeight / 2.0f - roundCornerDis - roundCornerDrawable.getIntrinsicHeight());
            //设置圆角图标位置
            roundCornerDrawable.setBounds(roundLeft, roundTop, roundLeft + roundCornerDrawable.getIntrinsicWidth(), roundTop + roundCornerDrawable.getIntrinsicHeight());
            roundCornerDrawable.draw(canvas);//开始绘制圆角矩形框图标
        }
    }

    /**
     * 绘制高度图标
     *
     * @param canvas 画布
     */
    private void drawHeightIcon(Canvas canvas) {
        if (centerPoint == null) return;
        if (maskInfo == null) return;
        // Only circle (3) and rectangle (4) masks reach the height handle.
        if (maskInfo.getMaskType() == 1 ||
                maskInfo.getMaskType() == 2 ||
                maskInfo.getMaskType() == 5 ||
                maskInfo.getMaskType() == 7 ||
                maskInfo.getMaskType() == 6) return;
        PointF centerPoint = new PointF(this.centerPoint.x + bgTransX, this.centerPoint.y - bgTransY);
        int maskHeight = (int) (maskInfo.getMaskHeight() * bgScale);
        Drawable heightDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_mask_height);
        int heightLeft = (int) (centerPoint.x - heightDrawable.getIntrinsicWidth() / 2.0f);
        // Placed above the top edge, centred horizontally, using the width-icon gap as its
        // spacing.
        int heightTop = (int) (centerPoint.y - widthIconDis - maskHeight / 2.0f - heightDrawable.getIntrinsicHeight());
        // 设置高度图标位置(按原图大小显示)
        heightDrawable.setBounds(heightLeft,
                heightTop,
                heightLeft + heightDrawable.getIntrinsicWidth(),
                heightTop + heightDrawable.getIntrinsicHeight());
        heightDrawable.draw(canvas);
    }

    /**
     * 绘制宽度图标
     *
     * @param canvas 画布
     */
    private void drawWidthIcon(Canvas canvas) {
        if (centerPoint == null) return;
        if (maskInfo == null) return;
        // Same type filter as the height handle, so only circles and rectangles get it.
        if (maskInfo.getMaskType() == 1 || maskInfo.getMaskType() == 2 ||
                maskInfo.getMaskType() == 5 || maskInfo.getMaskType() == 7 ||
                maskInfo.getMaskType() == 6)
            return;
        PointF centerPoint = new PointF(this.centerPoint.x + bgTransX, this.centerPoint.y - bgTransY);
        int maskWidth = (int) (maskInfo.getMaskWidth() * bgScale);
        Drawable widthDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_mask_width);
        // Placed beyond the right edge by the width-icon gap and centred vertically.
        int widthLeft = (int) (centerPoint.x + widthIconDis + maskWidth / 2.0f);
        int widthTop = (int) (centerPoint.y - widthDrawable.getIntrinsicHeight() / 2.0f);
        widthDrawable.setBounds(widthLeft, widthTop, widthLeft + widthDrawable.getIntrinsicWidth(),
                widthTop + widthDrawable.getIntrinsicHeight());
        widthDrawable.draw(canvas);
    }

    /**
     * 应用蒙版信息
     *
     * @param type 蒙版的类型
     */
    public void applyMaskInfo(int type, ClipMaskInfo maskInfo) {
        // A non-null info restores a saved mask; null builds a default mask of the given type, or
        // clears it when the type is 0.
        if (maskInfo != null) {
            setMaskInfoData(maskInfo);
        } else {
            setMaskWidthHeightByType(type);
        }
        invalidate();
    }

    /**
     * 恢复蒙版默认参数.
     */
    public void resetMask() {
        // Only the state copied into new masks is reset; base sizes, ratios and the corner rate
        // keep their values.
        maskInfo = null;
        scale = 1.0f;
        translationX = 0;
        translationY = 0;
        rotation = 0;
    }

    /**
     * 创建蒙版信息
     *
     * @param isNeedCreate 是否创建蒙版
     * @param type         蒙版选项的类型
     */
    public ClipMaskInfo createMaskInfo(boolean isNeedCreate, int type) {
        ClipMaskInfo maskInfo = null;
        if (isNeedCreate) {
            maskInfo = new ClipMaskInfo();
            // Default sizes come from the screen width. For example, on 1080 pixels a rectangle or
            // circle is 540 × 540, a heart 270 × 270 and text 540 × 270. A line is a square of
            // baseWidth, and a mirror is baseWidth × 360.
            if (type == 1) {
                maskWidth = baseWidth;
                maskHeight = baseWidth;
            } else if (type == 2) {
                maskWidth = baseWidth;
                maskHeight = ScreenUtils.getScreenWidth(getContext()) / 3;
            } else if (type == 4) {
                maskWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
                maskHeight = maskWidth;
            } else if (type == 3) {
                maskWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
                maskHeight = maskWidth;
            } else if (type == 5) {
                maskWidth = ScreenUtils.getScreenWidth(getContext()) / 4;
                maskHeight = maskWidth;
            } else if (type == 6) {
                maskWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
                maskHeight = maskWidth;
            } else if (type == 7) {
                maskWidth = ScreenUtils.getScreenWidth(getContext()) / 2;
                maskHeight = maskWidth / 2;
                maskInfo.setText("");
            }
            // The font size always resets to 100 before scale is applied, so a text mask starts at
            // 100 × scale.
            textSize = 100.0f;
            if (type == 4 || type == 3 ||
                    type == 5 || type == 6) {
                // Shapes get both sides scaled; line and mirror keep their full width and scale
                // only the height. Text sizes come from the rebuilt path.
                maskInfo.setMaskWidth((int) (maskWidth * scale));//蒙版宽度
                maskInfo.setMaskHeight((int) (maskHeight * scale));//蒙版高度
            } else if (type == 2 || type == 1) {
                maskInfo.setMaskWidth(maskWidth);
                maskInfo.setMaskHeight((int) (maskHeight * scale));
            } else if (type == 7) {
                maskInfo.setTextSize(textSize * scale);
                MaskPathUtils.updateMaskInfo(maskInfo);//对蒙版信息设置 更新路径信息
            }
            // The ratios use the stored info sizes, so drawRectWidth and drawRectHeight must
            // already be set or the ratios are infinite or NaN.
            setMaskWidthHeightRatio(maskInfo);
            maskInfo.setCurrentMaskWidthRatio(maskWidthRatio);//遮罩宽度占画面宽度比
            maskInfo.setCurrentMaskHeightRatio(maskHeightRatio);//遮罩高度占画面高度比
            maskInfo.setTranslationX(translationX);
            maskInfo.setTranslationY(translationY);
            maskInfo.setRotation(rotation);
            maskInfo.setScale(scale);

            // A fallback when setViewDimensions has not run; with viewHeight still zero the centre
            // y is 0.
            if (centerPoint == null) {
                centerPoint = new PointF(ScreenUtils.getScreenWidth(getContext()) * 2, viewHeight / 2);
            }
        }
        maskInfo.setLiveWindowCenter(liveWindowCenter);//预览视频中心点
        maskInfo.setMaskType(type);
        return maskInfo;
    }

    /**
     * @param translationX 沿x轴方向的移动
     * @param translationY 沿y轴方向的移动
     */
    public void setMaskTranslation(float translationX, float translationY) {
        if (maskInfo != null) {
            // Pixel values are truncated, while the ratios use the exact floats, e.g. 54.7 is
            // stored as 54 with a ratio of 54.7 / 1080.
            this.translationX = (int) translationX;
            this.translationY = (int) translationY;
            maskInfo.setTranslationX(this.translationX);
            maskInfo.setTranslationY(this.translationY);
            maskInfo.setTranslationXRatio(translationX / drawRectWidth);
            maskInfo.setTranslationYRatio(translationY / drawRectHeight);
            invalidate();
        }
    }

    public void setRoundCorner(float roundCornerWidthRate, int lastRoundCornerDis) {
        // The rate is kept here as well because getMaskDataInfo writes it back; maskInfo must be
        // non-null.
        this.roundCornerWidthRate = roundCornerWidthRate;
        maskInfo.setRoundCornerWidthRate(roundCornerWidthRate);
        this.roundCornerDis = lastRoundCornerDis;
        invalidate();
    }

    public Rect getFeatherRect() {
        return featherRect;
    }

    public PointF getCenterPoint() {
        // A copy, so callers cannot move the centre; it requires setViewDimensions or
        // createMaskInfo to have run.
        return new PointF(centerPoint.x, centerPoint.y);
    }

    public float getDrawRectWidth() {
        return drawRectWidth;
    }

    public float getDrawRectHeight() {
        return drawRectHeight;
    }

    /**
     * 返回预览窗口中心点的副本
     *
     * @return 新的pointF对象
     */
    public PointF getCenterForLiveWindow() {
        return new PointF(liveWindowCenter.x, liveWindowCenter.y);
    }

    /**
     * With isUpdate false the values wait for the next redraw; with true a redraw is posted for
     * the next animation frame.
     */
    public void setBackgroundState(float bgTransX, float bgTransY, float bgRotation, float bgScale, boolean isUpdate) {
        this.bgTransX = bgTransX;
        this.bgTransY = bgTransY;
        this.bgScale = bgScale;
        this.bgRotation = bgRotation;
        if (isUpdate) {
            postInvalidateOnAnimation();
        }
    }

    public void emptyHook() {

    }

    public void applyBackgroundOrigin() {
        // Records the current background scale and rotation as the origin, so onDraw uses the
        // stored translation unchanged until the background changes again; maskInfo must be
        // non-null.
        maskInfo.setOriginScale(bgScale);
        maskInfo.setOriginRotation(bgRotation);
    }

    public void reloadStateFromMaskInfo() {
        // Same reload as syncStateFromMaskInfo, with the same need for a non-null maskInfo.
        scale = maskInfo.getScale();
        textSize = maskInfo.getTextSize();
        maskWidth = maskInfo.getMaskWidth();
        maskHeight = maskInfo.getMaskHeight();
        updateWidthHeightRatio();
    }

    public void setOriginScaleRotation(float originScale, float originRotation) {
        // Unlike applyBackgroundOrigin, this takes explicit values and does nothing when there is
        // no mask.
        if (maskInfo != null) {
            maskInfo.setOriginScale(originScale);
            maskInfo.setOriginRotation(originRotation);
        }
    }

    public float getBgRotation() {
        return bgRotation;
    }

    public float getBgScale() {
        return bgScale;
    }

    public float getBgTransX() {
        return bgTransX;
    }

    public float getBgTransY() {
        return bgTransY;
    }
}
