package com.cydalin.mid.base;

import com.cydalin.mid.transition.ClipTransition;

import java.util.List;

/**
 * What a data source holds: the canvas, the clips and the transitions.
 */
public interface IDataSource {
    EditorCanvas getCanvas();

    List<Clip> getOriginalClips();

    List<ClipTransition> getOriginalTransitions();
}
