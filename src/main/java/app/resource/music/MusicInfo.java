/*
 * Describes one installed music track, reading its fields from a MusicResourceInfoBean held by the
 * base class. Paths are built by joining the resource path with file names stored in the bean.
 * Construction fails when the source audio file is absent.
 */
package app.resource.music;

import com.cydalin.edit.business.resource.impl.music.MusicResourceInfoBean;

import app.locale.BaseResourceInfo;
import app.resource.sticker.api.StickerItem;

import java.io.File;

public final class MusicInfo extends BaseResourceInfo<MusicResourceInfoBean>
        implements StickerItem {

    public MusicInfo(String downloadKey, String downloadName,
                     int resourceGroup, String parentPath) throws Exception {
        super(downloadKey, downloadName, resourceGroup, parentPath);

        // getSourcePath reads info, so the base constructor must already have filled it before
        // this check.
        File file = new File(getSourcePath());
        if (!file.exists() || !file.isFile()) {
            throw new Exception("File net exist!");
        }
    }

    @Override
    public String getDisplayName() {
        return info.getName();
    }

    @Override
    public String getOwner() {
        String cover = info.getCover();
        // No cover name means no cover path; otherwise, for example, path /m/1 with cover c.jpg
        // gives /m/1/c.jpg.
        return cover == null ? null : getPath() + "/" + cover;
    }

    @Override
    public String getFileName() {
        return getLabel();
    }

    @Override
    public String getDuration() {
        return info.getDuration();
    }

    @Override
    public String getSourcePath() {
        return getPath() + "/" + info.getSource();
    }

    @Override
    public int getPriority() {
        // The priority is the bean's music source value.
        return info.getMusicSource();
    }

    @Override
    public Class<MusicResourceInfoBean> getInfoClass() {
        return MusicResourceInfoBean.class;
    }
}
