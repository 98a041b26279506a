/*
 * Stores one media entry's ids, names, category, paths and numeric attributes. A new instance has
 * null strings and zero numbers until setters or direct field writes fill it.
 */
package app.model;

/**
 * Plain media record. Every field is public and has an accessor, and nothing is validated: order,
 * remotePackageSize, version and aspectRatio take any int.
 */
public class MediaItem{
	/**
	 * The class has no equals or hashCode override, so two items with the same id are still
	 * unequal and hash as different keys.
	 */
	public String templateId;
	public String id;
	public String slug;
	/**
	 * An int, while duration is a long, so sizes above Integer.MAX_VALUE cannot be held here.
	 */
	public int remotePackageSize;
	public String name;
    public int type;
    /**
     * localPath and coverPath are plain strings; nothing here checks that a file exists at either
     * path.
     */
    public String localPath;
    public int order;
    public int version;
    public String categorySlug;
    /**
     * Defaults to false until setPreset is called.
     */
    public boolean preset; 
    public String categoryName;
    public String coverPath;
    /**
     * No unit is fixed here; getDuration and setDuration pass the long through unchanged.
     */
    public long duration;
    public int aspectRatio;
    
    
    
	/**
	 * The setters return void, so calls cannot be chained as they can with DownloadTask.Builder.
	 */
	public int getAspectRatio() {
		return aspectRatio;
	}
	public void setAspectRatio(int aspectRatio) {
		this.aspectRatio = aspectRatio;
	}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPreset(boolean preset) {
		this.preset = preset;
	}
	public String getName() {
		return name;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}
	public String getLocalPath() {
		return localPath;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public void setCategorySlug(String categorySlug) {
		this.categorySlug = categorySlug;
	}
	public int getType() {
		return type;
	}
	public void setRemotePackageSize(int remotePackageSize) {
		this.remotePackageSize = remotePackageSize;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	public String getCategorySlug() {
		return categorySlug;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public String getCategoryName() {
		return categoryName;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setSlug(String slug) {
		this.slug = slug;
	}
	public long getDuration() {
		return duration;
	}
	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}
	public int getOrder() {
		return order;
	}
	public String getId() {
		return id;
	}
	public String getSlug() {
		return slug;
	}
	public int getRemotePackageSize() {
		return remotePackageSize;
	}
	public String getTemplateId() {
		return templateId;
	}
	public int getVersion() {
		return version;
	}
	public boolean isPreset() {
		return preset;
	}
	
	
}
