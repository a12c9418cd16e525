/*
 * Binds the volume_slider layout, a RelativeLayout holding a LinearLayout, an image view and a
 * SeekBar, to typed fields. inflate builds the tree and defers to bind, which looks up the three
 * children by id and throws on the first missing one. The root field and getRoot return the same
 * RelativeLayout.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class VolumeSliderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout holder;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView strokeWidthPreview2;

  @NonNull
  public final SeekBar volumeSlider;

  private VolumeSliderBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout holder,
      @NonNull RelativeLayout root, @NonNull ImageView strokeWidthPreview2,
      @NonNull SeekBar volumeSlider) {
    this.rootView = rootView;
    this.holder = holder;
    this.root = root;
    this.strokeWidthPreview2 = strokeWidthPreview2;
    this.volumeSlider = volumeSlider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VolumeSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VolumeSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false and adding the view afterwards keeps layout params from a non-null parent
    // while attachToParent alone decides attachment; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.volume_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VolumeSliderBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set to the missing id; if only volume_slider is absent,
    // holder and stroke_width_preview_2 are found first and the message names volume_slider.
    missingId: {
      id = R.id.holder;
      LinearLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      // The root is taken from rootView itself, not looked up by id, and must be a RelativeLayout
      // or the cast throws ClassCastException.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.stroke_width_preview_2;
      ImageView strokeWidthPreview2 = ViewBindings.findChildViewById(rootView, id);
      if (strokeWidthPreview2 == null) {
        break missingId;
      }

      id = R.id.volume_slider;
      SeekBar volumeSlider = ViewBindings.findChildViewById(rootView, id);
      if (volumeSlider == null) {
        break missingId;
      }

      // The same rootView fills both rootView and root, so getRoot and the root field never
      // differ.
      return new VolumeSliderBinding((RelativeLayout) rootView, holder, root, strokeWidthPreview2,
          volumeSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
