package app.core.editor.filter;

/**
 * Where a filter cell of the older editor's filter panel comes from: 0 a downloadable item of a
 * category, 1 the Original and cartoon cells, 2 a featured (preset or "hot") item, 3 and up the
 * network categories in list order.
 */
public final class FilterKind {
    public static final int CATEGORY = 0;
    public static final int BUILTIN = 1;
    public static final int FEATURED = 2;

    private final int value;

    private FilterKind(int value) {
        this.value = value;
    }

    public static FilterKind of(int value) {
        return new FilterKind(value);
    }

    public int getValue() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FilterKind && ((FilterKind) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "FilterKind(" + value + ")";
    }
}
