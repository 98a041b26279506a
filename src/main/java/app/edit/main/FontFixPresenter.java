/*
 * Repairs font names in the open project: every text clip in the project's data source whose font
 * FontManager maps to a fallback gets that fallback name. releaseFontCache simply re-runs
 * FontManager's font initialisation. Both steps return quietly when no project or data source
 * exists.
 */
package app.edit.main;

import android.text.TextUtils;

import app.log.LogManager;
import app.project.ProjectManager;
import app.font.detail.FontManager;
import com.cydalin.mid.base.Clip;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.project.Project;
import com.cydalin.mid.text.TextClip;

import java.util.List;

public class FontFixPresenter extends ClipPresenterBase {

    /**
     * 更新字体的名称
     */
    public void fixFontNames() {
        Project project = ProjectManager.getInstance().getCurrentProject();
        if (project == null) {
            return;
        }

        NonLinearEditingDataSource nonLinearEditingDataSource = project.getDataSource();
        if (nonLinearEditingDataSource == null) {
            return;
        }
        List<Clip> clipList = nonLinearEditingDataSource.getClips();
        for (Clip clip : clipList) {
            if (clip instanceof TextClip) {
                TextClip textClip = (TextClip) clip;
                String fontName = textClip.getFontName();
                // A null or empty fallback leaves the clip's font unchanged; each replacement is
                // logged at error level.
                String name = FontManager.getInstance().getUnmappedFallback(fontName);
                if (!TextUtils.isEmpty(name)) {
                    LogManager.error("1718test",  "修改字体 fontName == " + fontName + ", name == " + name);
                    textClip.setFontName(name);
                }
            }
        }
    }

    /**
     * 重新初始化字体
     */
    public void releaseFontCache() {
        FontManager.getInstance().initFonts();
    }
}
