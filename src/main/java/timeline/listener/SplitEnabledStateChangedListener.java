package timeline.listener;

public interface SplitEnabledStateChangedListener {
    /**
     * callback when the splittable state is changed
     */
    void onSplitEnabledStateChanged(int offsetX, boolean isSplittable);
}
