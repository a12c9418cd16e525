/*
 * Builds typed handles to the activity_image_paint layout: the CoordinatorLayout root, the colour
 * and undo TextViews, the toolbar and the FingerPaintImageView. inflate creates the views and
 * passes them to bind. bind looks up each id in turn and either returns a complete binding or
 * throws, so callers never get a binding with a missing view.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.view.FingerPaintImageView;

import mobile.scanner.pdf.R;

/**
 * Binds the activity_image_paint layout. finger is the paint view that draws over the picture.
 */
public final class ActivityImagePaintBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView colorPicker;

  @NonNull
  public final FingerPaintImageView finger;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView undo;

  private ActivityImagePaintBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView colorPicker, @NonNull FingerPaintImageView finger, @NonNull Toolbar toolbar, @NonNull TextView undo) {
    this.rootView = rootView;
    this.colorPicker = colorPicker;
    this.finger = finger;
    this.toolbar = toolbar;
    this.undo = undo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImagePaintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImagePaintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent give the root its layout params. The
    // root is attached afterwards only when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_image_paint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImagePaintBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order; the first one that returns null leaves the block with id still
    // set to it.
    missingId: {
      id = R.id.color_picker;
      TextView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.finger;
      // The typed local requires a FingerPaintImageView, so a view of another class carrying this
      // id fails the cast.
      FingerPaintImageView finger = ViewBindings.findChildViewById(rootView, id);
      if (finger == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.undo;
      TextView undo = ViewBindings.findChildViewById(rootView, id);
      if (undo == null) {
        break missingId;
      }

      return new ActivityImagePaintBinding((CoordinatorLayout) rootView, colorPicker, finger, toolbar, undo);
    }
    // Turns the numeric id into its resource name so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
