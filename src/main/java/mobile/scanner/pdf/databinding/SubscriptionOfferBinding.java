/*
 * Holds typed references to the views of the subscription_offer layout, so callers reach the price
 * text, subscribe button and title without their own id lookups. Both inflate overloads build the
 * view tree and pass it to bind, which finds each child by id and builds the holder. bind also
 * accepts a view inflated elsewhere. The root field and getRoot return the same LinearLayout.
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

public final class SubscriptionOfferBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView priceInfo;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final Button subscribe;

  @NonNull
  public final TextView title;

  private SubscriptionOfferBinding(@NonNull LinearLayout rootView, @NonNull TextView priceInfo,
      @NonNull LinearLayout root, @NonNull Button subscribe, @NonNull TextView title) {
    this.rootView = rootView;
    this.priceInfo = priceInfo;
    this.root = root;
    this.subscribe = subscribe;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionOfferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionOfferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here lets a non-null parent supply layout params without attaching, and the
    // view is added below instead, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.subscription_offer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionOfferBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still holding the id that was not found, so
    // the message names the first missing view in lookup order; a missing subscribe button reports
    // subscribe even if title is also absent.
    missingId: {
      id = R.id.price_info;
      TextView priceInfo = ViewBindings.findChildViewById(rootView, id);
      if (priceInfo == null) {
        break missingId;
      }

      // Taken from rootView itself rather than by id, so the cast throws ClassCastException if the
      // given view is not a LinearLayout.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.subscribe;
      Button subscribe = ViewBindings.findChildViewById(rootView, id);
      if (subscribe == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new SubscriptionOfferBinding((LinearLayout) rootView, priceInfo, root, subscribe,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
