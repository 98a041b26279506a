/*
 * Theme info that BaseResourceInfo reads as a ThemeResourceInfoBean. The constructor throws unless
 * path joined with the bean's source names an existing regular file.
 */
package theme.resource;

import com.cydalin.edit.business.resource.impl.theme.ThemeResourceInfoBean;

import app.locale.BaseResourceInfo;
import app.resource.frame.api.FrameItem;

import java.io.File;

public final class ThemeInfoFile extends BaseResourceInfo<ThemeResourceInfoBean> implements FrameItem {

    public ThemeInfoFile(String key, String name, int level, String path) throws Exception {
        super(key, name, level, path);

        File file = new File(getThemeFilePath());
        if (!file.exists() || !file.isFile()) {
            throw new Exception("File net exist!");
        }
    }

    @Override
    public Class<ThemeResourceInfoBean> getInfoClass() {
        return ThemeResourceInfoBean.class;
    }

    public String getThemeFilePath() {
        // A path of /t with source "a.json" gives /t/a.json.
        return getPath() + "/" + info.getSource();
    }
}
