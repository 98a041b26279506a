package me.jessyan.autosize;

/**
 * Stand-in for AndroidAutoSize's configuration (not served on Maven Central): holds the design
 * width in dp that screens scale their layouts to. It does not rescale anything.
 */
public class AutoSizeConfig {
    private static final AutoSizeConfig INSTANCE = new AutoSizeConfig();

    public int designWidthInDp;

    public static AutoSizeConfig getInstance() {
        return INSTANCE;
    }

    public AutoSizeConfig setDesignWidthInDp(int designWidthInDp) {
        this.designWidthInDp = designWidthInDp;
        return this;
    }
}
