/*
 * Wraps one inflated image_item_below layout and gives typed, non-null references to its
 * RelativeLayout root and each named child view. Either inflate overload builds the view tree and
 * hands it to bind. bind looks up each child by id in a fixed order. It then either returns a
 * fully filled binding or throws NullPointerException naming the first id it could not find.
 * Callers read the public final fields instead of searching the tree themselves, and the fields
 * never change after construction.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.sticker.StickerView;

public final class ImageItemBelowBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which the ViewBinding interface requires; it is the
   * same object as the public root field.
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
  public final ImageView options;

  @NonNull
  public final Button optionsButton;

  @NonNull
  public final TextView pageNumber;

  @NonNull
  public final TextView promo;

  @NonNull
  public final Button remove;

  /**
   * Not found by id: bind fills it by casting the root view itself, so this field and getRoot()
   * refer to the same RelativeLayout.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final LinearLayout sidebuttons;

  @NonNull
  public final ImageView signatureIndicator;

  @NonNull
  public final StickerView stickerMatch;

  @NonNull
  public final ImageView watermarkPreview;

  /**
   * Private, so instances come only from bind, which calls this only after every looked-up child
   * has been checked as non-null.
   */
  private ImageItemBelowBinding(@NonNull RelativeLayout rootView, @NonNull ImageView deleteButton,
      @NonNull Button docScan, @NonNull ImageView image, @NonNull CardView imageCard,
      @NonNull RelativeLayout imageCardParent, @NonNull TextView itemNumber,
      @NonNull ImageView move, @NonNull ImageView moveDown, @NonNull ImageView moveUp,
      @NonNull ImageView options, @NonNull Button optionsButton, @NonNull TextView pageNumber,
      @NonNull TextView promo, @NonNull Button remove, @NonNull RelativeLayout root,
      @NonNull LinearLayout sidebuttons, @NonNull ImageView signatureIndicator,
      @NonNull StickerView stickerMatch, @NonNull ImageView watermarkPreview) {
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
    this.options = options;
    this.optionsButton = optionsButton;
    this.pageNumber = pageNumber;
    this.promo = promo;
    this.remove = remove;
    this.root = root;
    this.sidebuttons = sidebuttons;
    this.signatureIndicator = signatureIndicator;
    this.stickerMatch = stickerMatch;
    this.watermarkPreview = watermarkPreview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater has no container to build LayoutParams from, so the root's layout
   * attributes are not applied until a caller adds it somewhere.
   */
  @NonNull
  public static ImageItemBelowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImageItemBelowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build LayoutParams of the parent's type
    // while leaving the view detached, so attaching happens once, explicitly, below.
    View root = inflater.inflate(R.layout.image_item_below, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws NullPointerException;
    // because attaching comes before bind, a later missing-view error still leaves the view inside
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageItemBelowBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id to the error below.
    int id;
    missingId: {
      // Lookups run in this order, so if several ids are missing the error names the earliest one
      // here, e.g. delete_button rather than doc_scan.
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

      id = R.id.options;
      ImageView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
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

      id = R.id.promo;
      TextView promo = ViewBindings.findChildViewById(rootView, id);
      if (promo == null) {
        break missingId;
      }

      id = R.id.remove;
      Button remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      // The root is cast, not searched for; a root that is not a RelativeLayout throws
      // ClassCastException here, but only after all the children above were found.
      RelativeLayout root = (RelativeLayout) rootView;

      id = R.id.sidebuttons;
      LinearLayout sidebuttons = ViewBindings.findChildViewById(rootView, id);
      if (sidebuttons == null) {
        break missingId;
      }

      id = R.id.signature_indicator;
      ImageView signatureIndicator = ViewBindings.findChildViewById(rootView, id);
      if (signatureIndicator == null) {
        break missingId;
      }

      id = R.id.sticker_match;
      StickerView stickerMatch = ViewBindings.findChildViewById(rootView, id);
      if (stickerMatch == null) {
        break missingId;
      }

      id = R.id.watermark_preview;
      ImageView watermarkPreview = ViewBindings.findChildViewById(rootView, id);
      if (watermarkPreview == null) {
        break missingId;
      }

      // Reached only when no lookup broke out, so every argument passed here is non-null.
      return new ImageItemBelowBinding((RelativeLayout) rootView, deleteButton, docScan, image,
          imageCard, imageCardParent, itemNumber, move, moveDown, moveUp, options, optionsButton,
          pageNumber, promo, remove, root, sidebuttons, signatureIndicator, stickerMatch,
          watermarkPreview);
    }
    // id still holds the value from the failing lookup; getResourceName turns it into the
    // package:type/name form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
