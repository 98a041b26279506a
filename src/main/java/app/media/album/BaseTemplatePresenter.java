/*
 * Fixes the presenter's view type to TemplateListView for template presenters.
 */
package app.media.album;

import app.base2.BasePresenter;

public abstract class BaseTemplatePresenter extends BasePresenter<TemplateListView> {

}
