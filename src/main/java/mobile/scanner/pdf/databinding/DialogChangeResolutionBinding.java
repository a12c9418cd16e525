/*
 * Binds the dialog_change_resolution layout, whose LinearLayout root holds two parallel groups,
 * one for photo and one for video, each made of a holder RelativeLayout and two TextViews. bind
 * casts the root first, then resolves the six child views by ID, photo group before video group,
 * and throws on the first absent one. The inflate overloads only create the tree and optionally
 * attach it before delegating to bind.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class DialogChangeResolutionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView, so changes through either field affect the one root view.
   */
  @NonNull
  public final LinearLayout changeResolutionHolder;

  @NonNull
  public final TextView changeResolutionPhoto;

  @NonNull
  public final RelativeLayout changeResolutionPhotoHolder;

  @NonNull
  public final TextView changeResolutionPhotoLabel;

  @NonNull
  public final TextView changeResolutionVideo;

  @NonNull
  public final RelativeLayout changeResolutionVideoHolder;

  @NonNull
  public final TextView changeResolutionVideoLabel;

  private DialogChangeResolutionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout changeResolutionHolder, @NonNull TextView changeResolutionPhoto,
      @NonNull RelativeLayout changeResolutionPhotoHolder,
      @NonNull TextView changeResolutionPhotoLabel, @NonNull TextView changeResolutionVideo,
      @NonNull RelativeLayout changeResolutionVideoHolder,
      @NonNull TextView changeResolutionVideoLabel) {
    this.rootView = rootView;
    this.changeResolutionHolder = changeResolutionHolder;
    this.changeResolutionPhoto = changeResolutionPhoto;
    this.changeResolutionPhotoHolder = changeResolutionPhotoHolder;
    this.changeResolutionPhotoLabel = changeResolutionPhotoLabel;
    this.changeResolutionVideo = changeResolutionVideo;
    this.changeResolutionVideoHolder = changeResolutionVideoHolder;
    this.changeResolutionVideoLabel = changeResolutionVideoLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogChangeResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogChangeResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params match it; the third argument stays
    // false so adding is controlled by the check below.
    View root = inflater.inflate(R.layout.dialog_change_resolution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogChangeResolutionBinding bind(@NonNull View rootView) {
    // Cast before the labeled block, so a non-LinearLayout root throws ClassCastException before
    // any child lookup; the same object is cast again for the constructor.
    LinearLayout changeResolutionHolder = (LinearLayout) rootView;

    int id;
    // Each lookup writes its ID to id first; a break leaves id on the first of the six that is
    // absent, e.g. if only change_resolution_video_holder is missing, the four lookups before it
    // succeed and the message names that holder.
    missingId: {
      id = R.id.change_resolution_photo;
      TextView changeResolutionPhoto = ViewBindings.findChildViewById(rootView, id);
      if (changeResolutionPhoto == null) {
        break missingId;
      }

      id = R.id.change_resolution_photo_holder;
      RelativeLayout changeResolutionPhotoHolder = ViewBindings.findChildViewById(rootView, id);
      if (changeResolutionPhotoHolder == null) {
        break missingId;
      }

      id = R.id.change_resolution_photo_label;
      TextView changeResolutionPhotoLabel = ViewBindings.findChildViewById(rootView, id);
      if (changeResolutionPhotoLabel == null) {
        break missingId;
      }

      id = R.id.change_resolution_video;
      TextView changeResolutionVideo = ViewBindings.findChildViewById(rootView, id);
      if (changeResolutionVideo == null) {
        break missingId;
      }

      id = R.id.change_resolution_video_holder;
      RelativeLayout changeResolutionVideoHolder = ViewBindings.findChildViewById(rootView, id);
      if (changeResolutionVideoHolder == null) {
        break missingId;
      }

      id = R.id.change_resolution_video_label;
      TextView changeResolutionVideoLabel = ViewBindings.findChildViewById(rootView, id);
      if (changeResolutionVideoLabel == null) {
        break missingId;
      }

      // Reached only when all six lookups return non-null views, so every field of the result is
      // set.
      return new DialogChangeResolutionBinding((LinearLayout) rootView, changeResolutionHolder,
          changeResolutionPhoto, changeResolutionPhotoHolder, changeResolutionPhotoLabel,
          changeResolutionVideo, changeResolutionVideoHolder, changeResolutionVideoLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
