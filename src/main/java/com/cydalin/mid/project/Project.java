/*
 * Holds the metadata of one editing project: id, storage path, name, covers, aspect and size,
 * encoding and export settings, and template and theme attributes, kept in public fields with
 * accessor methods. The live NonLinearEditingDataSource is attached separately, and neither
 * parceling nor copying carries it. Projects cross Android component boundaries as Parcelables, so
 * writeToParcel and the Parcel constructor must agree field by field on order. copy() builds a new
 * project with a fresh id, and compareTo sorts projects by modify time, newest first.
 */
package com.cydalin.mid.project;

import android.os.Parcel;
import android.os.Parcelable;

import com.cydalin.mid.base.ICopying;
import com.cydalin.mid.base.NonLinearEditingDataSource;
import com.cydalin.mid.export.AudioEncodePreference;
import com.cydalin.mid.export.VideoEncodePreference;

import java.util.List;
import java.util.UUID;

/**
 * 项目类
 */
public class Project implements ICopying<Project>, Comparable, Parcelable {
    public static final String TAG = Project.class.getSimpleName();
    /**
     * Values for mTemplateMode, as its field comment refers to them.
     */
    public static final int TEMPLATE_TYPE_NORMAL = 0;
    public static final int TEMPLATE_TYPE_PIP = 1;
    public static final int TEMPLATE_TYPE_MULTI = 2;

    /**
     * Values for templateState; a new instance leaves that field at 0, which equals
     * TEMPLATE_STATE_NORMAL.
     */
    public static final int TEMPLATE_STATE_NORMAL = 0;
    public static final int TEMPLATE_STATE_FIRST = 1;
    public static final int TEMPLATE_STATE_GIT = 2;

    /**
     * Media cover path
     */
    public String mediaCoverPath = null;

    /**
     * Project id
     */
    public String mProjectId;
    public long modifyTime; //更新时间
    public String mPath;
    //Project Settings setting
    public String mProjectSetting;
    public List<String> mCover; //封面
    public String mName; //名字
    /**
     * Set to 5101 before any constructor body runs, so all four constructors start there; the
     * Parcel and copy constructors then overwrite it.
     */
    public int mProportion = 5101; //宽高比
    public int originalWidth;
    public int originalHeight;
    public int mVideoQualityOption; //画质质量
    public long createTime; //创建时间
    public long mDuration; //Project duration
    public int mContainerFormat;
    public AudioEncodePreference mAudioPref;
    public VideoEncodePreference mVideoPref;
    public boolean isExported; //是否已经导过
    public boolean isTemplate; //是否是模板
    public boolean isTheme;//是否是主题
    public String templateId;
    public String templateName;
    public int templateState; //参考 TEMPLATE_STATE_NORMAL
    public int mTemplateMode;//模板类型 参考 TEMPLATE_TYPE_NORMAL

    public String mExportVideoPath; //导出路径
    public String mExportCoverPath; //导出封面路径
    //theme attribute
    public String themePath;
    public String themeId;
    public int mFps; //时间线的帧率
    public String themeName;
    //theme music
    public String themeMusicName;
    public String themeMusicCover;
    public String themeMusicPath;
    public long themeMusicDuration;
    public boolean isHasAlgorithm;
    /**
     * Skipped by Java serialisation and also left out of writeToParcel, so a project rebuilt from
     * a Parcel has a null data source until setDataSource is called. The copy constructor does not
     * carry it over either.
     */
    public transient NonLinearEditingDataSource mDataSource;
    public int mFromType;
    //Music clip start time
    public long themeMusicTrimStartTime;
    //Music clip end time
    public long themeMusicTrimEndTime;

    /**
     * Each new project gets a random UUID as its id and the current time as modifyTime; createTime
     * stays 0 until setCreateTime is called.
     */
    public Project() {
        mProjectId = UUID.randomUUID().toString();
        modifyTime = System.currentTimeMillis();
    }

    /**
     * Unlike the no-argument constructor, this one neither generates an id nor stamps modifyTime.
     * modifyTime stays 0, so in compareTo such a project sorts after every project with a later
     * modify time.
     */
    public Project(String path, String id, String name, NonLinearEditingDataSource dataSource) {
        mPath = path;
        mName = name;
        mProjectId = id;
        mDataSource = dataSource;
    }

