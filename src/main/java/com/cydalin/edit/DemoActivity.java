/*
 * Screen reached through the "/module_template/main" route, offering four buttons that open the
 * resource picker or the editor: a new project, a fixed existing project, a default template
 * session, and the exported template. Each click handler does its navigation first and then
 * reports the click to the Sensors Data tracker. The last button checks
 * ProjectTemplates.getRootPath first and shows a toast asking the user to export a template when
 * that value is empty.
 */
package com.cydalin.edit;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.cydalin.edit.ui.edit.MainActivity;
import com.cydalin.edit.ui.resource.AddResourceActivity;

import app.common.ToastUtils;
import app.template.project.ProjectTemplates;

import java.io.File;

@Route(path = "/module_template/main")
public class DemoActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        // Lets ARouter fill any route-injected fields after the layout is set and before the
        // listeners below are attached.
        ARouter.getInstance().inject(this);
        findViewById(R.id.btn_create).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AddResourceActivity.startNewProject(DemoActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Opens the editor on a hard-coded project identifier, not one chosen by the user.
                MainActivity.startEdit(DemoActivity.this, "229c22fa-2419-4e7d-a37c-65638ef3b965");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.btn_create_template).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AddResourceActivity.startDefault((Activity) DemoActivity.this);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        findViewById(R.id.btn_edit_template).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The root path value serves as the template id; TextUtils.isEmpty treats both
                // null and an empty string as missing.
                String templateId = ProjectTemplates.getRootPath();
                if (!TextUtils.isEmpty(templateId)) {
                    // For an id of abc this gives the app's external files dir for "resources"
                    // followed by /templates/abc; the "test" and 0 arguments are passed on to
                    // startWithTemplate unchanged.
                    String templatePath = getExternalFilesDir("resources") + File.separator + "templates" + File.separator + templateId;
                    AddResourceActivity.startWithTemplate(DemoActivity.this, templatePath, templateId, "test", 0);
                } else {
                    ToastUtils.showToastText(DemoActivity.this, "先导出模板再使用", 0);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }
}
