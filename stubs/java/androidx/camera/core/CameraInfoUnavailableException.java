// Stand-in for CameraX (androidx.camera.*): a device camera cannot be had here. Only the members the app calls.
package androidx.camera.core;

public class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(String message) {
        super(message);
    }
}
