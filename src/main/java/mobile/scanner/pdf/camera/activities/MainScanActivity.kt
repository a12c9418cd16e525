/*
 * Opens the camera whose facing matches mFacing when the screen resumes with permission, and
 * releases it on pause, so mCamera is non-null only between those points. Each shutter press
 * writes the JPEG bytes to a new file, which is either returned at once or added to mFiles. The
 * done button passes a copy of mFiles to the review screen; back, or a review left without Done,
 * deletes those files. Flash mode and picture size live in fields so a reopened camera gets them
 * again, while the shutter-sound choice lives in config.
 */
package mobile.scanner.pdf.camera.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.SurfaceTexture
import android.hardware.Camera
import android.os.Bundle
import android.view.TextureView
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import mobile.scanner.pdf.BaseActivity
import mobile.scanner.pdf.R
import mobile.scanner.pdf.activity.PostScanPagerActivity
import mobile.scanner.pdf.databinding.ActivityMainscanBinding
import mobile.scanner.pdf.databinding.DialogChangeResolutionBinding
import mobile.scanner.pdf.extensions.config

/**
 * The in-app camera (android.hardware.Camera): shutter, flash, front/back camera, photo resolution
 * and shutter sound. Each picture is saved as a JPEG page in filesDir/scans. Normal mode: the tick
 * sends the pages to PostScanPagerActivity, whose RESULT_OK with "files" becomes this screen's
 * result. With "mode" = 1 (retake) the first picture is returned at once as RESULT_OK with "path".
 */
