/*
 * Shows effect groups as ViewPager2 pages. Each page is a 4-column RecyclerView grid driven by its
 * own EffectFilterAdapter. Pages are built in code, so the layout id passed to the base adapter is
 * 0. The click listener is handed to each grid when its page view is created, so
 * setOnEffectItemClickListener must run before pages exist to reach them. attachToViewPager must
 * precede detachFromViewPager, because both use lateinit fields.
 */
package app.ui.effect.pager

import android.os.Handler
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import effect.market.download.EffectGroup

/**
 * 特效的二维Adapter
 */
class EffectPagerAdapter(list: MutableList<EffectGroup>) : BaseQuickAdapter<EffectGroup, BaseViewHolder>(0, list) {
    private var keyword: String? = null
    private var itemClickListener: OnItemClickListener? = null

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this adapter.
     */
    private val handler = Handler()

    private lateinit var callback: ViewPager2.OnPageChangeCallback
    private lateinit var viewPager2: ViewPager2

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val recyclerView = RecyclerView(context)
        val layoutManager = GridLayoutManager(context, 4)
        recyclerView.layoutManager = layoutManager

        val adapter = EffectFilterAdapter()
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        recyclerView.layoutParams = layoutParams
        recyclerView.adapter = adapter
        // Captured once per view holder; later listener changes do not reach pages already
        // created.
        adapter.setOnItemClickListener(itemClickListener)

        return BaseViewHolder(recyclerView)
    }

    override fun convert(holder: BaseViewHolder, item: EffectGroup) {
        val recyclerView = holder.itemView as RecyclerView
        if (recyclerView.adapter !is EffectFilterAdapter) {
            return
        }
        val adapter = recyclerView.adapter as EffectFilterAdapter
        // The keyword is applied before the group's tasks replace the list. A new keyword takes
        // effect only when a page is bound again.
        adapter.selectByName(keyword)
        adapter.setList(item.tasks)

        // The page index is stored on the grid view so code holding the view can find its
        // position.
        recyclerView.tag = holder.adapterPosition
    }

    fun setOnEffectItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun attachToViewPager(viewPager2: ViewPager2) {
        this.viewPager2 = viewPager2
        this.viewPager2.adapter = this
        callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // to cancel handler.
                handler.removeCallbacksAndMessages(null)
            }
        }
        viewPager2.registerOnPageChangeCallback(callback)
    }

    fun detachFromViewPager() {
        viewPager2.unregisterOnPageChangeCallback(callback)
        handler.removeCallbacksAndMessages(null)
    }

}
