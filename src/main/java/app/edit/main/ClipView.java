package app.edit.main;

import app.base2.BaseView;

/**
 * View contract for clip presenters; adds nothing to BaseView.
 */
public interface ClipView extends BaseView {
}
