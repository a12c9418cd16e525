/*
 * Binds the activity_new_scanner layout, whose root is a CoordinatorLayout, into final fields for
 * its ViewFlipper and Toolbar. The inflate methods build the tree and pass the root to bind. bind
 * looks up the flipper and then the toolbar, throws with the name of the first one absent, and
 * casts the root rather than looking it up.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class ActivityNewScannerBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final ViewFlipper flipper;

    public final Toolbar toolbar;

    private ActivityNewScannerBinding(CoordinatorLayout rootView, ViewFlipper flipper, Toolbar toolbar) {
        this.rootView = rootView;
        this.flipper = flipper;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    public static ActivityNewScannerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityNewScannerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attach set to false; parent only supplies layout parameters, and any
        // attaching happens through addView.
        View root = inflater.inflate(R.layout.activity_new_scanner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityNewScannerBinding bind(View rootView) {
        // Each lookup records its id first so a missing view can be reported by name.
        int id;
        // A null flipper breaks out before the toolbar is searched, so only the first missing id
        // is reported.
        missingId: {
            id = R.id.flipper;
            ViewFlipper flipper = ViewBindings.findChildViewById(rootView, id);
            if (flipper == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // A root that is not a CoordinatorLayout throws ClassCastException here, after both
            // lookups have passed.
            return new ActivityNewScannerBinding((CoordinatorLayout) rootView, flipper, toolbar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
