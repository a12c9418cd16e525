/*
 * Binds the activity_doc_tab layout to typed, final fields so callers reach its eleven named views
 * without repeated lookups. Callers either use inflate, which builds the view tree and then hands
 * its root to bind, or call bind directly on a tree they already have. bind looks each required ID
 * up in turn and constructs the object only when all of them are found. The first missing ID ends
 * the search with an exception naming that ID. The root RelativeLayout is kept privately and
 * exposed through getRoot.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mobile.scanner.pdf.R;

public final class ActivityDocTabBinding implements ViewBinding {
  /**
   * Top of the tree handed to bind. bind casts it to RelativeLayout, so a root of another view
   * type makes bind throw ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adHolder;

  @NonNull
  public final TextView antiCounterfeit;

  @NonNull
  public final LinearLayout bottomButtons;

  @NonNull
  public final LinearLayout bottomRow;

  @NonNull
  public final Button generatePdfNew;

  @NonNull
  public final TextView metadata;

  @NonNull
  public final HorizontalScrollView options;

  @NonNull
  public final TextView pdfPassword;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Private, so instances come only from bind, which has already rejected every null lookup before
   * calling it.
   */
  private ActivityDocTabBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adHolder,
      @NonNull TextView antiCounterfeit, @NonNull LinearLayout bottomButtons,
      @NonNull LinearLayout bottomRow, @NonNull Button generatePdfNew, @NonNull TextView metadata,
      @NonNull HorizontalScrollView options, @NonNull TextView pdfPassword,
      @NonNull TabLayout tabs, @NonNull Toolbar toolbar, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.antiCounterfeit = antiCounterfeit;
    this.bottomButtons = bottomButtons;
    this.bottomRow = bottomRow;
    this.generatePdfNew = generatePdfNew;
    this.metadata = metadata;
    this.options = options;
    this.pdfPassword = pdfPassword;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDocTabBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDocTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attachToParent is true. The parent only supplies layout
    // params here, and attaching happens in the explicit addView below. With true, inflate would
    // return the parent, and bind would search the wrong root.
    View root = inflater.inflate(R.layout.activity_doc_tab, parent, false);
    // Passing true with a null parent reaches addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDocTabBinding bind(@NonNull View rootView) {
    // Each step sets id before its lookup. When a lookup returns null and the block is left, id
    // still names the view that was not found.
    int id;
    // Labeled block used as a forward jump: any break skips the constructor and falls through to
    // the throw at the end.
    missingId: {
      // Lookups run in field order, so only the first absent ID is reported even if several are
      // missing.
      id = R.id.ad_holder;
      // findChildViewById searches below rootView, not rootView itself, and returns null when no
      // descendant has the ID.
      RelativeLayout adHolder = ViewBindings.findChildViewById(rootView, id);
      if (adHolder == null) {
        break missingId;
      }

      id = R.id.anti_counterfeit;
      TextView antiCounterfeit = ViewBindings.findChildViewById(rootView, id);
      if (antiCounterfeit == null) {
        break missingId;
      }

      id = R.id.bottom_buttons;
      LinearLayout bottomButtons = ViewBindings.findChildViewById(rootView, id);
      if (bottomButtons == null) {
        break missingId;
      }

      id = R.id.bottom_row;
      LinearLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.generate_pdf_new;
      Button generatePdfNew = ViewBindings.findChildViewById(rootView, id);
      if (generatePdfNew == null) {
        break missingId;
      }

      id = R.id.metadata;
      TextView metadata = ViewBindings.findChildViewById(rootView, id);
      if (metadata == null) {
        break missingId;
      }

      id = R.id.options;
      HorizontalScrollView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.pdf_password;
      TextView pdfPassword = ViewBindings.findChildViewById(rootView, id);
      if (pdfPassword == null) {
        break missingId;
      }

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

      // Reached only after all eleven lookups succeed.
      return new ActivityDocTabBinding((RelativeLayout) rootView, adHolder, antiCounterfeit,
          bottomButtons, bottomRow, generatePdfNew, metadata, options, pdfPassword, tabs, toolbar,
          viewPager);
    }
    // Example: if tabs is absent, the block is left with id equal to R.id.tabs, and
    // getResourceName returns its full name in package:id/tabs form.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception is unchecked, so callers need not declare it. Views found before the missing
    // one are dropped.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
