/*
 * Binds the custom_side_menu_item layout, giving direct references to a menu row's holder, icon,
 * title and subtitle views. Callers inflate through the overloads or pass an existing root to
 * bind, which looks up menu_holder, menu_icon, menu_subtitle and menu_title in that order and
 * fails on the first absent one. The root RelativeLayout is exposed twice, as getRoot and as
 * menuHolderRoot.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class CustomSideMenuItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Unlike menuHolderRoot, this is a child found by ID inside the root, not the root itself.
   */
  @NonNull
  public final RelativeLayout menuHolder;

  @NonNull
  public final RelativeLayout menuHolderRoot;

  @NonNull
  public final ImageView menuIcon;

  @NonNull
  public final TextView menuSubtitle;

  @NonNull
  public final TextView menuTitle;

  private CustomSideMenuItemBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout menuHolder, @NonNull RelativeLayout menuHolderRoot,
      @NonNull ImageView menuIcon, @NonNull TextView menuSubtitle, @NonNull TextView menuTitle) {
    this.rootView = rootView;
    this.menuHolder = menuHolder;
    this.menuHolderRoot = menuHolderRoot;
    this.menuIcon = menuIcon;
    this.menuSubtitle = menuSubtitle;
    this.menuTitle = menuTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSideMenuItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomSideMenuItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_side_menu_item, parent, false);
    if (attachToParent) {
      // Added after inflation rather than by the inflater; with attachToParent true, parent must
      // be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSideMenuItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.menu_holder;
      RelativeLayout menuHolder = ViewBindings.findChildViewById(rootView, id);
      if (menuHolder == null) {
        break missingId;
      }

      // Cast between lookups: if the root is not a RelativeLayout this throws ClassCastException
      // only after menu_holder was found, before menu_icon is searched.
      RelativeLayout menuHolderRoot = (RelativeLayout) rootView;

      id = R.id.menu_icon;
      ImageView menuIcon = ViewBindings.findChildViewById(rootView, id);
      if (menuIcon == null) {
        break missingId;
      }

      id = R.id.menu_subtitle;
      TextView menuSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (menuSubtitle == null) {
        break missingId;
      }

      id = R.id.menu_title;
      TextView menuTitle = ViewBindings.findChildViewById(rootView, id);
      if (menuTitle == null) {
        break missingId;
      }

      return new CustomSideMenuItemBinding((RelativeLayout) rootView, menuHolder, menuHolderRoot,
          menuIcon, menuSubtitle, menuTitle);
    }
    // The message follows the lookup order above, so with both menu_icon and menu_title absent it
    // names only menu_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
