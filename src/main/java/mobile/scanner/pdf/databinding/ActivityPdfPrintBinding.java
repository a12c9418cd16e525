/*
 * Binds the activity_pdf_print layout into final fields marked @NonNull, covering fourteen views
 * such as the toolbar, tabs, view pager, option row and PDF generation buttons. Either inflate
 * method builds the tree from the layout and passes the root to bind. bind searches the fourteen
 * required views in a fixed order, leaves its labeled block at the first absent one, and throws
 * with that view's resource name. When all are present, it builds the binding around the root cast
 * to CoordinatorLayout.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import mobile.scanner.pdf.R;

public final class ActivityPdfPrintBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout adHolder;

  @NonNull
  public final TextView antiCounterfeit;

  @NonNull
  public final LinearLayout bottomButtons;

  @NonNull
  public final RelativeLayout bottomRow;

  @NonNull
  public final Button generatePdf;

  @NonNull
  public final LinearLayout generatePdfHolder;

  @NonNull
  public final Button generatePdfNew;

  @NonNull
  public final TextView metadata;

  @NonNull
  public final HorizontalScrollView options;

  @NonNull
  public final TextView pdfPassword;

  @NonNull
  public final Button pdfSettings;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Three Buttons, three TextViews and three LinearLayouts share types here, so the argument order
   * in bind must match this signature exactly. A swap would compile and bind the wrong view.
   */
  private ActivityPdfPrintBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout adHolder, @NonNull TextView antiCounterfeit,
      @NonNull LinearLayout bottomButtons, @NonNull RelativeLayout bottomRow,
      @NonNull Button generatePdf, @NonNull LinearLayout generatePdfHolder,
      @NonNull Button generatePdfNew, @NonNull TextView metadata,
      @NonNull HorizontalScrollView options, @NonNull TextView pdfPassword,
      @NonNull Button pdfSettings, @NonNull TabLayout tabs, @NonNull Toolbar toolbar,
      @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.antiCounterfeit = antiCounterfeit;
    this.bottomButtons = bottomButtons;
    this.bottomRow = bottomRow;
    this.generatePdf = generatePdf;
    this.generatePdfHolder = generatePdfHolder;
    this.generatePdfNew = generatePdfNew;
    this.metadata = metadata;
    this.options = options;
    this.pdfPassword = pdfPassword;
    this.pdfSettings = pdfSettings;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPdfPrintBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPdfPrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent reaches the inflater only so the root's layout parameters are generated from it; the
    // addView below does the attaching.
    View root = inflater.inflate(R.layout.activity_pdf_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached, so a missing view throws with the root already inside
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityPdfPrintBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // Example: if generate_pdf_new is missing, the six lookups before it succeed. The break then
    // skips the remaining seven and the return, and the exception names generate_pdf_new.
    missingId: {
      id = R.id.ad_holder;
      LinearLayout adHolder = ViewBindings.findChildViewById(rootView, id);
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
      RelativeLayout bottomRow = ViewBindings.findChildViewById(rootView, id);
      if (bottomRow == null) {
        break missingId;
      }

      id = R.id.generate_pdf;
      Button generatePdf = ViewBindings.findChildViewById(rootView, id);
      if (generatePdf == null) {
        break missingId;
      }

      id = R.id.generate_pdf_holder;
      LinearLayout generatePdfHolder = ViewBindings.findChildViewById(rootView, id);
      if (generatePdfHolder == null) {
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

      id = R.id.pdf_settings;
      Button pdfSettings = ViewBindings.findChildViewById(rootView, id);
      if (pdfSettings == null) {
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

      // The root is cast, not looked up. A root of another type throws ClassCastException here,
      // after all fourteen lookups have passed.
      return new ActivityPdfPrintBinding((CoordinatorLayout) rootView, adHolder, antiCounterfeit,
          bottomButtons, bottomRow, generatePdf, generatePdfHolder, generatePdfNew, metadata,
          options, pdfPassword, pdfSettings, tabs, toolbar, viewPager);
    }
    // id still holds the lookup that failed, because each step assigns id before searching.
    // getResourceName turns it into its package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing means a caller never gets a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
