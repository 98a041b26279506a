/*
 * Image view whose long-press delay can be set per view: it catches the delayed post of the
 * framework's long-press check and uses longClickTime as the delay instead.
 */
package com.cydalin.edit.ui.edit.sollaren.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.log.LogManager;

/**
 * 自定义长按时长的 imageView
 */
public class CustomLongClickImageView extends AppCompatImageView {
    /**
     * 长按所用时长
     */
    public long longClickTime;

    public CustomLongClickImageView(Context context) {
        super(context);
    }

    public CustomLongClickImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLongClickImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 重写该函数
     * 监听长按检测的 runnable，进而控制长按时间区分长按和短按时间
     *
     * @return 是否成功
     */
    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Matched by simple class name, so every other runnable keeps its own delay.
        boolean isLongPressAction = TextUtils.equals("CheckForLongPress", action.getClass().getSimpleName());
        LogManager.debug("CustomLongClickImageView", "postDelayed(), action:" + action);
        // Until setLongClickTime is called, longClickTime is 0 and the check is posted with no
        // delay.
        return super.postDelayed(action, isLongPressAction ? longClickTime : delayMillis);
    }

    /**
     * 设置长按的时长
     *
     * @param longClickTimeInput time
     */
    public void setLongClickTime(long longClickTimeInput) {
        this.longClickTime = longClickTimeInput;
    }
}
