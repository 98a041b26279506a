/*
 * Filter group contract: a resource exposing its filter items as a list.
 */
package app.resource.filter.api;

import app.resource.model.Resource;

import java.util.List;

/**
 * 滤镜组
 */
public interface FilterGroup extends Resource {

  List<? extends FilterItem2> getArchiveItems();
}
