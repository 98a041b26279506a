/*
 * Popup menu with rename, delete and duplicate items for the list entry at itemPosition. A chosen
 * item reports its menu type and that position to the listener and then closes the popup.
 * showPopupAtAnchor dims the screen through the popup window's own layout params. showPopup and
 * showPopupWithMask add a dark mask view to the activity's decor view, and dismiss removes it.
 * Both placement methods measure the menu, pick above or below the anchor, and offset it
 * horizontally the same way.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.common.R;

public class ProjectMenuPopup extends PopupWindow implements View.OnClickListener {

  public interface OnPopItemClickListener {
    void onItemClick(int menuType, int pos);
  }

  /**
   * These values are passed to OnPopItemClickListener.onItemClick as menuType.
   */
  private static final int MENU_RENAME = 1;
  private static final int MENU_DELETE = 2;
  private static final int MENU_DUPLICATE = 3;
  public View menuView;
  public View maskView;
  public OnPopItemClickListener itemClickListener;
  public final Context context;
  public LinearLayout duplicateItem;
  /**
   * Sent back with each click. Call setItemPosition before a reused popup is shown for another
   * entry.
   */
  public int itemPosition;
  public LinearLayout popLayout;

  public ProjectMenuPopup(Context context, int pos) {
    super(context);
    this.itemPosition = pos;
    this.context = context;
    // The fixed width is replaced by the measured width whenever one of the show methods runs.
    setWidth(200);
    setOutsideTouchable(true);
    setFocusable(true);
    setBackgroundDrawable(null);
    initView(context);
  }

  public void setItemPosition(int itemPosition) {
    this.itemPosition = itemPosition;
  }

  public final void initView(Context context) {
    menuView = View.inflate(context, R.layout.lib_common_pop_project_menu, null);
    View txtRename = menuView.findViewById(R.id.txt_rename);
    View txtDelete = menuView.findViewById(R.id.txt_delete);
    duplicateItem = menuView.findViewById(R.id.txt_duplicate);

    popLayout = menuView.findViewById(R.id.pop_layout);
    txtRename.setOnClickListener(this);
    txtDelete.setOnClickListener(this);
    duplicateItem.setOnClickListener(this);
    setContentView(menuView);
  }

  public void showPopup(View anchor) {
    showPopupWithMask(anchor, 0);
  }

  public void showPopupAtAnchor(View anchor, int edgeMargin) {
    // measure(0, 0) passes UNSPECIFIED specs, so the menu reports its natural size, and that size
    // becomes the popup's size.
    menuView.measure(0, 0);
    setHeight(menuView.getMeasuredHeight());
    setWidth(menuView.getMeasuredWidth());

    int[] location = new int[2];
    anchor.getLocationOnScreen(location);
    int pos = 1;
    // pos 0 means above, chosen when the popup plus the anchor fits between the anchor's top and
    // the screen top. For example, an anchor at y=500, 100 high, with a 300-high popup gives 100
    // >= 0, so yOff becomes -400.
    if (location[1] - popLayout.getMeasuredHeight() - anchor.getMeasuredHeight() >= 0) {
      pos = 0;
    }

    int xOff = 0;
    // If the popup would cross the left edge, its left side is placed edgeMargin px from the screen edge.
    // Otherwise its right edge lines up with the anchor's centre. For example, width 300 with a
    // 100-wide anchor at x=400 gives xOff -250, so the right edge sits at 450.
    if (((popLayout.getMeasuredWidth() - (anchor.getMeasuredWidth() / 2)) >= location[0])) {
      xOff = -location[0] + edgeMargin;
    } else {
      xOff = -(popLayout.getMeasuredWidth() - (anchor.getMeasuredWidth() / 2));
    }


    int yOff = 0;

    if (pos == 0) {
      yOff = -(popLayout.getMeasuredHeight() + anchor.getMeasuredHeight());
    } else {
      yOff = 0;
    }

    showAsDropDown(anchor, xOff, yOff);

    WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    // The popup's window exists only after showAsDropDown, so the parent of the content view is
    // read and re-laid out with a 0.6 dim only at this point.
    WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) ((ViewGroup) getContentView().getParent()).getLayoutParams();
    layoutParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND | layoutParams.flags;
    layoutParams.dimAmount = 0.6f;
    windowManager.updateViewLayout((ViewGroup) getContentView().getParent(), layoutParams);
  }

  public void showPopupWithMask(View anchor, int edgeMargin) {
    // The context must be an Activity, or this cast throws ClassCastException. The mask fills the
    // decor view behind the popup.
    ViewGroup decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();

    if (maskView == null) {
      maskView = new View(context);
      maskView.setBackgroundColor(ContextCompat.getColor(context, R.color.black_alpha_60));
    }
    decorView.addView(maskView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    maskView.animate().setDuration(200).alpha(1f).start();

    menuView.measure(0, 0);
    setHeight(menuView.getMeasuredHeight());
    setWidth(menuView.getMeasuredWidth());

    int[] location = new int[2];
    anchor.getLocationOnScreen(location);

    int pos = 1;
    // Here the test is against the bottom of the decor view. For example, an anchor at y=1800, 100
    // high, with a 300-high popup in a 2000-high decor gives 2200 >= 2000, so pos is 1 and the
    // popup opens above with yOff -400.
    if (location[1] + popLayout.getMeasuredHeight() + anchor.getMeasuredHeight() >= decorView.getMeasuredHeight()) {
      pos = 1;
    } else {
      pos = 0;
    }

    int xOff = 0;
    // Horizontal placement uses the same rule as showPopupAtAnchor.
    if (((popLayout.getMeasuredWidth() - (anchor.getMeasuredWidth() / 2)) >= location[0])) {
      xOff = -location[0] + edgeMargin;
    } else {
      xOff = -(popLayout.getMeasuredWidth() - (anchor.getMeasuredWidth() / 2));
    }

    int yOff = 0;

    if (pos == 0) {
      yOff = 0;
    } else {
      yOff = -(popLayout.getMeasuredHeight() + anchor.getMeasuredHeight());
    }

    showAsDropDown(anchor, xOff, yOff);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // The fade is cancelled before removal so it does not run on a detached view. Removing the
    // mask when it is not attached does nothing.
    if (maskView != null) {
      maskView.animate().cancel();
      ((ViewGroup) ((Activity) context).getWindow().getDecorView()).removeView(maskView);
    }
  }

  public void hideDuplicateItem() {
    if (duplicateItem != null) {
      duplicateItem.setVisibility(View.GONE);
    }
  }

  @SensorsDataInstrumented
  @Override
  public void onClick(View v) {
    // With no listener, any click only closes the popup.
    if (itemClickListener == null) {
      dismiss();
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      return;
    }
    int i = v.getId();
    if (i == R.id.txt_rename) {
      itemClickListener.onItemClick(MENU_RENAME, itemPosition);

    } else if (i == R.id.txt_delete) {
      itemClickListener.onItemClick(MENU_DELETE, itemPosition);

    } else if (i == R.id.txt_duplicate) {
      itemClickListener.onItemClick(MENU_DUPLICATE, itemPosition);

    }
    // Every item click closes the popup after the listener returns.
    dismiss();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }

  public void setOnPopItemClickListener(OnPopItemClickListener listener) {
    this.itemClickListener = listener;
  }
}
