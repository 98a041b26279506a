/*
 * A BottomMenuAdapter variant that gives each row an equal share of the screen width before doing
 * the usual binding.
 */
package d.q.h.d.b.editmenu;

import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;

import app.common.ScreenUtils;

import java.util.List;

public class FixedWidthMenuAdapter extends BottomMenuAdapter {

    public FixedWidthMenuAdapter(int mode, List<BottomMenu> bottomMenus) {
        super(mode, bottomMenus);
    }

    @Override
    public void convert(BaseViewHolder holder, BottomMenu item) {
        View clRoot = holder.getView(R.id.cl_root);
        ViewGroup.LayoutParams layoutParams = clRoot.getLayoutParams();
        // For example, a 1080 px screen with 5 items gives 216 px per row, and integer division
        // drops any remainder. The width is written into the existing params object before
        // super.convert runs.
        int itemWidth = ScreenUtils.getScreenWidth(getContext()) / getItemCount();
        layoutParams.width = itemWidth;
        super.convert(holder, item);
    }
}
