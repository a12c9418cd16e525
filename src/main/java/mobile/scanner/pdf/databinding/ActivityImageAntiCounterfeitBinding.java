/*
 * Gives typed, non-null handles to the five child views of the activity_image_anti_counterfeit
 * layout and to its CoordinatorLayout root. You can inflate the layout through inflate, which then
 * calls bind, or call bind on a view inflated elsewhere. Both paths end in the private
 * constructor, so a built binding always holds every view, and its final fields never change after
 * that.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

/**
 * Binds the activity_image_anti_counterfeit layout: the preview and its remove, edit and done controls.
 */
public final class ActivityImageAntiCounterfeitBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton doneButton;

  @NonNull
  public final TextView editContent;

  @NonNull
  public final ImageView imagePreview;

  @NonNull
  public final TextView removeContent;

  @NonNull
  public final Toolbar toolbar;

  private ActivityImageAntiCounterfeitBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton doneButton, @NonNull TextView editContent, @NonNull ImageView imagePreview, @NonNull TextView removeContent, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.editContent = editContent;
    this.imagePreview = imagePreview;
    this.removeContent = removeContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageAntiCounterfeitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageAntiCounterfeitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and then added by hand below, so parent only
    // supplies layout params here. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_image_anti_counterfeit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageAntiCounterfeitBinding bind(@NonNull View rootView) {
    // id keeps the last id looked up, so after a break it names the view that was not found.
    int id;
    missingId: {
      id = R.id.doneButton;
      ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.edit_content;
      TextView editContent = ViewBindings.findChildViewById(rootView, id);
      if (editContent == null) {
        break missingId;
      }

      id = R.id.image_preview;
      ImageView imagePreview = ViewBindings.findChildViewById(rootView, id);
      if (imagePreview == null) {
        break missingId;
      }

      id = R.id.remove_content;
      TextView removeContent = ViewBindings.findChildViewById(rootView, id);
      if (removeContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout; any other root throws
      // ClassCastException here.
      return new ActivityImageAntiCounterfeitBinding((CoordinatorLayout) rootView, doneButton, editContent, imagePreview, removeContent, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // This is reached only through a break. getResourceName gives the full package:id/name form of
    // the missing id for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
