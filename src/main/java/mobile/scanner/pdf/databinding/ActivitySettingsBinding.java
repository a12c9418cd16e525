/*
 * Binds the activity_settings layout, whose root is a ScrollView, to typed fields for its labels,
 * setting rows and switches. The inflate overloads inflate the layout and pass the root to bind.
 * bind looks up each child by id, stops with an exception naming the first id it cannot find, and
 * otherwise builds the instance through the private constructor. The settingsScrollview field is
 * not looked up but is the root itself, so it and getRoot return the same object. Most settings
 * come as a pair: a RelativeLayout field ending in Holder and a SwitchCompat or TextView under the
 * same name without that suffix, each bound separately.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

/**
 * Holds 33 public view fields beside the private root, all final; they reflect the tree as bound
 * and do not follow later view replacements.
 */
public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Same object as settingsScrollview; typed as ScrollView so getRoot can return it without a
   * cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * One of three stand-alone labels, with shutterLabel and startupLabel, that have no Holder field
   * of their own.
   */
  @NonNull
  public final TextView savingLabel;

  /**
   * As a SwitchCompat it carries a checked state; the binding neither reads nor sets it, leaving
   * that to the caller.
   */
  @NonNull
  public final SwitchCompat settingsAlwaysOpenBackCamera;

  /**
   * The row paired with settingsAlwaysOpenBackCamera, bound as its own field so the row and the
   * switch can be handled separately, for example hiding the row versus toggling the switch.
   */
  @NonNull
  public final RelativeLayout settingsAlwaysOpenBackCameraHolder;

  /**
   * This row pairs with a TextView label, settingsCustomizeColorsLabel, rather than with a switch.
   */
  @NonNull
  public final RelativeLayout settingsCustomizeColorsHolder;

  @NonNull
  public final TextView settingsCustomizeColorsLabel;

  @NonNull
  public final SwitchCompat settingsFlipPhotos;

  @NonNull
  public final RelativeLayout settingsFlipPhotosHolder;

  @NonNull
  public final SwitchCompat settingsFocusBeforeCapture;

  @NonNull
  public final RelativeLayout settingsFocusBeforeCaptureHolder;

  /**
   * The only LinearLayout in this binding; it is found by id under the root like the other
   * children.
   */
  @NonNull
  public final LinearLayout settingsHolder;

  @NonNull
  public final SwitchCompat settingsKeepSettingsVisible;

  @NonNull
  public final RelativeLayout settingsKeepSettingsVisibleHolder;

  /**
   * Photo quality and save photos each bind three views (a Holder row, a TextView and a separate
   * Label TextView), where the other rows pair with a single view.
   */
  @NonNull
  public final TextView settingsPhotoQuality;

  @NonNull
  public final RelativeLayout settingsPhotoQualityHolder;

  @NonNull
  public final TextView settingsPhotoQualityLabel;

  /**
   * The purchase thank-you row pairs a TextView with its Holder instead of a SwitchCompat.
   */
  @NonNull
  public final TextView settingsPurchaseThankYou;

  @NonNull
  public final RelativeLayout settingsPurchaseThankYouHolder;

  @NonNull
  public final SwitchCompat settingsSavePhotoMetadata;

  @NonNull
  public final RelativeLayout settingsSavePhotoMetadataHolder;

  @NonNull
  public final TextView settingsSavePhotos;

  @NonNull
  public final RelativeLayout settingsSavePhotosHolder;

  @NonNull
  public final TextView settingsSavePhotosLabel;

  /**
   * Not found by id in bind but taken from the root by cast, because the id search covers only
   * views below the root; this field and rootView are always the same object.
   */
  @NonNull
  public final ScrollView settingsScrollview;

  @NonNull
  public final SwitchCompat settingsSound;

  @NonNull
  public final RelativeLayout settingsSoundHolder;

  @NonNull
  public final SwitchCompat settingsTurnFlashOffAtStartup;

  @NonNull
  public final RelativeLayout settingsTurnFlashOffAtStartupHolder;

  @NonNull
  public final SwitchCompat settingsUseEnglish;

  @NonNull
  public final RelativeLayout settingsUseEnglishHolder;

  @NonNull
  public final SwitchCompat settingsVolumeButtonsAsShutter;

  @NonNull
  public final RelativeLayout settingsVolumeButtonsAsShutterHolder;

  @NonNull
  public final TextView shutterLabel;

  @NonNull
  public final TextView startupLabel;

  /**
   * Parameter order matches bind's lookups, which follow the alphabetical order of the ids; with
   * 34 parameters of repeating types, swapping two of the same type still compiles, so both lists
   * must be changed in step.
   */
  private ActivitySettingsBinding(@NonNull ScrollView rootView,
      @NonNull TextView savingLabel, @NonNull SwitchCompat settingsAlwaysOpenBackCamera,
      @NonNull RelativeLayout settingsAlwaysOpenBackCameraHolder,
      @NonNull RelativeLayout settingsCustomizeColorsHolder,
      @NonNull TextView settingsCustomizeColorsLabel, @NonNull SwitchCompat settingsFlipPhotos,
      @NonNull RelativeLayout settingsFlipPhotosHolder,
      @NonNull SwitchCompat settingsFocusBeforeCapture,
      @NonNull RelativeLayout settingsFocusBeforeCaptureHolder,
      @NonNull LinearLayout settingsHolder, @NonNull SwitchCompat settingsKeepSettingsVisible,
      @NonNull RelativeLayout settingsKeepSettingsVisibleHolder,
      @NonNull TextView settingsPhotoQuality,
      @NonNull RelativeLayout settingsPhotoQualityHolder,
      @NonNull TextView settingsPhotoQualityLabel, @NonNull TextView settingsPurchaseThankYou,
      @NonNull RelativeLayout settingsPurchaseThankYouHolder,
      @NonNull SwitchCompat settingsSavePhotoMetadata,
      @NonNull RelativeLayout settingsSavePhotoMetadataHolder,
      @NonNull TextView settingsSavePhotos,
      @NonNull RelativeLayout settingsSavePhotosHolder,
      @NonNull TextView settingsSavePhotosLabel, @NonNull ScrollView settingsScrollview,
      @NonNull SwitchCompat settingsSound, @NonNull RelativeLayout settingsSoundHolder,
      @NonNull SwitchCompat settingsTurnFlashOffAtStartup,
      @NonNull RelativeLayout settingsTurnFlashOffAtStartupHolder,
      @NonNull SwitchCompat settingsUseEnglish,
      @NonNull RelativeLayout settingsUseEnglishHolder,
      @NonNull SwitchCompat settingsVolumeButtonsAsShutter,
      @NonNull RelativeLayout settingsVolumeButtonsAsShutterHolder,
      @NonNull TextView shutterLabel, @NonNull TextView startupLabel) {
    this.rootView = rootView;
    this.savingLabel = savingLabel;
    this.settingsAlwaysOpenBackCamera = settingsAlwaysOpenBackCamera;
    this.settingsAlwaysOpenBackCameraHolder = settingsAlwaysOpenBackCameraHolder;
    this.settingsCustomizeColorsHolder = settingsCustomizeColorsHolder;
    this.settingsCustomizeColorsLabel = settingsCustomizeColorsLabel;
    this.settingsFlipPhotos = settingsFlipPhotos;
    this.settingsFlipPhotosHolder = settingsFlipPhotosHolder;
    this.settingsFocusBeforeCapture = settingsFocusBeforeCapture;
    this.settingsFocusBeforeCaptureHolder = settingsFocusBeforeCaptureHolder;
    this.settingsHolder = settingsHolder;
    this.settingsKeepSettingsVisible = settingsKeepSettingsVisible;
    this.settingsKeepSettingsVisibleHolder = settingsKeepSettingsVisibleHolder;
    this.settingsPhotoQuality = settingsPhotoQuality;
    this.settingsPhotoQualityHolder = settingsPhotoQualityHolder;
    this.settingsPhotoQualityLabel = settingsPhotoQualityLabel;
    this.settingsPurchaseThankYou = settingsPurchaseThankYou;
    this.settingsPurchaseThankYouHolder = settingsPurchaseThankYouHolder;
    this.settingsSavePhotoMetadata = settingsSavePhotoMetadata;
    this.settingsSavePhotoMetadataHolder = settingsSavePhotoMetadataHolder;
    this.settingsSavePhotos = settingsSavePhotos;
    this.settingsSavePhotosHolder = settingsSavePhotosHolder;
    this.settingsSavePhotosLabel = settingsSavePhotosLabel;
    this.settingsScrollview = settingsScrollview;
    this.settingsSound = settingsSound;
    this.settingsSoundHolder = settingsSoundHolder;
    this.settingsTurnFlashOffAtStartup = settingsTurnFlashOffAtStartup;
    this.settingsTurnFlashOffAtStartupHolder = settingsTurnFlashOffAtStartupHolder;
    this.settingsUseEnglish = settingsUseEnglish;
    this.settingsUseEnglishHolder = settingsUseEnglishHolder;
    this.settingsVolumeButtonsAsShutter = settingsVolumeButtonsAsShutter;
    this.settingsVolumeButtonsAsShutterHolder = settingsVolumeButtonsAsShutterHolder;
    this.shutterLabel = shutterLabel;
    this.startupLabel = startupLabel;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the ScrollView root; the narrower return type is allowed because ViewBinding.getRoot
    // returns View.
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent and no attaching; the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is done separately so
    // both paths end in the same bind call.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; the root is added as the parent's last child.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called on a root inflated elsewhere, provided it is a ScrollView containing every id
   * looked up below.
   */
  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Lookups run in id order and each sets id first, so a break leaves id on the failing view;
    // only the first missing one is ever reported.
    missingId: {
      id = R.id.saving_label;
      // findChildViewById returns null when the id is absent or rootView is not a ViewGroup; its
      // generic result is assigned to the declared type, so a matching id on a view of another
      // class throws ClassCastException instead of null.
      TextView savingLabel = ViewBindings.findChildViewById(rootView, id);
      if (savingLabel == null) {
        break missingId;
      }

      id = R.id.settings_always_open_back_camera;
      // The XML element with this id must be a SwitchCompat or a subclass of it; a platform Switch
      // is a separate class and would fail the assignment cast.
      SwitchCompat settingsAlwaysOpenBackCamera = ViewBindings.findChildViewById(rootView, id);
      if (settingsAlwaysOpenBackCamera == null) {
        break missingId;
      }

      id = R.id.settings_always_open_back_camera_holder;
      RelativeLayout settingsAlwaysOpenBackCameraHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsAlwaysOpenBackCameraHolder == null) {
        break missingId;
      }

      id = R.id.settings_customize_colors_holder;
      RelativeLayout settingsCustomizeColorsHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsCustomizeColorsHolder == null) {
        break missingId;
      }

      id = R.id.settings_customize_colors_label;
      TextView settingsCustomizeColorsLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsCustomizeColorsLabel == null) {
        break missingId;
      }

      id = R.id.settings_flip_photos;
      SwitchCompat settingsFlipPhotos = ViewBindings.findChildViewById(rootView, id);
      if (settingsFlipPhotos == null) {
        break missingId;
      }

      id = R.id.settings_flip_photos_holder;
      RelativeLayout settingsFlipPhotosHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsFlipPhotosHolder == null) {
        break missingId;
      }

      id = R.id.settings_focus_before_capture;
      SwitchCompat settingsFocusBeforeCapture = ViewBindings.findChildViewById(rootView, id);
      if (settingsFocusBeforeCapture == null) {
        break missingId;
      }

      id = R.id.settings_focus_before_capture_holder;
      RelativeLayout settingsFocusBeforeCaptureHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsFocusBeforeCaptureHolder == null) {
        break missingId;
      }

      id = R.id.settings_holder;
      LinearLayout settingsHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsHolder == null) {
        break missingId;
      }

      id = R.id.settings_keep_settings_visible;
      SwitchCompat settingsKeepSettingsVisible = ViewBindings.findChildViewById(rootView, id);
      if (settingsKeepSettingsVisible == null) {
        break missingId;
      }

      id = R.id.settings_keep_settings_visible_holder;
      RelativeLayout settingsKeepSettingsVisibleHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsKeepSettingsVisibleHolder == null) {
        break missingId;
      }

      id = R.id.settings_photo_quality;
      TextView settingsPhotoQuality = ViewBindings.findChildViewById(rootView, id);
      if (settingsPhotoQuality == null) {
        break missingId;
      }

      id = R.id.settings_photo_quality_holder;
      RelativeLayout settingsPhotoQualityHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsPhotoQualityHolder == null) {
        break missingId;
      }

      id = R.id.settings_photo_quality_label;
      TextView settingsPhotoQualityLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsPhotoQualityLabel == null) {
        break missingId;
      }

      id = R.id.settings_purchase_thank_you;
      TextView settingsPurchaseThankYou = ViewBindings.findChildViewById(rootView, id);
      if (settingsPurchaseThankYou == null) {
        break missingId;
      }

      id = R.id.settings_purchase_thank_you_holder;
      RelativeLayout settingsPurchaseThankYouHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsPurchaseThankYouHolder == null) {
        break missingId;
      }

      id = R.id.settings_save_photo_metadata;
      SwitchCompat settingsSavePhotoMetadata = ViewBindings.findChildViewById(rootView, id);
      if (settingsSavePhotoMetadata == null) {
        break missingId;
      }

      id = R.id.settings_save_photo_metadata_holder;
      RelativeLayout settingsSavePhotoMetadataHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsSavePhotoMetadataHolder == null) {
        break missingId;
      }

      id = R.id.settings_save_photos;
      TextView settingsSavePhotos = ViewBindings.findChildViewById(rootView, id);
      if (settingsSavePhotos == null) {
        break missingId;
      }

      id = R.id.settings_save_photos_holder;
      RelativeLayout settingsSavePhotosHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsSavePhotosHolder == null) {
        break missingId;
      }

      id = R.id.settings_save_photos_label;
      TextView settingsSavePhotosLabel = ViewBindings.findChildViewById(rootView, id);
      if (settingsSavePhotosLabel == null) {
        break missingId;
      }

      // Taken by cast rather than lookup because the search never covers the root itself; placed
      // here, a non-ScrollView root throws ClassCastException only after the earlier lookups
      // succeed and before the remaining ones run.
      ScrollView settingsScrollview = (ScrollView) rootView;

      id = R.id.settings_sound;
      SwitchCompat settingsSound = ViewBindings.findChildViewById(rootView, id);
      if (settingsSound == null) {
        break missingId;
      }

      id = R.id.settings_sound_holder;
      RelativeLayout settingsSoundHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsSoundHolder == null) {
        break missingId;
      }

      id = R.id.settings_turn_flash_off_at_startup;
      SwitchCompat settingsTurnFlashOffAtStartup = ViewBindings.findChildViewById(rootView, id);
      if (settingsTurnFlashOffAtStartup == null) {
        break missingId;
      }

      id = R.id.settings_turn_flash_off_at_startup_holder;
      RelativeLayout settingsTurnFlashOffAtStartupHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsTurnFlashOffAtStartupHolder == null) {
        break missingId;
      }

      id = R.id.settings_use_english;
      SwitchCompat settingsUseEnglish = ViewBindings.findChildViewById(rootView, id);
      if (settingsUseEnglish == null) {
        break missingId;
      }

      id = R.id.settings_use_english_holder;
      RelativeLayout settingsUseEnglishHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsUseEnglishHolder == null) {
        break missingId;
      }

      id = R.id.settings_volume_buttons_as_shutter;
      SwitchCompat settingsVolumeButtonsAsShutter = ViewBindings.findChildViewById(rootView, id);
      if (settingsVolumeButtonsAsShutter == null) {
        break missingId;
      }

      id = R.id.settings_volume_buttons_as_shutter_holder;
      RelativeLayout settingsVolumeButtonsAsShutterHolder = ViewBindings.findChildViewById(rootView, id);
      if (settingsVolumeButtonsAsShutterHolder == null) {
        break missingId;
      }

      id = R.id.shutter_label;
      TextView shutterLabel = ViewBindings.findChildViewById(rootView, id);
      if (shutterLabel == null) {
        break missingId;
      }

      id = R.id.startup_label;
      TextView startupLabel = ViewBindings.findChildViewById(rootView, id);
      if (startupLabel == null) {
        break missingId;
      }

      // Reached only after all 32 lookups succeed; the ScrollView cast repeats the earlier one, so
      // rootView and settingsScrollview hold one object.
      return new ActivitySettingsBinding((ScrollView) rootView, savingLabel,
          settingsAlwaysOpenBackCamera, settingsAlwaysOpenBackCameraHolder,
          settingsCustomizeColorsHolder, settingsCustomizeColorsLabel, settingsFlipPhotos,
          settingsFlipPhotosHolder, settingsFocusBeforeCapture, settingsFocusBeforeCaptureHolder,
          settingsHolder, settingsKeepSettingsVisible, settingsKeepSettingsVisibleHolder,
          settingsPhotoQuality, settingsPhotoQualityHolder, settingsPhotoQualityLabel,
          settingsPurchaseThankYou, settingsPurchaseThankYouHolder, settingsSavePhotoMetadata,
          settingsSavePhotoMetadataHolder, settingsSavePhotos, settingsSavePhotosHolder,
          settingsSavePhotosLabel, settingsScrollview, settingsSound, settingsSoundHolder,
          settingsTurnFlashOffAtStartup, settingsTurnFlashOffAtStartupHolder, settingsUseEnglish,
          settingsUseEnglishHolder, settingsVolumeButtonsAsShutter,
          settingsVolumeButtonsAsShutterHolder, shutterLabel, startupLabel);
    }
    // getResourceName yields the full resource name, for example
    // mobile.scanner.pdf:id/settings_sound if that switch is missing, and this is the text the
    // message shows.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so bind declares nothing, and a layout lacking any bound id fails here on the
    // first bind rather than at the first field access.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
