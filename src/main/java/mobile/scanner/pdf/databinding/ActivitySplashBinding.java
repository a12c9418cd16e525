/*
 * Holds typed references to the views of the activity_splash layout so callers can reach them
 * without repeated lookups. Callers either inflate the layout through one of the two inflate
 * overloads, which both end in bind, or hand an already inflated root to bind directly. bind looks
 * up each required child by ID in a fixed order and throws on the first one absent, and it wraps
 * the nested keypad view in its own KeypadBinding. All fields are final and are set once by the
 * private constructor.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

/**
 * Instances are created only through bind, so every field refers to a view that was found in the
 * tree at bind time, and rootView is the object getRoot returns.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView bottomLine;

  @NonNull
  public final TextView forgotPin;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView kaddi;

  @NonNull
  public final RelativeLayout keypadHolder;

  /**
   * Stores the binding built from the included keypad view, not the view itself.
   */
  @NonNull
  public final KeypadBinding keypadinclude;

  @NonNull
  public final LinearLayout keypadlinear;

  @NonNull
  public final TextView pinIndicator;

  @NonNull
  public final TextView slogan;

  @NonNull
  public final TextView slogan2;

  @NonNull
  public final TextView useBiometric;

  @NonNull
  public final TextView version;

  private ActivitySplashBinding(@NonNull RelativeLayout rootView, @NonNull ImageView bottomLine,
      @NonNull TextView forgotPin, @NonNull ImageView icon, @NonNull TextView kaddi,
      @NonNull RelativeLayout keypadHolder, @NonNull KeypadBinding keypadinclude,
      @NonNull LinearLayout keypadlinear, @NonNull TextView pinIndicator, @NonNull TextView slogan,
      @NonNull TextView slogan2, @NonNull TextView useBiometric, @NonNull TextView version) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.forgotPin = forgotPin;
    this.icon = icon;
    this.kaddi = kaddi;
    this.keypadHolder = keypadHolder;
    this.keypadinclude = keypadinclude;
    this.keypadlinear = keypadlinear;
    this.pinIndicator = pinIndicator;
    this.slogan = slogan;
    this.slogan2 = slogan2;
    this.useBiometric = useBiometric;
    this.version = version;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no parent-derived layout params and stays
    // detached; the caller must add getRoot to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false, but still passes parent so the root's layout
    // params are built for that parent type; attaching, if asked for, is done just below.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    // If attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before the lookup, so a break out of this labeled block leaves
    // id on the first view that was not found; the code after the block uses it for the error
    // message.
    missingId: {
      id = R.id.bottom_line;
      ImageView bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      id = R.id.forgot_pin;
      TextView forgotPin = ViewBindings.findChildViewById(rootView, id);
      if (forgotPin == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.kaddi;
      TextView kaddi = ViewBindings.findChildViewById(rootView, id);
      if (kaddi == null) {
        break missingId;
      }

      id = R.id.keypad_holder;
      RelativeLayout keypadHolder = ViewBindings.findChildViewById(rootView, id);
      if (keypadHolder == null) {
        break missingId;
      }

      id = R.id.keypadinclude;
      // Looked up as a plain View because it is only handed on to KeypadBinding.bind below.
      View keypadinclude = ViewBindings.findChildViewById(rootView, id);
      if (keypadinclude == null) {
        break missingId;
      }
      KeypadBinding binding_keypadinclude = KeypadBinding.bind(keypadinclude);

      id = R.id.keypadlinear;
      LinearLayout keypadlinear = ViewBindings.findChildViewById(rootView, id);
      if (keypadlinear == null) {
        break missingId;
      }

      id = R.id.pin_indicator;
      TextView pinIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pinIndicator == null) {
        break missingId;
      }

      id = R.id.slogan;
      TextView slogan = ViewBindings.findChildViewById(rootView, id);
      if (slogan == null) {
        break missingId;
      }

      id = R.id.slogan_2;
      TextView slogan2 = ViewBindings.findChildViewById(rootView, id);
      if (slogan2 == null) {
        break missingId;
      }

      id = R.id.use_biometric;
      TextView useBiometric = ViewBindings.findChildViewById(rootView, id);
      if (useBiometric == null) {
        break missingId;
      }

      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type raises
      // ClassCastException here, after all lookups have succeeded.
      return new ActivitySplashBinding((RelativeLayout) rootView, bottomLine, forgotPin, icon,
          kaddi, keypadHolder, binding_keypadinclude, keypadlinear, pinIndicator, slogan, slogan2,
          useBiometric, version);
    }
    // Reached only through a break: getResourceName turns the numeric ID into its resource name,
    // so a failed forgot_pin lookup yields a message ending in a name of the form
    // package:id/forgot_pin.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here means a layout edit that drops or renames a required ID surfaces at bind time
    // as an exception naming that ID, rather than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
