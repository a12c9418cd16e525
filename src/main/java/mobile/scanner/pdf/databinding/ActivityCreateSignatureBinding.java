/*
 * Inflates or wraps the signature layout and resolves its five views once, so callers use typed
 * fields instead of repeated lookups. Both inflate overloads end in bind, which finds each view by
 * id under the root and stops at the first one absent. The holder keeps references only and sets
 * no listeners or state on the views.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.gcacace.signaturepad.views.SignaturePad;

import mobile.scanner.pdf.R;

/**
 * Binds the activity_create_signature layout: the signature pad with its colour, clear and done controls.
 */
public final class ActivityCreateSignatureBinding implements ViewBinding {
  /**
   * The layout's top view, cast to CoordinatorLayout in bind; getRoot hands it back.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView colorPicker;

  @NonNull
  public final ImageButton doneButton;

  @NonNull
  public final TextView removeContent;

  @NonNull
  public final SignaturePad signaturePad;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCreateSignatureBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView colorPicker, @NonNull ImageButton doneButton, @NonNull TextView removeContent, @NonNull SignaturePad signaturePad, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.colorPicker = colorPicker;
    this.doneButton = doneButton;
    this.removeContent = removeContent;
    this.signaturePad = signaturePad;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps root as the layout's own top view; the view is
    // added to parent afterwards only on request, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_create_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateSignatureBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of the labelled block with id still holding the id not found,
    // and the lookup order decides which one is reported when several are absent.
    missingId: {
      id = R.id.color_picker;
      TextView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.doneButton;
      ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.remove_content;
      TextView removeContent = ViewBindings.findChildViewById(rootView, id);
      if (removeContent == null) {
        break missingId;
      }

      id = R.id.signature_pad;
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast without a check, so bind expects the layout's top view, a
      // CoordinatorLayout.
      return new ActivityCreateSignatureBinding((CoordinatorLayout) rootView, colorPicker, doneButton, removeContent, signaturePad, toolbar);
    }
    // getResourceName yields the full package:type/entry name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
