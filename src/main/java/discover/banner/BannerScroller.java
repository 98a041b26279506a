package discover.banner;

import android.content.Context;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 重写Scroller来自定义ViewPager切换页面时的滚动时长
 */
public class BannerScroller extends Scroller {
	
	/**
	 * Duration in milliseconds for every page scroll. Both startScroll overloads use it and ignore
	 * any duration the ViewPager passes.
	 */
	public int scrollDuration = 1500;
	
	public BannerScroller(Context context) {
		super(context);
	}

	// 通过反射把ViewPager内部的Scroller替换为当前实例
	public void installOn(ViewPager viewPager){
		// Writes this instance into the ViewPager field named "mScroller". If the lookup or the write
		// throws, the trace is printed and the pager keeps its own scroller and timing.
		Field field;
		try {
			field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(viewPager, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
}
