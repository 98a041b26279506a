/*
 * Turns raw touches on a view into single-tap and double-tap callbacks through a GestureDetector.
 * attach installs a new instance as the view's touch listener. Each event records the view, makes
 * it clickable and feeds a lazily created detector. The detector's GestureListener routes
 * confirmed single taps and double taps to the callback, passing the touched view.
 */
package d.q.h.d.b.touch;

import android.annotation.SuppressLint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class TouchGestureListener implements View.OnTouchListener {

    public interface TapCallback {
        boolean onSingleTap(View targetView);
        boolean onDoubleTap(View targetView);
    }

    //点击事件回调
    public final TapCallback callback;
    //手势探测器组件
    public GestureDetector gestureDetector;
    //保存当前点击的View
    public View touchedView;


    public TouchGestureListener(TapCallback callback) {
        this.callback = callback;
    }

    public static void attach(View targetView, TapCallback callback) {
        targetView.setOnTouchListener(new TouchGestureListener(callback));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        touchedView = v;
        // onTouch can return false, for example for a down event, and the view's own onTouchEvent
        // then handles the event. A view consumes the gesture there only if it is clickable, and
        // that is what keeps the later move and up events flowing to this listener and detector.
        if (!touchedView.isClickable()) {
            touchedView.setClickable(true);
        }
        // The detector is built on the first touch from that view's context and reused after that.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(v.getContext(), new GestureListener());
        }
        return gestureDetector.onTouchEvent(event);
    }

    public final boolean dispatchSingleTap(MotionEvent e) {
        // With no callback the tap is reported as not handled.
        return callback != null && callback.onSingleTap(touchedView);
    }

    public final boolean dispatchDoubleTap(MotionEvent e) {
        return callback != null && callback.onDoubleTap(touchedView);
    }

    //定义手势监听器
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return dispatchDoubleTap(e);
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return dispatchSingleTap(e);
        }

    }

}
