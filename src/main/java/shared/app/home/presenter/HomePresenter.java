package shared.app.home.presenter;

import app.base2.BasePresenter;
import app.promotion.pop.PromotionPopManager;
import shared.app.home.contract.HomeView;

public class HomePresenter extends BasePresenter<HomeView> {

    /**
     * Loads the promotion pop's configuration, which the home page tries to show a second after
     * each resume.
     */
    public void loadData() {
        PromotionPopManager.getInstance().loadPopConfig();
    }
}
