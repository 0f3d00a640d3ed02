// Stand-in for CameraX (androidx.camera.*): a device camera cannot be had here. Only the members the app calls.
// A use case knows whether it is bound to a (stand-in) camera and to which lens.
package androidx.camera.core;

public abstract class UseCase {
    private CameraSelector boundCamera;

    /** The lens this use case is bound to, or null when unbound. */
    public CameraSelector getBoundCamera() {
        return boundCamera;
    }

    /** Called by ProcessCameraProvider when it binds (lens) or unbinds (null) this use case. */
    public void setBoundCamera(CameraSelector camera) {
        boundCamera = camera;
    }
}
