/*
 * Pager adapter for the sticker panel, with one tab per DownloadGroup in tabs. A tab whose group
 * id is "emoji" gets an EmojiFragment, and any other tab gets a StickerLibraryFragment for its
 * group. Each fragment reports back through onFragmentReady or bindLibrary, and both route to
 * setCurrentFragment. That method tracks the active fragment and its type (0 for emoji, 1 for
 * library) and clears the selection in the fragment being left. setTabs swaps the list and
 * refreshes the pager.
 */
package app.sticker.edit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.ui.pager.HolderPagerAdapter;
import app.project.EmojiCodePoints;
import app.edit.sticker.emoji.EmojiFragmentListener;
import app.market.cloud.DownloadGroup;
import app.market.cloud.StickerLibraryBinder;
import render.surface.image.ImageLoader;

import androidx.fragment.app.FragmentActivity;

import com.cydalin.common.adapter.BaseViewPager2FragmentHolder;
import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.sticker.emoji.EmojiFragment;
import com.cydalin.edit.ui.edit.sticker.library.StickerLibraryFragment;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerTabAdapter extends HolderPagerAdapter
        implements StickerLibraryBinder, EmojiFragmentListener {
    /**
     * The fragment that last reported itself. Its class must match selectedType, because
     * setCurrentFragment casts it by that type.
     */
    public Fragment currentFragment;
    public List<DownloadGroup> tabs;

    public int selectedType = 0;

    public StickerTabAdapter(FragmentActivity activity, ViewPager2 pager2) {
        super(activity, pager2);
        this.tabs = new ArrayList<>();
    }

    /**
     * 创建底部TabView
     */
    public View createTabView(Context context, int position) {
        // Returns null, rather than throwing, for an empty list, an out-of-range position or a
        // null entry.
        if (CollectionUtils.isEmpty(tabs) || position < 0 || position >= tabs.size()) {
            return null;
        }

        DownloadGroup item = tabs.get(position);
        if (item == null) {
            return null;
        }

        View view = LayoutInflater.from(context).inflate(R.layout.tab_bottom_sticker, null);
        ImageView ivSticker = view.findViewById(R.id.iv_tab_bottom_sticker_icon);
        ImageView ivPro = view.findViewById(R.id.iv_pro);
        if (EMOJI_ID.equals(item.getGroupId())) {
            TextView tvEmoji = view.findViewById(R.id.tv_tab_bottom_sticker_emoji);
            ivSticker.setVisibility(View.GONE);
            ivPro.setVisibility(View.GONE);
            // Character.toChars turns the first emoji code point into chars, giving a surrogate
            // pair for code points above U+FFFF.
            tvEmoji.setText(new String(Character.toChars(EmojiCodePoints.getEmojiCodes()[0])));
        } else {
            // Other tabs load their icon from the group's tag, which StickerLoadTask sets to an
            // asset path or a thumbnail URL.
            ImageLoader.with(context).load(item.getTag()).into(ivSticker);
        }
        return view;
    }

    /**
     * A fragment that reports again is ignored. Otherwise the previous fragment is cast by the old
     * selectedType and its selection is cleared. For example, moving from an emoji tab (type 0) to
     * a library tab calls EmojiFragment.clearSelect, and selectedType then becomes 1.
     */
    public final void setCurrentFragment(Fragment fragment, int type) {
        if (fragment == this.currentFragment) {
            return;
        }

        if (selectedType == 0
                && null != currentFragment) {
            ((EmojiFragment) currentFragment).clearSelect();
        } else if (1 == selectedType) {
            if (null != currentFragment) {
                ((StickerLibraryFragment) currentFragment).clearSelect();
            }
        }
        selectedType = type;

        this.currentFragment = fragment;
    }

    private static final String EMOJI_ID = "emoji";

    @Override
    public BaseViewPager2FragmentHolder createHolder(int position) {
        DownloadGroup item = tabs.get(position);
        if (EMOJI_ID.equals(item.getGroupId())) {
            EmojiFragment emojiFragment = EmojiFragment.newInstance();
            emojiFragment.setEmojiListListener(this::onFragmentReady);
            return emojiFragment;
        } else {
            // The library fragment receives the group's label, group id and cover URL. For merged
            // groups, StickerLoadTask fills these from the cloud id and pack id.
            StickerLibraryFragment fragment = StickerLibraryFragment.newInstance(item.getLabel(), item.getGroupId(), item.getCoverUrl());
            fragment.setStickerLibraryListener(this);
            return fragment;
        }
    }

    @Override
    public long computeItemId(int position) {
        long id;
        try {
            id = Integer.parseInt(tabs.get(position).getLabel());
        } catch (Exception e) {
            return position;
        }
        return id;
    }

    @Override
    public int getItemCount() {
        if (CollectionUtils.isEmpty(tabs)) {
            return 0;
        }
        return tabs.size();
    }

    @Override
    public void onFragmentReady(EmojiFragment fragment) {
        setCurrentFragment(fragment, 0);
    }

    @Override
    public void bindLibrary(StickerLibraryFragment fragment) {
        setCurrentFragment(fragment, 1);
    }

    /**
     * A null list is replaced by an empty one. Example: if the pager is at position 3 and the new
     * list has two groups, refresh receives null; at position 1 it receives the group now at index
     * 1.
     */
    public void setTabs(List<DownloadGroup> tabs) {
        if (null == tabs) {
            tabs = new ArrayList<>();
        }

        this.tabs = tabs;
        int curPosition = getCurrentPosition();
        if (curPosition >= 0 && curPosition < tabs.size()) {
            this.refresh(tabs.get(curPosition));
        } else {
            this.refresh(null);
        }
    }

    public List<DownloadGroup> getTabs() {
        return tabs;
    }

}
