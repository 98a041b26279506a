/*
 * Describes one installed font through a FontResourceInfoBean loaded by the base class, resolving
 * its source file and optional icon against the resource path. The constructor refuses a font
 * whose source file is absent.
 */
package app.resource.font;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydalin.edit.business.resource.impl.font.FontResourceInfoBean;

import app.locale.BaseResourceInfo;
import app.resource.plugin.PluginItem;

import java.io.File;

/**
 * 字体资源信息
 */
public final class FontResource
        extends BaseResourceInfo<FontResourceInfoBean>
        implements PluginItem {

    public FontResource(@NonNull String rootPath,
                        @NonNull String id, int level, @NonNull String path)
            throws Exception {
        super(rootPath, id, level, path);
        // getSourceFilePath reads info, so this check relies on the superclass constructor having
        // already set it. A directory at that path fails just like a missing file.
        File sourceFile = new File(getSourceFilePath());
        if (!sourceFile.exists() || !sourceFile.isFile()) {
            throw new Exception("File net exist!");
        }
    }

    @Nullable
    @Override
    public String getOwner() {
        // An empty icon name gives null rather than a path that ends in "/".
        return TextUtils.isEmpty(info.getIcon())
                ? null : getPath() + "/" + info.getIcon();
    }

    @NonNull
    @Override
    public String getPluginName() {
        // The plugin name is the bare source file name, not the full path that getSourceFilePath
        // builds.
        return info.getSource();
    }

    @Override
    public Class<FontResourceInfoBean> getInfoClass() {
        return FontResourceInfoBean.class;
    }

    /**
     * 获取资源文件路径
     */
    @NonNull
    public String getSourceFilePath() {
        return getPath() + "/" + info.getSource();
    }
}
