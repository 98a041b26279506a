/*
 * Binds bottom-menu items into icon-and-label rows and keeps each row's enabled and checked look
 * in step with editor state. convert reads the item's icon, text and menu state. A row counts as
 * checked when its type equals curType or is in enableTypes, and only the filter toolbar and PIP
 * blend modes add a background for that. applyClipState, setFirstMenuEnabled, enableType,
 * disableType and setCurrentType change item states or these shared fields, then request a rebind
 * of the affected rows, so convert redraws from them. resetMenus swaps the mode and list and
 * empties the enabled set.
 */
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
import com.cydalin.edit.ui.edit.bean.MenuType;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.ClipType;
import com.cydalin.mid.media.MediaClip;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.List;

public class BottomMenuAdapter extends BaseQuickAdapter<BottomMenu, BaseViewHolder> {

    /**
     * Toolbar mode constant from MenuType. It picks both the highlight rule in convert and the
     * branch taken in applyClipState.
     */
    public int mode;
    /**
     * Type of the current item. It stays 0 until setCurrentType changes it, and rows of this type
     * render as checked.
     */
    public int curType;
    /**
     * Extra types that render as checked. enableType creates the set on first use, and convert
     * treats null as empty.
     */
    public ArraySet<Integer> enableTypes;

    public BottomMenuAdapter(int mode, List<BottomMenu> bottomMenus) {
        super(R.layout.item_first_menu_bottom, bottomMenus);
        this.mode = mode;
    }

