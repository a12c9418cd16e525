/*
 * Replacement for Code Scanner (com.budiyev.android.codescanner), which no registry serves: opens the
 * back camera (android.hardware.Camera) when the preview starts, decodes its preview frames (NV21) with
 * zxing's MultiFormatReader, and hands the first code found to the DecodeCallback; decoding then pauses
 * until startPreview() is called again. Frames are decoded on the thread that delivers them.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.hardware.Camera;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import java.io.IOException;

public class CodeScanner {
    private final CodeScannerView view;
    private final MultiFormatReader reader = new MultiFormatReader();
    private DecodeCallback decodeCallback;
    private Camera camera;
    private boolean decoding;

    public CodeScanner(Context context, CodeScannerView view) {
        this.view = view;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void startPreview() {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) return; // no back camera
            try {
                camera.setPreviewDisplay(view.previewView.getHolder());
            } catch (IOException e) {
                // no surface yet: frames still arrive through the preview callback
            }
        }
        decoding = true;
        camera.setPreviewCallback(this::onFrame);
        camera.startPreview();
    }

    public void stopPreview() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
    }

    public void releaseResources() {
        if (camera == null) return;
        stopPreview();
        camera.release();
        camera = null;
    }

    private void onFrame(byte[] data, Camera cam) {
        if (!decoding || data == null) return;
        Camera.Size size = cam.getParameters().getPreviewSize();
        if (data.length < size.width * size.height) return;
        Result result;
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    data, size.width, size.height, 0, 0, size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return; // no readable code in this frame: try the next one
        } finally {
            reader.reset();
        }
        decoding = false;
        DecodeCallback callback = decodeCallback;
        if (callback != null) callback.onDecoded(result);
    }
}
