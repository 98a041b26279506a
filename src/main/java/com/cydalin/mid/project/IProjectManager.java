/*
 * Declares what a project store must offer: loading a saved project into its editing data source,
 * saving, lookup by id, removal, renaming, copying under a given id, and listing either all
 * projects or a page of them.
 */
package com.cydalin.mid.project;

import com.cydalin.mid.base.NonLinearEditingDataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目管理类
 */
public interface IProjectManager {

    /**
     * 加载保存的项目
     */
    NonLinearEditingDataSource loadProject(Project mProject);

    void saveProject(Project mProject);

    Project getProjectById(String projectId);

    void removeProject(Project mProject);

    void renameProject(String name, Project mProject);

    ArrayList<Project> getProject();

    Project copyProject(Project sourceProject, String projectId);

    List<Project> getProject(int offset, int limit);

}
