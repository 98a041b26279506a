/*
 * Mutable holder for the source path and material metadata handed to ClipEditManager when a
 * transition is added or applied. TransitionApplier fills it either from a market download item or
 * from an existing transition.
 */
package edit.transition.ui;

public class TransitionParams {
    public String sourcePath;
    public String groupOnlyKey;
    public String groupName;
    public String materialId;
    public String materialName;
    /**
     * TransitionApplier sets this to true for market items and copies the existing transition's
     * flag when re-applying.
     */
    public boolean materialPro;
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setMaterialPro(boolean materialPro) {
        this.materialPro = materialPro;
    }

    public String getGroupOnlyKey() {
        return groupOnlyKey;
    }

    public void setGroupOnlyKey(String groupOnlyKey) {
        this.groupOnlyKey = groupOnlyKey;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public boolean isMaterialPro() {
        return materialPro;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }
}
