/*
 * Flattens two lists of effect sections into rows and answers DiffUtil's questions about them. Row
 * 0 is null for the clear row. Each section adds itself as its header row, and an open section
 * then adds its items; a folded one adds none. IndexBuilder maps the same layout the other way,
 * from a row to its section and item index.
 */
package app.core.editor.ui.edit.templateeffect.adapter.section;

import android.util.SparseArray;

import androidx.recyclerview.widget.DiffUtil;

import app.template.effect.adjust.EffectSection;
import app.template.effect.adjust.base.Copyable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Compares two states of the effects list laid out as rows: row 0 is the clear row, then each
 * section's header followed by its visible items.
 */
public class SectionDiffer<H extends Copyable<H>, I extends Copyable<I>> extends DiffUtil.Callback {

    public static final IndexBuilder indexBuilder = new IndexBuilder();

    public final List<Object> oldRows;
    public final List<Object> newRows;

    public SectionDiffer(List<EffectSection<H, I>> oldSections, List<EffectSection<H, I>> newSections) {
        oldRows = rows(oldSections);
        newRows = rows(newSections);
    }

    private List<Object> rows(List<EffectSection<H, I>> sections) {
        List<Object> rows = new ArrayList<>();
        // null stands for the clear row; since Objects.equals(null, null) holds, the old and new
        // clear rows always match.
        rows.add(null);
        for (EffectSection<H, I> section : sections) {
            rows.add(section);
            if (!section.isFolded()) {
                rows.addAll(section.getItems());
            }
        }
        return rows;
    }

    @Override
    public int getOldListSize() {
        return oldRows.size();
    }

    @Override
    public int getNewListSize() {
        return newRows.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        Object a = oldRows.get(oldPosition);
        Object b = newRows.get(newPosition);
        if (a instanceof EffectSection && b instanceof EffectSection) {
            // Header rows match when their headers are equal, even if the sections differ in items
            // or fold state.
            return Objects.equals(((EffectSection<?, ?>) a).getHeader(), ((EffectSection<?, ?>) b).getHeader());
        }
        return Objects.equals(a, b);
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        Object a = oldRows.get(oldPosition);
        Object b = newRows.get(newPosition);
        if (a instanceof EffectSection && b instanceof EffectSection) {
            // A header's content changes only with its fold state: folding an open section of
            // three items keeps its header row, marks it changed and removes three item rows.
            return ((EffectSection<?, ?>) a).isFolded() == ((EffectSection<?, ?>) b).isFolded();
        }
        // Item rows count as unchanged whenever equals calls them the same item, so changes that
        // equals doesn't see are not reported.
        return areItemsTheSame(oldPosition, newPosition);
    }

    /**
     * Fills, for each row, the index of its section (-1 for the clear row) and of its item
     * within the section (-2 for the clear row, -1 for a header).
     */
    public static class IndexBuilder {
        public <H extends Copyable<H>, I extends Copyable<I>> void build(List<EffectSection<H, I>> sections,
                                                                       SparseArray<Integer> sectionIndexes,
                                                                       SparseArray<Integer> itemIndexes) {
            // The arrays are cleared first so that rows left from a longer earlier list don't
            // remain. With section 0 open with two items and section 1 folded, the rows are 0
            // (-1,-2), 1 (0,-1), 2 (0,0), 3 (0,1) and 4 (1,-1).
            sectionIndexes.clear();
            itemIndexes.clear();
            int row = 0;
            sectionIndexes.put(row, -1);
            itemIndexes.put(row++, -2);
            for (int s = 0; s < sections.size(); s++) {
                sectionIndexes.put(row, s);
                itemIndexes.put(row++, -1);
                for (int i = 0; !sections.get(s).isFolded() && i < sections.get(s).getItems().size(); i++) {
                    sectionIndexes.put(row, s);
                    itemIndexes.put(row++, i);
                }
            }
        }
    }
}
