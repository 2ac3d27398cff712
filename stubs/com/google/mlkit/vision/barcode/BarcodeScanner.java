// Stand-in for ML Kit's BarcodeScanner (com.google.mlkit:barcode-scanning), which delegates its
// decoding to downloaded Google Play services modules; this one hands each frame to ZXing's
// multi-format reader instead. The result comes back as a completed Task.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.MlKitException;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Decodes each frame synchronously through ZXing and returns an already completed Task with at
 * most one barcode; ML Kit's scanner can report several codes found in one frame.
 */
public class BarcodeScanner implements Closeable {
    private final BarcodeScannerOptions options;
    private boolean closed;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    public Task<List<Barcode>> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new MlKitException("Scanner is closed", MlKitException.UNKNOWN));
        }
        MultiFormatReader reader = new MultiFormatReader();
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        if ((options.getFormats() & Barcode.FORMAT_QR_CODE) != 0) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getByteBuffer(), image.getWidth(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            List<Barcode> barcodes = new ArrayList<>();
            // Any code other than QR is reported as FORMAT_ALL_FORMATS here, while ML Kit reports
            // the code's own format.
            int format = result.getBarcodeFormat() == BarcodeFormat.QR_CODE ? Barcode.FORMAT_QR_CODE : Barcode.FORMAT_ALL_FORMATS;
            barcodes.add(new Barcode(format, result.getText()));
            return Tasks.forResult(barcodes);
        } catch (NotFoundException e) {
            return Tasks.forResult(new ArrayList<>());
        } catch (RuntimeException e) {
            return Tasks.forException(new MlKitException(String.valueOf(e.getMessage()), MlKitException.UNKNOWN));
        }
    }

    @Override
    public void close() {
        closed = true;
    }
}
