/*
 * Theme group wrapper whose constructor checks the install by building a ThemeInfoFile and then
 * discarding it. A missing theme file therefore throws here, and ThemeGroupProvider turns that
 * into null.
 */
package theme.resource;

import app.locale.ResourceConfigWrapper;
import app.resource.frame.api.FrameGroup;
import app.resource.install2.DbResource;

/**
 * 主题数据资源
 *
 */
public final class ThemeResource extends ResourceConfigWrapper implements FrameGroup {

    public ThemeResource(DbResource node) throws Exception {
        super(node);
        //信息文件不存在时抛出异常
        new ThemeInfoFile(getRootPath(), getName(), getLevel(), getPath());
    }
}
