package resources.samples;

import com.google.gson.annotations.SerializedName;

public final class SampleInfo {

    @SerializedName("name")
    public String name;

    @SerializedName("cover")
    public String cover;

    @SerializedName("source")
    public String source;

    public SampleInfo() {
    }

    public SampleInfo(String name, String cover, String source, String duration) {
        this.name = name;
        this.cover = cover;
        this.source = source;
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
