/*
 * Wraps the activity_scan_result layout so its 18 child views are reachable as typed final fields
 * instead of repeated id lookups. Both inflate overloads inflate the layout and hand the root to
 * bind. bind finds every child by id, checks that none is missing, and only then calls the private
 * constructor. bind can also be called directly on a view the caller already inflated. A missing
 * child stops binding with an exception naming that id, so no instance ever holds a null field.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import mobile.scanner.pdf.R;

/**
 * Every field is fixed at construction, so a binding reflects the view tree as it was when bind
 * ran; views added or replaced later under the same ids are not picked up.
 */
public final class ActivityScanResultBinding implements ViewBinding {
  /**
   * The layout's outermost view, kept private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout ProductSearchLayout;

  @NonNull
  public final LinearLayout adHolder;

  @NonNull
  public final LinearLayout amazonLayout;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout copyClipboard;

  @NonNull
  public final LinearLayout createSticky;

  @NonNull
  public final TextView crown;

  @NonNull
  public final LinearLayout openLayout;

  @NonNull
  public final TextView openbutton;

  @NonNull
  public final TextView resultDate;

  @NonNull
  public final TextView resultTxt;

  @NonNull
  public final ImageView resultTypeIcon;

  @NonNull
  public final TextView resultTypeText;

  @NonNull
  public final RelativeLayout scanResultLayout;

  @NonNull
  public final LinearLayout shareLayout;

  @NonNull
  public final TextView text;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout upgradeindicator;

  /**
   * Takes the already-found views in the same order bind looks them up; being private, every
   * instance has passed bind's null checks.
   */
  private ActivityScanResultBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout ProductSearchLayout, @NonNull LinearLayout adHolder,
      @NonNull LinearLayout amazonLayout, @NonNull AppBarLayout appbar,
      @NonNull LinearLayout copyClipboard, @NonNull LinearLayout createSticky,
      @NonNull TextView crown, @NonNull LinearLayout openLayout, @NonNull TextView openbutton,
      @NonNull TextView resultDate, @NonNull TextView resultTxt,
      @NonNull ImageView resultTypeIcon, @NonNull TextView resultTypeText,
      @NonNull RelativeLayout scanResultLayout, @NonNull LinearLayout shareLayout,
      @NonNull TextView text, @NonNull Toolbar toolbar, @NonNull RelativeLayout upgradeindicator) {
    this.rootView = rootView;
    this.ProductSearchLayout = ProductSearchLayout;
    this.adHolder = adHolder;
    this.amazonLayout = amazonLayout;
    this.appbar = appbar;
    this.copyClipboard = copyClipboard;
    this.createSticky = createSticky;
    this.crown = crown;
    this.openLayout = openLayout;
    this.openbutton = openbutton;
    this.resultDate = resultDate;
    this.resultTxt = resultTxt;
    this.resultTypeIcon = resultTypeIcon;
    this.resultTypeText = resultTypeText;
    this.scanResultLayout = scanResultLayout;
    this.shareLayout = shareLayout;
    this.text = text;
    this.toolbar = toolbar;
    this.upgradeindicator = upgradeindicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params from, and
    // nothing is attached; the caller places the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below; a non-null parent is still used by the
    // inflater to build layout params for the root, so the view suits that parent even when it is
    // not attached.
    View root = inflater.inflate(R.layout.activity_scan_result, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanResultBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // Each lookup stores its id before checking, so after any break id holds exactly the view that
    // failed; lookups run in the order written here, and when several views are missing only the
    // first in this order is reported.
    missingId: {
      id = R.id.Product_search_layout;
      // findChildViewById searches the root's descendants, not the root itself, and its generic
      // result is assigned to the declared type, so a view with this id but another class throws
      // ClassCastException rather than yielding null.
      LinearLayout ProductSearchLayout = ViewBindings.findChildViewById(rootView, id);
      if (ProductSearchLayout == null) {
        break missingId;
      }

      id = R.id.ad_holder;
      LinearLayout adHolder = ViewBindings.findChildViewById(rootView, id);
      if (adHolder == null) {
        break missingId;
      }

      id = R.id.amazon_layout;
      LinearLayout amazonLayout = ViewBindings.findChildViewById(rootView, id);
      if (amazonLayout == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.copy_clipboard;
      LinearLayout copyClipboard = ViewBindings.findChildViewById(rootView, id);
      if (copyClipboard == null) {
        break missingId;
      }

      id = R.id.create_sticky;
      LinearLayout createSticky = ViewBindings.findChildViewById(rootView, id);
      if (createSticky == null) {
        break missingId;
      }

      id = R.id.crown;
      TextView crown = ViewBindings.findChildViewById(rootView, id);
      if (crown == null) {
        break missingId;
      }

      id = R.id.open_layout;
      LinearLayout openLayout = ViewBindings.findChildViewById(rootView, id);
      if (openLayout == null) {
        break missingId;
      }

      id = R.id.openbutton;
      TextView openbutton = ViewBindings.findChildViewById(rootView, id);
      if (openbutton == null) {
        break missingId;
      }

      id = R.id.result_date;
      TextView resultDate = ViewBindings.findChildViewById(rootView, id);
      if (resultDate == null) {
        break missingId;
      }

      id = R.id.result_txt;
      TextView resultTxt = ViewBindings.findChildViewById(rootView, id);
      if (resultTxt == null) {
        break missingId;
      }

      id = R.id.result_type_icon;
      ImageView resultTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (resultTypeIcon == null) {
        break missingId;
      }

      id = R.id.result_type_text;
      TextView resultTypeText = ViewBindings.findChildViewById(rootView, id);
      if (resultTypeText == null) {
        break missingId;
      }

      id = R.id.scan_result_layout;
      RelativeLayout scanResultLayout = ViewBindings.findChildViewById(rootView, id);
      if (scanResultLayout == null) {
        break missingId;
      }

      id = R.id.share_layout;
      LinearLayout shareLayout = ViewBindings.findChildViewById(rootView, id);
      if (shareLayout == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.upgradeindicator;
      RelativeLayout upgradeindicator = ViewBindings.findChildViewById(rootView, id);
      if (upgradeindicator == null) {
        break missingId;
      }

      // Reached only when all 18 lookups succeed; the root cast requires the layout's outermost
      // view to be a RelativeLayout.
      return new ActivityScanResultBinding((RelativeLayout) rootView, ProductSearchLayout, adHolder,
          amazonLayout, appbar, copyClipboard, createSticky, crown, openLayout, openbutton,
          resultDate, resultTxt, resultTypeIcon, resultTypeText, scanResultLayout, shareLayout,
          text, toolbar, upgradeindicator);
    }
    // getResourceName turns the numeric id back into its full name, for example
    // mobile.scanner.pdf:id/toolbar when the toolbar is missing, so the message names the view as
    // written in the XML.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so callers need not declare it, and a layout lacking any bound id fails here at
    // bind time instead of later at first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
