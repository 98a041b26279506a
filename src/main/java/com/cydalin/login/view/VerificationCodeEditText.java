package com.cydalin.login.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.cydalin.login.R;

import d.q.login.verify.VerificationCodeInput;

/**
 * <pre>
 *     desc   : 输入验证码
 * </pre>
 */
public class VerificationCodeEditText extends AppCompatEditText implements VerificationCodeInput, TextWatcher {

    public int selectedBackgroundColor;
    public int bottomNormalColor;
    public int bottomSelectedColor;
    public float bottomLineHeight;
    public int figures;
    public int textLength = 0;
    public int verCodeMargin;

    public int cellWidth = 0;

    public Paint normalLinePaint;
    public Paint selectedLinePaint;
    public Paint selectedCellPaint;
    public Paint cellPaint;

    public CodeChangedListener changeListener;

    public VerificationCodeEditText(Context context) {
        this(context, null);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerificationCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initPaints, which copies the colours and line height into
        // the paints.
        readAttributes(attrs);
        setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        // 添加分割线画笔
        initPaints();
        // 获取焦点
        setFocusableInTouchMode(true);
        // 监听输入
        super.addTextChangedListener(this);
    }

    /**
     * Used as the width whenever the parent does not give an exact width.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * @Description 初始画笔
     */
    public final void initPaints() {
        // 初始化选中项背景
        selectedCellPaint = new Paint();
        selectedCellPaint.setColor(selectedBackgroundColor);

        // 普通项背景
        cellPaint = new Paint();
        cellPaint.setColor(getColor(android.R.color.transparent));

        selectedLinePaint = new Paint();
        normalLinePaint = new Paint();
        selectedLinePaint.setColor(bottomSelectedColor);
        normalLinePaint.setColor(bottomNormalColor);
        selectedLinePaint.setStrokeWidth(bottomLineHeight);
        normalLinePaint.setStrokeWidth(bottomLineHeight);
    }

