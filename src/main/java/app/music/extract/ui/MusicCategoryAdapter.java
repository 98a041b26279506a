/*
 * Supplies the music category pager: each page's fragment and title come from the PageBean list,
 * and the fixed titles and icons arrays serve as fallbacks. getTabView builds a custom tab with a
 * text label and a picture that Glide centre-crops with rounded corners. The picture comes from
 * the page's pic, or from a bundled drawable when the pic is empty.
 */
package app.music.extract.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.PageBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import app.effect.transform.RoundedCornersTransformation;

import java.util.List;

/**
 * 音乐类别分页适配器
 */
public class MusicCategoryAdapter extends FragmentStatePagerAdapter {
    /**
     * Eleven fallback titles; index 0 also supplies the first tab's title.
     */
    public final String[] titles = new String[]{"Favourite",
            "Vlog", "Travel", "Fitness", "Rhythm", "Lonely", "Happy",
            "Cure", "Rock and roll", "Warm", "Movie"};
    /**
     * Eleven fallback drawables, indexed by the clamped tab position in getTabView.
     */
    public final int[] icons = new int[]{R.drawable.music_favourite,
            R.drawable.music_cure,R.drawable.music_fitness,R.drawable.music_happy,
            R.drawable.music_kadian, R.drawable.music_lonely,R.drawable.music_movie,
            R.drawable.music_rock_and_roll,R.drawable.music_travel, R.drawable.music_vlog,
            R.drawable.music_warm};

    public final Context context;
    public final List<PageBean> pages;

    public MusicCategoryAdapter(FragmentManager fm, Context context, int behavior,List<PageBean> pages) {
        super(fm, behavior);
        this.context = context;
        this.pages=pages;
    }

    @Override
    public int getCount() {
        // Without pages the count falls back to titles.length, which is 11.
        return pages==null?titles.length:pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(pages.size() < position){
            return "";
        }
        // Tab 0 shows titles[0] in place of its page's own title.
        if(position==0){
            return titles[0];
        }
        return pages.get(position).getTitle();
    }

    @Override
    public Fragment getItem(int position) {
        return pages.get(position).getBaseMvpFragment();
    }


    public View getTabView(int position) {
        View v = LayoutInflater.from(context).inflate(R.layout.tab_resource_music_category, null);
        TextView tv =  v.findViewById(R.id.tv_tab_content);
        ImageView pic=v.findViewById(R.id.iv_music_pic);


        // Clamps position to 10 so both arrays stay in range. Pages are still read at the
        // tab's own position.
        int page=position;
        if (position>=icons.length){
            position=icons.length-1;
        }
        if (position>=titles.length){
            position=titles.length-1;
        }

        // Defaults used when no page exists at this position: titles[6] and icons[6].
        String title=titles[6];
        Object picUrl;
        int defauPic=icons[6];

        if (pages.size()>page){

            title=pages.get(page).getTitle();
            picUrl=pages.get(page).getPic();
            // When the page's pic is empty, the drawable for the clamped position is used: tab 3
            // gets icons[3], and tab 14 gets icons[10]. Otherwise icons[6] is set, but the load
            // below uses picUrl.
            defauPic=("".equals(picUrl))?
                    (icons.length>position)?icons[position]:icons[6]
                    :icons[6];
        }else {
            picUrl="";
        }

        // Loads the drawable resource when picUrl is empty and picUrl itself otherwise, with
        // music_warm shown while loading.
        Glide
                .with(context)
                .load("".equals(picUrl)?defauPic:picUrl)
                .transform(new CenterCrop(), new RoundedCornersTransformation(6.0f))
                .placeholder(R.drawable.music_warm)
                .into(pic);

        tv.setText(title);

        // Only tab 0 gets the c999999 colour, because clamping never moves another position down
        // to 0.
        if (position==0){tv.setTextColor(v.getResources().getColor(R.color.c999999));}

        return v;
    }
}
