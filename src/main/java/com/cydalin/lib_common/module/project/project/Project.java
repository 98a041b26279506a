/*
 * A saved editing project whose identity is its projectId plus path. equals and hashCode use only
 * those two fields, while equalsContent also compares the name, times, duration, export path and
 * cover. compareTo orders projects by modifyTime with the newest first. The timeline data source
 * is transient, so it is excluded from Java serialization. The copy constructor and copy()
 * duplicate the stored fields but not the identity.
 */
package com.cydalin.lib_common.module.project.project;

import com.veltatix.sdk.utils.dataInfo.CoverInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;

import com.media.core.util.TimeFormatter;

import java.util.Objects;
import java.util.UUID;

public class Project implements Comparable {
    /**
     * 是预设工程
     */
    public Boolean isPreset = false;
    /**
     * A new random UUID is assigned to each instance, including copies.
     */
    public String projectId = UUID.randomUUID().toString();
    /**
     * 工程目录
     */
    public String path;
    public String name;
    public long createTime;
    public long duration;
    /**
     * Defaults to the moment the object is built.
     */
    public long modifyTime = System.currentTimeMillis();
    public boolean isExported;

    //导出视频地址
    public String exportVideoPath;
    public CoverInfo coverInfo;

    public transient TimelineDataSource dataSource;


    public Project() {
        coverInfo = new CoverInfo();
    }

    /**
     * projectId, modifyTime and dataSource are not copied, so the copy gets a fresh id, the
     * current time and a null source; because the id differs, copy.equals(source) is false.
     */
    public Project(Project source) {
        this.path = source.getPath();
        this.name = source.getName();
        this.createTime = source.getCreateTime();
        this.duration = source.getDuration();
        this.isExported = source.isExported();
        this.exportVideoPath = source.getExportVideoPath();
        this.isPreset = source.getPreset();
        // The cover is cloned so the copy holds its own CoverInfo object; a null cover in the
        // source would throw here.
        this.coverInfo = source.getCoverInfo().clone();
    }

    public CoverInfo getCoverInfo() {
        return coverInfo;
    }

    public void setCoverInfo(CoverInfo coverInfo) {
        this.coverInfo = coverInfo;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return duration;
    }

    public String getFormatDuration() {
        return TimeFormatter.formatDuration(getDuration());
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public boolean isExported() {
        return isExported;
    }

    public void setExported(boolean exported) {
        isExported = exported;
    }

    public String getExportVideoPath() {
        return exportVideoPath;
    }

    public void setExportVideoPath(String exportVideoPath) {
        this.exportVideoPath = exportVideoPath;
    }

    public TimelineDataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(TimelineDataSource dataSource) {
        this.dataSource = dataSource;
    }


    @Override
    public String toString() {
        return "Project{" +
                "projectId='" + projectId + '\'' +
                ", path='" + path + '\'' +
                ", name='" + name + '\'' +
                ", createTime=" + createTime +
                ", duration=" + duration +
                ", modifyTime=" + modifyTime +
                ", isExported=" + isExported +
                ", exportVideoPath='" + exportVideoPath + '\'' +
                ", isPreset='" + isPreset + '\'' +
                ", cover='" + coverInfo + '\'' +
                '}';
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Project)) return false;
        Project that = (Project) o;
        return Objects.equals(this.getProjectId(), that.getProjectId()) &&
                Objects.equals(getPath(), that.getPath())
                ;
    }

    /**
     * The cast is only reached after equals returned true, which requires o to be a Project;
     * isExported and isPreset are not compared.
     */
    public boolean equalsContent(Object o) {
        if (this.equals(o)) {
            Project that = (Project) o;
            return that.coverInfo.equalsContent(this.coverInfo) &&
                    Objects.equals(this.getName(), that.getName()) &&
                    Objects.equals(this.getModifyTime(), that.getModifyTime()) &&
                    Objects.equals(this.getCreateTime(), that.getCreateTime()) &&
                    Objects.equals(this.getExportVideoPath(), that.getExportVideoPath()) &&
                    Objects.equals(this.getDuration(), that.getDuration())
                    ;
        }
        return false;
    }


    /**
     * Uses the same two fields as equals, so equal projects hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(getProjectId(), getPath());
    }

    /**
     * Descending by modifyTime: with this at 100 and that at 200 it returns 1, so the newer
     * project sorts first; a non-Project argument compares as 0.
     */
    @Override
    public int compareTo(Object o) {
        if (o instanceof Project) {
            Project that = (Project) o;
            if (that.getModifyTime() > this.getModifyTime()) return 1;
            if (that.getModifyTime() < this.getModifyTime()) return -1;
            return 0;
        }
        return 0;
    }

    public Project copy() {
        return new Project(this);
    }

    public void setPreset(Boolean preset) {
        isPreset = preset;
    }

    public Boolean getPreset() {
        return isPreset;
    }
}
