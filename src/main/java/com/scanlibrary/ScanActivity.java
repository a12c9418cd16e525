/*
 * Lets the user crop a document photo to a four-corner outline, apply a color effect and rotate,
 * then writes the result over the source file and returns its path. A background thread loads and
 * caps the source bitmap. The UI thread then scales it into the frame and seeds the crop polygon
 * from native edge detection, falling back to the full outline. Cropping, effects, rotation,
 * thumbnails and result writing run off the UI thread, mostly on AsyncTask's serial executor, and
 * share three bitmaps and their temp-file paths. The flipper's displayed child tells each step
 * whether a crop exists yet. The paths survive recreation through the saved state, and an optional
 * extra image from the intent is cropped and rotated alongside the main one.
 */
package com.scanlibrary;

import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.github.ybq.android.spinkit.Style;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import mobile.scanner.pdf.BaseActivity;
import mobile.scanner.pdf.Utils;
import mobile.scanner.pdf.view.PolygonView;

import org.libharu.PdfDocument;
import org.libharu.PdfPage;

public class ScanActivity extends BaseActivity {

    static {
        // Binds the native methods declared below; both libraries load once when the class
        // initializes, and a native call without them would throw UnsatisfiedLinkError.
        System.loadLibrary("opencv_java3");
        System.loadLibrary("Scanner");
    }

    /**
     * Crop handles, set in pixel coordinates of the scaled bitmap shown in sourceImageView.
     */
    private PolygonView polygonView;
    private ImageView sourceImageView;
    private FrameLayout sourceFrame;
    private ImageView scannedImageView;
    private Button scanButton;
    private Button fullSelect;
    private Button doneButton;
    private Button nextButton;
    /**
     * Effect buttons; EffectsPreviewGenerator casts each to ImageView to show its thumbnail, so
     * the layout must supply ImageViews here.
     */
    private View originalButton;
    private View magicColorButton;
    private View grayModeButton;
    private View bwButton;

    /**
     * Path from the intent's file extra; read as the source, and overwritten with the final image
     * by returnResult.
     */
    private String mSourcePath;
    /**
     * Temp copy of the source after a rotation before cropping; when set, it is loaded instead of
     * the source, so those rotations survive recreation.
     */
    private String scannedFilePath;
    /**
     * Temp file of the effect result; when present on restore, loadUI opens the result step
     * showing it.
     */
    private String transformedFilePath;
    /**
     * Temp file of the cropped scan, saved under the key finalscan; dropCropResult clears it when
     * the user returns to cropping.
     */
    private String internediateScanPath;

    /**
     * Source bitmap after the size cap; cropping reads it at this size while the screen shows a
     * smaller copy.
     */
    private Bitmap original;
    /**
     * Cropped scan; every effect is computed from it, never from an earlier effect.
     */
    private Bitmap mIntermediateScanBitmap;
    /**
     * Effect result, or null before one exists; after a memory failure it can be the same object
     * as mIntermediateScanBitmap, which is why each recycle of it checks for that first.
     */
    private Bitmap mTransformed;

    /**
     * Child 0 is the state before a crop, child 1 after; rotation, back navigation and result
     * writing all branch on it.
     */
    ViewFlipper mFlipper;

    /**
     * When true, the default unless the cleartemp extra says otherwise, returnResult empties the
     * whole temp folder.
     */
    private boolean mClearTemp = true;

    /**
     * Temp copy of the extra image, written when a crop cuts it; an empty string means none, and
     * rotateExtraImage then works on the intent's extrafile directly.
     */
    private String mExtraRotateFile1 = "";
    /**
     * Checked before mExtraRotateFile1 on the result step by returnResult and rotateExtraImage;
     * empty means fall back to the first copy.
     */
    private String mExtraRotateFile2 = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(mobile.scanner.pdf.R.layout.activity_new_scanner);
        // Absent keys leave the paths null, which the TextUtils.isEmpty checks treat like empty.
        if (savedInstanceState != null) {
            scannedFilePath = savedInstanceState.getString("scanned");
            transformedFilePath = savedInstanceState.getString("transformed");
            internediateScanPath = savedInstanceState.getString("finalscan");
        }
        // Must run after the restore, since loadSourceBitmap and loadUI choose what to load from
        // these paths.
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Both rotate items queue a task on AsyncTask's serial executor, so repeated taps
            // rotate one after another instead of racing on the same bitmaps.
            case mobile.scanner.pdf.R.id.menu_rotate_left:
                logEvent("ROTATE");
                new RotateLeftTask().execute();
                break;
            case mobile.scanner.pdf.R.id.menu_rotate_right:
                logEvent("ROTATE");
                new RotateRightTask().execute();
                break;

