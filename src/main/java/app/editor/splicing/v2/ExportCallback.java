/*
 * Reports an export path with project id, or insufficient storage.
 */
package app.editor.splicing.v2;

import app.base2.BaseView;

public interface ExportCallback extends BaseView {
    void onExportFinished(String path, String projectId);

    void onNotEnoughSpace();
}
