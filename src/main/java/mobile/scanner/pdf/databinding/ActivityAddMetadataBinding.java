/*
 * Holds typed references to the views of the activity_add_metadata layout: a CoordinatorLayout
 * root, a toolbar, four TextInputEditText inputs, several buttons and holder layouts. inflate
 * builds the layout and hands its root to bind. bind looks up every required view by id, and it
 * either returns a fully populated instance or throws, naming the first id it could not find. Once
 * construction succeeds, every field is final and non-null.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;

import mobile.scanner.pdf.R;

public final class ActivityAddMetadataBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which narrows the ViewBinding return type to
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adHolder;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final Button clear;

  /**
   * Declared as a plain View, so bind accepts any view class under this id.
   */
  @NonNull
  public final View clickBlocker;

  @NonNull
  public final ImageView doneButton;

  @NonNull
  public final Button doneButtonBg;

  @NonNull
  public final LinearLayout metadataHolder;

  @NonNull
  public final TextInputEditText pdfAuthor;

  @NonNull
  public final TextInputEditText pdfKeywords;

  @NonNull
  public final TextInputEditText pdfSubject;

  @NonNull
  public final TextInputEditText pdfTitle;

  @NonNull
  public final Button reset;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Private, so instances exist only through bind, which has already checked every argument for
   * null.
   */
  private ActivityAddMetadataBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adHolder, @NonNull AppBarLayout appbar, @NonNull LinearLayout buttons,
      @NonNull Button clear, @NonNull View clickBlocker, @NonNull ImageView doneButton,
      @NonNull Button doneButtonBg, @NonNull LinearLayout metadataHolder,
      @NonNull TextInputEditText pdfAuthor, @NonNull TextInputEditText pdfKeywords,
      @NonNull TextInputEditText pdfSubject, @NonNull TextInputEditText pdfTitle,
      @NonNull Button reset, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.appbar = appbar;
    this.buttons = buttons;
    this.clear = clear;
    this.clickBlocker = clickBlocker;
    this.doneButton = doneButton;
    this.doneButtonBg = doneButtonBg;
    this.metadataHolder = metadataHolder;
    this.pdfAuthor = pdfAuthor;
    this.pdfKeywords = pdfKeywords;
    this.pdfSubject = pdfSubject;
    this.pdfTitle = pdfTitle;
    this.reset = reset;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddMetadataBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing no parent and false: the view tree is built detached and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddMetadataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but attachToRoot false lets the parent supply layout params while
    // attaching happens below. This way bind always receives the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.activity_add_metadata, parent, false);
    // Passing attachToParent as true with a null parent fails with a NullPointerException at
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMetadataBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a lookup returns null and the block is left, id still
    // names that view. Lookups run in a fixed order, so only the first missing id is reported. For
    // example, if ad_holder is found and appbar is absent, the exception names appbar even when
    // later views are missing too.
    missingId: {
      id = R.id.ad_holder;
      // findChildViewById is generic, so the declared local type fixes the cast; a layout element
      // of another class fails here with a ClassCastException instead of the missing-id message.
      RelativeLayout adHolder = ViewBindings.findChildViewById(rootView, id);
      if (adHolder == null) {
        break missingId;
      }

      id = R.id.appbar;
      AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.clear;
      Button clear = ViewBindings.findChildViewById(rootView, id);
      if (clear == null) {
        break missingId;
      }

      id = R.id.click_blocker;
      View clickBlocker = ViewBindings.findChildViewById(rootView, id);
      if (clickBlocker == null) {
        break missingId;
      }

      id = R.id.doneButton;
      ImageView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.doneButton_bg;
      Button doneButtonBg = ViewBindings.findChildViewById(rootView, id);
      if (doneButtonBg == null) {
        break missingId;
      }

      id = R.id.metadata_holder;
      LinearLayout metadataHolder = ViewBindings.findChildViewById(rootView, id);
      if (metadataHolder == null) {
        break missingId;
      }

      id = R.id.pdf_author;
      TextInputEditText pdfAuthor = ViewBindings.findChildViewById(rootView, id);
      if (pdfAuthor == null) {
        break missingId;
      }

      id = R.id.pdf_keywords;
      TextInputEditText pdfKeywords = ViewBindings.findChildViewById(rootView, id);
      if (pdfKeywords == null) {
        break missingId;
      }

      id = R.id.pdf_subject;
      TextInputEditText pdfSubject = ViewBindings.findChildViewById(rootView, id);
      if (pdfSubject == null) {
        break missingId;
      }

      id = R.id.pdf_title;
      TextInputEditText pdfTitle = ViewBindings.findChildViewById(rootView, id);
      if (pdfTitle == null) {
        break missingId;
      }

      id = R.id.reset;
      Button reset = ViewBindings.findChildViewById(rootView, id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast requires the layout root itself to be a
      // CoordinatorLayout.
      return new ActivityAddMetadataBinding((CoordinatorLayout) rootView, adHolder, appbar, buttons,
          clear, clickBlocker, doneButton, doneButtonBg, metadataHolder, pdfAuthor, pdfKeywords,
          pdfSubject, pdfTitle, reset, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
