/*
 * Holds the four views of the filters layout plus its root, found once so callers skip repeated
 * lookups. inflate inflates unattached, attaches on request and passes the root to bind. bind
 * looks up the done button, the filter list, the image and the toolbar in that order and throws,
 * naming it, on the first that is absent.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

/**
 * Binds the activity_filters layout: the picture, the strip of filter thumbnails below it and the done button.
 */
public final class ActivityFiltersBinding implements ViewBinding {
  /**
   * Returned by getRoot; the constructor receives it already cast.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton doneButton;

  @NonNull
  public final RecyclerView filterRecycler;

  @NonNull
  public final ImageView image;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private constructor: only bind builds instances, after every view is found.
   */
  private ActivityFiltersBinding(@NonNull CoordinatorLayout rootView, @NonNull ImageButton doneButton, @NonNull RecyclerView filterRecycler, @NonNull ImageView image, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.doneButton = doneButton;
    this.filterRecycler = filterRecycler;
    this.image = image;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate never attaches the view itself; addView below does so on request, so root is the
    // layout's own top view either way.
    View root = inflater.inflate(R.layout.activity_filters, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFiltersBinding bind(@NonNull View rootView) {
    int id;
    // A break carries the failing id out of the block to the error message.
    missingId: {
      id = R.id.doneButton;
      ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.filter_recycler;
      RecyclerView filterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (filterRecycler == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only when all four lookups succeed; the layout's top view must be a CoordinatorLayout
      // for this cast.
      return new ActivityFiltersBinding((CoordinatorLayout) rootView, doneButton, filterRecycler, image, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message holds the resource name of the first missing view, e.g. one ending in
    // id/filter_recycler.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
