/*
 * Binds the custom_progress layout: a RelativeLayout root containing a progressmessage text and a
 * SpinKitView spinner. bind resolves the two children by ID, throwing NullPointerException with
 * the resource name of the first absent one, and reuses the root as spinKitHolder.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.ybq.android.spinkit.SpinKitView;

import mobile.scanner.pdf.R;

public final class CustomProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView progressmessage;

  /**
   * If the view under the spin_kit ID is of another class, the assignment in bind throws
   * ClassCastException, since the lookup returns the view under the requested type.
   */
  @NonNull
  public final SpinKitView spinKit;

  @NonNull
  public final RelativeLayout spinKitHolder;

  private CustomProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView progressmessage, @NonNull SpinKitView spinKit,
      @NonNull RelativeLayout spinKitHolder) {
    this.rootView = rootView;
    this.progressmessage = progressmessage;
    this.spinKit = spinKit;
    this.spinKitHolder = spinKitHolder;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progressmessage;
      TextView progressmessage = ViewBindings.findChildViewById(rootView, id);
      if (progressmessage == null) {
        break missingId;
      }

      id = R.id.spin_kit;
      SpinKitView spinKit = ViewBindings.findChildViewById(rootView, id);
      if (spinKit == null) {
        break missingId;
      }

      // spinKitHolder is the root itself, so no lookup is done; both this cast and the one below
      // fail with ClassCastException if the root is not a RelativeLayout.
      RelativeLayout spinKitHolder = (RelativeLayout) rootView;

      return new CustomProgressBinding((RelativeLayout) rootView, progressmessage, spinKit,
          spinKitHolder);
    }
    // id holds whichever of progressmessage or spin_kit was being looked up when the break
    // happened.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
