// Stand-in for CameraX (androidx.camera.*): a device camera cannot be had here. Only the members the app calls.
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
