/*
 * Binds the offers_check layout, a LinearLayout holding one button and three text views, to final
 * fields. inflate creates the tree and delegates to bind. bind resolves check_offer,
 * offer_duration, offer_unlock_date and offers_title in that order and throws, naming the first
 * one absent. getRoot returns the top LinearLayout.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class OffersCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button checkOffer;

  @NonNull
  public final TextView offerDuration;

  @NonNull
  public final TextView offerUnlockDate;

  @NonNull
  public final TextView offersTitle;

  private OffersCheckBinding(@NonNull LinearLayout rootView, @NonNull Button checkOffer,
      @NonNull TextView offerDuration, @NonNull TextView offerUnlockDate,
      @NonNull TextView offersTitle) {
    this.rootView = rootView;
    this.checkOffer = checkOffer;
    this.offerDuration = offerDuration;
    this.offerUnlockDate = offerUnlockDate;
    this.offersTitle = offersTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OffersCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OffersCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the view returned is this layout's own root. The parent only supplies
    // layout params, and the root is added to it below when attachToParent is true.
    View root = inflater.inflate(R.layout.offers_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OffersCheckBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.check_offer;
      Button checkOffer = ViewBindings.findChildViewById(rootView, id);
      if (checkOffer == null) {
        break missingId;
      }

      id = R.id.offer_duration;
      TextView offerDuration = ViewBindings.findChildViewById(rootView, id);
      if (offerDuration == null) {
        break missingId;
      }

      id = R.id.offer_unlock_date;
      TextView offerUnlockDate = ViewBindings.findChildViewById(rootView, id);
      if (offerUnlockDate == null) {
        break missingId;
      }

      id = R.id.offers_title;
      TextView offersTitle = ViewBindings.findChildViewById(rootView, id);
      if (offersTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root cast throws ClassCastException if
      // the view handed to bind is not a LinearLayout.
      return new OffersCheckBinding((LinearLayout) rootView, checkOffer, offerDuration, offerUnlockDate, offersTitle);
    }
    // id still holds the value from the failed lookup, so the message names that one view. For
    // example, it reports offer_unlock_date when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
