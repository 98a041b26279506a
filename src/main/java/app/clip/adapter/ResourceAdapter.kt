/*
 * Shows a list of MediaResourceInfo entries as cells, loading each cover through ImageLoader,
 * marking entries with an index badge and starting downloads for entries flagged isNeedDown.
 * onBindViewHolder picks one of three cover loaders by entry type, then sets the badge according
 * to mode and wires the click handlers. A click on an entry that needs downloading starts a
 * download whose LiveData is observed with observeForever. That LiveData and its observer are
 * stored in two maps keyed by adapter position, so detachObserver and releaseDownloads can remove
 * them later. On completion the entry's fields are rewritten, the row is rebound and the
 * item-click listener fires.
 */
package app.clip.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.json.JsonUtils
import app.common.ScreenUtils
import app.common.TimeFormatUtils
import app.resource.download.DownloadRequest
import resource.ResourceHelper
import app.resource.audio.api.AudioGroup
import app.resource.audio.api.AudioItem
import app.resource.download.DownloadState
import app.resource.model.ResourceInfo
import app.resource.text.api.TextGroup
import app.media.album.MediaScanner
import com.cydalin.edit.ui.view.DownloadImageView.DownloadProgressDrawable
import render.surface.image.ImageLoader
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.cydalin.common.bean.MediaResourceInfo
import com.cydalin.edit.R
import com.cydalin.edit.business.market.bean.MarketSampleBean

/**
 * The adapter keeps the given list reference and never adds or removes entries. All its edits are
 * field writes on the MediaResourceInfo objects themselves, followed by notifyItemChanged.
 */
