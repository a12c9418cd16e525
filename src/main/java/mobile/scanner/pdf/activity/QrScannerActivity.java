/*
 * Scans barcodes with the camera and hands each decoded value to a result screen. init, called
 * from onCreate, sets up the toolbar, a sound player and a CodeScanner. Its decode callback
 * switches to the UI thread, stores the result in the static mResult, plays the sound and starts
 * QrScanResultActivity with the text and format. Starting, stopping and releasing the preview each
 * depend on the camera permission being held. Without the permission, a dialog offers to request
 * it, and a cancel or a refusal finishes the activity. An OK answer from the result screen is
 * passed up to this activity's caller before it finishes.
 */
package mobile.scanner.pdf.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.budiyev.android.codescanner.CodeScanner;
import com.budiyev.android.codescanner.CodeScannerView;
import com.budiyev.android.codescanner.DecodeCallback;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.zxing.Result;

import mobile.scanner.pdf.BaseActivity;
import mobile.scanner.pdf.R;
import mobile.scanner.pdf.Utils;

public class QrScannerActivity extends BaseActivity {

    /**
     * Built in init; onPause, onResume and onDestroy each check the camera permission before
     * touching it, so it is only driven while that permission is held.
     */
    public CodeScanner mCodeScanner;
    /**
     * Request code sent by the dialog's allow button and matched again in
     * onRequestPermissionsResult.
     */
    public static final int PERMISSION_CAMERA = 1;
    /**
     * Request code for the result screen; onActivityResult only forwards results that carry it.
     */
    public static final int ACTIVITY_SCAN_RESULT = 2;
    /**
     * Static, so the latest decode outlives this instance; it stays null until the first scan.
     */
    public static Result mResult = null;
    /**
     * Created in init and released in onDestroy; MediaPlayer.create can return null, which is why
     * start and release are guarded by null checks.
     */
    MediaPlayer mSoundPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscanner);
        init();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        // The home id is the up arrow enabled in init; it closes the scanner, and returning true
        // consumes the event.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    void init() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        mSoundPlayer = MediaPlayer.create(this, R.raw.sound);
        mSoundPlayer.setVolume(100, 100);


        CodeScannerView scannerView = findViewById(R.id.scanner_view);
        mCodeScanner = new CodeScanner(this, scannerView);
        mCodeScanner.setDecodeCallback(new DecodeCallback() {
            @Override
            public void onDecoded(@NonNull final Result result) {

                // runOnUiThread moves the sound, the log and the activity launch onto the main
                // thread, whatever thread the scanner reports from.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mResult = result;

                        // Sound failures are swallowed so a broken player never stops the result
                        // screen from opening.
                        try {
                            if (mSoundPlayer != null)
                                mSoundPlayer.start();
                        } catch (Exception ignored) {}


                        Utils.Companion.log(result.getBarcodeFormat() + " " + "text " + result.getText());

                        openResult(result.getBarcodeFormat().name(), result.getText());
                    }
                });


            }
        });


        // Without the permission the preview is not started here; the dialog leads to
        // requestPermission, and the answer arrives in onRequestPermissionsResult.
        if (!hasCameraPermission()) {
            informAboutPermission();
        }
    }


    @Override
    protected void onPause() {
        // Guarded like onResume, so the scanner is only stopped when it could have been started.
        if (hasCameraPermission())
            mCodeScanner.stopPreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (hasCameraPermission()) {
            mCodeScanner.releaseResources();
        }

        try {
            if (mSoundPlayer != null)
                mSoundPlayer.release();
        } catch (Exception ignored) {}


        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasCameraPermission()) {
            mCodeScanner.startPreview();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK answer from the result screen closes the scanner, passing the same code and
        // Intent up. Any other answer leaves this activity open, and onResume starts the preview
        // again.
        if (requestCode == ACTIVITY_SCAN_RESULT && resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both values travel as string extras under the keys result and format; format is the enum
     * name of the barcode format.
     */
    void openResult(String format, String result) {
        Intent intent = new Intent(QrScannerActivity.this, QrScanResultActivity.class);
        intent.putExtra("result", result);
        intent.putExtra("format", format);

        startActivityForResult(intent, ACTIVITY_SCAN_RESULT);
    }

    void informAboutPermission() {
        MaterialAlertDialogBuilder alertDialog = new MaterialAlertDialogBuilder(this);
        alertDialog.setTitle(R.string.camera_permission_needed);
        alertDialog.setMessage(R.string.camera_permission_needed_message);
        alertDialog.setPositiveButton(R.string.allow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestPermission(PERMISSION_CAMERA);
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Cancelling ends the scanner outright, since it cannot run without the camera,
                // and then shows a try-again toast.
                finish();
                Toast.makeText(QrScannerActivity.this, getString(R.string.camera_try_again), Toast.LENGTH_SHORT).show();
            }
        });
        alertDialog.show();
    }

    boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns true only when a request was actually issued; if the camera is already granted,
     * nothing is asked and false comes back.
     */
    private boolean requestPermission(int requestCode) {
        boolean retval = false;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(QrScannerActivity.this,
                    new String[]{Manifest.permission.CAMERA}, requestCode);
            retval = true;
        }


        return retval;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_CAMERA: {
                // The permission is re-read instead of inspecting grantResults. If it is now held,
                // the preview starts here; otherwise the activity finishes.
                if (hasCameraPermission()) {

                    Toast.makeText(this, "Granted", Toast.LENGTH_SHORT).show();
                    mCodeScanner.startPreview();
                } else {
                    finish();
                }
                break;
            }
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
