/*
 * Binds the activity_add_signature layout, which has fourteen child views under a
 * CoordinatorLayout root. Among them are a custom StickerView, two ImageViews, a CardView and two
 * TextViews. inflate creates the tree, and bind resolves each view by id in a fixed order. bind
 * returns an instance only when every view is found; otherwise it throws with the missing view's
 * resource name.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.sticker.StickerView;

public final class ActivityAddSignatureBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adHolder;

  /**
   * Typed TextView, so the view under add_signature must be a TextView or a subclass of it such as
   * Button.
   */
  @NonNull
  public final TextView addSignature;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ImageButton doneButton;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final RelativeLayout imageCardParent;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final LinearLayout signatureHolder;

  /**
   * Typed with the app's own StickerView, so the layout must declare that class under stickerView
   * for bind to succeed.
   */
  @NonNull
  public final StickerView stickerView;

  @NonNull
  public final LinearLayout stickerViewHolder;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView watermarkPreview;

  /**
   * Parameters follow the same order as the lookups in bind, so adding a view means extending the
   * fields, this list and bind together.
   */
  private ActivityAddSignatureBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adHolder, @NonNull TextView addSignature,
      @NonNull AppBarLayout appbar, @NonNull LinearLayout buttons, @NonNull ImageButton doneButton,
      @NonNull ImageView image, @NonNull CardView imageCard,
      @NonNull RelativeLayout imageCardParent, @NonNull TextView pageNumber,
      @NonNull LinearLayout signatureHolder, @NonNull StickerView stickerView,
      @NonNull LinearLayout stickerViewHolder, @NonNull Toolbar toolbar,
      @NonNull ImageView watermarkPreview) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.addSignature = addSignature;
    this.appbar = appbar;
    this.buttons = buttons;
    this.doneButton = doneButton;
    this.image = image;
    this.imageCard = imageCard;
    this.imageCardParent = imageCardParent;
    this.pageNumber = pageNumber;
    this.signatureHolder = signatureHolder;
    this.stickerView = stickerView;
    this.stickerViewHolder = stickerViewHolder;
    this.toolbar = toolbar;
    this.watermarkPreview = watermarkPreview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root that bind received, already cast to CoordinatorLayout.
    return rootView;
  }

  @NonNull
  public static ActivityAddSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, the one combination that never reaches addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false takes layout params from parent while keeping the
    // returned view as the layout root.
    View root = inflater.inflate(R.layout.activity_add_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddSignatureBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed check breaks out to the throw with id holding the id of the view just tried. For
    // example, if everything before page_number is found but page_number is absent, id equals
    // R.id.page_number and the message names that entry.
    missingId: {
      id = R.id.ad_holder;
      RelativeLayout adHolder = ViewBindings.findChildViewById(rootView, id);
      if (adHolder == null) {
        break missingId;
      }

      id = R.id.add_signature;
      TextView addSignature = ViewBindings.findChildViewById(rootView, id);
      if (addSignature == null) {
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

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.image_card;
      CardView imageCard = ViewBindings.findChildViewById(rootView, id);
      if (imageCard == null) {
        break missingId;
      }

      id = R.id.image_card_parent;
      RelativeLayout imageCardParent = ViewBindings.findChildViewById(rootView, id);
      if (imageCardParent == null) {
        break missingId;
      }

      id = R.id.page_number;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.signature_holder;
      LinearLayout signatureHolder = ViewBindings.findChildViewById(rootView, id);
      if (signatureHolder == null) {
        break missingId;
      }

      id = R.id.stickerView;
      // A layout holding a different class under this id surfaces as a ClassCastException here,
      // not as the missing-id message.
      StickerView stickerView = ViewBindings.findChildViewById(rootView, id);
      if (stickerView == null) {
        break missingId;
      }

      id = R.id.stickerView_holder;
      LinearLayout stickerViewHolder = ViewBindings.findChildViewById(rootView, id);
      if (stickerViewHolder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.watermark_preview;
      ImageView watermarkPreview = ViewBindings.findChildViewById(rootView, id);
      if (watermarkPreview == null) {
        break missingId;
      }

      // All fourteen checks passed; the constructor only stores the references.
      return new ActivityAddSignatureBinding((CoordinatorLayout) rootView, adHolder, addSignature,
          appbar, buttons, doneButton, image, imageCard, imageCardParent, pageNumber,
          signatureHolder, stickerView, stickerViewHolder, toolbar, watermarkPreview);
    }
    // Only reached after a break; the message joins the fixed prefix with the resource name,
    // ending in :id/toolbar when the toolbar is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
