/*
 * Draws the text through a six-stop pink linear gradient. The gradient is rebuilt and set on the
 * paint at every draw, before normal TextView rendering.
 */
package com.cydalin.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DangerousGradientColorTextView extends androidx.appcompat.widget.AppCompatTextView{
    public DangerousGradientColorTextView(Context context) {
        super(context);
    }

    public DangerousGradientColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DangerousGradientColorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        int[] colors = new int[]{0xFFFF3E6C,0xFFFF3E6C,0xFFFF90AB,0xFFFFDCDE,0xFFFF3A6A,0xFFF3A6AF};
        // The gradient spans the text size times (character count + 6), centered on the view. With
        // 20 px text and 4 characters that is 200 px, which in a 300 px view runs from x=50 to
        // x=250.
        float width = getPaint().getTextSize()*(getText().length()+6);
        float size = getPaint().getTextSize();
        int allWidth = getMeasuredWidth();
        // Each position is paired with the color at the same index in colors.
        float[] pos = new float[]{0,0.3f,0.4f,0.6f,0.7f,1};
        // 以控件水平中心为基准的线性渐变
        LinearGradient linearGradient = new LinearGradient(allWidth/2f-width/2f, -size, allWidth/2f+width/2f, size*2,colors,pos,
                Shader.TileMode.CLAMP);
        // The y range from -size to 2*size tilts the gradient, and CLAMP extends the end colors
        // beyond the span.
        getPaint().setShader(linearGradient);

        // super.onDraw draws the text with the paint that now carries the gradient.
        super.onDraw(canvas);
    }
}
