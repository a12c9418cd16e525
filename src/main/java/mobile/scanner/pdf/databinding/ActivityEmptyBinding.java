/*
 * Binds the activity_empty layout to typed final fields. The layout is a CoordinatorLayout tree
 * with an app bar, a toolbar, a SignaturePad, a LinearLayout named buttons and an ImageButton
 * named doneButton. inflate builds the tree and hands its root to bind. bind looks the six IDs up
 * in order and either returns the binding or throws naming the first one it could not find.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.android.material.appbar.AppBarLayout;

import mobile.scanner.pdf.R;

public final class ActivityEmptyBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to CoordinatorLayout, which throws
   * ClassCastException for another root type.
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
  public final SignaturePad signaturePad;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; only bind creates instances, after all lookups succeed.
   */
  private ActivityEmptyBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adHolder, @NonNull AppBarLayout appbar,
      @NonNull LinearLayout buttons, @NonNull ImageButton doneButton,
      @NonNull SignaturePad signaturePad, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.appbar = appbar;
    this.buttons = buttons;
    this.doneButton = doneButton;
    this.signaturePad = signaturePad;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind gets this layout's root; attaching is done by addView
    // below.
    View root = inflater.inflate(R.layout.activity_empty, parent, false);
    // Needs a non-null parent when true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEmptyBinding bind(@NonNull View rootView) {
    // Assigned before each lookup, so after a break it names the missing view.
    int id;
    // Labeled block: any break skips construction and lands on the throw at the end.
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

      id = R.id.signature_pad;
      // The generic lookup is cast to SignaturePad here; an element with this ID of another class
      // throws ClassCastException.
      SignaturePad signaturePad = ViewBindings.findChildViewById(rootView, id);
      if (signaturePad == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all six lookups found their views.
      return new ActivityEmptyBinding((CoordinatorLayout) rootView, adHolder, appbar, buttons,
          doneButton, signaturePad, toolbar);
    }
    // Example: a layout without doneButton leaves id at R.id.doneButton. The message then ends
    // with package:id/doneButton.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
