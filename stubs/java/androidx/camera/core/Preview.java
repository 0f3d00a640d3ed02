// Stand-in for CameraX (androidx.camera.*): a device camera cannot be had here. Only the members the app calls.
// The preview use case keeps its settings and the surface provider it was given.
package androidx.camera.core;

import android.util.Size;

public final class Preview extends UseCase {
    private final int targetRotation;
    private final Size targetResolution;
    private SurfaceProvider surfaceProvider;

    private Preview(Builder builder) {
        targetRotation = builder.targetRotation;
        targetResolution = builder.targetResolution;
    }

    /**
     * This only keeps the provider. CameraX asks the provider for a surface to draw frames into,
     * which this stub's provider cannot take.
     */
    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    public SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    /** Where preview frames would be drawn (a PreviewView). */
    public interface SurfaceProvider {
    }

    public static final class Builder {
        private int targetRotation;
        private Size targetResolution;

        public Builder setTargetRotation(int rotation) {
            targetRotation = rotation;
            return this;
        }

        public Builder setTargetResolution(Size resolution) {
            targetResolution = resolution;
            return this;
        }

        public Preview build() {
            return new Preview(this);
        }
    }
}
