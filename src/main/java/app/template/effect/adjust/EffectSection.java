package app.template.effect.adjust;

import app.template.effect.adjust.base.Copyable;

import java.util.ArrayList;
import java.util.List;

/**
 * One collection of the effects list: its header and its items (getItems, as getReals, whatever
 * the fold). A folded section shows only its header.
 */
public class EffectSection<H extends Copyable<H>, I extends Copyable<I>> implements Copyable<EffectSection<H, I>> {
    public final H header;
    public final List<I> reals;
    public boolean folded;

    public EffectSection(H header, List<I> items, boolean folded) {
        this.header = header;
        this.reals = items == null ? new ArrayList<>() : items;
        this.folded = folded;
    }

    public H getHeader() {
        return header;
    }

    public List<I> getReals() {
        return reals;
    }

    public List<I> getItems() {
        return reals;
    }

    public boolean isFolded() {
        return folded;
    }

    public void setFolded(boolean folded) {
        this.folded = folded;
    }

    /**
     * Takes back the fold state of an earlier copy.
     */
    public void restore(EffectSection<H, I> copy) {
        this.folded = copy.folded;
    }

    @Override
    public EffectSection<H, I> clone() {
        List<I> items = new ArrayList<>(reals.size());
        for (I item : reals) {
            items.add(item.clone());
        }
        return new EffectSection<>(header.clone(), items, folded);
    }
}
