package shared.module.camera;

/** Marks the camera screen that the capture dialogs work for. */
public interface CameraListener {
}
