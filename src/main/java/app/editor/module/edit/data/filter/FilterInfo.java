/*
 * Holds one filter entry's state as plain mutable fields behind getters and setters, with no
 * checks or logic of its own, so any rule about which fields belong together lies with the code
 * that fills and reads it. Fields start at Java defaults except the two strengths, which start at
 * 1, and the available and selectable flags, which start true.
 */
package app.editor.module.edit.data.filter;

/**
 * A filter of the older editor: one entry of the filter panel (built-in look, preset or downloaded
 * package) with its state there, and what is applied to a clip (package, mode, strength, looks).
 */
public class FilterInfo {
    /**
     * Nothing in this class ties these two constants to fxMode: setFxMode and setFilterMode accept
     * any int.
     */
    public static final int BUILTIN_MODE = 0;
    public static final int PACKAGE_MODE = 1;
    /**
     * Neither source string is kept in a field here; the cartoon flag is a separate boolean that
     * is set on its own.
     */
    public static final String SOURCE_DEFAULT = "default";
    public static final String SOURCE_CARTOON = "cartoon";

    private String id;
    private String name;
    private String fxPackageId;
    private int fxMode;
    /**
     * Two independent strengths that both start at full (1f). Setting one leaves the other
     * unchanged, and neither setter clamps its value, so values outside 0 to 1 are stored as
     * given.
     */
    private float fxIntensity = 1f;
    private float intensity = 1f;
    private long lockMode;
    private boolean cartoon;
    private boolean grayScale;
    private boolean strokeOnly;
    private String assetPath;
    private String categoryName;
    private String categorySlug;
    private String coverUrl;
    private int coverRes;
    private String localCoverPath;
    private String localPath;
    private String tabName;
    private String remoteVersion;
    private boolean applyAll;
    /**
     * Starts true, so a new entry counts as available until a caller clears it.
     */
    private boolean available = true;
    private boolean preset;
    private boolean adjustable;
    private boolean hidden;
    private boolean original;
    /**
     * Starts true like available; the two flags are set separately.
     */
    private boolean selectable = true;
    /**
     * Two separate int progress values; neither is clamped or reset by this class.
     */
    private int downloadProgress;
    private int progress;
    /**
     * Untyped, so any reader has to cast it back to whatever type the writer stored.
     */
    private Object kind;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getFxPackageId() { return fxPackageId; }
    public void setFxPackageId(String fxPackageId) { this.fxPackageId = fxPackageId; }
    public int getFxMode() { return fxMode; }
    public void setFxMode(int fxMode) { this.fxMode = fxMode; }
    /**
     * Writes the same field as setFxMode, so the two setters are interchangeable and the later
     * call wins.
     */
    public void setFilterMode(int mode) { this.fxMode = mode; }
    public float getFxIntensity() { return fxIntensity; }
    public void setFxIntensity(float fxIntensity) { this.fxIntensity = fxIntensity; }
    public float getIntensity() { return intensity; }
    public void setIntensity(float intensity) { this.intensity = intensity; }
    public long getLockMode() { return lockMode; }
    public void setLockMode(long lockMode) { this.lockMode = lockMode; }
    public boolean isCartoon() { return cartoon; }
    public void setCartoon(boolean cartoon) { this.cartoon = cartoon; }
    public boolean isGrayScale() { return grayScale; }
    public void setGrayScale(boolean grayScale) { this.grayScale = grayScale; }
    public boolean isStrokeOnly() { return strokeOnly; }
    public void setStrokeOnly(boolean strokeOnly) { this.strokeOnly = strokeOnly; }
    public String getAssetPath() { return assetPath; }
    public void setAssetPath(String assetPath) { this.assetPath = assetPath; }
    public String getCategoryName() { return categoryName; }
    public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
    public String getCategorySlug() { return categorySlug; }
    public void setCategorySlug(String categorySlug) { this.categorySlug = categorySlug; }
    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }
    public int getCoverRes() { return coverRes; }
    public void setCoverRes(int coverRes) { this.coverRes = coverRes; }
    public String getLocalCoverPath() { return localCoverPath; }
    public void setLocalCoverPath(String localCoverPath) { this.localCoverPath = localCoverPath; }
    public String getLocalPath() { return localPath; }
    public void setLocalPath(String localPath) { this.localPath = localPath; }
    public String getTabName() { return tabName; }
    public void setTabName(String tabName) { this.tabName = tabName; }
    public String getRemoteVersion() { return remoteVersion; }
    public void setRemoteVersion(String remoteVersion) { this.remoteVersion = remoteVersion; }
    public boolean isApplyAll() { return applyAll; }
    public void setApplyAll(boolean applyAll) { this.applyAll = applyAll; }
    public boolean isAvailable() { return available; }
    public void setAvailable(boolean available) { this.available = available; }
    public boolean isPreset() { return preset; }
    public void setPreset(boolean preset) { this.preset = preset; }
    public boolean isAdjustable() { return adjustable; }
    public void setAdjustable(boolean adjustable) { this.adjustable = adjustable; }
    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }
    public boolean isOriginal() { return original; }
    public void setOriginal(boolean original) { this.original = original; }
    public boolean isSelectable() { return selectable; }
    public void setSelectable(boolean selectable) { this.selectable = selectable; }
    public int getDownloadProgress() { return downloadProgress; }
    public void setDownloadProgress(int downloadProgress) { this.downloadProgress = downloadProgress; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public Object getKind() { return kind; }
    public void setKind(Object kind) { this.kind = kind; }
}