class MainScanActivity : BaseActivity(), TextureView.SurfaceTextureListener {
    private lateinit var mBinding: ActivityMainscanBinding
    private var mCamera: Camera? = null
    /**
     * Toggled with 1 - mFacing, which swaps the platform's back (0) and front (1) facing
     * constants.
     */
    private var mFacing = Camera.CameraInfo.CAMERA_FACING_BACK
    private var mFlashMode = Camera.Parameters.FLASH_MODE_OFF
    /** The chosen picture size; 0 x 0 takes the camera's largest. */
    private var mPictureWidth = 0
    private var mPictureHeight = 0
    /**
     * Set while a capture is in flight so further shutter taps are ignored until its callback
     * runs.
     */
    private var mTaking = false
    /**
     * 1 means retake; any other value, including the default 0, keeps the multi-page flow.
     */
    private var mMode = 0
    /**
     * Absolute paths of this session's pictures in shutter order; discardPages deletes them unless
     * the review returns them as the result.
     */
    private val mFiles = ArrayList<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainscanBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        // Read once here; onPictureTaken checks it to decide whether a picture ends the screen at
        // once.
        mMode = intent.getIntExtra("mode", 0)
        mBinding.cameraTextureView.surfaceTextureListener = this
        mBinding.shutter.setOnClickListener { takePicture() }
        mBinding.toggleFlash.setOnClickListener { toggleFlash() }
        mBinding.toggleCamera.setOnClickListener {
            mFacing = 1 - mFacing
            reopenCamera()
        }
        mBinding.changeResolution.setOnClickListener { showResolutionDialog() }
        mBinding.shutterSound.setOnClickListener {
            config.shutterSound = !config.shutterSound
            // The new choice applies to the open camera now and to every later one through
            // openCamera.
            mCamera?.enableShutterSound(config.shutterSound)
            updateSoundIcon()
        }
        mBinding.doneButton.setOnClickListener { launchReview() }
        mBinding.close.setOnClickListener { onBackPressed() }
        updateSoundIcon()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Opening waits for the grant: onResume skips the camera without permission, and
            // onRequestPermissionsResult opens it on success.
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), PERMISSION_CAM_SCAN)
        }
    }

    override fun onResume() {
        super.onResume()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // Pairs with the release in onPause, so the camera is opened again on every return to
            // this screen.
            openCamera()
        }
    }

    override fun onPause() {
        // The camera is freed whenever the screen leaves the foreground and must be reopened by
        // onResume.
        releaseCamera()
        super.onPause()
    }

    override fun onBackPressed() {
        // Leaving the camera this way deletes every page taken so far.
        discardPages()
        super.onBackPressed()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_CAM_SCAN) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                // The screen cannot work without the camera, so dismissing the error finishes it.
                showError(getString(R.string.scan_camera_permission_message), { _, _ -> finish() }, false)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ACTIVITY_POSTSCAN_PAGER) {
            val files = data?.getStringArrayListExtra("files")
            // Only a Done from the review that carries a files list ends this screen, and that
            // list is passed on as received, not mFiles.
            if (resultCode == Activity.RESULT_OK && files != null) {
                setResult(Activity.RESULT_OK, Intent().putStringArrayListExtra("files", files))
                finish()
            } else {
                // The review was left without Done: its pages are discarded and the camera starts afresh.
                discardPages()
            }
        }
    }

    private fun openCamera() {
        // Guards against opening twice, e.g. when onResume runs after the permission callback has
        // already opened the camera.
        if (mCamera != null) return
        val info = Camera.CameraInfo()
        val count = Camera.getNumberOfCameras()
        // The first camera facing mFacing is used, and info stays filled with its data for the
        // orientation maths below; with no such camera the method returns and no preview appears.
        val id = (0 until count).firstOrNull { Camera.getCameraInfo(it, info); info.facing == mFacing } ?: return
        val camera = try {
            Camera.open(id)
        } catch (e: RuntimeException) {
            // Camera.open throws when the camera is busy or unavailable; the error is shown and
            // mCamera stays null.
            showError(getString(R.string.camera_unavailable), null)
            return
        }
        mCamera = camera
        val params = camera.parameters
        val picture = params.supportedPictureSizes.firstOrNull { it.width == mPictureWidth && it.height == mPictureHeight }
            ?: params.supportedPictureSizes.maxByOrNull { it.width * it.height }!!
        params.setPictureSize(picture.width, picture.height)
        // Preview sizes with the picture's aspect ratio, compared by cross-multiplying: a 4000 x
        // 3000 picture accepts 1440 x 1080 because 1440·3000 = 1080·4000. With no match the
        // camera's current preview size is kept.
        val preview = params.supportedPreviewSizes.filter { it.width * picture.height == it.height * picture.width }
            .maxByOrNull { it.width * it.height } ?: params.previewSize
        params.setPreviewSize(preview.width, preview.height)
        if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        }
        val flashModes = params.supportedFlashModes
        // The remembered flash mode is applied only where this camera supports it.
        if (flashModes?.contains(mFlashMode) == true) params.flashMode = mFlashMode
        // Upright pictures and preview for the screen's rotation (the front camera's preview is mirrored).
        val degrees = windowManager.defaultDisplay.rotation * 90
        val front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
        // A back camera with orientation 90 at display rotation 1 (90 degrees) saves JPEGs rotated
        // (90 + 90) % 360 = 180; a front camera with orientation 270 gets (270 - 90 + 360) % 360 =
        // 180.
        params.setRotation(if (front) (info.orientation - degrees + 360) % 360 else (info.orientation + degrees) % 360)
        camera.parameters = params
        // For the same case the back preview turns (90 - 90 + 360) % 360 = 0 and the front one
        // (360 - (270 + 90) % 360) % 360 = 0.
        camera.setDisplayOrientation(if (front) (360 - (info.orientation + degrees) % 360) % 360 else (info.orientation - degrees + 360) % 360)
        camera.enableShutterSound(config.shutterSound)
        // Height is passed first, so a 1440 x 1080 preview gives the view a ratio of 1080:1440.
        mBinding.cameraTextureView.setAspectRatio(preview.height, preview.width)
        // Flash button hidden when this camera lists no flash modes; camera switch hidden when the
        // device has only one camera.
        mBinding.toggleFlash.visibility = if (flashModes.isNullOrEmpty()) View.GONE else View.VISIBLE
        mBinding.toggleCamera.visibility = if (count > 1) View.VISIBLE else View.GONE
        try {
            // surfaceTexture is null until the view is ready, and then onSurfaceTextureAvailable
            // attaches it; an attach failure is only logged.
            mBinding.cameraTextureView.surfaceTexture?.let { camera.setPreviewTexture(it) }
        } catch (e: IOException) {
            e.printStackTrace()
        }
        // Preview starts now and draws once the texture is there (onSurfaceTextureAvailable).
        camera.startPreview()
    }

    private fun releaseCamera() {
        mCamera?.stopPreview()
        mCamera?.release()
        mCamera = null
        // Resetting the flag lets the shutter work on the next camera even if a capture was
        // pending.
        mTaking = false
    }

    private fun reopenCamera() {
        // Used after a change of facing or picture size, since openCamera returns at once while a
        // camera is held.
        releaseCamera()
        openCamera()
    }

    private fun takePicture() {
        val camera = mCamera ?: return
        if (mTaking) return
        // Both overlays stay up until onPictureTaken receives the JPEG bytes; the shutter and raw
        // callbacks are null.
        mTaking = true
        mBinding.captureBlackScreen.visibility = View.VISIBLE
        mBinding.progressCircular.visibility = View.VISIBLE
        camera.takePicture(null, null) { data, _ -> onPictureTaken(data) }
    }

    private fun onPictureTaken(data: ByteArray) {
        mTaking = false
        mBinding.captureBlackScreen.visibility = View.GONE
        mBinding.progressCircular.visibility = View.GONE
        // Pages go to app-private storage; mkdirs does nothing when the folder already exists.
        val dir = File(filesDir, "scans")
        dir.mkdirs()
        // A random UUID name gives every picture its own file, so pages never overwrite one
        // another.
        val file = File(dir, UUID.randomUUID().toString() + ".jpg")
        try {
            FileOutputStream(file).use { it.write(data) }
        } catch (e: IOException) {
            showError(getString(R.string.camera_unavailable), null)
            return
        }
        if (mMode == 1) {
            // In retake mode the file is returned without entering mFiles, so discardPages never
            // deletes it.
            setResult(Activity.RESULT_OK, Intent().putExtra("path", file.absolutePath))
            finish()
            return
        }
        mFiles.add(file.absolutePath)
        // inSampleSize 8 decodes the thumbnail at an eighth of each side, e.g. 4000 x 3000 as 500
        // x 375.
        mBinding.lastPhotoVideoPreview.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath, BitmapFactory.Options().apply { inSampleSize = 8 }))
        mBinding.lastPhotoVideoPreview.visibility = View.VISIBLE
        mBinding.doneButton.visibility = View.VISIBLE
        // The preview stops with each picture.
        mCamera?.startPreview()
    }

    private fun launchReview() {
        // With no pages taken the done button does nothing.
        if (mFiles.isEmpty()) return
        val intent = Intent(this, PostScanPagerActivity::class.java)
        // A copy of the list is sent, so the review gets the pages as they stand now.
        intent.putStringArrayListExtra("files", ArrayList(mFiles))
        startActivityForResult(intent, ACTIVITY_POSTSCAN_PAGER)
    }

    private fun discardPages() {
        // Deletes the JPEG files, not just the paths; a failed delete is ignored.
        mFiles.forEach { File(it).delete() }
        mFiles.clear()
        mBinding.lastPhotoVideoPreview.visibility = View.INVISIBLE
        mBinding.doneButton.visibility = View.INVISIBLE
    }

    /** Off, auto, on, in turn, among the modes the camera has. */
    private fun toggleFlash() {
        // With only off and on supported, the cycle is off, on, off. A current mode missing from
        // the list gives index -1, so the cycle restarts at its first entry.
        val camera = mCamera ?: return
        val modes = listOf(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON)
            .filter { camera.parameters.supportedFlashModes?.contains(it) == true }
        if (modes.isEmpty()) return
        mFlashMode = modes[(modes.indexOf(mFlashMode) + 1) % modes.size]
        // Changes reach the camera only when the parameters are written back.
        camera.parameters = camera.parameters.apply { flashMode = mFlashMode }
        mBinding.toggleFlash.setImageResource(when (mFlashMode) {
            Camera.Parameters.FLASH_MODE_ON -> R.drawable.ic_flash_on
            Camera.Parameters.FLASH_MODE_AUTO -> R.drawable.ic_flash_auto
            else -> R.drawable.ic_flash_off
        })
    }

    private fun updateSoundIcon() {
        mBinding.shutterSound.setImageResource(if (config.shutterSound) R.drawable.round_volume_up_white_24 else R.drawable.round_volume_off_white_24)
    }

    /**
     * The third value is megapixels from the pixel count, e.g. 4000 x 3000 gives 12.0.
     */
    private fun sizeText(size: Camera.Size) =
        getString(R.string.resolution_size, size.width, size.height, size.width * size.height / 1000000f)

    /** The current photo resolution; a tap on it lists the camera's sizes, and the chosen one takes effect at once. */
    private fun showResolutionDialog() {
        val camera = mCamera ?: return
        // Largest first, so the picker lists sizes from the biggest down.
        val sizes = camera.parameters.supportedPictureSizes.sortedByDescending { it.width * it.height }
        val dialogBinding = DialogChangeResolutionBinding.inflate(layoutInflater)
        dialogBinding.changeResolutionPhoto.text = sizeText(camera.parameters.pictureSize)
        val dialog = AlertDialog.Builder(this).setTitle(R.string.resolution).setView(dialogBinding.root)
            .setPositiveButton(R.string.ok, null).show()
        dialogBinding.changeResolutionPhotoHolder.setOnClickListener {
            // Camera.Size equality compares width and height, so the current size is found in the
            // list; -1 leaves no item checked.
            val current = sizes.indexOf(mCamera?.parameters?.pictureSize)
            AlertDialog.Builder(this).setTitle(R.string.photo_resolution)
                .setSingleChoiceItems(sizes.map { sizeText(it) }.toTypedArray(), current) { picker, which ->
                    mPictureWidth = sizes[which].width
                    mPictureHeight = sizes[which].height
                    // The size is stored before reopening because openCamera reads it from the
                    // fields.
                    reopenCamera()
                    picker.dismiss()
                    dialog.dismiss()
                }.show()
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        try {
            // Attaches a texture that arrives after openCamera; with no camera open nothing
            // happens.
            mCamera?.setPreviewTexture(surface)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}

    /**
     * Returning true lets the view release the SurfaceTexture itself.
     */
    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture) = true

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
}
