package com.cydalin.mid.undo;

import com.cydalin.mid.base.EditorCanvas;

import java.util.List;

/**
 * What one sync changed, as told to the data source listeners: ids of added, removed and updated
 * clips and transitions (null when there are none of a kind), and a copy of the canvas when a
 * canvas property changed.
 */
public class ModifiedClipRecord {
    public List<Integer> mAddedClips;
    public List<Integer> mRemovedClips;
    public List<Integer> mUpdatedClips;
    public List<Integer> mAddedClipTransitions;
    public List<Integer> mRemovedClipTransitions;
    public List<Integer> mUpdatedClipTransitions;
    public EditorCanvas mEditorCanvas;
}
