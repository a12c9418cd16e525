/*
 * Binds the fragment_conversion layout, whose top view is a ViewFlipper. It covers containers,
 * progress widgets, two radio groups, a floating action button, a nested scroll view and an
 * included header. inflate builds the tree and bind looks up ten children by id in a fixed order,
 * stopping at the first one missing. The header is not kept as a plain view: its view is passed to
 * HeaderConversionBinding.bind, and the binding that comes back becomes a field. When every lookup
 * succeeds, the private constructor receives them all, with the ViewFlipper top view passed twice.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mobile.scanner.pdf.R;

public final class FragmentConversionBinding implements ViewBinding {
    /**
     * Same object as viewflipperConversion. Both come from the one cast of the view given to bind.
     */
    @NonNull
    private final ViewFlipper rootView;

    @NonNull
    public final RelativeLayout conversionContainer;

    @NonNull
    public final RelativeLayout conversionProgressContainer;

    @NonNull
    public final FloatingActionButton fab;

    /**
     * A nested binding rather than a view, so the header's own children are reached through this
     * field's members.
     */
    @NonNull
    public final HeaderConversionBinding headerConversion;

    @NonNull
    public final CoordinatorLayout listCoordinatorLayout;

    @NonNull
    public final ProgressBar progressCircleConversion;

    @NonNull
    public final TextView progressTextConversion;

    @NonNull
    public final RadioGroup radioGroupFrom;

    @NonNull
    public final RadioGroup radioGroupTo;

    @NonNull
    public final NestedScrollView unitListContainer;

    /**
     * Not found by id. bind fills it with the cast top view, so it is identical to getRoot().
     */
    @NonNull
    public final ViewFlipper viewflipperConversion;

    /**
     * Private, so bind is the only caller, and every view argument has passed its null check by
     * then.
     */
    private FragmentConversionBinding(@NonNull ViewFlipper rootView,
            @NonNull RelativeLayout conversionContainer,
            @NonNull RelativeLayout conversionProgressContainer, @NonNull FloatingActionButton fab,
            @NonNull HeaderConversionBinding headerConversion,
            @NonNull CoordinatorLayout listCoordinatorLayout,
            @NonNull ProgressBar progressCircleConversion, @NonNull TextView progressTextConversion,
            @NonNull RadioGroup radioGroupFrom, @NonNull RadioGroup radioGroupTo,
            @NonNull NestedScrollView unitListContainer, @NonNull ViewFlipper viewflipperConversion) {
        this.rootView = rootView;
        this.conversionContainer = conversionContainer;
        this.conversionProgressContainer = conversionProgressContainer;
        this.fab = fab;
        this.headerConversion = headerConversion;
        this.listCoordinatorLayout = listCoordinatorLayout;
        this.progressCircleConversion = progressCircleConversion;
        this.progressTextConversion = progressTextConversion;
        this.radioGroupFrom = radioGroupFrom;
        this.radioGroupTo = radioGroupTo;
        this.unitListContainer = unitListContainer;
        this.viewflipperConversion = viewflipperConversion;
    }

    @Override
    @NonNull
    public ViewFlipper getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentConversionBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent. The returned ViewFlipper has no container layout params until
        // the caller adds it somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentConversionBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false returns the ViewFlipper itself, which bind requires for its casts.
        // The parent only supplies layout params.
        View root = inflater.inflate(R.layout.fragment_conversion, parent, false);
        // A true flag needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentConversionBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Lookups run in field order. Example: if radio_group_from is absent, the seven before it
        // pass, the eighth breaks out, and radio_group_to and unit_list_container are not
        // searched.
        missingId: {
            id = R.id.conversion_container;
            RelativeLayout conversionContainer = ViewBindings.findChildViewById(rootView, id);
            if (conversionContainer == null) {
                break missingId;
            }

            id = R.id.conversion_progress_container;
            RelativeLayout conversionProgressContainer = ViewBindings.findChildViewById(rootView, id);
            if (conversionProgressContainer == null) {
                break missingId;
            }

            id = R.id.fab;
            FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
            if (fab == null) {
                break missingId;
            }

            id = R.id.header_conversion;
            // Found as a plain View because its type is left to the nested binding. Only its
            // presence is checked here.
            View headerConversion = ViewBindings.findChildViewById(rootView, id);
            if (headerConversion == null) {
                break missingId;
            }
            // The header is bound before the remaining lookups, so this nested bind runs even when
            // a later child then turns out to be missing.
            HeaderConversionBinding binding_headerConversion = HeaderConversionBinding.bind(headerConversion);

            id = R.id.list_coordinator_layout;
            CoordinatorLayout listCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (listCoordinatorLayout == null) {
                break missingId;
            }

            id = R.id.progress_circle_conversion;
            ProgressBar progressCircleConversion = ViewBindings.findChildViewById(rootView, id);
            if (progressCircleConversion == null) {
                break missingId;
            }

            id = R.id.progress_text_conversion;
            TextView progressTextConversion = ViewBindings.findChildViewById(rootView, id);
            if (progressTextConversion == null) {
                break missingId;
            }

            id = R.id.radio_group_from;
            RadioGroup radioGroupFrom = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupFrom == null) {
                break missingId;
            }

            id = R.id.radio_group_to;
            RadioGroup radioGroupTo = ViewBindings.findChildViewById(rootView, id);
            if (radioGroupTo == null) {
                break missingId;
            }

            id = R.id.unit_list_container;
            NestedScrollView unitListContainer = ViewBindings.findChildViewById(rootView, id);
            if (unitListContainer == null) {
                break missingId;
            }

            // A top view that is not a ViewFlipper throws ClassCastException here, after all ten
            // lookups and the header bind have run.
            ViewFlipper viewflipperConversion = (ViewFlipper) rootView;

            // The same cast top view fills both rootView and viewflipperConversion.
            return new FragmentConversionBinding((ViewFlipper) rootView, conversionContainer,
                    conversionProgressContainer, fab, binding_headerConversion, listCoordinatorLayout,
                    progressCircleConversion, progressTextConversion, radioGroupFrom, radioGroupTo,
                    unitListContainer, viewflipperConversion);
        }
        // id keeps the value from the failed lookup, so the message names that child, for example
        // id/fab when the action button is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
