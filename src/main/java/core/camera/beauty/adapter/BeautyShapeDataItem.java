package core.camera.beauty.adapter;

/** One face-shape setting: its label, the AR scene parameter, strength and default, and its kind. */
public class BeautyShapeDataItem {
    public String name;
    public String fxName;
    public float strength;
    public float defaultStrength;
    /** "Default" (a warp the scene has by default) or "Custom". */
    public String type;
    public boolean isDefault = true;

    public BeautyShapeDataItem(String name, String fxName, float defaultStrength, String type) {
        this.name = name;
        this.fxName = fxName;
        this.defaultStrength = defaultStrength;
        this.strength = defaultStrength;
        this.type = type;
    }
}
