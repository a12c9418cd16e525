/*
 * Connects the views of the R.layout.activity_pin_setup layout to typed final fields, so callers
 * reach them without their own lookups. Both inflate overloads inflate the layout and pass its
 * root to bind. bind finds each required child by ID and calls the private constructor only after
 * all of them are found. bind can also be called directly on a view inflated elsewhere. A missing
 * child makes bind throw instead of returning a partly filled object, so every field of a returned
 * instance is non-null and stays fixed.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import mobile.scanner.pdf.R;

public final class ActivityPinSetupBinding implements ViewBinding {
    /**
     * Private and exposed through getRoot, which narrows the ViewBinding return type to
     * CoordinatorLayout. bind casts the root to that type, so a layout with any other root class
     * makes bind fail with ClassCastException.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final RelativeLayout adHolder;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final LinearLayout buttons;

    @NonNull
    public final ImageButton doneButton;

    @NonNull
    public final Button emailButton;

    @NonNull
    public final TextInputEditText pin1;

    @NonNull
    public final TextInputLayout pin1Holder;

    @NonNull
    public final TextInputEditText pin2;

    @NonNull
    public final TextInputLayout pin2Holder;

    @NonNull
    public final Switch pinSwitch;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private ActivityPinSetupBinding(@NonNull CoordinatorLayout rootView, @NonNull RelativeLayout adHolder,
            @NonNull AppBarLayout appbar, @NonNull LinearLayout buttons, @NonNull ImageButton doneButton,
            @NonNull Button emailButton, @NonNull TextInputEditText pin1, @NonNull TextInputLayout pin1Holder,
            @NonNull TextInputEditText pin2, @NonNull TextInputLayout pin2Holder, @NonNull Switch pinSwitch,
            @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.adHolder = adHolder;
        this.appbar = appbar;
        this.buttons = buttons;
        this.doneButton = doneButton;
        this.emailButton = emailButton;
        this.pin1 = pin1;
        this.pin1Holder = pin1Holder;
        this.pin2 = pin2;
        this.pin2Holder = pin2Holder;
        this.pinSwitch = pinSwitch;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPinSetupBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the returned root has no parent and no layout params
        // derived from one.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPinSetupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated with attachToRoot false. The parent is passed only so the
        // root gets layout params suited to it, and the explicit addView below still lets this
        // method bind the layout's own root rather than the parent.
        View root = inflater.inflate(R.layout.activity_pin_setup, parent, false);
        // With attachToParent true, the parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPinSetupBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its ID in id before searching, so when a lookup returns null the
        // break leaves id naming that view. The lookups run in a fixed order and stop at the first
        // gap, so only the first absent view is reported. For example, if ad_holder is found but
        // appbar is not, id holds R.id.appbar. The message then ends with that ID's full resource
        // name, of the form package:id/appbar.
        missingId: {
            id = R.id.ad_holder;
            RelativeLayout adHolder = ViewBindings.findChildViewById(rootView, id);
            if (adHolder == null) {
                break missingId;
            }

            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.buttons;
            LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
            if (buttons == null) {
                break missingId;
            }

            id = R.id.doneButton;
            ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.email_button;
            Button emailButton = ViewBindings.findChildViewById(rootView, id);
            if (emailButton == null) {
                break missingId;
            }

            id = R.id.pin1;
            TextInputEditText pin1 = ViewBindings.findChildViewById(rootView, id);
            if (pin1 == null) {
                break missingId;
            }

            id = R.id.pin1Holder;
            TextInputLayout pin1Holder = ViewBindings.findChildViewById(rootView, id);
            if (pin1Holder == null) {
                break missingId;
            }

            id = R.id.pin2;
            TextInputEditText pin2 = ViewBindings.findChildViewById(rootView, id);
            if (pin2 == null) {
                break missingId;
            }

            id = R.id.pin2Holder;
            TextInputLayout pin2Holder = ViewBindings.findChildViewById(rootView, id);
            if (pin2Holder == null) {
                break missingId;
            }

            id = R.id.pin_switch;
            Switch pinSwitch = ViewBindings.findChildViewById(rootView, id);
            if (pinSwitch == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all eleven lookups succeeded, so no argument here can be null.
            return new ActivityPinSetupBinding((CoordinatorLayout) rootView, adHolder, appbar, buttons, doneButton, emailButton,
                    pin1, pin1Holder, pin2, pin2Holder, pinSwitch, toolbar);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its readable
        // name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
