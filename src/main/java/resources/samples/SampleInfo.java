/*
 * Gson-mapped metadata of one audio sample: a display name, a cover file name, a source file name
 * and a formatted duration, each under a JSON key equal to the field name.
 */
package resources.samples;

import com.google.gson.annotations.SerializedName;

public final class SampleInfo {

    @SerializedName("name")
    public String name;

    @SerializedName("cover")
    public String cover;

    @SerializedName("source")
    public String source;

    @SerializedName("duration")
    public String duration;

    /**
     * Empty constructor for deserialization; the fields are filled in afterwards.
     */
    public SampleInfo() {
    }

    public SampleInfo(String name, String cover, String source, String duration) {
        this.name = name;
        this.cover = cover;
        this.source = source;
        this.duration = duration;
    }

    public String getCover() {
        return cover;
    }

    public String getName() {
        return name;
    }

    public String getSource() {
        return source;
    }
}
