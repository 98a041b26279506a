package app.edit.sticker.gif;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Class that observes the height of the keyboard through a view's visible display frame.
 */
public class KeyboardHeightObserver {

    public final View rootView;
    /**
     * Height in pixels of the last accepted visible display frame; 0 means nothing has been
     * measured yet.
     */
    public int visibleHeight;
    public KeyboardListener listener;
    public final ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public KeyboardHeightObserver(View parentView) {
        this.rootView = parentView;
        Rect visibleDisplayFrame = new Rect();
        this.rootView.getWindowVisibleDisplayFrame(visibleDisplayFrame);

        this.visibleHeight = visibleDisplayFrame.height();

        // This layout listener stays on the view until detach removes it.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);

                // Compared against visibleHeight below.
                int frameHeight = r.height();

                System.out.println(""+frameHeight);

                // When no height was measured at construction, the first layout only records a
                // baseline.
                if(visibleHeight==0) {
                    visibleHeight = frameHeight;
                    return;
                }

                if (visibleHeight == frameHeight) {
                    return;
                }

                // A change of 200 px or less is ignored and the baseline is not moved. For
                // example, going from 2000 to 1200 reports shown with 800.
                if (visibleHeight - frameHeight > 200) {
                    // there is too much height difference
                    // so keyboard shown
                    if (listener != null) {
                        listener.onKeyboardShown(visibleHeight - frameHeight);
                    }
                    visibleHeight = frameHeight;
                    return;
                }

                if (frameHeight - visibleHeight > 200) {

                    if (listener != null) {
                        listener.onKeyboardHidden(frameHeight - visibleHeight);
                    }

                    visibleHeight = frameHeight;
                    return;
                }

            }



        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

    }

    /**
     * Static convenience method for attaching the observer to a view.
     * This will let the app react to keyboard height changes as necessary.
     *
     * @param view - View whose visible display frame is observed.
     * @param callback - {@link KeyboardListener} callback object to be notified.
     * @return the observer, whose detach ends the observing.
     */
    public static KeyboardHeightObserver attach(View view, KeyboardListener callback) {
        // The callback is set after the layout listener is registered; a null callback still
        // updates the baseline.
        KeyboardHeightObserver observer = new KeyboardHeightObserver(view);
        observer.setCallback(callback);
        return observer;
    }

    /**
     * Removes the layout listener from the view, so the callback hears no more.
     */
    public void detach() {
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
    }

    private void setCallback(KeyboardListener listener) {
        this.listener = listener;
    }

    /**
     * Listener / callback class to be implemented to listen for
     * keyboard height changes.
     */
    public interface KeyboardListener {

        void onKeyboardHidden(int heightDiff);
        void onKeyboardShown(int heightDiff);

    }

}
