package edit.transition.ui;

/**
 * 转场标记接口
 */
public interface TransitionMarker {
    // 无方法，仅用于标记
}
