package app.core.ui.filter;

import app.editor.module.edit.data.filter.FilterInfo;

import java.util.ArrayList;
import java.util.List;

/** One tab of the older editor's filter panel: its title and its filter cells, in order. */
public class FilterGroup {
    private final String title;
    private final List<FilterInfo> items;

    public FilterGroup(String title, List<FilterInfo> items) {
        this.title = title;
        this.items = items != null ? items : new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public List<FilterInfo> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
    }

    public void addItem(FilterInfo item) {
        items.add(item);
    }
}
