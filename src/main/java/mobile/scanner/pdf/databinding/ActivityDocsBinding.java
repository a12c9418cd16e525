/*
 * Binds the activity_docs layout, whose root is a DrawerLayout, to typed final fields for its app
 * bar, recycler, floating buttons, images and layouts. inflate builds the tree and passes its root
 * to bind. bind checks each required ID in order, builds the object only when all are present, and
 * otherwise throws naming the first missing ID. The root is stored twice, privately for getRoot
 * and publicly as drawer. The sidebarholder view is not stored directly: it is passed to
 * SideBarBinding.bind, and the resulting binding object is kept instead.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import mobile.scanner.pdf.R;

public final class ActivityDocsBinding implements ViewBinding {
  /**
   * The same DrawerLayout object as the public drawer field; both come from the rootView passed to
   * bind.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final LinearLayout adHolder;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final ImageView baloons;

  /**
   * Holds exactly the object getRoot() returns.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final FloatingActionButton fabTools;

  @NonNull
  public final RecyclerView itemsRecycler;

  @NonNull
  public final RelativeLayout leftDrawer;

  @NonNull
  public final RelativeLayout noDocs;

  /**
   * Holds a SideBarBinding built from the view with ID sidebarholder, not that view itself.
   */
  @NonNull
  public final SideBarBinding sidebarholder;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private; only bind calls it, after every lookup has returned non-null.
   */
  private ActivityDocsBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout adHolder,
      @NonNull AppBarLayout appbar, @NonNull ImageView baloons, @NonNull DrawerLayout drawer,
      @NonNull FloatingActionButton fab, @NonNull FloatingActionButton fabTools,
      @NonNull RecyclerView itemsRecycler, @NonNull RelativeLayout leftDrawer,
      @NonNull RelativeLayout noDocs, @NonNull SideBarBinding sidebarholder,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.appbar = appbar;
    this.baloons = baloons;
    this.drawer = drawer;
    this.fab = fab;
    this.fabTools = fabTools;
    this.itemsRecycler = itemsRecycler;
    this.leftDrawer = leftDrawer;
    this.noDocs = noDocs;
    this.sidebarholder = sidebarholder;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false and attaches below with addView, so bind receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_docs, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocsBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block early and skips the constructor, ending at the throw below.
    missingId: {
      // id is assigned before each lookup so that it names the failed ID when the block is left.
      id = R.id.ad_holder;
      LinearLayout adHolder = ViewBindings.findChildViewById(rootView, id);
      if (adHolder == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.baloons;
      ImageView baloons = ViewBindings.findChildViewById(rootView, id);
      if (baloons == null) {
        break missingId;
      }

      // The drawer is the root itself. findChildViewById only searches below rootView, so the
      // drawer is taken by cast, which throws ClassCastException for another root type. No id is
      // set for it, so it is never reported as missing.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.fab_tools;
      FloatingActionButton fabTools = ViewBindings.findChildViewById(rootView, id);
      if (fabTools == null) {
        break missingId;
      }

      id = R.id.items_recycler;
      RecyclerView itemsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (itemsRecycler == null) {
        break missingId;
      }

      id = R.id.left_drawer;
      RelativeLayout leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.no_docs;
      RelativeLayout noDocs = ViewBindings.findChildViewById(rootView, id);
      if (noDocs == null) {
        break missingId;
      }

      id = R.id.sidebarholder;
      // Found as a plain View; only SideBarBinding.bind receives it.
      View sidebarholder = ViewBindings.findChildViewById(rootView, id);
      if (sidebarholder == null) {
        break missingId;
      }
      // If SideBarBinding.bind throws, the toolbar check below is never reached.
      SideBarBinding binding_sidebarholder = SideBarBinding.bind(sidebarholder);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only when every lookup above has found its view.
      return new ActivityDocsBinding((DrawerLayout) rootView, adHolder, appbar, baloons, drawer, fab,
          fabTools, itemsRecycler, leftDrawer, noDocs, binding_sidebarholder, toolbar);
    }
    // Example: with fab absent, id stays R.id.fab. The message then ends with that ID's full
    // resource name in package:id/fab form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
