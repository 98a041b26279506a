package app.model;

/**
 * Plain media record. Every field is public and has an accessor, and nothing is validated: rating,
 * duration, trackNumber and position take any int.
 */
public class MediaItem{
	public String url;
	public String title;
	public String author;
	public int duration;
	public String path;
    public int count;
    public String album;
    public int rating;
    public int trackNumber;
    /**
     * Year is kept as text, so it can hold any string and is not checked as a number.
     */
    public String year;
    /**
     * Defaults to false until setFavorite is called.
     */
    public boolean favorite; 
    public String comment;
    public String genre;
    /**
     * Stored as a long so sizes above the int range are kept whole.
     */
    public long size;
    public int position;
    
    
    
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
	}
	public void setSize(long size) {
		this.size = size;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	public String getPath() {
		return path;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public void setAlbum(String album) {
		this.album = album;
	}
	public String getAlbum() {
		return album;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public int getCount() {
		return count;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getYear() {
		return year;
	}
	public void setTrackNumber(int trackNumber) {
		this.trackNumber = trackNumber;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public String getComment() {
		return comment;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGenre() {
		return genre;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public long getSize() {
		return size;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getRating() {
		return rating;
	}
	public String getTitle() {
		return title;
	}
	public String getAuthor() {
		return author;
	}
	public int getDuration() {
		return duration;
	}
	public String getUrl() {
		return url;
	}
	public int getTrackNumber() {
		return trackNumber;
	}
	public boolean isFavorite() {
		return favorite;
	}
	
	
}
