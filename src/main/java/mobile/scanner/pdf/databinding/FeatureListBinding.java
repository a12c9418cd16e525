/*
 * Binds the feature_list layout and exposes its buttons, text views and containers as typed
 * fields. Both inflate overloads create the tree from the layout resource and end in bind. bind
 * checks seven children one at a time and stops at the first one that is absent. Only when all of
 * them are found does it call the private constructor, so a returned binding never holds a partial
 * set of views.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class FeatureListBinding implements ViewBinding {
    /**
     * Same object as the public root field. getRoot returns this one, and root is a second public
     * name for it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout bottomButtons;

    @NonNull
    public final Button checkPricing;

    @NonNull
    public final TextView freeFeatures;

    @NonNull
    public final LinearLayout holder;

    @NonNull
    public final TextView paidFeatures;

    @NonNull
    public final TextView pro;

    /**
     * Not found by id: bind fills it with the cast top view, so it is identical to getRoot().
     */
    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView student;

    private FeatureListBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout bottomButtons, @NonNull Button checkPricing,
            @NonNull TextView freeFeatures, @NonNull LinearLayout holder,
            @NonNull TextView paidFeatures, @NonNull TextView pro, @NonNull RelativeLayout root,
            @NonNull TextView student) {
        this.rootView = rootView;
        this.bottomButtons = bottomButtons;
        this.checkPricing = checkPricing;
        this.freeFeatures = freeFeatures;
        this.holder = holder;
        this.paidFeatures = paidFeatures;
        this.pro = pro;
        this.root = root;
        this.student = student;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FeatureListBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and without attaching, so the caller must add getRoot() to a
        // container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FeatureListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the return value as the layout's top view, which bind needs. The
        // parent, when given, only supplies layout params.
        View root = inflater.inflate(R.layout.feature_list, parent, false);
        if (attachToParent) {
            // attachToParent set to true needs a non-null parent here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FeatureListBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Lookups run in this order: bottom_buttons, check_pricing, free_features, holder,
        // paid_features, pro, student. If both pro and student are absent, the exception names
        // only pro.
        missingId: {
            id = R.id.bottom_buttons;
            RelativeLayout bottomButtons = ViewBindings.findChildViewById(rootView, id);
            if (bottomButtons == null) {
                break missingId;
            }

            id = R.id.check_pricing;
            Button checkPricing = ViewBindings.findChildViewById(rootView, id);
            if (checkPricing == null) {
                break missingId;
            }

            id = R.id.free_features;
            TextView freeFeatures = ViewBindings.findChildViewById(rootView, id);
            if (freeFeatures == null) {
                break missingId;
            }

            id = R.id.holder;
            LinearLayout holder = ViewBindings.findChildViewById(rootView, id);
            if (holder == null) {
                break missingId;
            }

            id = R.id.paid_features;
            TextView paidFeatures = ViewBindings.findChildViewById(rootView, id);
            if (paidFeatures == null) {
                break missingId;
            }

            id = R.id.pro;
            TextView pro = ViewBindings.findChildViewById(rootView, id);
            if (pro == null) {
                break missingId;
            }

            // The cast reads nothing from the lookups around it. A top view that is not a
            // RelativeLayout throws ClassCastException here, before student is searched.
            RelativeLayout root = (RelativeLayout) rootView;

            id = R.id.student;
            TextView student = ViewBindings.findChildViewById(rootView, id);
            if (student == null) {
                break missingId;
            }

            // The cast top view goes in twice, once as rootView and once as root.
            return new FeatureListBinding((RelativeLayout) rootView, bottomButtons, checkPricing, freeFeatures, holder, paidFeatures, pro, root, student);
        }
        // id still holds the value set just before the break, so the name points at the exact
        // child that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
