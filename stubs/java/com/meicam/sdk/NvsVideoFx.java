package com.meicam.sdk;

/** Stand-in for the video SDK's clip effect (built-in by name, or from an installed package). */
public class NvsVideoFx extends NvsFx {
    final String builtinName;
    final String packageId;

    NvsVideoFx(String builtinName, String packageId) {
        this.builtinName = builtinName;
        this.packageId = packageId;
    }

    public String getBuiltinVideoFxName() {
        return builtinName;
    }

    public String getVideoFxPackageId() {
        return packageId;
    }
}
