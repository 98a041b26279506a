/*
 * Holds one video editing project: its storage path, name, times, duration, export state and
 * cover. Identity rests on the projectId and path pair, used by both equals and hashCode, while
 * equalsContent also compares the displayed details. Projects sort newest first by modifyTime. The
 * timeline data source is kept only in memory.
 */
package com.cydalin.videap.module.project.project;

import com.veltatix.sdk.utils.dataInfo.CoverInfo;
import com.veltatix.sdk.utils.dataInfo.TimelineDataSource;
import com.veltatix.sdk.utils.l_2;

import java.util.Objects;
import java.util.UUID;

/**
 * Uses the raw Comparable, so compareTo accepts any object and returns 0 for anything that is not
 * a Project.
 */
public class Project implements Comparable {
  private Boolean isPreset = false;
  /**
   * A new random id is made for every instance, including those built by the copy constructor.
   */
  private String projectId = UUID.randomUUID().toString();
  private String path;
  private String name;
  private long createTime;
  private long duration;
  private long modifyTime = System.currentTimeMillis();
  private boolean isExported;
  private String exportVideoPath;
  private CoverInfo coverInfo;
  /**
   * Marked transient so Java serialization leaves it out.
   */
  private transient TimelineDataSource dataSource;

  public Project() {
    coverInfo = new CoverInfo();
  }

  /**
   * Copies path and most details, but projectId gets a fresh random value, modifyTime becomes the
   * current time and dataSource stays null. As a result, the copy never equals its source. src
   * must have a non-null cover, or clone() fails.
   */
  public Project(Project src) {
    this.path = src.getPath();
    this.name = src.getName();
    this.createTime = src.getCreateTime();
    this.duration = src.getDuration();
    this.isExported = src.isExported();
    this.exportVideoPath = src.getExportVideoPath();
    this.isPreset = src.getPreset();
    this.coverInfo = src.getCoverInfo().clone();
  }

  @Override
  public int compareTo(Object o) {
    if (o instanceof Project) {
      Project project = (Project) o;
      // Ordering is by descending modifyTime: if this project has 100 and the other 200, the
      // result is 1, so the newer one sorts first.
      if (project.getModifyTime() > getModifyTime()) {
        return 1;
      } else if (project.getModifyTime() < getModifyTime()) {
        return -1;
      }
    }
    return 0;
  }

  public Project copy() {
    return new Project(this);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Project)) {
      return false;
    }
    Project castOther = (Project) o;
    // Two projects with the same id but different paths are not equal. hashCode uses the same two
    // fields to stay consistent.
    return Objects.equals(getProjectId(), castOther.getProjectId())
      && Objects.equals(getPath(), castOther.getPath());
  }

  /**
   * Also checks identity first, so the cast below only runs on another Project. It adds the cover,
   * name, times, export path and duration, but compares neither the export flag nor the preset
   * flag.
   */
  public boolean equalsContent(Object o) {
    if (!equals(o)) {
      return false;
    }
    Project project = (Project) o;
    return project.coverInfo.equalsContent(coverInfo) && Objects.equals(getName(), project.getName())
      && Objects.equals(getModifyTime(), project.getModifyTime())
      && Objects.equals(getCreateTime(), project.getCreateTime())
      && Objects.equals(getExportVideoPath(), project.getExportVideoPath())
      && Objects.equals(getDuration(), project.getDuration());
  }

  public CoverInfo getCoverInfo() {
    return coverInfo;
  }

  public long getCreateTime() {
    return createTime;
  }

  public TimelineDataSource getDataSource() {
    return dataSource;
  }

  public long getDuration() {
    return duration;
  }

  public String getExportVideoPath() {
    return exportVideoPath;
  }

  public String getFormatDuration() {
    return l_2.b(getDuration());
  }

  public long getModifyTime() {
    return modifyTime;
  }

  public String getName() {
    return name;
  }

  public String getPath() {
    return path;
  }

  /**
   * Returns a Boolean that is false by default but may become null through setPreset.
   */
  public Boolean getPreset() {
    return isPreset;
  }

  public String getProjectId() {
    return projectId;
  }

  @Override
  public int hashCode() {
    return Objects.hash(getProjectId(), getPath());
  }

  public boolean isExported() {
    return isExported;
  }

  public void setCoverInfo(CoverInfo coverInfo) {
    this.coverInfo = coverInfo;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public void setDataSource(TimelineDataSource dataSource) {
    this.dataSource = dataSource;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public void setExportVideoPath(String exportVideoPath) {
    this.exportVideoPath = exportVideoPath;
  }

  public void setExported(boolean exported) {
    isExported = exported;
  }

  public void setModifyTime(long modifyTime) {
    this.modifyTime = modifyTime;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setPreset(Boolean isPreset) {
    this.isPreset = isPreset;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("Project{");
    sb.append("projectId='").append(projectId).append('\'');
    sb.append(", path='").append(path).append('\'');
    sb.append(", name='").append(name).append('\'');
    sb.append(", createTime=").append(createTime);
    sb.append(", duration=").append(duration);
    sb.append(", modifyTime=").append(modifyTime);
    sb.append(", isExported=").append(isExported);
    sb.append(", exportVideoPath='").append(exportVideoPath).append('\'');
    // The cover is printed through CoverInfo's own toString.
    sb.append(", isPreset='").append(isPreset).append('\'');
    sb.append(", cover='").append(coverInfo).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
