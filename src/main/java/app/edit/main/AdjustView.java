/*
 * View contract a presenter drives to show menus, menu groups, option lists with a selected index,
 * start and duration labels, loading state and reverse progress.
 */
package app.edit.main;

import app.base2.BaseView;
import com.cydalin.edit.ui.edit.bean.BottomMenu;

import java.util.List;

public interface AdjustView extends BaseView {
    void showMenuGroup(int type, List<BottomMenu> menuList);
    void setLabels(String start, String duration);
    void showMenus(List<BottomMenu> menuList);
    void showOptions(String[] arrays, int selected);
    void updateMenus(int menuId, List<BottomMenu> menuList);

    void setLoading(boolean loading);
    void refreshView();

    void showReverseProgress();
}
