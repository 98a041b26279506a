/*
 * Supplies one GiphyLibraryFragment page per keyword to a ViewPager2. Each page gets its keyword
 * and position and is bound to the single stickerLiveData passed in at construction, so every page
 * observes the same value.
 */
package app.edit.sticker.gif;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.cydalin.edit.ui.edit.sticker.gif.GiphyLibraryFragment;
import com.cydalin.mid.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class GifPagerAdapter extends FragmentStateAdapter {

    public List<String> keywords = new ArrayList<>();
    public final MutableLiveData<Boolean> stickerLiveData;

    public GifPagerAdapter(@NonNull FragmentActivity fragmentActivity, MutableLiveData<Boolean> stickerLiveData) {
        super(fragmentActivity);
        this.stickerLiveData = stickerLiveData;
    }

    /**
     * A null list becomes empty, giving zero pages; notifyDataSetChanged makes the pager rebuild
     * its pages from the new list.
     */
    public void setKeywords(@Nullable List<String> keywords) {
        this.keywords = keywords==null? new ArrayList<>() : keywords;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.isEmpty(keywords)? 0 : keywords.size();
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Reads the keyword at position, so the list must not shrink between getItemCount and this
        // call.
        GiphyLibraryFragment giphyLibraryFragment = GiphyLibraryFragment.newInstance(keywords.get(position), position);
        giphyLibraryFragment.bindIsStickerLiveData(stickerLiveData);
        return giphyLibraryFragment;
    }

    public ArrayList<String> getKeywords() {
        return (ArrayList<String>) keywords;
    }
}
