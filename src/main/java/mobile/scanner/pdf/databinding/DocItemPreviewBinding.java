/*
 * Binds the doc_item_preview layout so a caller reaches its attachment image and name, date and
 * info texts, option views, selection CheckBox and CardView directly. bind looks up eight child
 * views by ID in a fixed order and throws with the resource name of the first one absent; only
 * after all succeed is the root cast to RelativeLayout and the binding built. Both inflate
 * overloads end in bind, and the one-argument form leaves the root detached.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class DocItemPreviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView attachmentItem;

  @NonNull
  public final TextView attachmentName;

  /**
   * Found by ID inside the root, so it is a separate view from rootView, which is the
   * RelativeLayout returned by getRoot.
   */
  @NonNull
  public final CardView cardview;

  @NonNull
  public final TextView fileDate;

  @NonNull
  public final TextView fileInfo;

  /**
   * Looked up separately from options: itemOptions is a RelativeLayout while options is an
   * ImageView, each under its own ID.
   */
  @NonNull
  public final RelativeLayout itemOptions;

  @NonNull
  public final ImageView options;

  /**
   * Typed as CheckBox, so if the view under select is of another class, the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final CheckBox select;

  private DocItemPreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView attachmentItem, @NonNull TextView attachmentName,
      @NonNull CardView cardview, @NonNull TextView fileDate, @NonNull TextView fileInfo,
      @NonNull RelativeLayout itemOptions, @NonNull ImageView options, @NonNull CheckBox select) {
    this.rootView = rootView;
    this.attachmentItem = attachmentItem;
    this.attachmentName = attachmentName;
    this.cardview = cardview;
    this.fileDate = fileDate;
    this.fileInfo = fileInfo;
    this.itemOptions = itemOptions;
    this.options = options;
    this.select = select;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocItemPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocItemPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; the parent only supplies layout params, and attaching happens
    // below when asked for.
    View root = inflater.inflate(R.layout.doc_item_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocItemPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order and stop at the first null, e.g. if cardview and select are both
      // absent, attachment_item and attachment_name are found and the message names cardview.
      id = R.id.attachment_item;
      ImageView attachmentItem = ViewBindings.findChildViewById(rootView, id);
      if (attachmentItem == null) {
        break missingId;
      }

      id = R.id.attachment_name;
      TextView attachmentName = ViewBindings.findChildViewById(rootView, id);
      if (attachmentName == null) {
        break missingId;
      }

      id = R.id.cardview;
      CardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      id = R.id.file_date;
      TextView fileDate = ViewBindings.findChildViewById(rootView, id);
      if (fileDate == null) {
        break missingId;
      }

      id = R.id.file_info;
      TextView fileInfo = ViewBindings.findChildViewById(rootView, id);
      if (fileInfo == null) {
        break missingId;
      }

      id = R.id.item_options;
      RelativeLayout itemOptions = ViewBindings.findChildViewById(rootView, id);
      if (itemOptions == null) {
        break missingId;
      }

      id = R.id.options;
      ImageView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.select;
      CheckBox select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      return new DocItemPreviewBinding((RelativeLayout) rootView, attachmentItem, attachmentName,
          cardview, fileDate, fileInfo, itemOptions, options, select);
    }
    // id still holds the ID whose lookup broke out, which getResourceName turns into a readable
    // name for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
