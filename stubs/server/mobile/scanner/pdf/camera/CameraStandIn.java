/*
 * Stand-in for the device camera under Robolectric: a shadow of android.hardware.Camera, registered for every test
 * in src/test/resources/robolectric.properties. It is Robolectric's ShadowCamera (open/release, parameters, preview
 * frames through invokePreviewCallback) plus what that shadow lacks: a back camera (id 0) and a front camera (id 1),
 * and a picture: takePicture hands the JPEG of the scene in front of the lens, a light page (a quadrilateral) on a dark
 * table, at the parameters' picture size, to its callbacks on the main looper.
 */
package mobile.scanner.pdf.camera;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import java.io.ByteArrayOutputStream;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {
    @RealObject private Camera camera;

    /** A light page on a dark table, w x h: corners at (15%, 10%), (85%, 15%), (10%, 90%), (90%, 85%). */
    private static Bitmap page(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(40, 40, 40));
        Path path = new Path();
        path.moveTo(0.15f * w, 0.10f * h);
        path.lineTo(0.85f * w, 0.15f * h);
        path.lineTo(0.90f * w, 0.85f * h);
        path.lineTo(0.10f * w, 0.90f * h);
        path.close();
        Paint paint = new Paint();
        paint.setColor(Color.rgb(240, 240, 230));
        canvas.drawPath(path, paint);
        return bitmap;
    }

    @Implementation
    protected static int getNumberOfCameras() {
        return 2;
    }

    @Implementation
    protected static void getCameraInfo(int cameraId, Camera.CameraInfo info) {
        // Every id but 0 counts as front and both report orientation 0, whereas a real device
        // rejects unknown ids and reports its sensor's mounting angle.
        info.facing = cameraId == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 0;
    }

    @Implementation
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        // Nothing checks that preview is running or stops it, while the real takePicture needs an
        // active preview and ends it.
        Camera.Size size = camera.getParameters().getPictureSize();
        Bitmap picture = page(size.width, size.height);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        byte[] data = out.toByteArray();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shutter != null) shutter.onShutter();
            if (raw != null) raw.onPictureTaken(null, camera);
            if (jpeg != null) jpeg.onPictureTaken(data, camera);
        });
    }
}
