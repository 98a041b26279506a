/*
 * Describes one installed pixabal item from its PixabalResourceInfoBean. getTitle returns the
 * source file path, and the constructor rejects the item when that file is missing. getOwner gives
 * the thumbnail path, or null when there is none.
 */
package app.resource.pixabal;

import android.text.TextUtils;

import com.cydalin.edit.business.resource.impl.pixabal.PixabalResourceInfoBean;

import app.locale.BaseResourceInfo;
import app.resource.text.api.TextItem;

import java.io.File;

public final class PixabalInfo extends BaseResourceInfo<PixabalResourceInfoBean>
        implements TextItem {

    public PixabalInfo(String downloadKey, String downloadName,
                       int resourceGroup, String parentPath) throws Exception {
        super(downloadKey, downloadName, resourceGroup, parentPath);

        // getTitle builds path + "/" + source, so this check is on the source file.
        File file = new File(getTitle());
        if (!file.exists() || !file.isFile()) {
            throw new Exception("File net exist!");
        }
    }

    @Override
    public String getOwner() {
        // A null or empty thumbnail name gives null; otherwise, for example, path /p/3 with name
        // t.png gives /p/3/t.png.
        if (TextUtils.isEmpty(info.getThumbnailName()))
            return null;
        else
            return getPath() + "/" + info.getThumbnailName();
    }

    @Override
    public String getTitle() {
        return getPath() + "/" + info.getSource();
    }

    @Override
    public Class<PixabalResourceInfoBean> getInfoClass() {
        return PixabalResourceInfoBean.class;
    }
}
