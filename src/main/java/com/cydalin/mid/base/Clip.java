/*
 * Holds the editable state of one timeline clip: its source path, trim and content time ranges,
 * track position and levels, transform, material metadata, animation, alpha and blend mode, key
 * frames and a native handle. Subclasses bind a clip to its parent through InitClip. The
 * constructors that take another Clip run init, which deep-copies the mutable value objects and
 * the key frame list but shares strings and the nativeRef value. The length helpers read the
 * ranges and return 0 when a range is null, and isInfiniteLength combines margin mode, path, type
 * and content length. Clips sort by mId through compareTo.
 */
package com.cydalin.mid.base;

import android.text.TextUtils;

import com.cydalin.mid.media.LayerTransformParam;

import app.base.AppDelegate;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * T is the parent type that subclasses receive in InitClip, and the copy type named by ICopying.
 */
public abstract class Clip<T> implements IClip, ICombineChildClip, ICopying<T>,
        Comparable<Clip> {

    public static final String TAG = Clip.class.getSimpleName();

    /**
     * Source-retention annotation for int values that take these constants; isInfiniteLength reads
     * only MARGIN_MODE_LOOP.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MarginMode {

        int MARGIN_MODE_NONE = 0;
        int MARGIN_MODE_BLANK = 1;
        int MARGIN_MODE_BLACK = 2;
        int MARGIN_MODE_REPEAT = 3;
        int MARGIN_MODE_TILE = 4;
        int MARGIN_MODE_CUSTOM = 5;
        int MARGIN_MODE_LOOP = 6;
    }

    /**
     * Defaults to video; isKeyFrameAddable, isInfiniteLength and isSupportEditBox all branch on
     * this value.
     */
    public int type = ClipType.TYPE_CLIP_VIDEO;
    /**
     * The only key compareTo orders on; the copy constructors either keep it or replace it.
     */
    public int mId;
    public int mFatherMid;
    public String mSourcePath;
    // 裁剪区间
    public TimeRange mTrimRange = new TimeRange(0, 0);
    // 资源的原始区间
    public TimeRange mContentRange = new TimeRange(0, 0);
    // 留白模式
    @MarginMode
    public int mMarginMode;
    // 媒体是否可见
    public boolean mEnabled = true;
    // 层级
    public int mLevel;
    public int mUiLevel;
    // 在轨道上的位置
    public long mPosition;
    // 变换参数，中心点
    public PointF mCenter = new PointF(0.5, 0.5);
    // 变换参数，大小
    public SizeF mScale = new SizeF(1, 1);
    // 变换参数，欧拉角
    public double mAngle;
    // 是否启用变换
    public boolean mTransformEnable;
    // 是否禁止变换
    public boolean mTransformLocked;
    // 是否回写 水印 贴纸
    public boolean mIsWriteback = false;
    //封面图
    public String mCoverImageUri;

    // 模板储存素材数据段
    public String des;
    public String mMaterialId;
    public String mMaterialName;
    public boolean mMaterialPro;
    public String mTrackProperty;
    public String buryPoint;

    // 是否是模板创建的片段
    public boolean mTemplate;
    // 变速信息
    public Rational mFrameRate = new Rational(1, AppDelegate.getInstance().getFrameRate());
    // 原始帧率
    public Rational mOriginFrameRate = new Rational(1, 1);
    public LayerTransformParam mLayerTransformParam;

    // 动画数据
    public String mAnimationPath;
    //动画时长
    public double mAnimationTime;
    /**
     * Starts at 255, and init copies it from the source clip.
     */
    public int mAlpha = 255;
    public int mBlendMode;
    /**
     * Transient, so Java serialization skips it; init copies the raw value, so a copy and its
     * source hold the same handle number.
     */
    public transient long nativeRef;

    // key frame information list
    public List<KeyFrameInfo> mKeyFrameInfoList;

    public String proTrailData;
    // origin content end
    public long mOriginContent = 1;

    public String mAlias;
    public String mSollaRenId;

    public Clip(int mId) {
        this.mId = mId;
    }

    public Clip(int mId, String mSourcePath) {
        this(mId);
        this.mSourcePath = mSourcePath;
    }

    /**
     * Copies everything from clip through init but gives the copy the id passed in.
     */
    public Clip(int mId, Clip clip) {
        this.mId = mId;
        init(clip);
    }

    /**
     * Keeps the source's id, so compareTo returns 0 between the copy and its source.
     */
    public Clip(Clip clip) {
        this.mId = clip.mId;
        init(clip);
    }

    /**
     * Value objects are copied through copy() so that later edits to the copy do not reach the
     * source; strings and primitives are assigned directly.
     */
    private void init(Clip clip) {
        type = clip.type;
        mSourcePath = clip.getPath();
        mMarginMode = clip.getMarginMode();
        mLevel = clip.getLevel();
        this.mUiLevel = clip.getUiLevel();
        mPosition = clip.getPosition();
        mAngle = clip.getTransformAngle();
        mTransformEnable = clip.getTransformEnable();
        mTransformLocked = clip.getTransformLocked();
        // When the source range is null the copy keeps its own default TimeRange(0, 0) instead of
        // becoming null; the same holds for the other guarded value objects below.
        if (clip.getTrimRange() != null) {
            mTrimRange = clip.getTrimRange().copy();
        }
        if (clip.getContentRange() != null) {
            mContentRange = clip.getContentRange().copy();
        }
        if (clip.getTransformCenter() != null) {
            mCenter = clip.getTransformCenter().copy();
        }
        if (clip.getTransformScale() != null) {
            mScale = clip.getTransformScale().copy();
        }
        if (clip.getFrameRate() != null) {
            mFrameRate = clip.getFrameRate().copy();
        }
        if (clip.getOriginFrameRate() != null) {
            mOriginFrameRate = clip.getOriginFrameRate().copy();
        }
        if (clip.getLayerTransformParam() != null) {
            mLayerTransformParam = clip.getLayerTransformParam().copy();
        }
        if (clip.getDes() != null) {
            this.des = clip.getDes();
        }
        // getMaterialId and getMaterialName never return null, so these two checks always pass,
        // and a source holding null gives a copy holding an empty string.
        if (clip.getMaterialId() != null) {
            this.mMaterialId = clip.getMaterialId();
        }
        if (clip.getMaterialName() != null) {
            this.mMaterialName = clip.getMaterialName();
        }
        if (clip.getTrackProperty() != null) {
            this.mTrackProperty = clip.getTrackProperty();
        }
        this.mMaterialPro = clip.getMaterialPro();
        if (clip.getBuryPoint() != null) {
            this.buryPoint = clip.getBuryPoint();
        }
        if (clip.getCoverImageUri() != null) {
            this.mCoverImageUri = clip.getCoverImageUri();
        }
        // Copied without a null check, so a null animation path stays null in the copy.
        mAnimationPath = clip.getAnimation();
        mAnimationTime = clip.getAnimationTime();
        mBlendMode = clip.getBlendMode();
        mAlpha = clip.getAlpha();
        mTemplate = clip.isTemplate();
        mEnabled = clip.mEnabled;
        this.proTrailData = clip.proTrailData;
        mOriginContent = clip.mOriginContent;
        mAlias = clip.mAlias;
        mFatherMid = clip.mFatherMid;
        // The list is rebuilt from copied entries, so editing the copy's key frames leaves the
        // source untouched; a null list stays null.
        List<KeyFrameInfo> keyFrameInfos = clip.getKeyFrameInfoList();
        if (keyFrameInfos != null) {
            mKeyFrameInfoList = new ArrayList<>();
            for (KeyFrameInfo keyFrameInfo : keyFrameInfos) {
                KeyFrameInfo info = keyFrameInfo.copy();
                mKeyFrameInfoList.add(info);
            }
        }
        nativeRef = clip.nativeRef;
        mSollaRenId = clip.mSollaRenId;
    }

    @Override
    public int compareTo(Clip clip) {
        if (clip == null) {
            return 1;
        }
        return this.mId - clip.mId;
    }

    @Override
    public int getMid() {
        return mId;
    }

    @Override
    public void setMid(int mid) {
        this.mId = mid;
    }

    @Override
    public int getFatherMid() {
        return mFatherMid;
    }

    @Override
    public void setFatherMid(int mFatherMid) {
        this.mFatherMid = mFatherMid;
    }

    @Override
    public String getPath() {
        return mSourcePath;
    }

    @Override
    public void setPath(String path) {
        this.mSourcePath = path;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * 获取片段在项目中的起始时间
     */
    @Override
    public long getPosition() {
        return mPosition;
    }

    /**
     * 设置片段在项目中的起始时间
     */
    @Override
    public void setPosition(long position) {
        mPosition = position;
    }

    /**
     * 片段资源的裁剪区间
     */
    @Override
    public TimeRange getTrimRange() {
        return mTrimRange;
    }

    @Override
    public void setTrimRange(TimeRange trimRange) {
        mTrimRange = trimRange;
    }

    @Override
    public TimeRange getContentRange() {
        return mContentRange;
    }

    @Override
    public void setContentRange(TimeRange timeRange) {
        mContentRange = timeRange;
    }

    @Override
    public int getMarginMode() {
        return mMarginMode;
    }

    /**
     * 设置留白模式
     */
    @Override
    public void setMarginMode(@MarginMode int marginMode) {
        mMarginMode = marginMode;
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public boolean getEnabled() {
        return mEnabled;
    }

    @Override
    public int getLevel() {
        return mLevel;
    }

    @Override
    public void setLevel(int level) {
        this.mLevel = level;
    }

    @Override
    public int getUiLevel() {
        return mUiLevel;
    }

    @Override
    public void setUiLevel(int uiLevel) {
        this.mUiLevel = uiLevel;
    }

    @Override
    public void setTransformCenter(PointF center) {
        this.mCenter = center;
    }

    @Override
    public PointF getTransformCenter() {
        return mCenter;
    }

    @Override
    public void setTransformScale(SizeF size) {
        this.mScale = size;
    }

    @Override
    public SizeF getTransformScale() {
        return mScale;
    }

    @Override
    public double getTransformAngle() {
        return mAngle;
    }

    @Override
    public void setTransformAngle(double angle) {
        // Java's remainder keeps the sign of the input: 370 is stored as 10, -370 as -10 and 720
        // as 0.
        mAngle = angle % 360.0;
    }

    @Override
    public boolean getTransformEnable() {
        return mTransformEnable;
    }

    @Override
    public void setTransformEnable(boolean enable) {
        mTransformEnable = enable;
    }

    @Override
    public boolean getTransformLocked() {
        return mTransformLocked;
    }

    @Override
    public void setTransformLocked(boolean locked) {
        this.mTransformLocked = locked;
    }

    @Override
    public boolean getWriteback() {
        return mIsWriteback;
    }

    @Override
    public void setWriteback(boolean mIsWriteback) {
        this.mIsWriteback = mIsWriteback;
    }

    @Override
    public String getCoverImageUri() {
        return mCoverImageUri;
    }

    @Override
    public void setCoverImageUri(String coverImageUri) {
        this.mCoverImageUri = coverImageUri;
    }

    @Override
    public String getDes() {
        return des;
    }

    @Override
    public void setDes(String des) {
        this.des = des;
    }

    @Override
    public String getMaterialId() {
        // Returns an empty string in place of null, so callers can compare it without a null
        // check.
        return mMaterialId == null ? "" : mMaterialId;
    }

    @Override
    public void setMaterialId(String materialId) {
        this.mMaterialId = materialId;
    }

    @Override
    public String getMaterialName() {
        return mMaterialName == null ? "" : mMaterialName;
    }

    @Override
    public void setMaterialName(String materialName) {
        this.mMaterialName = materialName;
    }

    @Override
    public boolean getMaterialPro() {
        return mMaterialPro;
    }

    @Override
    public void setMaterialPro(boolean materialPro) {
        this.mMaterialPro = materialPro;
    }

    @Override
    public String getTrackProperty() {
        return mTrackProperty;
    }

    @Override
    public void setTrackProperty(String trackProperty) {
        this.mTrackProperty = trackProperty;
    }

    @Override
    public String getBuryPoint() {
        return buryPoint;
    }

    @Override
    public void setBuryPoint(String buryPoint) {
        this.buryPoint = buryPoint;
    }

    @Override
    public boolean isTemplate() {
        return mTemplate;
    }

    @Override
    public void setTemplate(boolean template) {
        this.mTemplate = template;
    }

    @Override
    public void setFrameRate(Rational rational) {
        this.mFrameRate = rational;
    }

    @Override
    public Rational getFrameRate() {
        return mFrameRate;
    }

    @Override
    public void setOriginFrameRate(Rational rational) {
        this.mOriginFrameRate = rational;
    }

    @Override
    public Rational getOriginFrameRate() {
        return mOriginFrameRate;
    }

    public LayerTransformParam getLayerTransformParam() {
        return mLayerTransformParam;
    }

    @Override
    public void clearAnimation() {
        // Clears by storing an empty string, not null, so getAnimation returns an empty string
        // afterwards.
        setAnimation("");
    }

    @Override
    public void setAnimation(String animationPath) {
        mAnimationPath = animationPath;
    }

    @Override
    public String getAnimation() {
        return mAnimationPath;
    }

    @Override
    public void setAnimationTime(double animationTime) {
        mAnimationTime = animationTime;
    }

    @Override
    public double getAnimationTime() {
        return mAnimationTime;
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    @Override
    public int getAlpha() {
        return mAlpha;
    }

    @Override
    public void setBlendMode(int mode) {
        mBlendMode = mode;
    }

    @Override
    public int getBlendMode() {
        return mBlendMode;
    }

    public long getNativeRef() {
        return nativeRef;
    }

    public void setNativeRef(long ref) {
        nativeRef = ref;
    }

    /**
     * Only video, sticker, image and picture-in-picture clips accept key frames; every other type,
     * including GIF and text, returns false.
     */
    public boolean isKeyFrameAddable() {
        return type == ClipType.TYPE_CLIP_VIDEO || type == ClipType.TYPE_CLIP_STICKER
                || type == ClipType.TYPE_CLIP_IMAGE || type == ClipType.TYPE_CLIP_PIP;
    }

    @Override
    public String getProTrailData() {
        return proTrailData;
    }

    @Override
    public void setProTrailData(String proTrailData) {
        this.proTrailData = proTrailData;
    }

    /**
     * The checks run in order. Loop mode returns true even with no path, a null path returns
     * false, and a path ending in "gif" returns false even for an image clip. Listed types return
     * true, and any other clip counts as infinite only when its content length is at most 1.
     */
    public boolean isInfiniteLength() {
        if (mMarginMode == MarginMode.MARGIN_MODE_LOOP) {
            return true;
        }
        if (getPath() == null) {
            return false;
        }
        // The suffix test is case sensitive, so a path ending in "GIF" goes on to the type checks.
        if (getPath().endsWith("gif")) {
            return false;
        }
        if (type == ClipType.TYPE_CLIP_EFFECT || type == ClipType.TYPE_CLIP_EFFECT_VIDEO
                || type == ClipType.TYPE_CLIP_TEXT
                || type == ClipType.TYPE_CLIP_EMOJI
                || type == ClipType.TYPE_CLIP_IMAGE
                || type == ClipType.TYPE_CLIP_FILTER
                || type == ClipType.TYPE_CLIP_WATER
                || type == ClipType.TYPE_CLIP_MOSAIC) {
            return true;
        }
        // A null content range gives length 0, so it also counts as infinite; a video with content
        // length 500 returns false.
        return getLength() <= 1;
    }

    public void setOriginContentEnd(long contentEnd) {
        mOriginContent = contentEnd;
    }

    public long getOriginContentEnd() {
        return mOriginContent;
    }

    @Override
    public void setKeyFrameInfoList(List<KeyFrameInfo> keyFrameInfoList) {
        mKeyFrameInfoList = keyFrameInfoList;
    }

    @Override
    public List<KeyFrameInfo> getKeyFrameInfoList() {
        return mKeyFrameInfoList;
    }

    @Override
    public String getAlias() {
        return mAlias;
    }

    @Override
    public void setAlias(String alias) {
        // The first non-empty alias wins: after setAlias("A"), a later setAlias("B") leaves "A" in
        // place.
        if (TextUtils.isEmpty(mAlias)) { // 为空才生效
            mAlias = alias;
        }
    }

    @Override
    public void setSollaRenId(String id) {
        mSollaRenId = id;
    }

    @Override
    public String getSollaRenId() {
        return mSollaRenId;
    }

    /**
     * getStart and getEnd return 0 when the trim range is null, so they cannot tell a missing
     * range from one at zero.
     */
    public long getStart() {
        if (getTrimRange() == null) {
            return 0;
        }
        return getTrimRange().getStart();
    }

    public long getEnd() {
        if (getTrimRange() == null) {
            return 0;
        }
        return getTrimRange().getEnd();
    }

    /**
     * Returns the same value as getContentLength; both return 0 when the content range is null.
     */
    public long getLength() {
        if (getContentRange() == null) {
            return 0;
        }
        return getContentRange().length();
    }

    public long getTrimLength() {
        if (getTrimRange() == null) {
            return 0;
        }
        return getTrimRange().length();
    }

    public long getContentLength() {
        if (getContentRange() == null) {
            return 0;
        }
        return getContentRange().length();
    }

    /**
     * Returns true for every type except invalid, filter, canvas, effect and audio, so video
     * effects, text and stickers all qualify.
     */
    public boolean isSupportEditBox() {
        return this.type != ClipType.TYPE_CLIP_INVALID && this.type != ClipType.TYPE_CLIP_FILTER
                && this.type != ClipType.TYPE_CLIP_CANVAS && this.type != ClipType.TYPE_CLIP_EFFECT
                && this.type != ClipType.TYPE_CLIP_AUDIO;
    }

    @Override
    public String toString() {
        return "Clip{"
                + "mId=" + mId
                + ", type=" + type
                + ", mSourcePath='" + mSourcePath + '\''
                + ", mTrimRange=" + mTrimRange
                + ", mContentRange=" + mContentRange
                + ", mMarginMode=" + mMarginMode
                + ", mEnabled=" + mEnabled
                + ", mLevel=" + mLevel
                + ", mUiLevel=" + mUiLevel
                + ", mPosition=" + mPosition
                + ", mCenter=" + mCenter
                + ", mScale=" + mScale
                + ", mAngle=" + mAngle
                + ", mTransformEnable=" + mTransformEnable
                + ", mTransformLocked=" + mTransformLocked
                + ", mLayerTransformParam=" + mLayerTransformParam
                + ", mIsWriteback=" + mIsWriteback
                + ", mCoverImageUri='" + mCoverImageUri + '\''
                + ", des='" + des + '\''
                + ", mMaterialId='" + mMaterialId + '\''
                + ", mMaterialName='" + mMaterialName + '\''
                + ", mMaterialPro='" + mMaterialPro + '\''
                + ", mTemplate=" + mTemplate
                + ", mFrameRate=" + mFrameRate
                + ", mOriginFrameRate=" + mOriginFrameRate
                + ", mAnimationPath='" + mAnimationPath + '\''
                + ", mAnimationTime='" + mAnimationTime + '\''
                + ", mAlpha=" + mAlpha
                + ", mBlendMode=" + mBlendMode
                + ", proTrailData=" + proTrailData
                + ", mSollaRenId=" + mSollaRenId
                + '}';
    }

    /**
     * Each subclass links the clip to its parent object of type T here.
     */
    public abstract void InitClip(T parent);
}
