/*
 * Pager adapter for a two-tab music screen. Fragments and page titles come from the supplied
 * PageBean list. createTabView inflates a custom tab header from fixed icon and title arrays, and
 * gives position 0 a highlighted text colour and rounded background when it is built.
 */
package app.music.extract.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import androidx.fragment.app.FragmentPagerAdapter;

import com.cydalin.edit.R;
import com.cydalin.edit.ui.edit.bean.PageBean;

import app.common.ResourceUtils;

import java.util.List;

public class MusicTabAdapter extends FragmentPagerAdapter {
	/**
	 * Supplies both the fragment and the page title for each position, and its size is the page
	 * count.
	 */
	public final List<PageBean> pages;
	/**
	 * Titles for the custom tab headers come from string resources, not from pages, so they can
	 * differ from getPageTitle.
	 */
	public final String[] tabTitles;
	public final Context context;
	/**
	 * Indexed by tab position alongside tabTitles; both arrays hold two entries, so createTabView
	 * accepts only positions 0 and 1.
	 */
	public final int[] tabIcons = new int[]{
			R.drawable.tabicon_music_device_press,
			R.drawable.tabicon_music_extract
	};

	public MusicTabAdapter(FragmentManager fm, Context context, int behavior, List<PageBean> pages) {
		// behavior is passed straight to FragmentPagerAdapter unchanged.
		super(fm, behavior);
		this.context = context;
		this.pages = pages;
		tabTitles= new String[]{
				ResourceUtils.getString(R.string.audio_device),
				ResourceUtils.getString(R.string.audio_extracting)};
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return pages.get(position).getTitle();
	}

	@NonNull
	@Override
	public Fragment getItem(int position) {
		return pages.get(position).getBaseMvpFragment();
	}

	/**
	 * 自定义Tab
	 */
	public View createTabView(final int position) {
		// The view is inflated with no parent; the caller attaches the returned view, for example
		// as a custom tab.
		View view = LayoutInflater.from(context).inflate(R.layout.tab_resource_music_mine, null);
		LinearLayout ll_content = view.findViewById(R.id.ll_content);
		TextView tabItemView = view.findViewById(R.id.tv_tab_content);
		ImageView iv_music_pic = view.findViewById(R.id.iv_music_pic);
		iv_music_pic.setBackgroundResource(tabIcons[position]);
		tabItemView.setText(tabTitles[position]);
		// Only the first tab is styled as highlighted here; other tabs keep the layout's default
		// look.
		if (position == 0) {
			tabItemView.setTextColor(view.getResources().getColor(R.color.cursor_color));
			ll_content.setBackground(view.getResources().getDrawable(R.drawable.shape_radius_8_333333));
		}
		return view;
	}
}
