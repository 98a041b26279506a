/*
 * The callbacks a DiscoverPresenter uses to deliver banner configs, template beans, or a failure
 * message for each kind of load.
 */
package discover.view;

import com.cydalin.home.discover.bean.TemplateAssetsItemBean;
import com.cydalin.user.market.poster.promotion.bean.PromotionConfig;

import app.base2.BaseView;

import java.util.List;

public interface DiscoverView extends BaseView {

    void onLoadBannerDataSuccess(List<PromotionConfig> promotionConfigs);

    /**
     * message is either the localized network-unavailable text or the message from the server
     * error.
     */
    void onLoadBannerDataFail(String message);

    void onLoadTemplateDataSuccess(List<TemplateAssetsItemBean> templateDatas);

    void onLoadTemplateDataFail(String message);
}
