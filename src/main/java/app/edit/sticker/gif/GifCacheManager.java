/*
 * Singleton that finds downloaded GIF files through the download manager, keyed by each GIF's only
 * key, and keeps a counter that tells whether a tagged job is still the latest one. getCachedPath
 * gives the path GifViewHolder checks for a finished file. getLocalPath builds the path that
 * holder shows and copies into.
 */
package app.edit.sticker.gif;

import androidx.annotation.Nullable;

import com.cydalin.edit.business.giphy.bean.GifDetailBean;

import resource.ResourceHelper;
import app.resource.script.ScriptEntry;

import java.io.File;

/**
 * GIF文件管理
 */
public class GifCacheManager {

    /**
     * 懒汉单例模式
     */
    public static class Holder {
        /**
         * Created when Holder is first initialized, which happens on the first getInstance call.
         */
        public static final GifCacheManager INSTANCE = new GifCacheManager();

        public static GifCacheManager getInstance() {
            return INSTANCE;
        }
    }

    public int sequence = 0;
    public int lastSequence;

    public GifCacheManager() {
    }

    public static GifCacheManager getInstance() {
        return Holder.getInstance();
    }

    public final int nextSequence() {
        return ++sequence;
    }

    /**
     * 查询gif对应下载任务的缓存路径，结果不做处理
     *
     * @param gifBean 目标gif
     */
    public void cancelDownload(GifDetailBean gifBean) {
        ScriptEntry task = ResourceHelper.getInstance().getDownloadManager().findResource(gifBean.getOnlyKey());
        if (task != null) {
            task.getEntry().getScriptSource();
        }
    }

    /***
     * 为动态加载任务设置序列号
     * @param load true:动态加载,false：取消动态加载
     */
    public void tagSequence(GifDetailJob job, boolean load) {
        //开启动态加载滚动序列处理
        if (load) {
            // Each tagged job gets a higher number than every earlier one and becomes the latest.
            job.setTag(nextSequence());
            lastSequence = (int) job.getTag();
        }
    }

    /**
     * 序列是否动态加载已经改变
     *
     * @return true 加载过程中序列已经改变
     */
    public boolean isSequenceChanged(GifDetailJob job) {
        boolean seqChanged = false;
        if (null != job && null != job.getTag()) {
            try {
                // A job tagged 3 reports a change once another job has been tagged 4. A tag that
                // is not an Integer throws in the cast and counts as unchanged.
                seqChanged = (int) job.getTag() != lastSequence;
            } catch (Exception e) {
            }
        }
        return seqChanged;
    }


    /**
     * 获取图片本地大图路径
     */
    @Nullable
    public String getLocalPath(GifDetailBean gifBean) {
        ScriptEntry task = ResourceHelper.getInstance().getDownloadManager().findResource(gifBean.getOnlyKey());
        if (task != null) {
            // The substring keeps the last slash: for a small URL ending in a/b/x.gif, the path
            // ends with the separator followed by /x.gif. The small URL must contain a slash.
            return task.getEntry().getPath() + File.separator + gifBean.getSmallUrl().substring(gifBean.getSmallUrl().lastIndexOf("/"));
        }
        return null;
    }


    /**
     * 获取动态下载图片的缓存
     */
    @Nullable
    public String getCachedPath(GifDetailBean gifBean) {
        ScriptEntry task = ResourceHelper.getInstance().getDownloadManager().findResource(gifBean.getOnlyKey());
        if (task != null) {
            return task.getEntry().getScriptSource();
        }
        return null;
    }
}
