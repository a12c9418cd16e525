/*
 * Holds typed references to the views of the subscription_item layout, built either by inflating
 * that layout or by binding an existing root. bind looks up eight required children by ID, stops
 * at the first one missing and throws a NullPointerException naming it. Otherwise it passes the
 * found views and the root to the private constructor. The root is stored twice, as rootView for
 * getRoot and as the public root field.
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

public final class SubscriptionItemBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView autoRenewStatus;

    @NonNull
    public final TextView currentSubscriptionSubtitle;

    @NonNull
    public final Button manage;

    @NonNull
    public final LinearLayout offersHolder;

    @NonNull
    public final TextView priceInfo;

    /**
     * Same object as rootView and getRoot(); bind fills it by casting the root rather than by an
     * ID lookup.
     */
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final Button subscribe;

    @NonNull
    public final TextView subscriptionDates;

    @NonNull
    public final TextView title;

    private SubscriptionItemBinding(@NonNull LinearLayout rootView, @NonNull TextView autoRenewStatus,
            @NonNull TextView currentSubscriptionSubtitle, @NonNull Button manage,
            @NonNull LinearLayout offersHolder, @NonNull TextView priceInfo, @NonNull LinearLayout root,
            @NonNull Button subscribe, @NonNull TextView subscriptionDates, @NonNull TextView title) {
        this.rootView = rootView;
        this.autoRenewStatus = autoRenewStatus;
        this.currentSubscriptionSubtitle = currentSubscriptionSubtitle;
        this.manage = manage;
        this.offersHolder = offersHolder;
        this.priceInfo = priceInfo;
        this.root = root;
        this.subscribe = subscribe;
        this.subscriptionDates = subscriptionDates;
        this.title = title;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SubscriptionItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false so the returned view is the item's own root; parent, when given,
        // only supplies layout params, and with attachToParent true it must not be null.
        View root = inflater.inflate(R.layout.subscription_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SubscriptionItemBinding bind(@NonNull View rootView) {
        int id;
        // Every failed check breaks here to the error path after the block; id keeps the ID that
        // failed.
        missingId: {
            id = R.id.auto_renew_status;
            TextView autoRenewStatus = ViewBindings.findChildViewById(rootView, id);
            if (autoRenewStatus == null) {
                break missingId;
            }

            id = R.id.current_subscription_subtitle;
            TextView currentSubscriptionSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (currentSubscriptionSubtitle == null) {
                break missingId;
            }

            id = R.id.manage;
            Button manage = ViewBindings.findChildViewById(rootView, id);
            if (manage == null) {
                break missingId;
            }

            id = R.id.offers_holder;
            LinearLayout offersHolder = ViewBindings.findChildViewById(rootView, id);
            if (offersHolder == null) {
                break missingId;
            }

            id = R.id.price_info;
            TextView priceInfo = ViewBindings.findChildViewById(rootView, id);
            if (priceInfo == null) {
                break missingId;
            }

            // Cast of the root itself, with no null check or lookup; a root that is not a
            // LinearLayout throws ClassCastException here, after the first five lookups have
            // passed.
            LinearLayout root = (LinearLayout) rootView;

            id = R.id.subscribe;
            Button subscribe = ViewBindings.findChildViewById(rootView, id);
            if (subscribe == null) {
                break missingId;
            }

            id = R.id.subscription_dates;
            TextView subscriptionDates = ViewBindings.findChildViewById(rootView, id);
            if (subscriptionDates == null) {
                break missingId;
            }

            id = R.id.title;
            // title is the last lookup; an ID for a view of another class would throw
            // ClassCastException at this assignment rather than the missing-view error.
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            return new SubscriptionItemBinding((LinearLayout) rootView, autoRenewStatus,
                    currentSubscriptionSubtitle, manage, offersHolder, priceInfo, root, subscribe,
                    subscriptionDates, title);
        }
        // Turns the failed ID into its resource name, of the form package:id/entry, for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
