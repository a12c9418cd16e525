/*
 * Binds the views of the activity_mainscan layout into one object of typed final fields, so
 * callers reach the camera preview, shutter, toggles, timer and other controls without looking
 * each one up by id. Either inflate method builds the view tree from the layout and hands its root
 * to bind. bind finds each required child in a fixed order and stops at the first one that is
 * absent. When every lookup succeeds, bind passes the root and all found views to the private
 * constructor; otherwise it throws with the missing view's resource name. The root must be a
 * RelativeLayout, since bind casts it.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.camera.views.AutoFitTextureView;

/**
 * Instances come only from bind, because the constructor is private, so every public field is
 * non-null and fixed for the binding's life.
 */
public final class ActivityMainscanBinding implements ViewBinding {
    /**
     * Top of the inflated tree, returned by getRoot and also stored in viewHolder.
     */
    private final RelativeLayout rootView;

    public final RelativeLayout btnHolder;

    public final AutoFitTextureView cameraTextureView;

    public final ImageView captureBlackScreen;

    public final ImageView changeResolution;

    public final ImageView close;

    public final ImageButton doneButton;

    public final ImageView lastPhotoVideoPreview;

    public final ProgressBar progressCircular;

    public final ImageView settings;

    public final FloatingActionButton shutter;

    public final ImageView shutterSound;

    public final ImageView toggleCamera;

    public final ImageView toggleFlash;

    public final ImageView togglePhotoVideo;

    public final TextView videoRecCurrTimer;

    /**
     * Not a separate child: bind fills it with the root view itself, so it is the same object
     * getRoot returns.
     */
    public final RelativeLayout viewHolder;

    /**
     * Only stores references, because all null checks happen in bind first. Many parameters share
     * the ImageView type, so the argument order in bind must match this signature exactly; a swap
     * would still compile and bind the wrong view.
     */
    private ActivityMainscanBinding(RelativeLayout rootView, RelativeLayout btnHolder,
            AutoFitTextureView cameraTextureView, ImageView captureBlackScreen, ImageView changeResolution,
            ImageView close, ImageButton doneButton, ImageView lastPhotoVideoPreview, ProgressBar progressCircular,
            ImageView settings, FloatingActionButton shutter, ImageView shutterSound, ImageView toggleCamera,
            ImageView toggleFlash, ImageView togglePhotoVideo, TextView videoRecCurrTimer, RelativeLayout viewHolder) {
        this.rootView = rootView;
        this.btnHolder = btnHolder;
        this.cameraTextureView = cameraTextureView;
        this.captureBlackScreen = captureBlackScreen;
        this.changeResolution = changeResolution;
        this.close = close;
        this.doneButton = doneButton;
        this.lastPhotoVideoPreview = lastPhotoVideoPreview;
        this.progressCircular = progressCircular;
        this.settings = settings;
        this.shutter = shutter;
        this.shutterSound = shutterSound;
        this.toggleCamera = toggleCamera;
        this.toggleFlash = toggleFlash;
        this.togglePhotoVideo = togglePhotoVideo;
        this.videoRecCurrTimer = videoRecCurrTimer;
        this.viewHolder = viewHolder;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and attaches nothing, so the caller must place getRoot() somewhere
     * itself.
     */
    public static ActivityMainscanBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityMainscanBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The layout is inflated with attach set to false even when attachToParent is true. parent
        // is still passed so the root's layout parameters are generated from it, and the addView
        // below does the attaching.
        View root = inflater.inflate(R.layout.activity_mainscan, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a view is missing the exception is thrown with the root
        // already added to parent.
        return bind(root);
    }

    /**
     * Works on any tree that is already inflated, not only one from inflate. rootView must be this
     * layout's RelativeLayout root, or the casts below throw ClassCastException.
     */
    public static ActivityMainscanBinding bind(View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // At the first null lookup, break leaves the labeled block and skips the remaining lookups
        // and the return. Control falls to the throw below with id still holding the failed view's
        // id. Example: if toggle_flash is absent, the twelve lookups before it succeed, the block
        // breaks there, and the message names toggle_flash.
        missingId: {
            id = R.id.btn_holder;
            RelativeLayout btnHolder = ViewBindings.findChildViewById(rootView, id);
            if (btnHolder == null) {
                break missingId;
            }

            id = R.id.camera_texture_view;
            AutoFitTextureView cameraTextureView = ViewBindings.findChildViewById(rootView, id);
            if (cameraTextureView == null) {
                break missingId;
            }

            id = R.id.capture_black_screen;
            ImageView captureBlackScreen = ViewBindings.findChildViewById(rootView, id);
            if (captureBlackScreen == null) {
                break missingId;
            }

            id = R.id.change_resolution;
            ImageView changeResolution = ViewBindings.findChildViewById(rootView, id);
            if (changeResolution == null) {
                break missingId;
            }

            id = R.id.close;
            ImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close == null) {
                break missingId;
            }

            id = R.id.doneButton;
            ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.last_photo_video_preview;
            ImageView lastPhotoVideoPreview = ViewBindings.findChildViewById(rootView, id);
            if (lastPhotoVideoPreview == null) {
                break missingId;
            }

            id = R.id.progress_circular;
            ProgressBar progressCircular = ViewBindings.findChildViewById(rootView, id);
            if (progressCircular == null) {
                break missingId;
            }

            id = R.id.settings;
            ImageView settings = ViewBindings.findChildViewById(rootView, id);
            if (settings == null) {
                break missingId;
            }

            id = R.id.shutter;
            FloatingActionButton shutter = ViewBindings.findChildViewById(rootView, id);
            if (shutter == null) {
                break missingId;
            }

            id = R.id.shutter_sound;
            ImageView shutterSound = ViewBindings.findChildViewById(rootView, id);
            if (shutterSound == null) {
                break missingId;
            }

            id = R.id.toggle_camera;
            ImageView toggleCamera = ViewBindings.findChildViewById(rootView, id);
            if (toggleCamera == null) {
                break missingId;
            }

            id = R.id.toggle_flash;
            ImageView toggleFlash = ViewBindings.findChildViewById(rootView, id);
            if (toggleFlash == null) {
                break missingId;
            }

            id = R.id.toggle_photo_video;
            ImageView togglePhotoVideo = ViewBindings.findChildViewById(rootView, id);
            if (togglePhotoVideo == null) {
                break missingId;
            }

            id = R.id.video_rec_curr_timer;
            TextView videoRecCurrTimer = ViewBindings.findChildViewById(rootView, id);
            if (videoRecCurrTimer == null) {
                break missingId;
            }

            // viewHolder has no lookup because it is the root cast to RelativeLayout. It cannot be
            // missing, and the same object reaches the constructor twice.
            RelativeLayout viewHolder = (RelativeLayout) rootView;

            return new ActivityMainscanBinding((RelativeLayout) rootView, btnHolder, cameraTextureView,
                    captureBlackScreen, changeResolution, close, doneButton, lastPhotoVideoPreview,
                    progressCircular, settings, shutter, shutterSound, toggleCamera, toggleFlash,
                    togglePhotoVideo, videoRecCurrTimer, viewHolder);
        }
        // getResourceName gives the full package:type/entry name of the id, so the message names
        // the view as it appears in the layout.
        String missingId = rootView.getResources().getResourceName(id);
        // Throws instead of returning null, so a caller never receives a partly filled binding.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