class ResourceAdapter(
    mContext: Context,
    mediaResourceInfoList: List<MediaResourceInfo>,
    mode: Int
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var cutListener: OnCutClickListener? = null
    private var itemClickListener: OnItemClickListener? = null
    private var itemLongClickListener: OnItemLongClickListener? = null
    private val context: Context
    private val mediaList: List<MediaResourceInfo>
    /**
     * Modes 1, 3 and 4 hide the index text. Modes 3, 4 and 5 hide the cut button for entries bound
     * by bindVideoItem.
     */
    private val mode: Int
    /**
     * Edge length for the square override on every cover request, converted once from 91 dp by
     * ScreenUtils using the constructor context.
     */
    private val coverSizePx: Int = ScreenUtils.dpToPxInt(mContext, 91)
    /**
     * Holds the LiveData of the download started for each position, paired with the observer
     * stored under the same key in downloadObservers; detachObserver needs both halves of a pair
     * to unhook it.
     */
    private val downloadRecord = HashMap<Int, LiveData<out DownloadState>>()
    /**
     * These observers are attached with observeForever, so they are tied to no lifecycle and stay
     * attached until removed through these maps.
     */
    private val downloadObservers = HashMap<Int, Observer<DownloadState>>()

    init {
        this.context = mContext
        this.mediaList = mediaResourceInfoList
        this.mode = mode
    }

    interface OnCutClickListener {
        fun onCutClick(position: Int, v: AppCompatImageView)
    }

    fun setCutListener(listener: OnCutClickListener?) {
        this.cutListener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setItemClickListener(listener: OnItemClickListener?) {
        this.itemClickListener = listener
    }

    interface OnItemLongClickListener {
        fun onItemLongClick(position: Int)
    }

    fun setItemLongClickListener(listener: OnItemLongClickListener?) {
        this.itemLongClickListener = listener
    }

    /**
     * Used for type 4 entries. It hides the cut button and duration text because a recycled holder
     * may still show them from an earlier binding. It loads info.path at coverSizePx with
     * DiskCacheStrategy.ALL, so both the source and the resized result are cached, and
     * ResourceCoverListener marks the entry isNotSupport if the load fails.
     */
    private fun loadCover(holder: ResourceViewHolder, info: MediaResourceInfo, position: Int) {
        holder.getCutButton().visibility = View.GONE
        holder.getDurationText().visibility = View.GONE
        val requestBuilder = ImageLoader.with(context)
            .load(info.path)
            .override(coverSizePx, coverSizePx)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(ResourceCoverListener(info))
        requestBuilder.into(holder.getCover())
    }

    /**
     * Used for type 1 entries. It hides the same views as loadCover, but loads coverPath and falls
     * back to path when coverPath is null or empty, since TextUtils.isEmpty treats both as empty.
     */
    private fun loadVideoCover(holder: ResourceViewHolder, info: MediaResourceInfo, position: Int) {
        holder.getCutButton().visibility = View.GONE
        holder.getDurationText().visibility = View.GONE
        ImageLoader.with(context).load(if (TextUtils.isEmpty(info.coverPath)) info.path else info.coverPath)
            .override(coverSizePx, coverSizePx)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .listener(SampleCoverListener(info))
            .into(holder.getCover())
    }

    /**
     * Every entry uses this one layout, so every holder is a ResourceViewHolder, which the cast in
     * onBindViewHolder depends on.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.module_edit_item_show_resource, parent, false)
        return ResourceViewHolder(view)
    }


    /**
     * Binds type 2 and type 16 entries. It always shows the duration text, decides the cut button
     * from mode and index, and loads coverPath only when the duration is nonzero.
     */
    fun bindVideoItem(holder: ResourceViewHolder, info: MediaResourceInfo, position: Int) {
        val durationText = holder.getDurationText()
        durationText.visibility = View.VISIBLE
        // Outside modes 3, 4 and 5, the button is visible only for entries with index 1 or more,
        // which are the same entries that get a number badge in onBindViewHolder.
        if (mode == 3 || mode == 4 || mode == 5) {
            holder.getCutButton().visibility = View.GONE
        } else {
            var mCutVisibility = View.GONE
            if (info.index >= 1) {
                mCutVisibility = View.VISIBLE
            }
            holder.getCutButton().visibility = mCutVisibility
            // The icon follows isNeedSegmentation: ic_video_edit_after when it is true,
            // ic_video_edit_before when it is false.
            if (info.isNeedSegmentation) {
                holder.getCutButton().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_after))
            } else {
                holder.getCutButton().setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_video_edit_before))
            }

            // Cut clicks are ignored while isNeedDown is true, so cutListener is reached only
            // after a download has finished or when none was needed. The listener receives this
            // holder's button view.
            holder.getCutButton().setOnClickListener {
                if (!info.isNeedDown) {
                    if (cutListener != null) {
                        cutListener!!.onCutClick(position, holder.getCutButton())
                    }
                }
            }
        }
        holder.getDurationText().text = TimeFormatUtils.formatClockMillisAlt(info.duration)
        // A zero duration makes the entry isNotSupport. The cover's request is cleared and its
        // drawable set to null, so a recycled cell does not keep a previous cover.
        if (info.duration == 0L) {
            info.isNotSupport = true
            ImageLoader.with(context).clear(holder.getCover())
            holder.getCover().setImageDrawable(null)
        } else {
            ImageLoader.with(context).load(info.coverPath)
                .override(coverSizePx, coverSizePx)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .listener(VideoCoverListener(info))
                .into(holder.getCover())
        }
    }

    /**
     * Dispatches on info.type: 4 goes to loadCover, 1 to loadVideoCover, and 2 and 16 to
     * bindVideoItem. Any other type loads no cover but still gets the badge and click wiring
     * below.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ResourceViewHolder
        val info = mediaList[position]
        val type = info.type

        when (type) {
            4 -> loadCover(holder, info, position)
            1 -> loadVideoCover(holder, info, position)
            2, 16 -> bindVideoItem(holder, info, position)
        }

        // In any other mode, an entry with index 3, for example, gets the brand_alpha_30 color
        // background and the text "3". An index of 0 or below restores the clickable item
        // background and blank text.
        if (mode == 1 || mode == 3 || mode == 4) {
            holder.getIndexText().text = ""
        } else {
            if (info.index >= 1) {
                holder.getViewItem().setBackgroundResource(R.color.public_color_brand_alpha_30)
                holder.getIndexText().text = "" + info.index.toString()
            } else {
                holder.getViewItem().setBackgroundResource(R.drawable.background_add_resource_item_click)
                holder.getIndexText().text = ""
            }
        }


        // The icon is reset on every bind, because holders are recycled across entries with
        // different download states.
        val visibility = if (info.isDownloading) {
            View.VISIBLE
        } else {
            View.GONE
        }
        holder.getDownloadIcon().visibility = visibility

        // Type 16 downloads go through the sample path; every other type uses the generic resource
        // path.
        holder.getDownloadIcon().setOnClickListener {
            if (info.type == 16) {
                startSampleDownload(info, position, holder)
            } else {
                startResourceDownload(info, position, holder)
            }
        }
        // While isNeedDown is set, a click shows the icon and starts one download, and the click
        // does nothing while isDownloading is true. Only entries that need no download reach
        // itemClickListener.
        holder.itemView.setOnClickListener {
            if (info.isNeedDown) {
                if (!info.isDownloading) {
                    holder.getDownloadIcon().visibility = View.VISIBLE
                    if (info.type == 16) {
                        startSampleDownload(info, position, holder)
                    } else {
                        startResourceDownload(info, position, holder)
                    }
                }
            } else {
                if (itemClickListener != null) {
                    itemClickListener!!.onItemClick(position)
                }
            }
        }
        // Both branches return false, so the long click is never reported as consumed.
        holder.itemView.setOnLongClickListener(View.OnLongClickListener {
            if (itemLongClickListener != null) {
                itemLongClickListener!!.onItemLongClick(position)
                return@OnLongClickListener false
            }
            return@OnLongClickListener false
        })
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    /**
     * Looks up its six child views once, when the holder is created. Each lookup is asserted
     * non-null, so the layout must contain all six ids or construction throws.
     */
    inner class ResourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val cover: ImageView
        private val cutButton: AppCompatImageView
        private val viewItem: View
        private val indexText: TextView
        private val durationText: TextView
        private val downloadIcon: AppCompatImageView

        init {
            this.cover = itemView.findViewById<ImageView>(R.id.iv_item_cover)!!
            this.cutButton = itemView.findViewById<AppCompatImageView>(R.id.btn_item_cut)!!
            this.viewItem = itemView.findViewById<View>(R.id.view_item)!!
            this.indexText = itemView.findViewById<TextView>(R.id.tv_item_index)!!
            this.durationText = itemView.findViewById<TextView>(R.id.tv_video_time)!!
            this.downloadIcon = itemView.findViewById<AppCompatImageView>(R.id.icon_item_download)!!
        }

        fun getCover(): ImageView {
            return cover
        }

        fun getCutButton(): AppCompatImageView {
            return cutButton
        }

        fun getIndexText(): TextView {
            return indexText
        }

        fun getDurationText(): TextView {
            return durationText
        }

        fun getViewItem(): View {
            return viewItem
        }

        fun getDownloadIcon(): AppCompatImageView {
            return downloadIcon
        }

    }

    /**
     * A Glide listener that only records failure. Both callbacks return false, so Glide still
     * applies its default handling to the target.
     */
    private class ResourceCoverListener(private val info: MediaResourceInfo) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            // The flag is written on the shared entry object, where later binds and other readers
            // of the list see it; the adapter is not notified.
            info.isNotSupport = true
            return false
        }
    }

    /**
     * Behaves like ResourceCoverListener; loadVideoCover attaches it.
     */
    private class SampleCoverListener(private val info: MediaResourceInfo) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            info.isNotSupport = true
            return false
        }
    }

    /**
     * Behaves like ResourceCoverListener; bindVideoItem attaches it for nonzero-duration entries.
     */
    private class VideoCoverListener(private val info: MediaResourceInfo) : RequestListener<Drawable> {
        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>?,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            info.isNotSupport = true
            return false
        }
    }

    /**
     * Maps the entry's path to the download URL and its coverPath to the picture, and stores
     * version as a string. startSampleDownload reads the request fields back from this bean.
     */
    fun toSampleBean(mediaResourceInfo: MediaResourceInfo): MarketSampleBean {
        val sampleBean = MarketSampleBean()
        sampleBean.id = mediaResourceInfo.id
        sampleBean.name = mediaResourceInfo.name
        sampleBean.setDownloadUrl(mediaResourceInfo.path)
        sampleBean.picture = mediaResourceInfo.coverPath
        sampleBean.md5 = mediaResourceInfo.md5
        sampleBean.version = mediaResourceInfo.version.toString()
        return sampleBean
    }

    /**
     * The whole bean is serialized with JsonUtils and passed to pluginManager.createItem as one
     * argument, alongside the bean's id, URL, picture, name, version and onlyKey. The literal 1s,
     * the empty string and the null are passed as written.
     */
    fun toResourceGroup(bean: MarketSampleBean): ResourceInfo {
        val param = JsonUtils.toJson(bean)
        return ResourceHelper.getInstance().pluginManager.createItem(
            bean.id, 1, bean.getDownloadUrl(),
            bean.getPicture(), bean.getName(), 1, param,
            "", null,
            bean.getVersion(), bean.onlyKey
        )
    }

    /**
     * startResourceDownload calls this with info.id as name, so the entry id fills both the first
     * and the last argument. path goes in as url, coverPath as src and the entry name as desc.
     */
    private fun createResourceBean(
        name: String,
        url: String,
        src: String,
        desc: String
    ): ResourceInfo {
        val imageManager = ResourceHelper.getInstance().pixabalResourceManager
        return imageManager.createItem(
            name,
            1,
            url,
            src,
            desc,
            1,
            "",
            "",
            null,
            "3",
            name
        )
    }

    /**
     * The download key is the hash of info.path as a string, so two entries with equal paths share
     * one resId. A fresh progress drawable replaces the icon for each start.
     */
    private fun startResourceDownload(info: MediaResourceInfo, position: Int, holder: ResourceViewHolder) {
        val downloadManager = ResourceHelper.getInstance().formatManager
        val resId = info.path.hashCode().toString()

        val downloadLiveData = downloadManager.startDownload(
            resId,
            DownloadRequest(context, info.path, null, info.coverPath, info.name, 2),
            createResourceBean(
                info.id,
                info.path,
                info.coverPath,
                info.name
            )
        )

        val drawable = DownloadProgressDrawable(context)
        holder.getDownloadIcon().setImageDrawable(drawable)

        // Set as soon as the request is made; this is the flag the item click checks to avoid
        // starting a second download.
        info.isDownloading = true

        downloadLiveData?.let {
            // Any earlier observer for this position is removed from its LiveData before the new
            // pair replaces it in the maps, so the position never keeps two attached observers
            // through these maps.
            detachObserver(position)
            downloadRecord[position] = it
            val downloadObserver = Observer<DownloadState> { resourceDownloadStatus ->
                val progress = resourceDownloadStatus.getProgress()
                // Progress is drawn only while the holder still shows this position; a holder
                // rebound to another row keeps its own icon.
                if (holder.adapterPosition == position) drawable.progress = progress

                if (resourceDownloadStatus.isComplete()) {
                    // The finished resource is cast to TextGroup. The entry's path is replaced
                    // with the item's title and its coverPath with the item's owner.
                    val resourceGroup = resourceDownloadStatus.getResource() as TextGroup
                    val group = resourceGroup.item
                    //下载成功
                    info.isNeedDown = false
                    info.path = group.title
                    info.coverPath = group.owner
                    // The observer unhooks itself and drops both map entries. Then the click
                    // listener runs, and notifyItemChanged rebinds the row with isNeedDown now
                    // false.
                    detachObserver(position)
                    downloadObservers.remove(position)
                    downloadRecord.remove(position)
                    itemClickListener?.let {
                        it.onItemClick(position)
                    }
                    notifyItemChanged(position)
                } else if (resourceDownloadStatus.isFailed() && holder.adapterPosition == position) {
                    holder.getDownloadIcon().setImageResource(R.drawable.ic_resource_download)
                }
            }

            downloadObservers[position] = downloadObserver
            // Because this is observeForever, the observer runs even when no screen is active, and
            // it must be removed through detachObserver or releaseDownloads.
            it.observeForever(downloadObserver)
        }
    }

    /**
     * The type 16 variant: the request takes its URL, md5, picture and name from the
     * MarketSampleBean, and toResourceGroup builds its ResourceInfo. The resId is still derived
     * from the hash of info.path.
     */
    private fun startSampleDownload(info: MediaResourceInfo, position: Int, holder: ResourceViewHolder) {
        val downloadManager = ResourceHelper.getInstance().formatManager
        val resId = info.path.hashCode().toString()
        val sampleInfo = toSampleBean(info)
        val downloadLiveData = downloadManager.startDownload(
            resId, DownloadRequest(context, sampleInfo.getDownloadUrl(), sampleInfo.getMd5(), sampleInfo.getPicture(), sampleInfo.getName(), 2),
            toResourceGroup(sampleInfo)
        )

        val drawable = DownloadProgressDrawable(context)
        holder.getDownloadIcon().setImageDrawable(drawable)

        info.isDownloading = true

        if (downloadLiveData != null) {
            detachObserver(position)
            downloadRecord[position] = downloadLiveData

            val downloadObserver = Observer<DownloadState> { resourceDownloadStatus ->
                val progress = resourceDownloadStatus.getProgress()
                if (holder.adapterPosition == position) drawable.progress = progress

                if (resourceDownloadStatus.isComplete()) {
                    // The result is cast to AudioGroup. The entry's path becomes the item's code
                    // and its coverPath the item's owner. Its duration is recomputed by
                    // MediaScanner from that code, so a nonzero value lets bindVideoItem load the
                    // cover instead of flagging isNotSupport on rebind.
                    val resourceGroup = resourceDownloadStatus.getResource() as AudioGroup
                    val audioItem: AudioItem = resourceGroup.item
                    //更改状态
                    info.isNeedDown = false
                    info.path = audioItem.getCode()
                    info.coverPath = audioItem.owner
                    info.duration = MediaScanner.getVideoDuration(audioItem.getCode())
                    detachObserver(position)
                    downloadObservers.remove(position)
                    downloadRecord.remove(position)
                    // Here the row is rebound before the click listener runs, the reverse of the
                    // order in startResourceDownload.
                    notifyItemChanged(position)
                    itemClickListener?.let {
                        it.onItemClick(position)
                    }
                } else if (resourceDownloadStatus.isFailed() && holder.adapterPosition == position) {
                    holder.getDownloadIcon().setImageResource(R.drawable.ic_resource_download)
                }
            }

            downloadObservers[position] = downloadObserver
            downloadLiveData.observeForever(downloadObserver)
        }

    }

    /**
     * Removes the observer stored for this position from the LiveData stored for the same
     * position, and does nothing if either is absent. It leaves both map entries in place.
     */
    private fun detachObserver(position: Int) {
        downloadObservers[position]?.let { observer -> downloadRecord[position]?.removeObserver(observer) }
    }

    /**
     * Call this when the adapter is no longer used. Otherwise the observeForever observers keep
     * the adapter, its holders and the entries reachable through their LiveData. The loop relies
     * on every key in downloadRecord also having an observer in downloadObservers, since both are
     * written in the same block.
     */
    fun releaseDownloads() {
        for (key in downloadRecord.keys) {
            val liveData = downloadRecord[key]
            liveData?.removeObserver(downloadObservers[key]!!)
        }
        downloadRecord.clear()
        downloadObservers.clear()
    }
}
