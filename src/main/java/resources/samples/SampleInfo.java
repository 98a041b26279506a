package resources.samples;

import d.i.d.x.c_2;

public final class SampleInfo {

    @c_2("name")
    public String name;

    @c_2("cover")
    public String cover;

    @c_2("source")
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
