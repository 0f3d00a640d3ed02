// Stand-in for CameraX (androidx.camera.*): a device camera cannot be had here. Only the members the app calls.
// The provider binds use cases to a lens for a lifecycle owner and unbinds them when the owner is
// destroyed. Both lenses count as present.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.CameraInfoUnavailableException;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.UseCase;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    private ProcessCameraProvider() {
    }

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        // This completes at once with the one shared provider, whereas CameraX completes it once
        // camera setup is done.
        return Futures.immediateFuture(INSTANCE);
    }

    public boolean hasCamera(CameraSelector cameraSelector) throws CameraInfoUnavailableException {
        // This is true for the two default selectors whatever the device has, whereas CameraX
        // checks the device's cameras.
        return cameraSelector == CameraSelector.DEFAULT_BACK_CAMERA || cameraSelector == CameraSelector.DEFAULT_FRONT_CAMERA;
    }

    public void bindToLifecycle(LifecycleOwner owner, CameraSelector cameraSelector, UseCase... useCases) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            throw new IllegalArgumentException("Trying to bind to a destroyed lifecycle");
        }
        for (UseCase useCase : useCases) {
            if (useCase == null) continue;
            useCase.setBoundCamera(cameraSelector);
            if (!bound.contains(useCase)) bound.add(useCase);
        }
        List<UseCase> mine = new ArrayList<>(Arrays.asList(useCases));
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event != Lifecycle.Event.ON_DESTROY) return;
            for (UseCase useCase : mine) {
                if (useCase != null && bound.remove(useCase)) useCase.setBoundCamera(null);
            }
        });
    }

    public boolean isBound(UseCase useCase) {
        return bound.contains(useCase);
    }

    public void unbindAll() {
        for (UseCase useCase : bound) useCase.setBoundCamera(null);
        bound.clear();
    }
}
