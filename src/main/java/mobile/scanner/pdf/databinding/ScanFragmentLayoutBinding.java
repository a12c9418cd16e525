/*
 * Binds scan_fragment_layout, a RelativeLayout tree, to final fields for its button row, two
 * buttons, a PolygonView, a FrameLayout and an ImageView. Both inflate overloads create the tree
 * and pass it through bind. bind resolves the six children in a fixed order and either builds the
 * binding or throws, naming the first missing id. getRoot returns the RelativeLayout.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.view.PolygonView;

public final class ScanFragmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttonHolder;

  @NonNull
  public final Button fullSelect;

  @NonNull
  public final PolygonView polygonView;

  @NonNull
  public final Button scanButton;

  @NonNull
  public final FrameLayout sourceFrame;

  @NonNull
  public final ImageView sourceImageView;

  private ScanFragmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout buttonHolder, @NonNull Button fullSelect,
      @NonNull PolygonView polygonView, @NonNull Button scanButton,
      @NonNull FrameLayout sourceFrame, @NonNull ImageView sourceImageView) {
    this.rootView = rootView;
    this.buttonHolder = buttonHolder;
    this.fullSelect = fullSelect;
    this.polygonView = polygonView;
    this.scanButton = scanButton;
    this.sourceFrame = sourceFrame;
    this.sourceImageView = sourceImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScanFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScanFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the result is the layout's own root. The parent, when given, only
    // shapes the layout params until the optional addView below.
    View root = inflater.inflate(R.layout.scan_fragment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScanFragmentLayoutBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    // The search covers rootView's descendants. With sourceFrame and sourceImageView both missing,
    // the checks stop at sourceFrame, and that name is reported.
    missingId: {
      id = R.id.button_holder;
      LinearLayout buttonHolder = ViewBindings.findChildViewById(rootView, id);
      if (buttonHolder == null) {
        break missingId;
      }

      id = R.id.fullSelect;
      Button fullSelect = ViewBindings.findChildViewById(rootView, id);
      if (fullSelect == null) {
        break missingId;
      }

      id = R.id.polygonView;
      // The target type is the app's own PolygonView. If the polygonView id belongs to another
      // view class, this assignment throws ClassCastException rather than yielding null.
      PolygonView polygonView = ViewBindings.findChildViewById(rootView, id);
      if (polygonView == null) {
        break missingId;
      }

      id = R.id.scanButton;
      Button scanButton = ViewBindings.findChildViewById(rootView, id);
      if (scanButton == null) {
        break missingId;
      }

      id = R.id.sourceFrame;
      FrameLayout sourceFrame = ViewBindings.findChildViewById(rootView, id);
      if (sourceFrame == null) {
        break missingId;
      }

      id = R.id.sourceImageView;
      ImageView sourceImageView = ViewBindings.findChildViewById(rootView, id);
      if (sourceImageView == null) {
        break missingId;
      }

      return new ScanFragmentLayoutBinding((RelativeLayout) rootView, buttonHolder, fullSelect,
          polygonView, scanButton, sourceFrame, sourceImageView);
    }
    // Converts the failing id to its resource name for the message. getResourceName itself throws
    // Resources.NotFoundException if the id cannot be resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
