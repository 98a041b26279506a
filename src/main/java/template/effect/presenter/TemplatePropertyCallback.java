/*
 * View callback that receives the property item list when the query succeeds. No failure callback
 * is declared.
 */
package template.effect.presenter;

import com.cydalin.edit.ui.edit.sollaren.bean.SollaRenPropertyItem;

import app.base2.BaseView;

import java.util.List;

public interface TemplatePropertyCallback extends BaseView {

    void callQuerySollaRenPropertyListSuccess(List<SollaRenPropertyItem> items);
}
