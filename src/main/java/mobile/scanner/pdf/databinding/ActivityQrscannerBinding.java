/*
 * Connects the four required children of the R.layout.activity_qrscanner layout, including a
 * CodeScannerView, to typed final fields. The inflate overloads inflate the layout without
 * attaching it, optionally add it to a parent, and pass the root to bind. bind looks up each child
 * by ID in a fixed order and constructs the binding only when all are found. Otherwise it throws
 * with the name of the first missing ID.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.budiyev.android.codescanner.CodeScannerView;
import com.google.android.material.appbar.AppBarLayout;

import mobile.scanner.pdf.R;

public final class ActivityQrscannerBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final LinearLayout scanLayout;

    @NonNull
    public final CodeScannerView scannerView;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so bind is the only path to an instance and has already null-checked every
     * argument.
     */
    private ActivityQrscannerBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appbar,
            @NonNull LinearLayout scanLayout, @NonNull CodeScannerView scannerView, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.appbar = appbar;
        this.scanLayout = scanLayout;
        this.scannerView = scannerView;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQrscannerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQrscannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached; the parent only supplies layout params, and addView below
        // performs the attach, which needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_qrscanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQrscannerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is updated before each lookup, so after a break it still holds the ID of the missing
        // view. For example, a layout with appbar and scan_layout but no scanner_view leaves id at
        // R.id.scanner_view, and the exception reports that name.
        missingId: {
            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.scan_layout;
            LinearLayout scanLayout = ViewBindings.findChildViewById(rootView, id);
            if (scanLayout == null) {
                break missingId;
            }

            id = R.id.scanner_view;
            CodeScannerView scannerView = ViewBindings.findChildViewById(rootView, id);
            if (scannerView == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityQrscannerBinding((RelativeLayout) rootView, appbar, scanLayout, scannerView, toolbar);
        }
        // Only reachable through a break; the numeric ID is turned into its resource name for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
