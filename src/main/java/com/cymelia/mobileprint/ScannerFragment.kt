/*
 * Shows a CameraX preview and feeds frames to a barcode analyzer, reporting results and failures
 * to the activity-scoped CameraViewModel. A fragment-scoped CameraViewModel delivers the camera
 * provider through LiveData. Each delivery checks that a camera exists, picks a lens and binds the
 * preview and analysis use cases. onResume rebinds when camera permission is granted, and onPause
 * and onDestroy stop the analyzer. The report methods fall back to finishing the activity when
 * posting to the model throws.
 */
package com.cymelia.mobileprint

import android.Manifest
import android.app.Application
import android.content.Context
import android.hardware.camera2.CameraManager
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.google.mlkit.common.MlKitException
import com.google.mlkit.vision.barcode.common.Barcode

class ScannerFragment : Fragment(R.layout.scanner_view), BarcodeListener {
    private var hasCameraPermission = false
    private var previewView: PreviewView? = null
    private var cameraProvider: ProcessCameraProvider? = null
    private var previewUseCase: Preview? = null
    private var imageAnalysis: ImageAnalysis? = null
    private var barcodeAnalyzer: ImageAnalyzer? = null
    private var cameraSelector: CameraSelector? = null
    @CameraSelector.LensFacing
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    private val viewModel: CameraViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.previewView = view.findViewById(R.id.preview_view)
        val application: Application? = this.activity?.application
        if (application != null) {
            // This model is scoped to the fragment and is separate from the activity-scoped
            // viewModel property. It supplies the camera provider and its startup error, while
            // results go to the activity's model.
            val viewModel =
                ViewModelProvider(
                    this,
                    ViewModelProvider.AndroidViewModelFactory.getInstance(application)
                ).get(
                    CameraViewModel::class.java
                )
            val publicProviderCamera: LiveData<ProcessCameraProvider> =
                viewModel.getCameraProvider()
            // Each provider emission, tied to the view lifecycle, stores the provider and reruns
            // the camera check, which selects a lens and binds the use cases.
            publicProviderCamera.observe(
                viewLifecycleOwner
            ) { provider: ProcessCameraProvider? ->
                this.cameraProvider = provider
                checkCameraAvailability()
            }
            // A provider that fails to start is reported to the activity's model, which closes the scan.
            viewModel.getInitError().observe(viewLifecycleOwner) { e -> this.viewModel.postInitError(e) }
        }
    }

    override fun onResume() {
        super.onResume()
        // requireContext throws IllegalStateException when the fragment is detached, and that case
        // is treated like a denied permission.
        try {
            if (!ContextPermissions.isDenied(this.requireContext(), Manifest.permission.CAMERA)) {
                this.hasCameraPermission = true;
                // If the provider has not arrived yet, rebinding does nothing, and binding happens
                // later when the provider LiveData emits.
                rebindUseCases()
            } else {
                this.hasCameraPermission = false
                Log.e("SmartScannerFrag", "Camera permission not available")
                reportPermissionDenied()
            }
        } catch (e: IllegalStateException) {
            this.hasCameraPermission = false
            Log.e("SmartScannerFrag","Context is NULL", e)
            reportPermissionDenied()
        }
    }

    override fun onPause() {
        super.onPause()
        // Frames stop being analyzed while paused, and onResume creates a fresh analyzer through
        // rebindUseCases.
        this.barcodeAnalyzer?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        this.barcodeAnalyzer?.stop()
    }

    private fun rebindUseCases() {
        // Clears every use case bound by this provider first, then binds preview and analysis.
        // Both need cameraSelector, which selectLensFacing sets.
        this.cameraProvider?.apply {
            this.unbindAll()
            this@ScannerFragment.bindPreview()
            this@ScannerFragment.bindImageAnalysis()
        }
    }

    private fun bindImageAnalysis() {
        val camProvider = this.cameraProvider ?: return
        // The earlier analysis use case and analyzer are released before replacements are made, so
        // repeated rebinding leaves only one of each active.
        if (this.imageAnalysis != null)
            camProvider.unbind(this.imageAnalysis)

        this.barcodeAnalyzer?.stop()
        try {
            // The analyzer exists only when the fragment has arguments. Bundle.getInt returns 0
            // when the barcode_format key is missing.
            this.barcodeAnalyzer = arguments?.getInt("barcode_format")?.let {
                MlKitBarcodeAnalyzer(this.requireContext(), it)
            }

            this.imageAnalysis = ImageAnalysis.Builder().build()
            // The main executor runs analyzeFrame, and any callbacks it triggers, on the main
            // thread.
            this.imageAnalysis!!.setAnalyzer(
                ContextCompat.getMainExecutor(requireContext())
            ) { imageProxy -> analyzeFrame(this, imageProxy) }
            camProvider.bindToLifecycle(this, this.cameraSelector!!, this.imageAnalysis)
        } catch (e: IllegalStateException) {
            // A detached fragment makes requireContext throw here, so the failure is logged and
            // analysis stays unbound.
            Log.e("SmartScannerFrag","Context Exception: ${e.message}", e)
        }
    }

    private fun bindPreview() {
        val camProvider = this.cameraProvider ?: return

        if (this.previewUseCase != null)
            camProvider.unbind(this.previewUseCase)

        this.previewUseCase = Preview.Builder().build()
        this.previewUseCase!!.setSurfaceProvider(this.previewView!!.surfaceProvider)
        camProvider.bindToLifecycle(this, this.cameraSelector!!, this.previewUseCase)
    }

    private fun checkCameraAvailability() {
        // Only checks that the device lists at least one camera id; the lens choice then starts
        // from the back camera.
        val cameras =
            (requireActivity().getSystemService(Context.CAMERA_SERVICE) as CameraManager).cameraIdList
        if (cameras.isNotEmpty()) {
            selectLensFacing(CameraSelector.LENS_FACING_BACK)
        } else {
            Log.e("SmartScannerFrag", "No Camera available")
            reportCameraUnavailable()
        }
    }

    private fun selectLensFacing(@CameraSelector.LensFacing lensFacing: Int) {
        this.lensFacing = if (lensFacing == CameraSelector.LENS_FACING_BACK) {
            CameraSelector.LENS_FACING_BACK
        } else {
            CameraSelector.LENS_FACING_FRONT
        }
        String.format(
            "%s facing camera is consumed",
            if (this.lensFacing == CameraSelector.LENS_FACING_FRONT)
                "Front"
            else
                "Back"
        )
        this.cameraSelector = CameraSelector.Builder().requireLensFacing(this.lensFacing).build()


        val camProvider = this.cameraProvider
        if (camProvider != null) {
            // The fallback runs at most once. A missing back lens retries with the front lens, and
            // a missing front lens reports the camera as unavailable. For example, on a device
            // with only a front camera, BACK fails hasCamera, the call recurses with FRONT, and
            // that passes and rebinds.
            if (camProvider.hasCamera(this.cameraSelector!!)) {
                this.rebindUseCases()
            } else if (this.lensFacing == CameraSelector.LENS_FACING_BACK) {
                this.selectLensFacing(CameraSelector.LENS_FACING_FRONT)
            } else {
                reportCameraUnavailable()
            }
        } else {
            Log.e("SmartScannerFrag", "Camera Provider is NULL. Lens: ${
                if (this.lensFacing == CameraSelector.LENS_FACING_FRONT)
                    "Front"
                else "Back"
            }")
            reportCameraUnavailable()
        }
    }

    override fun onBarcodeDetected(barcode: Barcode) {
        Log.e("SmartScannerFrag", "barcode received")
        // The analyzer is stopped before the result is posted. If posting throws, finishing the
        // activity closes the scan instead.
        this.barcodeAnalyzer?.stop()
        try {
            this.viewModel.postBarcode(barcode)
        } catch (e: Exception) {
            try {
                requireActivity().finish()
            } catch (e: IllegalStateException) {
                Log.e("SmartScannerFrag", "Activity is NULL", e)
            }
        }
    }

    /**
     * Called from analyzeFrame when ML Kit analysis throws. It stops analysis and forwards the
     * error to the activity's model.
     */
    fun onProcessingError(e: MlKitException) {
        Log.e("SmartScannerFrag", "Failed to process image. Error: ${e.localizedMessage}")
        barcodeAnalyzer?.stop()
        try {
            this.viewModel.postError(e)
        } catch (ex: Exception) {
            try {
                requireActivity().finish()
            } catch (e: IllegalStateException) {
                Log.e("SmartScannerFrag", "Activity is NULL", e)
            }
        }
    }

    private fun reportCameraUnavailable() {
        try {
            // A missing camera goes through postAnalyzerError, while a missing permission below
            // goes through postInitError.
            this.viewModel.postAnalyzerError(Exception("Camera not available"))
        } catch (_: Exception) {
            try {
                requireActivity().finish()
            } catch (e: IllegalStateException) {
                Log.e("SmartScannerFrag", "Activity is NULL", e)
            }
        }
    }

    private fun reportPermissionDenied() {
        try {
            this.viewModel.postInitError(Exception("Camera permission not available"))
        } catch (_: Exception) {
            try {
                requireActivity().finish()
            } catch (e: IllegalStateException) {
                Log.e("SmartScannerFrag", "Activity is NULL", e)
            }
        }
    }



    companion object {
        @JvmStatic
        fun analyzeFrame(thisFragment: ScannerFragment, imageProxy: ImageProxy) {
            try {
                thisFragment.barcodeAnalyzer!!.analyze(imageProxy, thisFragment)
            } catch (e: MlKitException) {
                thisFragment.onProcessingError(e)
            }
        }
    }
}
