/*
 * Abstract presenter base for ClipStats, typed to ClipStatsView.
 */
package app.clip.stats;

import app.base2.BasePresenter;

public abstract class ClipStatsPresenter extends BasePresenter<ClipStatsView> {

}
