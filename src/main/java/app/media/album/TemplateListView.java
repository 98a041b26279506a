/*
 * Callbacks a template screen gets from its presenter: a loading flag, a finished project with its
 * template state, and a template's clips.
 */
package app.media.album;

import app.base2.BaseView;

import com.cydalin.edit.ui.resource.bean.TemplateClipInfo;

import java.util.List;

public interface TemplateListView extends BaseView {
    /**
     * 显示工程信息
     */
    void showProject(String projectId, int templateState);

    /**
     * 设置是否正在加载
     */
    void setLoading(boolean loading);

    void showClips(List<TemplateClipInfo> clipInfos);
}
