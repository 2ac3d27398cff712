/*
 * Holds camera-related state for a screen as LiveData streams: decoded barcodes, analyzer errors,
 * initialization errors, general errors and a lazily created camera provider. Producers call the
 * post methods, which use postValue so they may run on any thread, such as an image analysis
 * thread. Observers read the matching getters, which expose the streams as read-only LiveData. The
 * camera provider is requested only on the first getCameraProvider call, and when its future
 * completes on the main executor the result either publishes the provider or reports the failure
 * through initError.
 */
package com.cymelia.mobileprint;

import android.app.Application;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.concurrent.ExecutionException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CameraViewModel extends AndroidViewModel {
    public static final Companion companion = new Companion(null);
    private final MutableLiveData initError = new MutableLiveData();
    private final MutableLiveData analyzerError = new MutableLiveData();
    private final MutableLiveData barcodeResults = new MutableLiveData();
    /**
     * Stays null until the first getCameraProvider call creates it, which is why it is not final.
     */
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
        Intrinsics.checkNotNullParameter(application, "application");
    }

    public final void postBarcode(Barcode barcode) {
        Intrinsics.checkNotNullParameter(barcode, "barcode");
        this.barcodeResults.postValue(barcode);
    }

    public final void postAnalyzerError(Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "e");
        this.analyzerError.postValue(exc);
    }

    public final void postInitError(Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "e");
        this.initError.postValue(exc);
    }

    public final LiveData<Barcode> getBarcodeResults() {
        return this.barcodeResults;
    }

    public final LiveData<Exception> getAnalyzerError() {
        return this.analyzerError;
    }

    public final LiveData<Exception> getInitError() {
        return this.initError;
    }

    public final LiveData<androidx.camera.lifecycle.ProcessCameraProvider> getCameraProvider() {
        // Only the first call starts the provider lookup; later calls return the same LiveData, so
        // further observers never start a second request.
        if (this.cameraProvider == null) {
            this.cameraProvider = new MutableLiveData();
            ListenableFuture future = androidx.camera.lifecycle.ProcessCameraProvider.getInstance(getApplication());

            // The field is assigned before the listener is registered, so when the listener runs
            // on the main executor the LiveData it posts to already exists.
            future.addListener(() -> onCameraProviderAvailable(this, future), ResourceHelper.getMainExecutor(getApplication()));
        }

        MutableLiveData cameraProvider = this.cameraProvider;
        Intrinsics.checkNotNull(cameraProvider);
        return cameraProvider;
    }

    public final LiveData<Exception> getErrors() {
        return this.errors;
    }

    public final void postError(Exception exc) {
        Intrinsics.checkNotNullParameter(exc, "e");
        this.errors.postValue(exc);
    }

    private static final void onCameraProviderAvailable(CameraViewModel cameraViewModel, ListenableFuture listenableFuture) {
        Intrinsics.checkNotNullParameter(cameraViewModel, "this$0");
        Intrinsics.checkNotNullParameter(listenableFuture, "$cameraProviderFuture");
        try {
            MutableLiveData cameraProvider = cameraViewModel.cameraProvider;
            Intrinsics.checkNotNull(cameraProvider);
            // get returns at once because the listener runs only after the future has completed; a
            // failed lookup comes out as ExecutionException.
            cameraProvider.postValue(listenableFuture.get());
        } catch (ExecutionException e) {
            Log.e("CameraXViewModel", "Execution exception", e);
            cameraViewModel.postInitError(e);
        } catch (InterruptedException e) {
            Log.e("CameraXViewModel", "Unhandled exception", e);
            cameraViewModel.postInitError(e);
        }
    }

}