            // Up acts like back: it closes the screen from the crop step and otherwise returns to
            // cropping, discarding the crop.
            case android.R.id.home:
                if (mFlipper.getDisplayedChild() == 0) {
                    finish();
                } else {
                    mFlipper.setDisplayedChild(0);
                    dropCropResult();
                }
                // Returning true keeps the base class from handling the up item as well.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Clears earlier items, then adds the rotate items only when the layout has a scan button.
        menu.clear();
        if (findViewById(R.id.scanButton) != null) {
            getMenuInflater().inflate(mobile.scanner.pdf.R.menu.menu_rotate, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // removeItem ignores an id that is not in the menu, so this holds whether or not a share
        // item was added.
        menu.removeItem(mobile.scanner.pdf.R.id.menu_share);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back on the result step returns to cropping instead of closing, dropping the crop the
        // same way as the up button.
        if (mFlipper.getDisplayedChild() == 0) {
            super.onBackPressed();
        } else {
            mFlipper.setDisplayedChild(0);
            dropCropResult();
        }
    }

    /**
     * Discards the crop and any effect, so the next scan starts from the source. The drop runs on
     * AsyncTask's serial executor, after any effect, preview or rotation already queued there is
     * done with the bitmaps.
     */
    private void dropCropResult() {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                // With these paths null, a recreated activity restores straight to the crop step.
                transformedFilePath = null;
                if (mTransformed != null && !mTransformed.isRecycled()) {
                    mTransformed.recycle();
                    mTransformed = null;
                }
                internediateScanPath = null;
                // The cropped extra copy is forgotten too, so the next crop cuts the extra image
                // from its file again.
                mExtraRotateFile1 = "";
                if (mIntermediateScanBitmap != null && !mIntermediateScanBitmap.isRecycled()) {
                    mIntermediateScanBitmap.recycle();
                    mIntermediateScanBitmap = null;
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only non-empty paths are written; onCreate then reads null for the rest.
        if (!TextUtils.isEmpty(scannedFilePath)) {
            outState.putString("scanned", scannedFilePath);
        }
        if (!TextUtils.isEmpty(transformedFilePath)) {
            outState.putString("transformed", transformedFilePath);
        }
        if (!TextUtils.isEmpty(internediateScanPath)) {
            outState.putString("finalscan", internediateScanPath);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The bitmaps are recycled only once the screen no longer draws them, and on the serial
        // executor, after any task still using them.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (mIntermediateScanBitmap != null) {
                    mIntermediateScanBitmap.recycle();
                }
                if (original != null) {
                    original.recycle();
                }
                if (mTransformed != null && !mTransformed.isRecycled()) {
                    mTransformed.recycle();
                }
                System.gc();
            }
        });
        super.onDestroy();
    }

    private void init() {
        // Read before loadSourceBitmap, which decodes this path.
        mSourcePath = getFile();
        mClearTemp = getIntent().getBooleanExtra("cleartemp", true);
        Toolbar toolbar = findViewById(mobile.scanner.pdf.R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because setSupportActionBar has just installed the toolbar; the home arrow
        // reaches the android.R.id.home case.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views must exist before loading starts, since loadUI fills them.
        initViews();
        loadSourceBitmap();
    }

    void loadUI() {
        // Moves the view setup from the loading thread to the UI thread; setBitmap scales into
        // sourceFrame's width and height, which are zero until the frame has been laid out.
        sourceFrame.post(new Runnable() {
            @Override
            public void run() {
                // A null original means the source could not be decoded, so the activity closes.
                if (original != null) {
                    setBitmap(original);
                    Utils.Companion.log("scanned : " + scannedFilePath);
                    Utils.Companion.log("transformed : " + transformedFilePath);
                    Utils.Companion.log("finalscan : " + internediateScanPath);

                    // Decoded first so a restored effect result still has the plain scan to
                    // compute new effects from.
                    if (!TextUtils.isEmpty(internediateScanPath)) {
                        mIntermediateScanBitmap = BitmapFactory.decodeFile(internediateScanPath);
                    }

                    // A saved effect result wins over the plain scan on the result step; with
                    // neither, the crop step stays shown.
                    if (!TextUtils.isEmpty(transformedFilePath)) {
                        mFlipper.setDisplayedChild(1);
                        mTransformed = BitmapFactory.decodeFile(transformedFilePath);
                        scannedImageView.setImageBitmap(mTransformed);
                    } else if (!TextUtils.isEmpty(internediateScanPath)) {
                        mFlipper.setDisplayedChild(1);
                        scannedImageView.setImageBitmap(mIntermediateScanBitmap);
                    }

                    // Runs on the crop step too; with no scan, the generator leaves every
                    // thumbnail null.
                    new EffectsPreviewGenerator().execute();
                } else {
                    finish();
                }
            }
        });
    }

    void loadSourceBitmap() {
        // Decodes on a plain thread, not the serial executor, then hands off to loadUI; a saved
        // rotated copy takes priority over the intent's file.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(scannedFilePath)) {
                    original = getBitmap();
                } else {
                    original = BitmapFactory.decodeFile(scannedFilePath);
                }
                loadUI();
            }
        };

        new Thread(task).start();
    }

    void initViews() {
        mFlipper = findViewById(mobile.scanner.pdf.R.id.flipper);
        mFlipper.setDisplayedChild(0);
        sourceImageView = findViewById(R.id.sourceImageView);
        scanButton = findViewById(R.id.scanButton);
        scanButton.setOnClickListener(new ScanButtonClickListener());
        fullSelect = findViewById(mobile.scanner.pdf.R.id.fullSelect);
        fullSelect.setOnClickListener(new FullSelectClickListener());
        sourceFrame = findViewById(R.id.sourceFrame);
        polygonView = findViewById(R.id.polygonView);
        scannedImageView = findViewById(R.id.scannedImage);

        originalButton = findViewById(R.id.original);
        originalButton.setOnClickListener(new OriginalButtonClickListener());
        magicColorButton = findViewById(R.id.magicColor);
        magicColorButton.setOnClickListener(new MagicColorButtonClickListener());
        grayModeButton = findViewById(R.id.grayMode);
        grayModeButton.setOnClickListener(new GrayButtonClickListener());
        bwButton = findViewById(R.id.BWMode);
        bwButton.setOnClickListener(new BWButtonClickListener());
        doneButton = findViewById(R.id.doneButton);
        doneButton.setOnClickListener(new DoneButtonClickListener());
        nextButton = findViewById(mobile.scanner.pdf.R.id.nextScanButton);
        nextButton.setOnClickListener(new NextButtonClickListener());

        // The Next button appears only when the caller passed a continue_scan value other than -1;
        // NextButtonClickListener passes that value back.
        if (getIntent().getIntExtra("continue_scan", -1) != -1) {
            nextButton.setVisibility(View.VISIBLE);
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Native detection gives four corners for the shown bitmap, the polygon view orders them, and
     * an invalid shape falls back to the full outline.
     */
    private Map<Integer, PointF> getEdgePoints(Bitmap mBitmap) {
        List<PointF> pointFs = getContourEdgePoints(mBitmap);
        Map<Integer, PointF> orderedPoints = orderedValidEdgePoints(mBitmap, pointFs);
        Utils.Companion.log("size : " + orderedPoints.size());
        return orderedPoints;
    }

    private List<PointF> getContourEdgePoints(Bitmap mBitmap) {
        // The eight floats are four x values followed by four y values, so corner i is (points[i],
        // points[i + 4]).
        float[] points = getPoints(mBitmap);
        float x1 = points[0];
        float x2 = points[1];
        float x3 = points[2];
        float x4 = points[3];

        float y1 = points[4];
        float y2 = points[5];
        float y3 = points[6];
        float y4 = points[7];

        List<PointF> pointFs = new ArrayList<>();
        pointFs.add(new PointF(x1, y1));
        pointFs.add(new PointF(x2, y2));
        pointFs.add(new PointF(x3, y3));
        pointFs.add(new PointF(x4, y4));
        return pointFs;
    }

    private Map<Integer, PointF> orderedValidEdgePoints(Bitmap mBitmap, List<PointF> pointFs) {
        // Ordering is left to the polygon view; the bitmap's own corners are used only when it
        // rejects the ordered shape.
        Map<Integer, PointF> orderedPoints = polygonView.getOrderedPoints(pointFs);
        if (!polygonView.isValidShape(orderedPoints)) {
            orderedPoints = getOutlinePoints(mBitmap);
        }
        return orderedPoints;
    }

    /**
     * Each effect method's result is treated by its callers as a separate bitmap, which they show,
     * save or recycle themselves.
     */
    public native float[] getPoints(Bitmap bitmap);

    /**
     * Receives the corners in the order of map keys 0 to 3, which getOutlinePoints fills as
     * top-left, top-right, bottom-left, bottom-right.
     */
    public native Bitmap getScannedBitmap(Bitmap bitmap, float x1, float y1, float x2, float y2, float x3,
                                          float y3, float x4, float y4);

    public native Bitmap getGrayBitmap(Bitmap bitmap);

    public native Bitmap getMagicColorBitmap(Bitmap bitmap);

    public native Bitmap getBWBitmap(Bitmap bitmap);

    /**
     * Shows the source scaled to fit the frame and places the crop polygon on it; returns false
     * only for a null bitmap.
     */
    private boolean setBitmap(Bitmap original) {
        if (original != null) {
            Bitmap scaledBitmap = scaledBitmap(original, sourceFrame.getWidth(), sourceFrame.getHeight());
            sourceImageView.setImageBitmap(scaledBitmap);
            // The scaled bitmap is read back from the view so that detection and the polygon share
            // its pixel coordinates.
            Bitmap tempBitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();
            Map<Integer, PointF> pointFMap = getEdgePoints(tempBitmap);
            // A map can hold four entries without having every key 0 to 3, so each key is checked
            // before falling back to the outline.
            if (pointFMap.size() < 4 || pointFMap.get(0) == null || pointFMap.get(1) == null ||
                    pointFMap.get(2) == null || pointFMap.get(3) == null) {
                pointFMap = getOutlinePoints(tempBitmap);
            }

            polygonView.setPoints(pointFMap);
            polygonView.setVisibility(View.VISIBLE);
            int padding = (int) getResources().getDimension(R.dimen.scanPadding);

            // The polygon view exceeds the bitmap by the padding on every side and is centered
            // with it; a 900 by 1200 bitmap with 16 px padding gives a 932 by 1232 view.
            int padding_2 = 2 * padding;
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(tempBitmap.getWidth() + padding_2, tempBitmap.getHeight() + padding_2);
            layoutParams.gravity = Gravity.CENTER;

            polygonView.setLayoutParams(layoutParams);
            return true;
        } else {
            return false;
        }
    }

    private String getFile() {
        // Null when the intent carries no file extra.
        String fileName = getIntent().getStringExtra("file");
        Utils.Companion.log("file to scan  : " + fileName);
        return fileName;
    }

    private Bitmap getBitmap() {
        // A null load stays null, so loadUI can finish the activity; otherwise the size cap is
        // applied.
        Bitmap bm = loadBitmap(mSourcePath);

        return bm == null ? bm : getScaledBitmap(bm);
    }

    protected int getPreferenceContent() {
        // Returns 0 when the caller passed no selectContent extra.
        return getIntent().getIntExtra("selectContent", 0);
    }

    @Override
    public void onTrimMemory(int level) {
        // The low-memory dialog appears for the three listed background levels only; the running
        // levels and any other level do nothing, and the base class is not called.
        switch (level) {
            case ComponentCallbacks2.TRIM_MEMORY_COMPLETE:
                new AlertDialog.Builder(this).setTitle(R.string.low_memory).setMessage(R.string.low_memory_message).create().show();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_MODERATE:
                new AlertDialog.Builder(this).setTitle(R.string.low_memory).setMessage(R.string.low_memory_message).create().show();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_BACKGROUND:
                new AlertDialog.Builder(this).setTitle(R.string.low_memory).setMessage(R.string.low_memory_message).create().show();
                break;
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW:
            case ComponentCallbacks2.TRIM_MEMORY_RUNNING_MODERATE:
                break;
        }
    }

    /**
     * Whole-image crop; a 900 by 1200 bitmap gives (0,0), (900,0), (0,1200) and (900,1200) for
     * keys 0 to 3.
     */
    private Map<Integer, PointF> getOutlinePoints(Bitmap tempBitmap) {
        Map<Integer, PointF> outlinePoints = new HashMap<>();
        outlinePoints.put(0, new PointF(0, 0));
        outlinePoints.put(1, new PointF(tempBitmap.getWidth(), 0));
        outlinePoints.put(2, new PointF(0, tempBitmap.getHeight()));
        outlinePoints.put(3, new PointF(tempBitmap.getWidth(), tempBitmap.getHeight()));
        return outlinePoints;
    }

    /**
     * Writes the bitmap as quality-100 JPEG to the given path, or to a new random name in
     * filesDir/temp when the path is empty; callers keep the returned path, so later saves
     * overwrite the same file.
     */
    private String saveTempBitmap(String path, Bitmap bitmap) {
        File root = new File(getFilesDir(), "temp");
        if (!root.exists()) {
            root.mkdir();
        }

        File myPath;
        if (TextUtils.isEmpty(path)) {
            myPath = new File(root, UUID.randomUUID().toString() + ".jpeg");
        } else {
            myPath = new File(path);
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(myPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.close();
            Utils.Companion.log("saved temp bitmap : " + myPath.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when writing failed, since the exceptions are only printed.
        return myPath.getAbsolutePath();
    }

    /**
     * Caps a bitmap at three times the A4 page size reported by libharu in points; with about
     * 595.3 by 841.9 points, the int casts give a cap of 1785 by 2523 pixels.
     */
    private Bitmap getScaledBitmap(Bitmap bitmap) {
        int bwidth = bitmap.getWidth();
        int bheight = bitmap.getHeight();

        Bitmap newBitmap;

        // The document only supplies the page size; no content is ever written to it.
        PdfDocument document = PdfDocument.createPdf();
        document.setCompressionMode(15);

        PdfPage.Size a4Size = PdfPage.Size.A4;
        PdfPage page = document.addPage();
        page.setSize(a4Size, PdfPage.Direction.PORTRAIT);

        float pageWidth = (page.getWidth());
        float pageHeight = (page.getHeight());

        int pdfW = ((int) pageWidth) * 3;
        int pdfH = ((int) pageHeight) * 3;
        Utils.Companion.log("maxwidth : " + pdfW + " maxHeight : " + pdfH);

        Utils.Companion.log("Scan width : " + bwidth + " height : " + bheight);

        // Either side over the cap triggers a fit that keeps the aspect ratio, so both sides end
        // up within the cap.
        if (bwidth > pdfW || bheight > pdfH) {
            newBitmap = scaledBitmap(bitmap, pdfW, pdfH);
            Utils.Companion.log("Downsizing the scan...");
        } else {
            newBitmap = null;
            Utils.Companion.log("Not downsizing the scan...");
        }

        // A downscaled copy replaces the input, which is recycled, so callers must use only the
        // returned bitmap.
        if (newBitmap != null) {
            bitmap.recycle();
            return newBitmap;
        }
        return bitmap;
    }

    private Bitmap scaledBitmap(Bitmap bitmap, int width, int height) {
        // Fits the bitmap inside width by height while keeping its aspect ratio, enlarging it as
        // well when it is smaller. createBitmap drops the centering offset, so the result is
        // exactly the scaled size. Example: 4000 by 3000 into 1785 by 2523 uses the scale
        // min(0.446, 0.841) = 0.446, giving about 1785 by 1339.
        Matrix m = new Matrix();
        m.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    private boolean isScanPointsValid(Map<Integer, PointF> points) {
        // Checks only that four corners exist, not their positions or shape.
        return points.size() == 4;
    }

    private Bitmap getScannedBitmap(Bitmap original, Map<Integer, PointF> points) {
        int width = original.getWidth();
        int height = original.getHeight();
        // Converts view pixels to the given bitmap's pixels per axis: a 3000 px wide bitmap in a
        // 1000 px wide view gives xRatio 3, so a corner at x = 200 crops at x = 600. The ratios
        // come from each bitmap's own size, so the same corners also fit an extra image of another
        // resolution.
        float xRatio = (float) original.getWidth() / sourceImageView.getWidth();
        float yRatio = (float) original.getHeight() / sourceImageView.getHeight();

        float x1 = (points.get(0).x) * xRatio;
        float x2 = (points.get(1).x) * xRatio;
        float x3 = (points.get(2).x) * xRatio;
        float x4 = (points.get(3).x) * xRatio;
        float y1 = (points.get(0).y) * yRatio;
        float y2 = (points.get(1).y) * yRatio;
        float y3 = (points.get(2).y) * yRatio;
        float y4 = (points.get(3).y) * yRatio;
        Log.d("", "POints(" + x1 + "," + y1 + ")(" + x2 + "," + y2 + ")(" + x3 + "," + y3 + ")(" + x4 + ","
                + y4 + ")");
        return getScannedBitmap(original, x1, y1, x2, y2, x3, y3, x4, y4);
    }

    void returnResult(int continueScan) {
        // Writes the current result, the effect if any and otherwise the plain scan, over the
        // source file, reports it, moves the extra copy onto the extrafile path and finishes. It
        // is called on the serial executor, so queued effects and rotations finish first.
        try {
            Intent data = new Intent();
            Bitmap bitmap = mTransformed;
            if (bitmap == null) {
                bitmap = mIntermediateScanBitmap;
            }
            // Overwrites the caller's own source file, so the caller reads the result from the
            // path it passed in.
            File myPath = new File(mSourcePath);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(myPath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                fOut.close();
                Intent resultIntent = new Intent();
                resultIntent.putExtra("file", mSourcePath);
                resultIntent.putExtra("continue_scan", continueScan);
                String extraFile = getIntent().getStringExtra("extrafile");
                if (!TextUtils.isEmpty(extraFile)) {
                    // The crop step uses only the first copy; the result step prefers the second
                    // copy over the first. With no copy, extrafile keeps its content, into which
                    // rotateExtraImage has already written any rotation.
                    if (mFlipper.getDisplayedChild() == 0) {
                        if (!TextUtils.isEmpty(mExtraRotateFile1)) {
                            Utils.Companion.moveFile(new File(mExtraRotateFile1), new File(extraFile));
                        }
                    } else {
                        if (!TextUtils.isEmpty(mExtraRotateFile2)) {
                            Utils.Companion.moveFile(new File(mExtraRotateFile2), new File(extraFile));
                        } else if (!TextUtils.isEmpty(mExtraRotateFile1)) {
                            Utils.Companion.moveFile(new File(mExtraRotateFile1), new File(extraFile));
                        }
                    }
                }
                // RESULT_OK is set only after the JPEG is written; a FileNotFoundException skips
                // it but still clears the temp folder and finishes.
                setResult(RESULT_OK, resultIntent);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The bitmaps stay shown until the activity, finished below, is destroyed; onDestroy
            // recycles them.
            // Clearing deletes every file in the temp folder, including the scan, rotation and
            // effect files tracked by the path fields.
            if (mClearTemp) {
                File root = new File(getFilesDir(), "temp");
                File[] list = root.listFiles();
                if (list != null) {
                    for (File file : list) {
                        file.delete();
                    }
                }
            }
            // finish is posted to the UI thread because this method runs on a background executor.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        } catch (Exception e) {
            // Any other failure, such as having no scan bitmap to write, lands here and skips both
            // the temp clearing and finish, leaving the activity open.
            e.printStackTrace();
        }
    }

    private class ScanButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The points are read on the UI thread at click time; the task keeps this map for its
            // background crop.
            Map<Integer, PointF> points = polygonView.getPoints();
            if (isScanPointsValid(points)) {
                new ScanAsyncTask(points).execute();
            } else {
                Toast.makeText(ScanActivity.this, "Invalid crop section selected!",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Crops the source to the polygon, caps and saves the crop, cuts the extra image with the same
     * corners, then shows the result step.
     */
    private class ScanAsyncTask extends AsyncTask<Void, Void, Bitmap> {

        private Map<Integer, PointF> points;

        public ScanAsyncTask(Map<Integer, PointF> points) {
            this.points = points;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Utils.Companion.log("scanning main file...");
            Bitmap bitmap = getScannedBitmap(original, points);
            Utils.Companion.log("scan height : " + bitmap.getHeight() + " width : " + bitmap.getWidth());
            // The crop passes through the size cap, which may recycle it and return a smaller
            // copy.
            bitmap = getScaledBitmap(bitmap);
            // Passing the old path overwrites the earlier crop file instead of adding a new one.
            internediateScanPath = saveTempBitmap(internediateScanPath, bitmap);
            String extraFile = getIntent().getStringExtra("extrafile");

            if (!TextUtils.isEmpty(extraFile)) {
                try {
                    // An existing copy of the extra image is preferred over the intent's file.
                    String path = TextUtils.isEmpty(mExtraRotateFile1) ? extraFile : mExtraRotateFile1;
                    Bitmap extraBitmap = loadBitmap(path);
                    Utils.Companion.log("scanning extra file...");
                    Bitmap scannedExtra = getScannedBitmap(extraBitmap, points);
                    // The first crop creates a temp copy and later crops overwrite it, so the
                    // intent's extrafile itself is not changed here.
                    mExtraRotateFile1 = saveTempBitmap(mExtraRotateFile1, scannedExtra);

                    Utils.Companion.log("saving extra file... " + extraFile);
                } catch (Exception e) {
                    // A failing extra crop is logged and ignored; the main scan still completes.
                    Utils.Companion.log("saving extra file exceptin... " + e.getMessage());
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // Assigned on the UI thread before the thumbnail task is queued, so the generator
            // reads this new scan.
            mIntermediateScanBitmap = bitmap;
            new EffectsPreviewGenerator().execute();
            mFlipper.setDisplayedChild(1);
            scannedImageView.setImageBitmap(mIntermediateScanBitmap);
        }
    }

    private class FullSelectClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // A missing drawable or bitmap shows a toast and leaves the polygon unchanged.
            Drawable drawable = sourceImageView.getDrawable();
            if (drawable != null) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null) {
                    Map<Integer, PointF> fullSelectPoints = getOutlinePoints(bitmap);
                    polygonView.setPoints(fullSelectPoints);
                    polygonView.setVisibility(View.INVISIBLE);
                    polygonView.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(ScanActivity.this, getString(mobile.scanner.pdf.R.string.problem_scan),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(ScanActivity.this, getString(mobile.scanner.pdf.R.string.problem_scan), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private class OriginalButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            try {
                // The old effect is recycled unless it is the scan itself, which must survive.
                if (mTransformed != null && !mTransformed.isRecycled() && mTransformed != mIntermediateScanBitmap) {
                    mTransformed.recycle();
                }
                // A copy, not the scan itself, becomes the effect result, so a later effect can
                // recycle it without touching the scan.
                mTransformed = mIntermediateScanBitmap.copy(mIntermediateScanBitmap.getConfig(), mIntermediateScanBitmap.isMutable());
                transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                // Unlike the effect buttons, this runs on the UI thread and writes the file there.
                scannedImageView.setImageBitmap(mIntermediateScanBitmap);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

    private class MagicColorButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Computes the effect from the plain scan on the serial executor, replaces and saves
            // the old result, then shows it on the UI thread.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mTransformed == null) {
                            mTransformed = getMagicColorBitmap(mIntermediateScanBitmap);
                        } else {
                            // The new bitmap is made before the old one is recycled; if making it
                            // throws, the old one is left for the fallback below to replace.
                            Bitmap temp = getMagicColorBitmap(mIntermediateScanBitmap);
                            if (mTransformed != mIntermediateScanBitmap) {
                                mTransformed.recycle();
                            }
                            mTransformed = temp;
                        }
                        transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                    } catch (final OutOfMemoryError e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When memory runs out, the plain scan is used as the transformed
                                // image, the preview is reset, and the click is run again. The
                                // effect handlers and the original button then replace it without
                                // recycling the plain scan.
                                mTransformed = mIntermediateScanBitmap;
                                transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                                scannedImageView.setImageBitmap(mIntermediateScanBitmap);
                                e.printStackTrace();
                                onClick(v);
                            }
                        });
                    }
                    // Posted after any fallback runnable, so the UI thread shows mTransformed only
                    // after the fallback has set it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scannedImageView.setImageBitmap(mTransformed);
                        }
                    });
                }
            });
        }
    }

    private class GrayButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Same steps and out-of-memory fallback as the magic color listener, using the gray
            // effect.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mTransformed == null) {
                            mTransformed = getGrayBitmap(mIntermediateScanBitmap);
                        } else {
                            Bitmap temp = getGrayBitmap(mIntermediateScanBitmap);
                            if (mTransformed != mIntermediateScanBitmap) {
                                mTransformed.recycle();
                            }
                            mTransformed = temp;
                        }
                        transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                    } catch (final OutOfMemoryError e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTransformed = mIntermediateScanBitmap;
                                transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                                scannedImageView.setImageBitmap(mIntermediateScanBitmap);
                                e.printStackTrace();
                                onClick(v);
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scannedImageView.setImageBitmap(mTransformed);
                        }
                    });
                }
            });
        }
    }

    private class BWButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            // Same steps and out-of-memory fallback as the magic color listener, using the
            // black-and-white effect.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mTransformed == null) {
                            mTransformed = getBWBitmap(mIntermediateScanBitmap);
                        } else {
                            Bitmap temp = getBWBitmap(mIntermediateScanBitmap);
                            if (mTransformed != mIntermediateScanBitmap) {
                                mTransformed.recycle();
                            }
                            mTransformed = temp;
                        }
                        transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                    } catch (final OutOfMemoryError e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mTransformed = mIntermediateScanBitmap;
                                transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                                scannedImageView.setImageBitmap(mIntermediateScanBitmap);
                                e.printStackTrace();
                                onClick(v);
                            }
                        });
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scannedImageView.setImageBitmap(mTransformed);
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds 100 by 100 thumbnails of the plain scan and the three effects for the effect buttons,
     * without keeping the aspect ratio.
     */
    class EffectsPreviewGenerator extends AsyncTask<Void, Void, Void> {

        Bitmap ori;
        Bitmap magic;
        Bitmap bw;
        Bitmap gray;

        @Override
        protected Void doInBackground(Void... params) {
            // Read once into a local so every thumbnail comes from the same scan; a missing or
            // recycled scan leaves all four null, which clears the buttons.
            Bitmap tempOriginal = mIntermediateScanBitmap;
            if (tempOriginal != null && !tempOriginal.isRecycled()) {
                ori = Bitmap.createScaledBitmap(tempOriginal, 100, 100, false);

                Bitmap tempBitmap = getGrayBitmap(tempOriginal);
                gray = Bitmap.createScaledBitmap(tempBitmap, 100, 100, false);
                // Only the thumbnail is kept; the full-size effect is recycled at once.
                tempBitmap.recycle();

                tempBitmap = getMagicColorBitmap(tempOriginal);
                magic = Bitmap.createScaledBitmap(tempBitmap, 100, 100, false);
                tempBitmap.recycle();

                tempBitmap = getBWBitmap(tempOriginal);
                bw = Bitmap.createScaledBitmap(tempBitmap, 100, 100, false);
                tempBitmap.recycle();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            ((ImageView) grayModeButton).setImageBitmap(gray);
            ((ImageView) magicColorButton).setImageBitmap(magic);
            ((ImageView) bwButton).setImageBitmap(bw);
            ((ImageView) originalButton).setImageBitmap(ori);
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Turns the current step's bitmaps 90 degrees counterclockwise, saving each to its temp file:
     * the source before cropping, or the scan and its effect after. The extra image is turned too.
     */
    class RotateLeftTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            showProgress(null, getString(mobile.scanner.pdf.R.string.rotating), false);
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {

            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            Bitmap rotateBitmap = null;
            // The step is read on the background thread when the task runs; width and height swap,
            // so a 1785 by 1339 bitmap becomes 1339 by 1785.
            if (mFlipper.getDisplayedChild() == 0) {
                if (original != null) {
                    rotateBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original
                            .getHeight(), matrix, true);
                    original.recycle();
                    original = rotateBitmap;
                    // Saving to scannedFilePath makes loadSourceBitmap reopen the rotated source
                    // after recreation.
                    scannedFilePath = saveTempBitmap(scannedFilePath, original);
                }
            } else {
                rotateBitmap = Bitmap.createBitmap(mIntermediateScanBitmap, 0, 0, mIntermediateScanBitmap.getWidth(), mIntermediateScanBitmap
                        .getHeight(), matrix, true);
                mIntermediateScanBitmap.recycle();
                mIntermediateScanBitmap = rotateBitmap;

                internediateScanPath = saveTempBitmap(internediateScanPath, mIntermediateScanBitmap);

                if (mTransformed != null && !mTransformed.isRecycled()) {
                    rotateBitmap = Bitmap.createBitmap(mTransformed, 0, 0, mTransformed.getWidth(), mTransformed
                            .getHeight(), matrix, true);
                    mTransformed.recycle();
                    mTransformed = rotateBitmap;
                    transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                } else {
                    // With no effect result, the just-saved rotated scan is decoded as one, so
                    // after any result-step rotation both bitmaps and both files exist.
                    mTransformed = BitmapFactory.decodeFile(internediateScanPath);
                    transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                }

            }
            rotateExtraImage(false);
            // Null only when the crop step has no source, which onPostExecute reports with a
            // toast; on the result step it is the rotated effect, or the rotated scan when none
            // existed.
            return rotateBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if (bitmap != null) {
                // The crop step runs setBitmap again, which detects new corners on the turned
                // image; the result step shows the returned bitmap. Thumbnails are rebuilt either
                // way.
                if (mFlipper.getDisplayedChild() == 0) {
                    if (original != null) {
                        setBitmap(original);
                    }
                } else {
                    scannedImageView.setImageBitmap(bitmap);
                }
                new EffectsPreviewGenerator().execute();
            } else {
                Toast.makeText(ScanActivity.this, getString(mobile.scanner.pdf.R.string.problem_scan),
                        Toast.LENGTH_SHORT).show();
            }
            dismissCustomProgress();
            super.onPostExecute(bitmap);
        }
    }

    /**
     * Works like RotateLeftTask but turns 90 degrees clockwise, and it dismisses the progress
     * before updating the views rather than after.
     */
    class RotateRightTask extends AsyncTask<Void, Void, Bitmap> {

        @Override
        protected void onPreExecute() {
            showProgress(Style.WANDERING_CUBES, getString(mobile.scanner.pdf.R.string.rotating), false);
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {

            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            Bitmap rotateBitmap = null;
            if (mFlipper.getDisplayedChild() == 0) {
                if (original != null) {
                    rotateBitmap = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original
                            .getHeight(), matrix, true);
                    original.recycle();
                    original = rotateBitmap;
                    scannedFilePath = saveTempBitmap(scannedFilePath, original);
                }
            } else {
                rotateBitmap = Bitmap.createBitmap(mIntermediateScanBitmap, 0, 0, mIntermediateScanBitmap.getWidth(), mIntermediateScanBitmap
                        .getHeight(), matrix, true);
                mIntermediateScanBitmap.recycle();
                mIntermediateScanBitmap = rotateBitmap;

                internediateScanPath = saveTempBitmap(internediateScanPath, mIntermediateScanBitmap);

                if (mTransformed != null && !mTransformed.isRecycled()) {
                    rotateBitmap = Bitmap.createBitmap(mTransformed, 0, 0, mTransformed.getWidth(), mTransformed
                            .getHeight(), matrix, true);
                    mTransformed.recycle();
                    mTransformed = rotateBitmap;

                    transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                } else {
                    mTransformed = BitmapFactory.decodeFile(internediateScanPath);
                    transformedFilePath = saveTempBitmap(transformedFilePath, mTransformed);
                }

            }
            rotateExtraImage(true);
            return rotateBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            dismissCustomProgress();
            if (bitmap != null) {
                if (mFlipper.getDisplayedChild() == 0) {
                    if (original != null) {
                        setBitmap(original);
                    }
                } else {
                    scannedImageView.setImageBitmap(bitmap);
                }

                new EffectsPreviewGenerator().execute();
            } else {
                Toast.makeText(ScanActivity.this, getString(mobile.scanner.pdf.R.string.problem_scan),
                        Toast.LENGTH_SHORT).show();
            }
            super.onPostExecute(bitmap);
        }
    }

    private class DoneButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Runs returnResult on the serial executor after any queued crop, effect or rotation,
            // passing -1, the value for which initViews hides the Next button.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    returnResult(-1);
                }
            });
        }
    }

    private class NextButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    logEvent("NEXT_SCAN");
                    // Passes back the caller's own continue_scan value, which is not -1 whenever
                    // this button is visible.
                    returnResult(getIntent().getIntExtra("continue_scan", -1));
                }
            });
        }
    }

    /**
     * Turns the extra image along with the main one and writes it back to the file it was read
     * from. On the crop step that is the first copy if set, else extrafile itself; on the result
     * step it is the second copy, then the first, then extrafile.
     */
    void rotateExtraImage(boolean clockwise) {
        String path = "";
        String extraFile = getIntent().getStringExtra("extrafile");
        if (!TextUtils.isEmpty(extraFile)) {
            path = extraFile;
            if (mFlipper.getDisplayedChild() == 0) {
                if (!TextUtils.isEmpty(mExtraRotateFile1)) {
                    path = mExtraRotateFile1;
                }
            } else {
                if (!TextUtils.isEmpty(mExtraRotateFile2)) {
                    path = mExtraRotateFile2;
                } else if (!TextUtils.isEmpty(mExtraRotateFile1)){
                    path = mExtraRotateFile1;
                }
            }
        }
        // Without an extrafile extra the path stays empty and nothing is rotated.
        if (!TextUtils.isEmpty(path)) {
            Matrix matrix = new Matrix();
            if (clockwise) {
                matrix.postRotate(90);
            } else {
                matrix.postRotate(-90);
            }
            Bitmap extraBitmap = loadBitmap(path);
            Bitmap rotateBitmap = null;
            // An unreadable file is skipped without an error.
            if (extraBitmap != null) {
                rotateBitmap = Bitmap.createBitmap(extraBitmap, 0, 0, extraBitmap.getWidth(), extraBitmap.getHeight(), matrix, true);
                extraBitmap.recycle();
                saveTempBitmap(path, rotateBitmap);
            }
        }
    }
}
