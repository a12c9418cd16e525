/*
 * Binds header_conversion, the LinearLayout that shows one conversion as from value, from symbol,
 * to value and to symbol. ConversionFragment reads headerValueFrom, which the user edits, and
 * writes the other three on every update. bind looks each id up and returns a full binding or
 * throws, naming the first id it could not find.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

/**
 * Binding for header_conversion, the unit converter's header: the value typed in the from unit and
 * the result in the to unit, each with its unit's symbol.
 */
public final class HeaderConversionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView headerUnitFrom;

  @NonNull
  public final TextView headerUnitTo;

  /**
   * This is the only editable view: an EditText, where the other three are plain TextViews that
   * ConversionFragment.update fills in.
   */
  @NonNull
  public final EditText headerValueFrom;

  @NonNull
  public final TextView headerValueTo;

  private HeaderConversionBinding(@NonNull LinearLayout rootView, @NonNull TextView headerUnitFrom,
      @NonNull TextView headerUnitTo, @NonNull EditText headerValueFrom,
      @NonNull TextView headerValueTo) {
    this.rootView = rootView;
    this.headerUnitFrom = headerUnitFrom;
    this.headerUnitTo = headerUnitTo;
    this.headerValueFrom = headerValueFrom;
    this.headerValueTo = headerValueTo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderConversionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderConversionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, then added to parent only if attachToParent is true, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.header_conversion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderConversionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.header_unit_from;
      TextView headerUnitFrom = ViewBindings.findChildViewById(rootView, id);
      if (headerUnitFrom == null) {
        break missingId;
      }

      id = R.id.header_unit_to;
      TextView headerUnitTo = ViewBindings.findChildViewById(rootView, id);
      if (headerUnitTo == null) {
        break missingId;
      }

      id = R.id.header_value_from;
      // A view with this id that is not an EditText fails the cast into the typed local.
      EditText headerValueFrom = ViewBindings.findChildViewById(rootView, id);
      if (headerValueFrom == null) {
        break missingId;
      }

      id = R.id.header_value_to;
      TextView headerValueTo = ViewBindings.findChildViewById(rootView, id);
      if (headerValueTo == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a LinearLayout for this
      // cast.
      return new HeaderConversionBinding((LinearLayout) rootView, headerUnitFrom, headerUnitTo,
          headerValueFrom, headerValueTo);
    }
    // id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