    /**
     * The enabled set is emptied so that types checked for the old list do not show as checked in
     * the new one. curType is left unchanged.
     */
    public void resetMenus(int mode, List<BottomMenu> bottomMenus) {
        this.mode = mode;
        setList(bottomMenus);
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
        // Checked is worked out on every bind, so a recycled view never keeps an earlier row's
        // checked state.
        boolean checked = false;
        if (type == curType) {
            checked = true;
        } else if (enableTypes != null && enableTypes.contains(type)) {
            checked = true;
        }
        //仅在特定模式下为选中项显示背景
        boolean highlighted = false;
        if (checked) {
            // Only the filter toolbar and PIP blend modes draw a background behind a checked icon.
            // Other modes show checks only through itemView's selected state.
            if (mode == MenuType.TOOlBAR_FILTER || mode == MenuType.PIP_BLEND) {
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

        // The disabled states still set selected from checked, so a checked but disabled item
        // keeps its selected look. FILTER_NEED_DOWNLOAD binds exactly like NORMAL. An unknown
        // state leaves the recycled view's earlier enabled and selected values untouched.
        switch (state) {
            case BottomMenu.MENU_STATE.DISABLED: {
                tvMenuItem.setVisibility(View.VISIBLE);
                tvMenuItem.setEnabled(false);
                holder.itemView.setEnabled(false);
                holder.itemView.setSelected(checked);
                if (vipIcon.getVisibility() == android.view.View.VISIBLE) {
                    vipIcon.setAlpha(0.5f);
                }
                break;
            }
            case BottomMenu.MENU_STATE.DISABLED_ONLY_ICON: {
                // Unlike DISABLED, this case hides the label and does not touch the label's
                // enabled flag.
                tvMenuItem.setVisibility(View.GONE);
                holder.itemView.setEnabled(false);
                holder.itemView.setSelected(checked);
                if (vipIcon.getVisibility() == android.view.View.VISIBLE) {
                    vipIcon.setAlpha(0.5f);
                }
                break;
            }
            case BottomMenu.MENU_STATE.NORMAL:
            case BottomMenu.MENU_STATE.FILTER_NEED_DOWNLOAD: {
                tvMenuItem.setVisibility(View.VISIBLE);
                tvMenuItem.setEnabled(true);
                holder.itemView.setEnabled(true);
                holder.itemView.setSelected(checked);
                if (vipIcon.getVisibility() == android.view.View.VISIBLE) {
                    vipIcon.setAlpha(1f);
                }
                break;
            }
            case BottomMenu.MENU_STATE.NORMAL_ONLY_ICON: {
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
     * Walks every item and sets its state from the current mode, canStart2ndPlayer and the clip,
     * refreshing each row it changes. Text mode changes nothing, and modes not named below leave
     * every item as it is. For example, in PIP mode with canStart2ndPlayer true and an image
     * MediaClip, PIP_COPY becomes NORMAL and PIP_VOLUME becomes DISABLED.
     */
    public void applyClipState(Clip clip, boolean canStart2ndPlayer) {
        for (int i = 0; i < getData().size(); i++) {
            BottomMenu subMenu = getItem(i);
            int type = subMenu.getType();
            if (mode == MenuType.TOOlBAR_EFFECT) {
                if (type == MenuType.EFFECT_EDIT || type == MenuType.EFFECT_ADJUST || type == MenuType.EFFECT_COPY || type == MenuType.EFFECT_DELETE) {
                    subMenu.setMenuState(canStart2ndPlayer ? BottomMenu.MENU_STATE.NORMAL : BottomMenu.MENU_STATE.DISABLED);
                    notifyItemChanged(i);
                }
            } else if (mode == MenuType.TOOLBAR_MOSAIC) {
                if (type == MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.EDIT || type == MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.COPY || type == MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.DELETE) {
                    subMenu.setMenuState(canStart2ndPlayer ? BottomMenu.MENU_STATE.NORMAL : BottomMenu.MENU_STATE.DISABLED);
                    notifyItemChanged(i);
                }
            } else if (mode == MenuType.TOOlBAR_TEXT) {
                //该模式下不修改菜单状态
            } else if (mode == MenuType.TOOlBAR_CLIP) {
                // In the clip toolbar mode, when canStart2ndPlayer is false, every item except split
                // is disabled.
                if (canStart2ndPlayer) {
                    // With canStart2ndPlayer true, clip-mode types outside both lists keep
                    // whatever state they already had.
                    if (type == MenuType.CLIP_VOLUME || type == MenuType.CLIP_SPEED || type == MenuType.CLIP_FADE || type == MenuType.CLIP_REVERSE) {
                        // These types need a video clip. A null clip disables them.
                        subMenu.setMenuState(clip != null && clip.getType() == ClipType.TYPE_CLIP_VIDEO ? BottomMenu.MENU_STATE.NORMAL : BottomMenu.MENU_STATE.DISABLED);
                        notifyItemChanged(i);
                    } else if (type == MenuType.CLIP_COPY || type == MenuType.CLIP_DELETE || type == MenuType.CLIP_ROTATE || type == MenuType.CLIP_MOTION || type == MenuType.CLIP_CROP
                            || type == MenuType.CLIP_MASK || type == MenuType.PIP_MASK) {
                        subMenu.setMenuState(BottomMenu.MENU_STATE.NORMAL);
                        notifyItemChanged(i);
                    }
                } else {
                    if (type != MenuType.CLIP_SPLIT) {
                        subMenu.setMenuState(BottomMenu.MENU_STATE.DISABLED);
                        notifyItemChanged(i);
                    }
                }
            } else if (mode == MenuType.AUDIO_EDIT) {
                // In audio edit mode, every type except the split item follows canStart2ndPlayer.
                if (type != MenuType.AUDIO_EDIT_SPLIT) {
                    subMenu.setMenuState(canStart2ndPlayer ? BottomMenu.MENU_STATE.NORMAL : BottomMenu.MENU_STATE.DISABLED);
                    notifyItemChanged(i);
                }
            } else if (mode == MenuType.TOOlBAR_STICKER) {
                // In sticker mode, the add and split items are left alone, and all other items
                // follow canStart2ndPlayer.
                if (type != MenuType.STICKER_ADD && type != MenuType.STICKER_SPLIT) {
                    subMenu.setMenuState(canStart2ndPlayer ? BottomMenu.MENU_STATE.NORMAL : BottomMenu.MENU_STATE.DISABLED);
                    notifyItemChanged(i);
                }
            } else if (mode == MenuType.TOOlBAR_PIP) {
                if (type == MenuType.PIP_COPY || type == MenuType.PIP_DELETE || type == MenuType.PIP_ROTATE || type == MenuType.PIP_BLEND || type == MenuType.PIP_MOTION || type == MenuType.PIP_CROP
                        || type == MenuType.PIP_FILTER || type == MenuType.PIP_MASK) {
                    subMenu.setMenuState(canStart2ndPlayer ? BottomMenu.MENU_STATE.NORMAL : BottomMenu.MENU_STATE.DISABLED);
                    notifyItemChanged(i);
                } else if (type == MenuType.PIP_VOLUME || type == MenuType.PIP_FADE || type == MenuType.PIP_SPEED || type == MenuType.PIP_REVERSE) {
                    //仅非图片的媒体片段可用
                    boolean usable = canStart2ndPlayer && clip instanceof MediaClip && !((MediaClip) clip).getIsImage();
                    // usable is false for a null clip or for any Clip that is not a MediaClip,
                    // because the instanceof check fails. It is also false whenever
                    // canStart2ndPlayer is false.
                    subMenu.setMenuState(usable ? BottomMenu.MENU_STATE.NORMAL : BottomMenu.MENU_STATE.DISABLED);
                    notifyItemChanged(i);
                }
            }
        }
    }

    /**
     * Sets the state of the first item whose type is any of the split types, then stops. Only one
     * row changes even if the list holds several split types. An empty or null list returns at
     * once.
     */
    public void setFirstMenuEnabled(boolean enabled) {
        if (CollectionUtils.isEmpty(getData())) return;
        for (int i = 0; i < getData().size(); i++) {
            BottomMenu menu = getItem(i);
            int type = menu.getType();
            if (type == MenuType.CLIP_SPLIT || type == MenuType.EFFECT_SPLIT
                    || type == MenuType.SECOND_LEVEL_MENU_OF_MOSAIC.SPLIT || type == MenuType.TEXT_SPLIT
                    || type == MenuType.STICKER_SPLIT || type == MenuType.AUDIO_EDIT_SPLIT || type == MenuType.PIP_SPLIT) {
                menu.setMenuState(enabled ? BottomMenu.MENU_STATE.NORMAL : BottomMenu.MENU_STATE.DISABLED);
                notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Because the set holds each type once, adding a duplicate has no effect beyond a refresh.
     * Only rows of that type are rebound, and the type stays checked until disableType,
     * clearEnabledTypes or resetMenus removes it.
     */
    public void enableType(int type) {
        if (enableTypes == null) {
            enableTypes = new ArraySet<>();
        }
        enableTypes.add(type);
        if (CollectionUtils.isEmpty(getData())) return;
        for (int i = 0; i < getData().size(); i++) {
            if (getData().get(i).getType() == type) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Does nothing if enableType has never created the set.
     */
    public void disableType(int type) {
        if (enableTypes == null) {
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

    /**
     * No rebind is requested, so rows keep their old highlight until they are next bound.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }
    /**
     * Setting the same type again returns without a refresh. Otherwise every row is rebound,
     * because both the old and the new checked rows change, and the list scrolls to the first row
     * of the new type.
     */
    public void setCurrentType(int curType) {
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
    /**
     * Rows are not refreshed here, so they show the cleared state only after their next bind.
     */
    public void clearEnabledTypes() {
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
