/*
 * Resolves the three views of the upgrade screen's layout once and keeps them in final fields.
 * inflate always inflates unattached and adds the root to the parent only on request, then hands
 * it to bind. bind looks up the tabs, toolbar and pager in that order and throws on the first one
 * missing.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mobile.scanner.pdf.R;

/**
 * Binds R.layout.activity_features_upgrade: the toolbar, the tabs and the pager of the upgrade screen.
 */
public final class ActivityFeaturesUpgradeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  private ActivityFeaturesUpgradeBinding(@NonNull LinearLayout rootView, @NonNull TabLayout tabs,
      @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeaturesUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated on its own and not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeaturesUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_features_upgrade, parent, false);
    if (attachToParent) {
      // Adding the view here after an unattached inflate keeps root as the inflated view rather
      // than the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeaturesUpgradeBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves id set to the lookup that failed, so the message after the block names
    // that view.
    missingId: {
      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only when all three views exist; the layout's top view must be a LinearLayout for
      // this cast.
      return new ActivityFeaturesUpgradeBinding((LinearLayout) rootView, tabs, toolbar, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The NullPointerException names the missing view, e.g. a name ending in id/view_pager.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
