// Stand-in for CameraX (androidx.camera.*): a device camera cannot be had here. Only the members the app calls.
// No camera delivers frames here, so a set analyzer is kept but never called.
package androidx.camera.core;

import android.util.Size;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    private final int targetRotation;
    private final Size targetResolution;
    private Analyzer analyzer;

    private ImageAnalysis(Builder builder) {
        targetRotation = builder.targetRotation;
        targetResolution = builder.targetResolution;
    }

    public void setAnalyzer(Executor executor, Analyzer analyzer) {
        this.analyzer = analyzer;
    }

    public void clearAnalyzer() {
        analyzer = null;
    }

    public int getTargetRotation() {
        return targetRotation;
    }

    public Size getTargetResolution() {
        return targetResolution;
    }

    public interface Analyzer {
        void analyze(ImageProxy image);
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

        public ImageAnalysis build() {
            return new ImageAnalysis(this);
        }
    }
}
