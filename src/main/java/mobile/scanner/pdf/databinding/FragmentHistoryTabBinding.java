/*
 * Gives typed handles to the fragment_history_tab layout: a RelativeLayout root holding the
 * history RecyclerView and the folderPdf placeholder group. bind checks all four ids and builds
 * the binding only when every one is found. inflate is the usual entry and ends in bind.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

/**
 * Typed handles to the views of R.layout.fragment_history_tab, one history page of Quick PDF. The
 * folderPdf group is the empty-state placeholder that holds emptyIcon and emptyMessage.
 */
public final class FragmentHistoryTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final TextView emptyMessage;

  @NonNull
  public final LinearLayout folderPdf;

  @NonNull
  public final RecyclerView historyList;

  /**
   * Private: only bind creates instances, after every view has been found.
   */
  private FragmentHistoryTabBinding(@NonNull RelativeLayout rootView, @NonNull ImageView emptyIcon,
      @NonNull TextView emptyMessage, @NonNull LinearLayout folderPdf,
      @NonNull RecyclerView historyList) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.emptyMessage = emptyMessage;
    this.folderPdf = folderPdf;
    this.historyList = historyList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root comes back detached and without a parent's
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done below by hand rather than by the inflater, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.fragment_history_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryTabBinding bind(@NonNull View rootView) {
    // The first id not found is the one reported.
    int id;
    missingId: {
      id = R.id.empty_icon;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.empty_message;
      TextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      id = R.id.folder_pdf;
      LinearLayout folderPdf = ViewBindings.findChildViewById(rootView, id);
      if (folderPdf == null) {
        break missingId;
      }

      id = R.id.history_list;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; a different root class fails this cast with
      // ClassCastException.
      return new FragmentHistoryTabBinding((RelativeLayout) rootView, emptyIcon, emptyMessage,
          folderPdf, historyList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A layout lacking one of these ids, such as one without history_list, ends here with a
    // NullPointerException naming that id rather than leaving a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
