/*
 * Describes one GIF through a GifResourceInfoBean loaded by the base class. Its script source is
 * the info's source name under the resource path. The constructor refuses the GIF unless that path
 * is an existing regular file.
 */
package app.resource.gif;

import androidx.annotation.NonNull;

import com.cydalin.edit.business.resource.impl.gif.GifResourceInfoBean;

import app.locale.BaseResourceInfo;
import app.resource.script.ScriptItem;

import java.io.File;

/**
 * 创建gif资源对象
 */
public final class GifResource
        extends BaseResourceInfo<GifResourceInfoBean>
        implements ScriptItem {

    public GifResource(@NonNull String rootPath,
                       @NonNull String id,
                       int level,
                       @NonNull String path) throws Exception {
        super(rootPath, id, level, path);
        // getScriptSource reads info, so this check depends on the superclass having loaded it
        // first.
        File sourceFile = new File(getScriptSource());
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            throw new Exception("File net exist!");
        }
    }

    @NonNull
    @Override
    public String getScriptSource() {
        return getPath() + "/" + info.getSource();
    }

    @Override
    public Class<GifResourceInfoBean> getInfoClass() {
        return GifResourceInfoBean.class;
    }
}