    /**
     * 弹出键盘
     */
    public void showKeyboard(Context context) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(this, InputMethodManager.SHOW_FORCED);
    }

    @SuppressLint("CustomViewStyleable")
    public final void readAttributes(AttributeSet attrs) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.VerCodeEditText);
        // The default is 4 cells.
        figures = a.getInteger(R.styleable.VerCodeEditText_figures, 4);
        verCodeMargin = (int) a.getDimension(R.styleable.VerCodeEditText_verCodeMargin, 0);
        bottomSelectedColor = a.getColor(R.styleable.VerCodeEditText_bottomLineSelectedColor, getCurrentTextColor());
        bottomNormalColor = a.getColor(R.styleable.VerCodeEditText_bottomLineNormalColor, getColor(android.R.color.darker_gray));
        // The default underline thickness is 5dp.
        bottomLineHeight = a.getDimension(R.styleable.VerCodeEditText_bottomLineHeight, dpToPx(5));
        selectedBackgroundColor = a.getColor(R.styleable.VerCodeEditText_selectedBackgroundColor, getColor(android.R.color.darker_gray));
        a.recycle();
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reaching exactly figures characters notifies the listener. Longer text is cut back to
        // figures, and that delete re-enters this watcher, which then sees exactly figures
        // characters.
        textLength = getText() == null ? 0 : getText().length();
        postInvalidate();

        if (getText().length() == this.figures) {
            if (changeListener != null) {
                changeListener.onInputCompleted(getText());
            }
        } else if (getText().length() > this.figures) {
            getText().delete(this.figures, getText().length());
        }
    }

    /**
     * The argument is a colour resource id, which is resolved here to a colour value.
     */
    public final int getColor(int colorResId) {
        return ContextCompat.getColor(getContext(), colorResId);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textLength = getText() == null ? 0 : getText().length();
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        /// 1. 绘制背景
        textLength = getText() == null ? 0 : getText().length();

        // 获取每一格宽度
        int rectWidth = cellWidth - getPaddingStart() - getPaddingEnd();
        // 获取每一格高度
        int rectHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();

        for (int i = 0; i < this.figures; i++) {
            canvas.save();
            // 第i个格子的左边
            int start = (rectWidth + this.verCodeMargin) * i;
            // 格子的右边
            int stop = start + rectWidth;

            // The next empty cell is highlighted. Once all cells are filled, textLength equals
            // figures and no cell is highlighted.
            if (i == textLength) {
                canvas.drawRect(start, 0, stop, rectHeight, selectedCellPaint);
            } else {
                canvas.drawRect(start, 0, stop, rectHeight, cellPaint);
            }
            canvas.restore();
        }

        /// 2. 绘制文字
        String code = getText().toString();
        for (int i = 0; i < code.length(); i++) {
            canvas.save();
            float x = ((rectWidth + this.verCodeMargin) * i);
            x += rectWidth / 2f;

            /// 需要对文字进行居中
            TextPaint paint = this.getPaint();
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(this.getCurrentTextColor());
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The baseline is placed so that the glyph box, from top to bottom, is centred in the
            // cell height.
            float y = (rectHeight - fm.bottom + fm.top) / 2f - fm.top;
            canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);

            canvas.restore();
        }

        /// 3. 绘制底部线条
        for (int i = 0; i < this.figures; i++) {
            canvas.save();

            // The line is stroked about its centre, so offsetting by half the height keeps its
            // lower edge on the cell bottom.
            float y = rectHeight - bottomLineHeight / 2;
            int start = (rectWidth + this.verCodeMargin) * i;
            int stop = start + rectWidth;

            if (i < textLength) {
                canvas.drawLine(start, y, stop, y, selectedLinePaint);
            } else {
                canvas.drawLine(start, y, stop, y, normalLinePaint);
            }

            canvas.restore();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);

        if (widthMode != MeasureSpec.EXACTLY) {
            // The screen's width, kept within the parent's limit when it gives one.
            width = resolveSize(getScreenWidth(this.getContext()), widthMeasureSpec);
        }

        // Integer division leaves up to figures − 1 pixels unused at the end.
        cellWidth = (width - (figures - 1) * verCodeMargin) / figures;

        int height;
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode != MeasureSpec.EXACTLY) {
            // Without an exact height, the cells are square.
            height = cellWidth;
        }

        setMeasuredDimension(width, height);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        textLength = getText() == null ? 0 : getText().length();
        postInvalidate();

        if (changeListener != null) {
            changeListener.onTextChanged(getText(), start, before, count);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // On press, the view takes focus, puts the caret at the end so input always appends, and
        // opens the keyboard. Returning false takes none of the gesture, so its later events are
        // not delivered here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.requestFocus();

            if (getText() != null) {
                this.setSelection(getText().length());
            }

            showKeyboard(getContext());
            return false;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 底部线条高度
     *
     * @param bottomLineHeight height
     */
    public void setBottomLineHeight(int bottomLineHeight) {
        this.bottomLineHeight = bottomLineHeight;
        selectedLinePaint.setStrokeWidth(bottomLineHeight);
        normalLinePaint.setStrokeWidth(bottomLineHeight);
        postInvalidate();
    }

    /**
     * 未获得焦点底部线条颜色
     *
     * @param bottomNormalColor color
     */
    public void setBottomNormalColor(int bottomNormalColor) {
        // Takes a colour resource id, not a colour value.
        this.bottomNormalColor = getColor(bottomNormalColor);
        normalLinePaint.setColor(this.bottomNormalColor);
        postInvalidate();
    }

    /**
     * 获得焦点底部线条颜色
     *
     * @param bottomSelectedColor color
     */
    public void setBottomSelectedColor(int bottomSelectedColor) {
        // Takes a colour resource id, not a colour value.
        this.bottomSelectedColor = getColor(bottomSelectedColor);
        selectedLinePaint.setColor(this.bottomSelectedColor);
        postInvalidate();
    }

    /**
     * 光标始终隐藏
     */
    @Override
    public final void setCursorVisible(boolean visible) {
        // The argument is ignored, so the cursor stays hidden.
        super.setCursorVisible(false);
    }

    /**
     * 设置数字数量
     *
     * @param figures number
     */
    public void setFigures(int figures) {
        this.figures = figures;
        // The cell width depends on the count, and onMeasure computes it.
        requestLayout();
        postInvalidate();
    }

    /**
     * 设置数字监听
     *
     * @param listener onChange listener
     */
    @Override
    public void setOnVerificationCodeChangedListener(CodeChangedListener listener) {
        this.changeListener = listener;
    }

    /**
     * 设置获得焦点项背景
     *
     * @param selectedBackgroundColor color
     */
    public void setSelectedBackgroundColor(int selectedBackgroundColor) {
        // Takes a colour resource id, not a colour value.
        this.selectedBackgroundColor = getColor(selectedBackgroundColor);
        selectedCellPaint.setColor(this.selectedBackgroundColor);
        postInvalidate();
    }

    /**
     * 设置item之间间隔
     *
     * @param verCodeMargin margin
     */
    public void setVerCodeMargin(int verCodeMargin) {
        this.verCodeMargin = verCodeMargin;
        // The cell width depends on the margin, and onMeasure computes it.
        requestLayout();
        postInvalidate();
    }
}