    /**
     * Parcel values are read back purely by position, so any field added here needs a write at the
     * matching place in writeToParcel. Booleans come back from single bytes, where any non-zero
     * byte means true. mDataSource is not read and stays null.
     */
    public Project(Parcel in) {
        // read in the same order as writeToParcel
        mProjectId = in.readString();
        mPath = in.readString();
        mProjectSetting = in.readString();
        mCover = in.createStringArrayList();
        mName = in.readString();
        mProportion = in.readInt();
        originalWidth = in.readInt();
        originalHeight = in.readInt();
        mVideoQualityOption = in.readInt();
        createTime = in.readLong();
        mDuration = in.readLong();
        mContainerFormat = in.readInt();
        mAudioPref = in.readParcelable(AudioEncodePreference.class.getClassLoader());
        mVideoPref = in.readParcelable(VideoEncodePreference.class.getClassLoader());
        mExportVideoPath = in.readString();
        mExportCoverPath = in.readString();
        modifyTime = in.readLong();
        isExported = in.readByte() != 0;
        isTemplate = in.readByte() != 0;
        isTheme = in.readByte() != 0;
        themeId = in.readString();
        themeName = in.readString();
        themePath = in.readString();
        themeMusicName = in.readString();
        themeMusicPath = in.readString();
        themeMusicCover = in.readString();
        themeMusicTrimStartTime = in.readLong();
        themeMusicTrimEndTime = in.readLong();
        themeMusicDuration = in.readLong();
        mediaCoverPath = in.readString();
        templateId = in.readString();
        templateName = in.readString();
        templateState = in.readInt();
        mTemplateMode = in.readInt();
        mFps = in.readInt();
        mFromType = in.readInt();
        isHasAlgorithm = in.readByte() != 0;
    }

    public Project(Project other) {
        // Calling this() first gives the copy a fresh random id, so it never shares mProjectId
        // with its source. The current time it puts into modifyTime is then overwritten with the
        // source's value below.
        this();
        // Only the fields assigned here are taken over. mPath, mCover, mDuration,
        // mExportCoverPath, mediaCoverPath and mDataSource keep their defaults (null or 0).
        // mAudioPref and mVideoPref refer to the same objects as in the source, not to copies.
        this.mName = other.mName;
        this.mProjectSetting = other.mProjectSetting;
        this.mProportion = other.mProportion;
        this.originalWidth = other.originalWidth;
        this.originalHeight = other.originalHeight;
        this.mVideoQualityOption = other.mVideoQualityOption;
        this.mContainerFormat = other.mContainerFormat;
        this.mAudioPref = other.mAudioPref;
        this.mVideoPref = other.mVideoPref;
        this.modifyTime = other.modifyTime;
        this.createTime = other.createTime;
        this.mExportVideoPath = other.mExportVideoPath;
        this.isExported = other.isExported;
        this.isTemplate = other.isTemplate;
        this.isTheme = other.isTheme;
        this.templateId = other.templateId;
        this.templateName = other.templateName;
        this.templateState = other.templateState;
        this.mTemplateMode = other.mTemplateMode;
        this.mFps = other.mFps;
        this.mFromType = other.mFromType;

        themeId = other.themeId;
        themeName = other.themeName;
        themePath = other.themePath;
        themeMusicName = other.themeMusicName;
        themeMusicCover = other.themeMusicCover;
        themeMusicPath = other.themeMusicPath;
        themeMusicDuration = other.themeMusicDuration;
        themeMusicTrimStartTime = other.themeMusicTrimStartTime;
        themeMusicTrimEndTime = other.themeMusicTrimEndTime;
        isHasAlgorithm = other.isHasAlgorithm;
    }

    @Override
    public Project copy() {
        // Implements ICopying through the copy constructor, so the result has a new id and only
        // the subset of fields that constructor assigns.
        return new Project(this);
    }

    public void setFromType(int fromType) {
        mFromType = fromType;
    }

    public int getFromType() {
        return mFromType;
    }

