/*
 * View contract for ClipStatsPresenter, adding nothing to BaseView.
 */
package app.clip.stats;

import app.base2.BaseView;

public interface ClipStatsView extends BaseView {
}
