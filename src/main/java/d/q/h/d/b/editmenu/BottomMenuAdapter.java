package d.q.h.d.b.editmenu;

import android.util.ArraySet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.BottomMenu;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;

/**
 * Bottom menu items. The highlight follows the current type plus any enabled types, and each
 * item's enabled look follows its menu state code.
 */
public class BottomMenuAdapter extends BaseQuickAdapter<BottomMenu, BaseViewHolder> {

    public int mode;
    public int curType;
    /**
     * Types added here count as checked in addition to curType. The set is created on the first
     * enableType call.
     */
    public ArraySet<Integer> enableTypes;

    public BottomMenuAdapter(int mode, List<BottomMenu> bottomMenus) {
        super(R.layout.item_first_menu_bottom, bottomMenus);
        this.mode = mode;
    }

    public void resetMenus(int mode, List<BottomMenu> bottomMenus) {
        this.mode = mode;
        setList(bottomMenus);
        // Replacing the menus drops the enabled types so old checks do not carry over; curType is
        // kept.
        clearEnabledTypes();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, BottomMenu item) {
        AppCompatImageView ivMenuItem = holder.getView(R.id.iv_first_menu_icon);
        TextView tvMenuItem = holder.getView(R.id.iv_first_menu_text);
        //设置图标文字
        if (item.getIconId() != 0) {
            ivMenuItem.setImageDrawable(ContextCompat.getDrawable(getContext(), item.getIconId()));
        } else {
            ivMenuItem.setImageDrawable(item.getIconDrawable());
        }
        tvMenuItem.setText(item.getIconTextId() != 0 ? getContext().getText(item.getIconTextId()) : item.getIconText());
        //是否选中
        int state = item.getMenuState();
        int type = item.getType();
        boolean checked = false;
        // An item is checked when its type is curType or is in enableTypes.
        if (type == curType) {
            checked = true;
        } else if (enableTypes != null && enableTypes.contains(type)) {
            checked = true;
        }
        //仅在特定模式下为选中项显示背景
        boolean highlighted = false;
        if (checked) {
            // Only modes 1005 and 2505 draw a background behind a checked icon. Other modes show
            // checks only through itemView's selected state.
            if (mode == 1005 || mode == 2505) {
                highlighted = true;
            }
        }
        //对chck进行状态设置
        if (highlighted) {
            ivMenuItem.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.shape_check_filter_menu_bg));
        } else  {
            ivMenuItem.setBackground(null);
        }
        //VIP图标根据参数
        ImageView vipIcon = holder.getView(R.id.iv_pro_icon);

        // State codes: -2 disabled with label, -1 disabled without label, 0 and 2 enabled with
        // label, 1 enabled without label. Any other value leaves the recycled view as it was.
        // Disabled states dim a visible pro icon to half opacity.
        switch (state) {
            case -2: {
                tvMenuItem.setVisibility(View.VISIBLE);
                tvMenuItem.setEnabled(false);
                holder.itemView.setEnabled(false);
                holder.itemView.setSelected(checked);
                if (vipIcon.getVisibility() == android.view.View.VISIBLE) {
                    vipIcon.setAlpha(0.5f);
                }
                break;
            }
            case -1: {
                tvMenuItem.setVisibility(View.GONE);
                holder.itemView.setEnabled(false);
                holder.itemView.setSelected(checked);
                if (vipIcon.getVisibility() == android.view.View.VISIBLE) {
                    vipIcon.setAlpha(0.5f);
                }
                break;
            }
            case 0:
            case 2: {
                tvMenuItem.setVisibility(View.VISIBLE);
                tvMenuItem.setEnabled(true);
                holder.itemView.setEnabled(true);
                holder.itemView.setSelected(checked);
                if (vipIcon.getVisibility() == android.view.View.VISIBLE) {
                    vipIcon.setAlpha(1f);
                }
                break;
            }
            case 1: {
                tvMenuItem.setVisibility(View.GONE);
                holder.itemView.setEnabled(true);
                holder.itemView.setSelected(checked);
                if (vipIcon.getVisibility() == android.view.View.VISIBLE) {
                    vipIcon.setAlpha(1f);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Recomputes menu states from the selected clip and canPlayer flag. Only the types listed for
     * the current mode change; every other item keeps its state. Each change is notified per row.
     */
    public void applyClipState(Clip clip, boolean canStart2ndPlayer) {
        for (int i = 0; i < getData().size(); i++) {
            BottomMenu subMenu = getItem(i);
            int type = subMenu.getType();
            if (mode == 1007) {
                if (type == 2702 || type == 2703 || type == 2705 || type == 2706) {
                    // 0 enables the item and -2 disables it but keeps the label.
                    subMenu.setMenuState(canStart2ndPlayer ? 0 : -2);
                    notifyItemChanged(i);
                }
            } else if (mode == 1013) {
                if (type == 10132 || type == 10134 || type == 10135) {
                    subMenu.setMenuState(canStart2ndPlayer ? 0 : -2);
                    notifyItemChanged(i);
                }
            } else if (mode == 1003) {
                //该模式下不修改菜单状态
            } else if (mode == 1001) {
                // In mode 1001, when canStart2ndPlayer is false, every item except 2001 is
                // disabled.
                if (canStart2ndPlayer) {
                    if (type == 2004 || type == 2007 || type == 2006 || type == 2008) {
                        // These types need a clip whose getType() is 1. A null clip disables them.
                        subMenu.setMenuState(clip != null && clip.getType() == 1 ? 0 : -2);
                        notifyItemChanged(i);
                    } else if (type == 2002 || type == 2003 || type == 2005 || type == 2010 || type == 2011
                            || type == 2012 || type == 2514) {
                        subMenu.setMenuState(0);
                        notifyItemChanged(i);
                    }
                } else {
                    if (type != 2001) {
                        subMenu.setMenuState(-2);
                        notifyItemChanged(i);
                    }
                }
            } else if (mode == 2110) {
                if (type != 2111) {
                    subMenu.setMenuState(canStart2ndPlayer ? 0 : -2);
                    notifyItemChanged(i);
                }
            } else if (mode == 1004) {
                if (type != 6001 && type != 6002) {
                    subMenu.setMenuState(canStart2ndPlayer ? 0 : -2);
                    notifyItemChanged(i);
                }
            } else if (mode == 1006) {
                if (type == 2503 || type == 2504 || type == 2507 || type == 2505 || type == 2508 || type == 2511
                        || type == 2513 || type == 2514) {
                    subMenu.setMenuState(canStart2ndPlayer ? 0 : -2);
                    notifyItemChanged(i);
                } else if (type == 2506 || type == 2509 || type == 2510 || type == 2512) {
                    //仅非图片的媒体片段可用
                    boolean usable = canStart2ndPlayer && clip instanceof MediaClip && !((MediaClip) clip).getIsImage();
                    subMenu.setMenuState(usable ? 0 : -2);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Only the first item whose type is in this list is toggled; the loop then stops.
     */
    public void setFirstMenuEnabled(boolean enabled) {
        if (CollectionUtils.isEmpty(getData())) return;
        for (int i = 0; i < getData().size(); i++) {
            BottomMenu menu = getItem(i);
            int type = menu.getType();
            if (type == 2001 || type == 2704
                    || type == 10133 || type == 2203
                    || type == 6002 || type == 2111 || type == 2502) {
                menu.setMenuState(enabled ? 0 : -2);
                notifyItemChanged(i);
                break;
            }
        }
    }

    public void enableType(int type) {
        if (enableTypes == null) {
            enableTypes = new ArraySet<>();
        }
        // The type is recorded even when there is no data yet, so it applies once menus are set.
        enableTypes.add(type);
        if (CollectionUtils.isEmpty(getData())) return;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType() == type) {
                notifyItemChanged(i);
            }
        }
    }

    public void disableType(int type) {
        if (enableTypes == null) {
            // Does nothing if enableType has never been called.
            return;
        }
        enableTypes.remove(type);
        if (CollectionUtils.isEmpty(getData())) return;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType() == type) {
                notifyItemChanged(i);
            }
        }
    }

    public void setMode(int mode) {
        // No refresh happens here. Bound rows keep the old mode's highlight until they rebind.
        this.mode = mode;
    }
    public void setCurrentType(int curType) {
        // Setting the same type again returns early, with no refresh.
        if (curType == this.curType) return;
        this.curType = curType;
        notifyDataSetChanged();
        if (CollectionUtils.isEmpty(getData())) return;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType() == curType) {
                getRecyclerView().scrollToPosition(i);
                break;
            }
        }
    }
    public void clearEnabledTypes() {
        // Clears without notifying, so rows keep their checked look until they rebind.
        if (enableTypes != null) {
            enableTypes.clear();
        }
    }
    public int getMode() {
        return mode;
    }
    public int getCurrentType() {
        return curType;
    }

}
