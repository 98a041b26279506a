package app.camera.beauty.adapter;

/**
 * One skin or shape setting of the camera's beauty panel: its label, the capture effect
 * parameter it sets (beautyId, also paramName), its value and default, and for a packaged
 * setting the package file.
 */
public class BeautyItem {
    public String name;
    public String beautyId;
    public String paramName;
    public double value;
    public double defaultValue;
    public boolean useDefault = true;
    public String packagePath;

    public BeautyItem(String name, String paramName, double defaultValue) {
        this.name = name;
        this.beautyId = paramName;
        this.paramName = paramName;
        this.defaultValue = defaultValue;
        this.value = defaultValue;
    }

    public String getPackagePath() {
        return packagePath;
    }
}
