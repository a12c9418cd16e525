/*
 * Resolves the nine child views of the page viewer's layout in one pass and stores them, with the
 * root, in final fields. Both inflate forms funnel into bind, which finds each view by id under
 * the root in alphabetical order of the ids. Only when all are present does bind build the holder
 * around the root cast to RelativeLayout; a layout lacking any of them makes it throw rather than
 * return a partial holder.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import mobile.scanner.pdf.R;

/**
 * Typed handles to the views of R.layout.activity_file_pager, the page viewer: the pager of pages,
 * the toolbar, the row of edit buttons and the banner holder.
 */
public final class ActivityFilePagerBinding implements ViewBinding {
  /**
   * A RelativeLayout like adHolder, but this one is the layout's top view and is reached only
   * through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adHolder;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final ImageView freeCrop;

  @NonNull
  public final ImageView fullScreen;

  @NonNull
  public final ViewPager2 itemsPager;

  @NonNull
  public final ImageView paint;

  @NonNull
  public final ImageView rotateRight;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private: instances come only from bind, which has already checked every view for null.
   */
  private ActivityFilePagerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adHolder, @NonNull LinearLayout buttons, @NonNull ImageView edit,
      @NonNull ImageView freeCrop, @NonNull ImageView fullScreen, @NonNull ViewPager2 itemsPager,
      @NonNull ImageView paint, @NonNull ImageView rotateRight, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.buttons = buttons;
    this.edit = edit;
    this.freeCrop = freeCrop;
    this.fullScreen = fullScreen;
    this.itemsPager = itemsPager;
    this.paint = paint;
    this.rotateRight = rotateRight;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilePagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilePagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false means inflate itself never attaches, so the returned root is always the inflated view;
    // attachment happens below only when asked.
    View root = inflater.inflate(R.layout.activity_file_pager, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilePagerBinding bind(@NonNull View rootView) {
    // The first id not found is the one reported.
    int id;
    // A break skips the constructor and falls through to the throw with id still set.
    missingId: {
      id = R.id.ad_holder;
      RelativeLayout adHolder = ViewBindings.findChildViewById(rootView, id);
      if (adHolder == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.free_crop;
      ImageView freeCrop = ViewBindings.findChildViewById(rootView, id);
      if (freeCrop == null) {
        break missingId;
      }

      id = R.id.full_screen;
      ImageView fullScreen = ViewBindings.findChildViewById(rootView, id);
      if (fullScreen == null) {
        break missingId;
      }

      id = R.id.items_pager;
      // findChildViewById searches the whole tree under rootView, so nested views are found as
      // well as direct children.
      ViewPager2 itemsPager = ViewBindings.findChildViewById(rootView, id);
      if (itemsPager == null) {
        break missingId;
      }

      id = R.id.paint;
      ImageView paint = ViewBindings.findChildViewById(rootView, id);
      if (paint == null) {
        break missingId;
      }

      id = R.id.rotate_right;
      ImageView rotateRight = ViewBindings.findChildViewById(rootView, id);
      if (rotateRight == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The unchecked cast requires the layout's top view to be a RelativeLayout.
      return new ActivityFilePagerBinding((RelativeLayout) rootView, adHolder, buttons, edit,
          freeCrop, fullScreen, itemsPager, paint, rotateRight, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing view, e.g. one ending in
    // id/items_pager.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
