/*
 * Walks the later state's clips, their combined children, its transitions and its tracks. It looks
 * each one up among the diff root's children under an ElementSelector of kind and key, then does
 * the same for the canvas node. It then walks the earlier state to find removed clips and
 * transitions. An element whose node is missing counts as unchanged and adds nothing.
 */
package com.cydalin.mid.utils;

import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.base.Track;
import com.cydalin.mid.diff.Diff;
import com.cydalin.mid.diff.accessor.PropertyAccessor;
import com.cydalin.mid.diff.node.DiffNode;
import com.cydalin.mid.diff.selector.ElementSelector;
import com.cydalin.mid.transition.ClipTransition;
import com.cydalin.mid.undo.ModifiedProperties;
import com.cydalin.mid.undo.ModifiedRecorder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Turns a diff of two data-source states into a ModifiedRecorder. Elements are listed in the
 * order their data source holds them: added ones in the later state's order, removed ones in the
 * earlier state's.
 */
public class ModifiedClipRecordHelp {

    public static ModifiedRecorder createModifiedRecord(NonLinearEditingDataSource last,
                                                        NonLinearEditingDataSource current,
                                                        DiffNode differ, Diff diff) {
        // The recorder keeps the earlier state even when no change is found, so it can still be
        // restored.
        ModifiedRecorder recorder = new ModifiedRecorder(last);
        // With no later state nothing is compared, so every list stays empty, removals included.
        if (current == null) {
            return recorder;
        }
        for (Clip clip : current.getClips()) {
            collect(differ, ElementSelector.KIND_CLIP, clip.getMid(), recorder.mAddedClips, recorder.mModifiedClipInfo);
            // Combined children are checked only for changes: passing null for added keeps a newly
            // added child out of mAddedClips.
            for (Clip child : current.getCombineListBy(clip)) {
                collect(differ, ElementSelector.KIND_CLIP, child.getMid(), null, recorder.mModifiedClipInfo);
            }
        }
        for (ClipTransition t : current.getOriginalTransitions()) {
            collect(differ, ElementSelector.KIND_TRANSITION, t.getMid(), recorder.mAddedTransitions, recorder.mModifiedTransitionInfo);
        }
        for (Track track : current.getTracks()) {
            // Tracks are looked up by their level in the later state, not by an id.
            collect(differ, ElementSelector.KIND_TRACK, track.getLevel(), recorder.mAddTracks, recorder.mModifiedTracks);
        }
        // The canvas has a single node under a fixed name, so its changed property names are added
        // with no key.
        DiffNode canvas = differ.getChildren().get(new ElementSelector(ElementSelector.KIND_CANVAS, "canvas"));
        if (canvas != null) {
            recorder.mModifiedCanvasProperties.addAll(propertyNames(canvas));
        }
        // Removed elements are absent from the later state, so they can only be found by walking
        // the earlier one. Only clips and transitions are checked here.
        if (last != null) {
            for (Clip clip : last.getClips()) {
                DiffNode node = differ.getChildren().get(new ElementSelector(ElementSelector.KIND_CLIP, clip.getMid()));
                if (node != null && node.isRemoved()) {
                    recorder.mRemovedClips.add(clip.getMid());
                }
            }
            for (ClipTransition t : last.getOriginalTransitions()) {
                DiffNode node = differ.getChildren().get(new ElementSelector(ElementSelector.KIND_TRANSITION, t.getMid()));
                if (node != null && node.isRemoved()) {
                    recorder.mRemovedTransitions.add(t.getMid());
                }
            }
        }
        return recorder;
    }

    private static void collect(DiffNode differ, int kind, int key, List<Integer> added, List<ModifiedProperties> modified) {
        DiffNode node = differ.getChildren().get(new ElementSelector(kind, key));
        if (node == null) {
            return;
        }
        // An added node records only its key. A changed node records the names of its changed
        // properties, and any other node adds nothing.
        if (node.isAdded()) {
            if (added != null) added.add(key);
        } else if (node.isChanged()) {
            modified.add(new ModifiedProperties(key, propertyNames(node)));
        }
    }

    /**
     * In the order the properties are written: by index, then by name.
     */
    private static List<String> propertyNames(DiffNode node) {
        // Each child of a changed node is treated as one property, and its accessor is cast to
        // PropertyAccessor.
        List<PropertyAccessor> accessors = new ArrayList<>();
        for (DiffNode child : node.getChildren().values()) {
            accessors.add((PropertyAccessor) child.getAccessor());
        }
        // For example, "alpha" at index 2 and "x" and "scale" at index 0 sort as scale, x, alpha.
        // An accessor with no index carries -1 and sorts ahead of them.
        Collections.sort(accessors, (a, b) -> a.getIndex() != b.getIndex()
                ? Integer.compare(a.getIndex(), b.getIndex()) : a.getPropertyName().compareTo(b.getPropertyName()));
        List<String> names = new ArrayList<>();
        for (PropertyAccessor accessor : accessors) {
            names.add(accessor.getPropertyName());
        }
        return names;
    }
}