    public int getTemplateState() {
        return templateState;
    }

    public void setTemplateState(int templateState) {
        this.templateState = templateState;
    }


    public String getProjectId() {
        return mProjectId;
    }

    public void setProjectId(String projectId) {
        mProjectId = projectId;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getPath() {
        return mPath;
    }

    /**
     * Setters like this one return this so calls can be chained, e.g. new
     * Project().setPath(p).setName(n).
     */
    public Project setPath(String path) {
        this.mPath = path;
        return this;

    }

    public String getProjectSetting() {
        return mProjectSetting;
    }

    public void setProjectSetting(String projectSetting) {
        mProjectSetting = projectSetting;
    }

    public List<String> getCover() {
        return mCover;
    }

    public void setCover(List<String> cover) {
        mCover = cover;
    }

    public String getName() {
        return mName;
    }

    public Project setName(String name) {
        mName = name;
        return this;
    }

    public NonLinearEditingDataSource getDataSource() {
        return mDataSource;
    }

    public Project setDataSource(NonLinearEditingDataSource dataSource) {
        mDataSource = dataSource;
        return this;
    }

    public int getProportion() {
        return mProportion;
    }

    public void setProportion(int proportion) {
        mProportion = proportion;
    }

    public int getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public int getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public int getVideoQualityOption() {
        return mVideoQualityOption;
    }

    public void setVideoQualityOption(int videoQualityOption) {
        mVideoQualityOption = videoQualityOption;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getDuration() {
        return mDuration;
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public int getContainerFormat() {
        return mContainerFormat;
    }

    public Project setContainerFormat(int containerFormat) {
        mContainerFormat = containerFormat;
        return this;
    }

    public AudioEncodePreference getAudioPref() {
        return mAudioPref;
    }

    public Project setAudioPref(AudioEncodePreference audioPref) {
        mAudioPref = audioPref;
        return this;
    }

    public VideoEncodePreference getVideoPref() {
        return mVideoPref;
    }

    public Project setVideoPref(VideoEncodePreference videoPref) {
        mVideoPref = videoPref;
        return this;
    }

    public boolean isExported() {
        return isExported;
    }

    public void setExported(boolean exported) {
        isExported = exported;
    }

    public String getExportVideoPath() {
        return mExportVideoPath;
    }

    public Project setExportVideoPath(String exportVideoPath) {
        mExportVideoPath = exportVideoPath;
        return this;
    }

    public String getExportCoverPath() {
        return mExportCoverPath;
    }

    public Project setExportCoverPath(String exportCoverPath) {
        mExportCoverPath = exportCoverPath;
        return this;
    }

    public boolean isTemplate() {
        return isTemplate;
    }

    public void setTemplate(boolean template) {
        isTemplate = template;
    }

    public int getTemplateMode() {
        return mTemplateMode;
    }

    public void setTemplateMode(int templateMode) {
        mTemplateMode = templateMode;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public boolean isTheme() {
        return isTheme;
    }

    public void setTheme(boolean theme) {
        isTheme = theme;
    }

    public String getThemePath() {
        return themePath;
    }

    public void setThemePath(String themePath) {
        this.themePath = themePath;
    }

    public String getThemeId() {
        return themeId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    /**
     * For example, an mFps of 0 or -1 yields 30, while 24 yields 24. setCurTimeLineFps stores the
     * raw value without this check.
     */
    public int getCurTimeLineFps() {
        // falls back to 30 fps when no frame rate is set
        return mFps <= 0 ? 30 : mFps;
    }

    public void setCurTimeLineFps(int curTimeLineFps) {
        this.mFps = curTimeLineFps;
    }

    public String getThemeMusicName() {
        return themeMusicName;
    }

    public void setThemeMusicName(String themeMusicName) {
        this.themeMusicName = themeMusicName;
    }


    public String getThemeMusicPath() {
        return themeMusicPath;
    }

    public void setThemeMusicPath(String themeMusicPath) {
        this.themeMusicPath = themeMusicPath;
    }


    public String getThemeMusicCover() {
        return themeMusicCover;
    }

    public void setThemeMusicCover(String themeMusicCover) {
        this.themeMusicCover = themeMusicCover;
    }

    public long getThemeMusicDuration() {
        return themeMusicDuration;
    }

    public void setThemeMusicDuration(long themeMusicDuration) {
        this.themeMusicDuration = themeMusicDuration;
    }

    public long getThemeMusicTrimStartTime() {
        return themeMusicTrimStartTime;
    }

    public void setThemeMusicTrimStartTime(long themeMusicTrimStartTime) {
        this.themeMusicTrimStartTime = themeMusicTrimStartTime;
    }

    public long getThemeMusicTrimEndTime() {
        return themeMusicTrimEndTime;
    }

    public void setThemeMusicTrimEndTime(long themeMusicTrimEndTime) {
        this.themeMusicTrimEndTime = themeMusicTrimEndTime;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public boolean isHasAlgorithm() {
        return isHasAlgorithm;
    }

    public void setHasAlgorithm(boolean hasAlgorithm) {
        isHasAlgorithm = hasAlgorithm;
    }

    /**
     * Orders projects by modifyTime, descending. With this at 100 and other at 200 the result is
     * 1, so this sorts after the newer project, and sorting a list puts the most recently modified
     * first. Equal times give 0, and so does any argument that is not a Project.
     */
    @Override
    public int compareTo(Object other) {
        int ret = 0;
        if (other instanceof Project) {
            Project project = (Project) other;
            if (project.getModifyTime() > getModifyTime()) {
                ret = 1;
            } else if (project.getModifyTime() < getModifyTime()) {
                ret = -1;
            } else {
                ret = 0;
            }
        }
        return ret;
    }

    /**
     * Android uses CREATOR to rebuild Project objects from a Parcel through the Parcel
     * constructor, and uses newArray to allocate typed arrays of them.
     */
    public static final Creator<Project> CREATOR = new Creator<Project>() {
        @Override
        public Project createFromParcel(Parcel in) {
            return new Project(in);
        }

        @Override
        public Project[] newArray(int size) {
            return new Project[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcelled form contains no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in exactly the order the Parcel constructor reads them. Reordering a
        // write, or inserting one without the matching read, shifts every later value. mDataSource
        // is not written.
        dest.writeString(mProjectId);
        dest.writeString(mPath);
        dest.writeString(mProjectSetting);
        dest.writeStringList(mCover);
        dest.writeString(mName);
        dest.writeInt(mProportion);
        dest.writeInt(originalWidth);
        dest.writeInt(originalHeight);
        dest.writeInt(mVideoQualityOption);
        dest.writeLong(createTime);
        dest.writeLong(mDuration);
        dest.writeInt(mContainerFormat);
        // The flags are passed on to the nested encoding preferences; a null preference is written
        // as null and reads back as null.
        dest.writeParcelable(mAudioPref, flags);
        dest.writeParcelable(mVideoPref, flags);
        dest.writeString(mExportVideoPath);
        dest.writeString(mExportCoverPath);
        dest.writeLong(modifyTime);
        // Each boolean takes one byte: 1 for true, 0 for false.
        dest.writeByte((byte) (isExported ? 1 : 0));
        dest.writeByte((byte) (isTemplate ? 1 : 0));
        dest.writeByte((byte) (isTheme ? 1 : 0));


        dest.writeString(themeId);
        dest.writeString(themeName);
        dest.writeString(themePath);
        dest.writeString(themeMusicName);
        dest.writeString(themeMusicPath);
        dest.writeString(themeMusicCover);
        dest.writeLong(themeMusicTrimStartTime);
        dest.writeLong(themeMusicTrimEndTime);
        dest.writeLong(themeMusicDuration);

        // mediaCoverPath sits between the theme block and the template block, matching where the
        // Parcel constructor reads it.
        dest.writeString(mediaCoverPath);

        dest.writeString(templateId);
        dest.writeString(templateName);
        dest.writeInt(templateState);
        dest.writeInt(mTemplateMode);
        dest.writeInt(mFps);
        dest.writeInt(mFromType);

        // isHasAlgorithm is the last value written; any new field appended after it must also be
        // read after it.
        dest.writeByte((byte) (isHasAlgorithm ? 1 : 0));

    }

}
