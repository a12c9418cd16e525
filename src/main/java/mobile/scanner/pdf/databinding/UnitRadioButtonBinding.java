/*
 * Wraps a layout whose root is itself a single RadioButton, so the binding has no child fields,
 * bind performs no id lookups and getRoot returns that button.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import mobile.scanner.pdf.R;

public final class UnitRadioButtonBinding implements ViewBinding {
  @NonNull
  private final RadioButton rootView;

  private UnitRadioButtonBinding(@NonNull RadioButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RadioButton getRoot() {
    return rootView;
  }

  @NonNull
  public static UnitRadioButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UnitRadioButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is attached by the call below rather than by the inflater, so attachToParent true
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.unit_radio_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnitRadioButtonBinding bind(@NonNull View rootView) {
    // A null rootView is reported as a NullPointerException naming the argument, and any view that
    // is not a RadioButton fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new UnitRadioButtonBinding((RadioButton) rootView);
  }
}
