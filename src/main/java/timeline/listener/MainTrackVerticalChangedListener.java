package timeline.listener;

public interface MainTrackVerticalChangedListener {
    /**
     * callback when main track vertical scroll changed.
     *
     * @param offsetFromBottom offset form bottom to top(y axis)
     */
    void onVerticalChanged(int offsetFromBottom);
}
