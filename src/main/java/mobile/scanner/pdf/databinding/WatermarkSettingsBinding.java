/*
 * Binds the watermark_settings layout to typed fields for its controls: on, off, center and tile
 * radio buttons, small, medium and large text-size buttons, two radio groups, a text input, a
 * flexbox container and a holder layout. inflate builds the tree and defers to bind, which
 * resolves twelve child views by id in a fixed order and throws on the first absent one. The root
 * field is the same RelativeLayout that getRoot returns, cast from rootView rather than looked up.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.textfield.TextInputEditText;

import mobile.scanner.pdf.R;

public final class WatermarkSettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadioButton center;

  @NonNull
  public final FlexboxLayout colorholder;

  @NonNull
  public final LinearLayout holder;

  /**
   * The three text-size fields are typed AppCompatRadioButton while the other buttons are plain
   * RadioButton, so the views under these ids must be AppCompatRadioButton instances or the
   * assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatRadioButton largeText;

  @NonNull
  public final AppCompatRadioButton mediumText;

  @NonNull
  public final RadioButton offButton;

  @NonNull
  public final RadioButton onButton;

  @NonNull
  public final RadioGroup radioholder;

  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final AppCompatRadioButton smallText;

  @NonNull
  public final TextInputEditText text;

  @NonNull
  public final RadioGroup textsizeGroup;

  @NonNull
  public final RadioButton tile;

  private WatermarkSettingsBinding(@NonNull RelativeLayout rootView, @NonNull RadioButton center,
      @NonNull FlexboxLayout colorholder, @NonNull LinearLayout holder,
      @NonNull AppCompatRadioButton largeText, @NonNull AppCompatRadioButton mediumText,
      @NonNull RadioButton offButton, @NonNull RadioButton onButton,
      @NonNull RadioGroup radioholder, @NonNull RelativeLayout root,
      @NonNull AppCompatRadioButton smallText, @NonNull TextInputEditText text,
      @NonNull RadioGroup textsizeGroup, @NonNull RadioButton tile) {
    this.rootView = rootView;
    this.center = center;
    this.colorholder = colorholder;
    this.holder = holder;
    this.largeText = largeText;
    this.mediumText = mediumText;
    this.offButton = offButton;
    this.onButton = onButton;
    this.radioholder = radioholder;
    this.root = root;
    this.smallText = smallText;
    this.text = text;
    this.textsizeGroup = textsizeGroup;
    this.tile = tile;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WatermarkSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WatermarkSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params without attaching, and attachment happens below
    // only when asked, which requires a non-null parent.
    View root = inflater.inflate(R.layout.watermark_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WatermarkSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the missing view; if text is missing,
    // center through small_text are found, id is text when the block exits, the message names
    // text, and textsize_group and tile are never checked.
    missingId: {
      id = R.id.center;
      RadioButton center = ViewBindings.findChildViewById(rootView, id);
      if (center == null) {
        break missingId;
      }

      id = R.id.colorholder;
      // FlexboxLayout comes from the flexbox library, so that library must be on the classpath for
      // this lookup and the field type to resolve.
      FlexboxLayout colorholder = ViewBindings.findChildViewById(rootView, id);
      if (colorholder == null) {
        break missingId;
      }

      id = R.id.holder;
      LinearLayout holder = ViewBindings.findChildViewById(rootView, id);
      if (holder == null) {
        break missingId;
      }

      id = R.id.large_text;
      AppCompatRadioButton largeText = ViewBindings.findChildViewById(rootView, id);
      if (largeText == null) {
        break missingId;
      }

      id = R.id.medium_text;
      AppCompatRadioButton mediumText = ViewBindings.findChildViewById(rootView, id);
      if (mediumText == null) {
        break missingId;
      }

      id = R.id.off_button;
      RadioButton offButton = ViewBindings.findChildViewById(rootView, id);
      if (offButton == null) {
        break missingId;
      }

      id = R.id.on_button;
      RadioButton onButton = ViewBindings.findChildViewById(rootView, id);
      if (onButton == null) {
        break missingId;
      }

      id = R.id.radioholder;
      RadioGroup radioholder = ViewBindings.findChildViewById(rootView, id);
      if (radioholder == null) {
        break missingId;
      }

      // Not looked up by id: the root is rootView cast to RelativeLayout, and it throws
      // ClassCastException for any other view type.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.small_text;
      AppCompatRadioButton smallText = ViewBindings.findChildViewById(rootView, id);
      if (smallText == null) {
        break missingId;
      }

      id = R.id.text;
      TextInputEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.textsize_group;
      RadioGroup textsizeGroup = ViewBindings.findChildViewById(rootView, id);
      if (textsizeGroup == null) {
        break missingId;
      }

      id = R.id.tile;
      RadioButton tile = ViewBindings.findChildViewById(rootView, id);
      if (tile == null) {
        break missingId;
      }

      // The constructor takes several arguments of the same type, RadioButton,
      // AppCompatRadioButton and RadioGroup, so the argument order must match the parameter order
      // exactly; a swap still compiles but binds fields to the wrong views.
      return new WatermarkSettingsBinding((RelativeLayout) rootView, center, colorholder, holder,
          largeText, mediumText, offButton, onButton, radioholder, root, smallText, text,
          textsizeGroup, tile);
    }
    // The message ends with the resource name of the first missing id, and getResourceName throws
    // Resources.NotFoundException if the id is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
