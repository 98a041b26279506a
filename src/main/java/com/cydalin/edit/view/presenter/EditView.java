package com.cydalin.edit.view.presenter;

import app.base2.BaseView;

/** The older editor screen as its presenter sees it: told when clips or the timeline changed. */
public interface EditView extends BaseView {
    void onClipDataChanged(String clipId);

    void onTimelineRefresh();

    void onSpeedChanged();

    void updateDrawRect();
}
