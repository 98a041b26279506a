package shared.app.home.contract;

import app.base2.BaseView;

/**
 * The home page's view. HomeActivity gets nothing back from its presenter, so this is a marker.
 */
public interface HomeView extends BaseView {
}
