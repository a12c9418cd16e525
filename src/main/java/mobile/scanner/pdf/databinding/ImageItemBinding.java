/*
 * Wraps an inflated image_item layout and exposes its RelativeLayout root and named child views as
 * typed final fields. It follows the same inflate-then-bind path as ImageItemBelowBinding but
 * looks up fewer children: it has no options, promo, sidebuttons or stickerMatch views. bind
 * either returns a binding whose fields are all non-null or throws NullPointerException naming the
 * first id missing from the tree.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class ImageItemBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as the public root field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView deleteButton;

  @NonNull
  public final Button docScan;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CardView imageCard;

  @NonNull
  public final RelativeLayout imageCardParent;

  @NonNull
  public final TextView itemNumber;

  @NonNull
  public final ImageView move;

  @NonNull
  public final ImageView moveDown;

  @NonNull
  public final ImageView moveUp;

  @NonNull
  public final Button optionsButton;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final Button remove;

  /**
   * Filled by casting the root view, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView signatureIndicator;

  @NonNull
  public final ImageView watermarkPreview;

  /**
   * Only bind calls this, and it does so only once every child lookup has succeeded.
   */
  private ImageItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView deleteButton,
      @NonNull Button docScan, @NonNull ImageView image, @NonNull CardView imageCard,
      @NonNull RelativeLayout imageCardParent, @NonNull TextView itemNumber,
      @NonNull ImageView move, @NonNull ImageView moveDown, @NonNull ImageView moveUp,
      @NonNull Button optionsButton, @NonNull TextView pageNumber, @NonNull Button remove,
      @NonNull RelativeLayout root, @NonNull ImageView signatureIndicator,
      @NonNull ImageView watermarkPreview) {
    this.rootView = rootView;
    this.deleteButton = deleteButton;
    this.docScan = docScan;
    this.image = image;
    this.imageCard = imageCard;
    this.imageCardParent = imageCardParent;
    this.itemNumber = itemNumber;
    this.move = move;
    this.moveDown = moveDown;
    this.moveUp = moveUp;
    this.optionsButton = optionsButton;
    this.pageNumber = pageNumber;
    this.remove = remove;
    this.root = root;
    this.signatureIndicator = signatureIndicator;
    this.watermarkPreview = watermarkPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no LayoutParams until the caller attaches it.
   */
  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams; attaching is
    // left to the explicit step below.
    View root = inflater.inflate(R.layout.image_item, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView; the view is
    // attached before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id to the error below.
    int id;
    missingId: {
      // The first id in this sequence that is absent decides the error message, since each failure
      // breaks out at once.
      id = R.id.delete_button;
      ImageView deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = R.id.doc_scan;
      Button docScan = ViewBindings.findChildViewById(rootView, id);
      if (docScan == null) {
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

      id = R.id.item_number;
      TextView itemNumber = ViewBindings.findChildViewById(rootView, id);
      if (itemNumber == null) {
        break missingId;
      }

      id = R.id.move;
      ImageView move = ViewBindings.findChildViewById(rootView, id);
      if (move == null) {
        break missingId;
      }

      id = R.id.move_down;
      ImageView moveDown = ViewBindings.findChildViewById(rootView, id);
      if (moveDown == null) {
        break missingId;
      }

      id = R.id.move_up;
      ImageView moveUp = ViewBindings.findChildViewById(rootView, id);
      if (moveUp == null) {
        break missingId;
      }

      id = R.id.options_button;
      Button optionsButton = ViewBindings.findChildViewById(rootView, id);
      if (optionsButton == null) {
        break missingId;
      }

      id = R.id.page_number;
      TextView pageNumber = ViewBindings.findChildViewById(rootView, id);
      if (pageNumber == null) {
        break missingId;
      }

      id = R.id.remove;
      Button remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // A root of any type other than RelativeLayout throws ClassCastException here, after the
      // earlier children were already found.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.signature_indicator;
      ImageView signatureIndicator = ViewBindings.findChildViewById(rootView, id);
      if (signatureIndicator == null) {
        break missingId;
      }

      id = R.id.watermark_preview;
      ImageView watermarkPreview = ViewBindings.findChildViewById(rootView, id);
      if (watermarkPreview == null) {
        break missingId;
      }

      // Every local here passed its null check, which is what lets all fields be declared
      // non-null.
      return new ImageItemBinding((RelativeLayout) rootView, deleteButton, docScan, image,
          imageCard, imageCardParent, itemNumber, move, moveDown, moveUp, optionsButton, pageNumber,
          remove, root, signatureIndicator, watermarkPreview);
    }
    // Converts the id of the failed lookup into its resource name, e.g. a package:id/remove form,
    // so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
