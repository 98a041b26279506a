package com.cydalin.timeline.edit;

/** The editor screen, told when the project's data changed and its timeline must be redrawn. */
public interface TimelineRefreshListener {
    void refreshTimelineView();
}
