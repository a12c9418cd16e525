/*
 * Gives typed access to the views of the subscription_view layout: an account message, a card of
 * available subscriptions with its list container, title and status texts, a loading spinner and a
 * holder layout. Inflation runs through bind, which resolves nine child views by id in a fixed
 * order and fails on the first one that is absent. The binding keeps the LinearLayout root for
 * getRoot and exposes each child as a final field, so the layout must keep all nine ids and their
 * view types for bind to succeed.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class SubscriptionViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView accountMessage;

  @NonNull
  public final CardView availableRoot;

  @NonNull
  public final LinearLayout availableSubscriptions;

  @NonNull
  public final TextView cTitle;

  @NonNull
  public final TextView comingSoon;

  @NonNull
  public final ProgressBar loadingIndicator;

  @NonNull
  public final TextView none;

  @NonNull
  public final TextView otherOptions;

  @NonNull
  public final LinearLayout subsHolder;

  private SubscriptionViewBinding(@NonNull LinearLayout rootView,
      @NonNull TextView accountMessage, @NonNull CardView availableRoot,
      @NonNull LinearLayout availableSubscriptions, @NonNull TextView cTitle,
      @NonNull TextView comingSoon, @NonNull ProgressBar loadingIndicator, @NonNull TextView none,
      @NonNull TextView otherOptions, @NonNull LinearLayout subsHolder) {
    this.rootView = rootView;
    this.accountMessage = accountMessage;
    this.availableRoot = availableRoot;
    this.availableSubscriptions = availableSubscriptions;
    this.cTitle = cTitle;
    this.comingSoon = comingSoon;
    this.loadingIndicator = loadingIndicator;
    this.none = none;
    this.otherOptions = otherOptions;
    this.subsHolder = subsHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubscriptionViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubscriptionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params here while attachment is left to the check below,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.subscription_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubscriptionViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found; if loading_indicator is missing, the six lookups before it succeed, and none,
    // other_options and subs_holder are never checked.
    missingId: {
      id = R.id.account_message;
      TextView accountMessage = ViewBindings.findChildViewById(rootView, id);
      if (accountMessage == null) {
        break missingId;
      }

      id = R.id.available_root;
      // findChildViewById returns the view typed as the variable, so a view with this id but
      // another class fails with ClassCastException instead of taking the missing-id path.
      CardView availableRoot = ViewBindings.findChildViewById(rootView, id);
      if (availableRoot == null) {
        break missingId;
      }

      id = R.id.available_subscriptions;
      LinearLayout availableSubscriptions = ViewBindings.findChildViewById(rootView, id);
      if (availableSubscriptions == null) {
        break missingId;
      }

      id = R.id.c_title;
      TextView cTitle = ViewBindings.findChildViewById(rootView, id);
      if (cTitle == null) {
        break missingId;
      }

      id = R.id.coming_soon;
      TextView comingSoon = ViewBindings.findChildViewById(rootView, id);
      if (comingSoon == null) {
        break missingId;
      }

      id = R.id.loading_indicator;
      ProgressBar loadingIndicator = ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      id = R.id.none;
      TextView none = ViewBindings.findChildViewById(rootView, id);
      if (none == null) {
        break missingId;
      }

      id = R.id.other_options;
      TextView otherOptions = ViewBindings.findChildViewById(rootView, id);
      if (otherOptions == null) {
        break missingId;
      }

      id = R.id.subs_holder;
      LinearLayout subsHolder = ViewBindings.findChildViewById(rootView, id);
      if (subsHolder == null) {
        break missingId;
      }

      // Reaching this point means all nine lookups succeeded; the cast throws ClassCastException
      // if rootView is not a LinearLayout.
      return new SubscriptionViewBinding((LinearLayout) rootView, accountMessage, availableRoot,
          availableSubscriptions, cTitle, comingSoon, loadingIndicator, none, otherOptions,
          subsHolder);
    }
    // getResourceName turns the int id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
