/*
 * Binds the activity_pdf_result layout, whose root is a RelativeLayout, into final fields: an app
 * bar and toolbar, file size and ready texts, three action buttons, a button holder, a square
 * holder and an ad template view. inflate builds the tree and hands the root to bind. bind checks
 * the ten required views in order and throws with the name of the first one absent. Otherwise the
 * private constructor stores them together with the root.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.view.NativeAdTemplate;

/**
 * Built only through bind, so each public field is non-null once a binding exists.
 */
public final class ActivityPdfResultBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final RelativeLayout adHolderSquare;

    public final AppBarLayout appbar;

    public final LinearLayout buttonHolder;

    public final TextView fileSize;

    /**
     * Found by id like any other view, so a layout without it makes bind throw instead of leaving
     * the field null.
     */
    public final NativeAdTemplate nativeAdMedium;

    public final TextView pdfReady;

    public final Button saveToDevice;

    public final Button shareFile;

    public final Toolbar toolbarResult;

    public final Button viewFile;

    /**
     * saveToDevice, shareFile and viewFile are all Buttons, and fileSize and pdfReady are both
     * TextViews, so the argument order in bind must match this signature or views would be bound
     * to the wrong fields without any compile error.
     */
    private ActivityPdfResultBinding(RelativeLayout rootView, RelativeLayout adHolderSquare, AppBarLayout appbar,
            LinearLayout buttonHolder, TextView fileSize, NativeAdTemplate nativeAdMedium, TextView pdfReady,
            Button saveToDevice, Button shareFile, Toolbar toolbarResult, Button viewFile) {
        this.rootView = rootView;
        this.adHolderSquare = adHolderSquare;
        this.appbar = appbar;
        this.buttonHolder = buttonHolder;
        this.fileSize = fileSize;
        this.nativeAdMedium = nativeAdMedium;
        this.pdfReady = pdfReady;
        this.saveToDevice = saveToDevice;
        this.shareFile = shareFile;
        this.toolbarResult = toolbarResult;
        this.viewFile = viewFile;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityPdfResultBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityPdfResultBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false; parent only gives the root its layout parameters, and
        // addView below attaches it when asked.
        View root = inflater.inflate(R.layout.activity_pdf_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be the inflated root of this layout, a RelativeLayout, or the cast at the end
     * throws.
     */
    public static ActivityPdfResultBinding bind(View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // Example: if share_file is absent, the seven lookups before it succeed. The break skips
        // toolbar_result, view_file and the return, and the message names share_file.
        missingId: {
            id = R.id.ad_holder_square;
            RelativeLayout adHolderSquare = ViewBindings.findChildViewById(rootView, id);
            if (adHolderSquare == null) {
                break missingId;
            }

            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.button_holder;
            LinearLayout buttonHolder = ViewBindings.findChildViewById(rootView, id);
            if (buttonHolder == null) {
                break missingId;
            }

            id = R.id.file_size;
            TextView fileSize = ViewBindings.findChildViewById(rootView, id);
            if (fileSize == null) {
                break missingId;
            }

            id = R.id.native_ad_medium;
            NativeAdTemplate nativeAdMedium = ViewBindings.findChildViewById(rootView, id);
            if (nativeAdMedium == null) {
                break missingId;
            }

            id = R.id.pdf_ready;
            TextView pdfReady = ViewBindings.findChildViewById(rootView, id);
            if (pdfReady == null) {
                break missingId;
            }

            id = R.id.save_to_device;
            Button saveToDevice = ViewBindings.findChildViewById(rootView, id);
            if (saveToDevice == null) {
                break missingId;
            }

            id = R.id.share_file;
            Button shareFile = ViewBindings.findChildViewById(rootView, id);
            if (shareFile == null) {
                break missingId;
            }

            id = R.id.toolbar_result;
            Toolbar toolbarResult = ViewBindings.findChildViewById(rootView, id);
            if (toolbarResult == null) {
                break missingId;
            }

            id = R.id.view_file;
            Button viewFile = ViewBindings.findChildViewById(rootView, id);
            if (viewFile == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so it needs no null check.
            return new ActivityPdfResultBinding((RelativeLayout) rootView, adHolderSquare, appbar, buttonHolder,
                    fileSize, nativeAdMedium, pdfReady, saveToDevice, shareFile, toolbarResult, viewFile);
        }
        // id holds the id of the lookup that just failed, because each step sets it before
        // searching.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
