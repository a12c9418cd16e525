/*
 * Binds the result_layout tree, rooted in a RelativeLayout, to final fields for five image views,
 * two buttons and two LinearLayout containers, buttonHolder and topBar. Callers inflate through
 * either overload, which always ends in bind. bind resolves all nine children and either returns a
 * fully populated binding or throws, naming the first missing one. The fields are final and set
 * only in the private constructor, so a binding's view references never change after creation.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class ResultLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView BWMode;

  @NonNull
  public final LinearLayout buttonHolder;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final ImageView grayMode;

  @NonNull
  public final ImageView magicColor;

  @NonNull
  public final Button nextScanButton;

  @NonNull
  public final ImageView original;

  @NonNull
  public final ImageView scannedImage;

  @NonNull
  public final LinearLayout topBar;

  private ResultLayoutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView BWMode,
      @NonNull LinearLayout buttonHolder, @NonNull Button doneButton, @NonNull ImageView grayMode,
      @NonNull ImageView magicColor, @NonNull Button nextScanButton, @NonNull ImageView original,
      @NonNull ImageView scannedImage, @NonNull LinearLayout topBar) {
    this.rootView = rootView;
    this.BWMode = BWMode;
    this.buttonHolder = buttonHolder;
    this.doneButton = doneButton;
    this.grayMode = grayMode;
    this.magicColor = magicColor;
    this.nextScanButton = nextScanButton;
    this.original = original;
    this.scannedImage = scannedImage;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument overload with no parent. The root gets no layout params from a
   * parent and is not added anywhere, so the caller must put getRoot() into a view hierarchy.
   */
  @NonNull
  public static ResultLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ResultLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the parent generate layout params for the root, while the
    // returned view stays the layout's own root. Attaching then happens, if requested, through
    // addView just below.
    View root = inflater.inflate(R.layout.result_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ResultLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // Lookups run in the order below, so if doneButton and topBar are both absent, only doneButton
    // is reported. Each hit is a descendant found under rootView by its id.
    missingId: {
      id = R.id.BWMode;
      ImageView BWMode = ViewBindings.findChildViewById(rootView, id);
      if (BWMode == null) {
        break missingId;
      }

      id = R.id.button_holder;
      LinearLayout buttonHolder = ViewBindings.findChildViewById(rootView, id);
      if (buttonHolder == null) {
        break missingId;
      }

      id = R.id.doneButton;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.grayMode;
      ImageView grayMode = ViewBindings.findChildViewById(rootView, id);
      if (grayMode == null) {
        break missingId;
      }

      id = R.id.magicColor;
      ImageView magicColor = ViewBindings.findChildViewById(rootView, id);
      if (magicColor == null) {
        break missingId;
      }

      id = R.id.nextScanButton;
      Button nextScanButton = ViewBindings.findChildViewById(rootView, id);
      if (nextScanButton == null) {
        break missingId;
      }

      id = R.id.original;
      ImageView original = ViewBindings.findChildViewById(rootView, id);
      if (original == null) {
        break missingId;
      }

      id = R.id.scannedImage;
      ImageView scannedImage = ViewBindings.findChildViewById(rootView, id);
      if (scannedImage == null) {
        break missingId;
      }

      id = R.id.topBar;
      LinearLayout topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Only reached after all nine lookups returned views. The root is cast to RelativeLayout,
      // which throws ClassCastException for a view of another type.
      return new ResultLayoutBinding((RelativeLayout) rootView, BWMode, buttonHolder, doneButton,
          grayMode, magicColor, nextScanButton, original, scannedImage, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
