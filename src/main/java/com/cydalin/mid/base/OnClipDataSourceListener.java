package com.cydalin.mid.base;

import com.cydalin.mid.undo.ModifiedClipRecord;

import java.util.List;

/**
 * Told what changed each time the data source is synced to the engine (see
 * NonLinearEditingDataSource.onDataSourceModified for the order of the calls).
 */
public interface OnClipDataSourceListener {
    void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> clips);

    void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> clipIds);

    void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> clips);

    void onClipDataSourceChanged(NonLinearEditingDataSource dataSource, ModifiedClipRecord record);

    /**
     * Does nothing for every call; subclasses override what they need.
     */
    class SimpleAdapter implements OnClipDataSourceListener {
        @Override
        public void onClipAdded(NonLinearEditingDataSource dataSource, List<Clip> clips) {
        }

        @Override
        public void onClipRemoved(NonLinearEditingDataSource dataSource, List<Integer> clipIds) {
        }

        @Override
        public void onClipUpdated(NonLinearEditingDataSource dataSource, List<Clip> clips) {
        }

        @Override
        public void onClipDataSourceChanged(NonLinearEditingDataSource dataSource, ModifiedClipRecord record) {
        }
    }
}
