/*
 * Gives typed access to the views of the dummy_banner_ad layout, so callers need no lookups of
 * their own. Both inflate overloads build the view tree and pass its top view to bind. bind looks
 * up five children by id in a fixed order, casts the top view to RelativeLayout and hands
 * everything to the private constructor. A finished instance therefore has no null fields, and
 * none of its fields change after construction.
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

public final class DummyBannerAdBinding implements ViewBinding {
    /**
     * Top of the view tree and the same object as dummyAd, because bind passes the cast top view
     * for both arguments.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout adContentHolder;

    @NonNull
    public final TextView appDesc;

    @NonNull
    public final TextView appName;

    @NonNull
    public final ImageView badge;

    @NonNull
    public final ImageView bannerIcon;

    @NonNull
    public final RelativeLayout dummyAd;

    /**
     * Private, so bind is the only caller, and every argument has already passed its null check
     * there.
     */
    private DummyBannerAdBinding(@NonNull RelativeLayout rootView,
            @NonNull RelativeLayout adContentHolder, @NonNull TextView appDesc,
            @NonNull TextView appName, @NonNull ImageView badge, @NonNull ImageView bannerIcon,
            @NonNull RelativeLayout dummyAd) {
        this.rootView = rootView;
        this.adContentHolder = adContentHolder;
        this.appDesc = appDesc;
        this.appName = appName;
        this.badge = badge;
        this.bannerIcon = bannerIcon;
        this.dummyAd = dummyAd;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DummyBannerAdBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the top view gets no layout params from a container and stays unattached
        // until the caller adds getRoot() somewhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DummyBannerAdBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so that the inflater returns the layout's own top view, which bind
        // needs, rather than the parent. The parent still supplies layout params for that top
        // view.
        View root = inflater.inflate(R.layout.dummy_banner_ad, parent, false);
        // A true flag needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DummyBannerAdBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        missingId: {
            id = R.id.ad_content_holder;
            RelativeLayout adContentHolder = ViewBindings.findChildViewById(rootView, id);
            if (adContentHolder == null) {
                break missingId;
            }

            id = R.id.app_desc;
            TextView appDesc = ViewBindings.findChildViewById(rootView, id);
            if (appDesc == null) {
                break missingId;
            }

            id = R.id.app_name;
            TextView appName = ViewBindings.findChildViewById(rootView, id);
            if (appName == null) {
                break missingId;
            }

            id = R.id.badge;
            ImageView badge = ViewBindings.findChildViewById(rootView, id);
            if (badge == null) {
                break missingId;
            }

            id = R.id.banner_icon;
            ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
            if (bannerIcon == null) {
                break missingId;
            }

            // This field's view is the top view itself, so it is taken by a cast and not by a
            // child search.
            RelativeLayout dummyAd = (RelativeLayout) rootView;

            return new DummyBannerAdBinding((RelativeLayout) rootView, adContentHolder, appDesc,
                    appName, badge, bannerIcon, dummyAd);
        }
        // Reached only through a break, so id holds the first lookup that failed. For a missing
        // app_name, the message ends in id/app_name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
