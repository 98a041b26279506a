/*
 * Transition group contract: a resource exposing its transition items as a list.
 */
package app.resource.transition.api;

import app.resource.model.Resource;

import java.util.List;

/**
 * 转场组。
 */
public interface TransitionGroup extends Resource {

  List<? extends TransitionItem> getArchiveItems();
}
