package com.meicam.sdk;

/** Stand-in for the video SDK's effect on the camera preview (built-in, packaged or beauty). */
public class NvsCaptureVideoFx extends NvsFx {
    final String builtinName;
    final String packageId;
    private final Description description;

    NvsCaptureVideoFx(String builtinName, String packageId) {
        this.builtinName = builtinName;
        this.packageId = packageId;
        this.description = new Description(packageId != null ? packageId : builtinName);
    }

    public String getBuiltinCaptureVideoFxName() {
        return builtinName;
    }

    public String getCaptureVideoFxPackageId() {
        return packageId;
    }

    public Description getDescription() {
        return description;
    }

    public int getIndex() {
        return NvsStreamingContext.getInstance().captureFx.indexOf(this);
    }

    /** What the effect is: its name. */
    public static class Description {
        private final String name;

        Description(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }
}
