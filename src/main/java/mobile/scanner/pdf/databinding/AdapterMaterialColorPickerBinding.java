/*
 * Binds the adapter_material_color_picker layout, a CardView root holding a checkIcon image, so an
 * adapter can reach both without searching the tree. Views come from the inflate overloads or from
 * an existing root passed to bind.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class AdapterMaterialColorPickerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cardBg;

  @NonNull
  public final AppCompatImageView checkIcon;

  private AdapterMaterialColorPickerBinding(@NonNull CardView rootView,
      @NonNull CardView cardBg, @NonNull AppCompatImageView checkIcon) {
    this.rootView = rootView;
    this.cardBg = cardBg;
    this.checkIcon = checkIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterMaterialColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterMaterialColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_material_color_picker, parent, false);
    // A true attachToParent with a null parent makes this line throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterMaterialColorPickerBinding bind(@NonNull View rootView) {
    // cardBg and rootView are the same CardView; the cast comes first, so a root of another type
    // fails with ClassCastException before the checkIcon lookup.
    CardView cardBg = (CardView) rootView;

    int id;
    missingId: {
      id = R.id.checkIcon;
      AppCompatImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      return new AdapterMaterialColorPickerBinding((CardView) rootView, cardBg, checkIcon);
    }
    // Only the checkIcon lookup can break out of the block, so this message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
