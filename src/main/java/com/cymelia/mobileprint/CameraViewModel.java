package com.cymelia.mobileprint;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.LiveData;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.concurrent.ExecutionException;

public final class CameraViewModel extends BaseViewModel {
    public static final Companion companion = new Companion(null);
    private final MutableLiveData initError = new MutableLiveData();
    private final MutableLiveData analyzerError = new MutableLiveData();
    private final MutableLiveData barcodeResults = new MutableLiveData();
    private MutableLiveData cameraProvider;
    private final MutableLiveData errors = new MutableLiveData();

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    public CameraViewModel(Application application) {
        super(application);
        Intrinsics.e(application, "application");
    }

    public final void postBarcode(Barcode barcode) {
        Intrinsics.e(barcode, "barcode");
        this.barcodeResults.o(barcode);
    }

    public final void postAnalyzerError(Exception exc) {
        Intrinsics.e(exc, "e");
        this.analyzerError.o(exc);
    }

    public final void postInitError(Exception exc) {
        Intrinsics.e(exc, "e");
        this.initError.o(exc);
    }

    public final LiveData getBarcodeResults() {
        return this.barcodeResults;
    }

    public final LiveData getAnalyzerError() {
        return this.analyzerError;
    }

    public final LiveData getInitError() {
        return this.initError;
    }

    public final LiveData getCameraProvider() {
        if (this.cameraProvider == null) {
            this.cameraProvider = new MutableLiveData();
            ListenableFuture future = androidx.camera.lifecycle.b.i.b(getApplication());

            future.addListener(() -> onCameraProviderAvailable(this, future), ResourceHelper.getMainExecutor(getApplication()));
        }

        MutableLiveData cameraProvider = this.cameraProvider;
        Intrinsics.b(cameraProvider);
        return cameraProvider;
    }

    public final LiveData getErrors() {
        return this.errors;
    }

    public final void postError(Exception exc) {
        Intrinsics.e(exc, "e");
        this.errors.o(exc);
    }

    private static final void onCameraProviderAvailable(CameraViewModel cameraViewModel, ListenableFuture listenableFuture) {
        Intrinsics.e(cameraViewModel, "this$0");
        Intrinsics.e(listenableFuture, "$cameraProviderFuture");
        try {
            MutableLiveData cameraProvider = cameraViewModel.cameraProvider;
            Intrinsics.b(cameraProvider);
            cameraProvider.o(listenableFuture.get());
        } catch (ExecutionException e) {
            Log.e("CameraXViewModel", "Execution exception", e);
        } catch (InterruptedException e) {
            Log.e("CameraXViewModel", "Unhandled exception", e);
        }
    }

}
