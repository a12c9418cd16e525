/*
 * Binds the doc_item layout: a RelativeLayout root wrapping one PhotoView from the uk.co.senab
 * photoview library, found under the doc_item ID. bind resolves that single view and throws if it
 * is absent.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

import uk.co.senab.photoview.PhotoView;

public final class DocItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView docItem;

  private DocItemBinding(@NonNull RelativeLayout rootView, @NonNull PhotoView docItem) {
    this.rootView = rootView;
    this.docItem = docItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DocItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.doc_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.doc_item;
      PhotoView docItem = ViewBindings.findChildViewById(rootView, id);
      if (docItem == null) {
        break missingId;
      }

      // The root cast runs after the PhotoView is found, so a wrong root type surfaces as
      // ClassCastException rather than the NullPointerException below.
      return new DocItemBinding((RelativeLayout) rootView, docItem);
    }
    // Only the doc_item lookup can break out, so the message always names that ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
