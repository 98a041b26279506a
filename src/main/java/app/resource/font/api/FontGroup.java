/*
 * Font group contract: a resource whose items, listed, taken by position or found by unique key,
 * are font items.
 */
package app.resource.font.api;

import app.resource.model.Resource;

import java.util.List;

/**
 * 字体组。
 */
public interface FontGroup extends Resource {

  List<? extends FontItem> getArchiveItems();

  FontItem getItem(int position);

  @Override
  FontItem findChild(String uniqueKey);
}
