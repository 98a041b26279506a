/*
 * Gives dialogs a fixed setup order in onCreate: a transparent window, optional removal of
 * dimming, and no cancel on an outside touch. Then the subclass hooks run for layout, views and
 * data.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置透明背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        if (!isDimEnabled()) {
            // Setting the dim to 0 effectively disabled background dimming while dialog is shown.
            getWindow().setDimAmount(0.0f);
        }

        setCanceledOnTouchOutside(false);

        // Runs before initViews so the content view exists when subclasses look up their views.
        setLayout();

        initViews();

        initData();
    }

    /**
     * 设置布局
     */
    public abstract void setLayout();
    /**
     * 初始化视图
     */
    public abstract void initViews();

    /**
     * 初始化数据
     */
    public abstract void initData();

    /**
     * 判断是否使能dim背景
     */
    public abstract boolean isDimEnabled();
}
