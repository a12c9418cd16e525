/*
 * Connects the views of the R.layout.activity_post_scan_pager layout to typed final fields. The
 * inflate overloads inflate the layout and pass its root to bind. bind looks up fourteen required
 * children by ID before calling the private constructor, and throws at the first one it cannot
 * find. A returned instance therefore has every field set and non-null. It only holds references
 * to the views: nothing here sets listeners, adapters or text.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;

import mobile.scanner.pdf.R;

public final class ActivityPostScanPagerBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * A LinearLayout in this layout, so code shared with layouts whose ad_holder is a
     * RelativeLayout cannot use this field as that type.
     */
    @NonNull
    public final LinearLayout adHolder;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final LinearLayout buttons;

    @NonNull
    public final TextView crop;

    @NonNull
    public final TextView delete;

    @NonNull
    public final ImageButton doneButton;

    @NonNull
    public final TextView edit;

    /**
     * bind sets no adapter on this list or on itemsPager, so both show nothing until a caller
     * attaches one.
     */
    @NonNull
    public final RecyclerView filterRecycler;

    @NonNull
    public final TextView filters;

    @NonNull
    public final RelativeLayout filtersBg;

    @NonNull
    public final RelativeLayout filtersHolder;

    @NonNull
    public final ViewPager2 itemsPager;

    @NonNull
    public final TextView retake;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so instances come only from bind, after every argument has been checked for null.
     */
    private ActivityPostScanPagerBinding(@NonNull CoordinatorLayout rootView, @NonNull LinearLayout adHolder,
            @NonNull AppBarLayout appbar, @NonNull LinearLayout buttons, @NonNull TextView crop, @NonNull TextView delete,
            @NonNull ImageButton doneButton, @NonNull TextView edit, @NonNull RecyclerView filterRecycler,
            @NonNull TextView filters, @NonNull RelativeLayout filtersBg, @NonNull RelativeLayout filtersHolder,
            @NonNull ViewPager2 itemsPager, @NonNull TextView retake, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.adHolder = adHolder;
        this.appbar = appbar;
        this.buttons = buttons;
        this.crop = crop;
        this.delete = delete;
        this.doneButton = doneButton;
        this.edit = edit;
        this.filterRecycler = filterRecycler;
        this.filters = filters;
        this.filtersBg = filtersBg;
        this.filtersHolder = filtersHolder;
        this.itemsPager = itemsPager;
        this.retake = retake;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityPostScanPagerBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityPostScanPagerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The layout is always inflated with attachToRoot false. The parent only shapes the root's
        // layout params, and the manual addView that follows keeps the layout's own root as the
        // view passed to bind.
        View root = inflater.inflate(R.layout.activity_post_scan_pager, parent, false);
        // A true attachToParent with a null parent fails at addView; the one-argument overload
        // avoids this by passing null and false together.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPostScanPagerBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is set before each lookup, so a null result breaks out with id still naming the
        // absent view. Lookups stop at the first gap, and only that view is reported. For example,
        // if everything up to edit is present but filter_recycler is missing, id holds
        // R.id.filter_recycler when the block exits. Field names and IDs are spelled differently,
        // as with filtersBg and filters_bg, so search the layout by ID rather than by field name.
        missingId: {
            id = R.id.ad_holder;
            LinearLayout adHolder = ViewBindings.findChildViewById(rootView, id);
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

            id = R.id.crop;
            TextView crop = ViewBindings.findChildViewById(rootView, id);
            if (crop == null) {
                break missingId;
            }

            id = R.id.delete;
            TextView delete = ViewBindings.findChildViewById(rootView, id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.doneButton;
            ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.edit;
            TextView edit = ViewBindings.findChildViewById(rootView, id);
            if (edit == null) {
                break missingId;
            }

            id = R.id.filter_recycler;
            RecyclerView filterRecycler = ViewBindings.findChildViewById(rootView, id);
            if (filterRecycler == null) {
                break missingId;
            }

            id = R.id.filters;
            TextView filters = ViewBindings.findChildViewById(rootView, id);
            if (filters == null) {
                break missingId;
            }

            id = R.id.filters_bg;
            RelativeLayout filtersBg = ViewBindings.findChildViewById(rootView, id);
            if (filtersBg == null) {
                break missingId;
            }

            id = R.id.filters_holder;
            RelativeLayout filtersHolder = ViewBindings.findChildViewById(rootView, id);
            if (filtersHolder == null) {
                break missingId;
            }

            id = R.id.items_pager;
            ViewPager2 itemsPager = ViewBindings.findChildViewById(rootView, id);
            if (itemsPager == null) {
                break missingId;
            }

            id = R.id.retake;
            TextView retake = ViewBindings.findChildViewById(rootView, id);
            if (retake == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups returned a view.
            return new ActivityPostScanPagerBinding((CoordinatorLayout) rootView, adHolder, appbar, buttons, crop, delete,
                    doneButton, edit, filterRecycler, filters, filtersBg, filtersHolder, itemsPager, retake, toolbar);
        }
        // Only reachable through a break; the ID is resolved to its package:type/entry resource
        // name so the exception names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
