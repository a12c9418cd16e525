/*
 * Connects the views of the R.layout.activity_quiz_category layout to typed final fields. The
 * inflate overloads inflate the layout unattached, add it to the parent only when asked, and pass
 * the root to bind. bind finds its four required children by ID before constructing the binding,
 * and throws at the first missing one. A returned instance therefore has every field non-null.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import mobile.scanner.pdf.R;

public final class ActivityQuizCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RelativeLayout adHolder;

    @NonNull
    public final AppBarLayout appbar;

    /**
     * bind sets no adapter or layout manager on this list; it stays empty until a caller
     * configures it.
     */
    @NonNull
    public final RecyclerView filterRecycler;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Private, so instances exist only after bind has null-checked every argument.
     */
    private ActivityQuizCategoryBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout adHolder,
            @NonNull AppBarLayout appbar, @NonNull RecyclerView filterRecycler, @NonNull Toolbar toolbar) {
        this.rootView = rootView;
        this.adHolder = adHolder;
        this.appbar = appbar;
        this.filterRecycler = filterRecycler;
        this.toolbar = toolbar;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQuizCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuizCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false here; the parent only sets layout params, and attachment
        // happens through the addView below, which requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_quiz_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQuizCategoryBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup records its ID in id first, so a break leaves id naming the absent view. For
        // example, if filter_recycler is missing, id holds R.id.filter_recycler, toolbar is never
        // searched, and the exception names filter_recycler.
        missingId: {
            id = R.id.ad_holder;
            RelativeLayout adHolder = ViewBindings.findChildViewById(rootView, id);
            if (adHolder == null) {
                break missingId;
            }

            id = R.id.appbar;
            AppBarLayout appbar = ViewBindings.findChildViewById(rootView, id);
            if (appbar == null) {
                break missingId;
            }

            id = R.id.filter_recycler;
            RecyclerView filterRecycler = ViewBindings.findChildViewById(rootView, id);
            if (filterRecycler == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            return new ActivityQuizCategoryBinding((LinearLayout) rootView, adHolder, appbar, filterRecycler, toolbar);
        }
        // Only reachable through a break; the message carries the resource name of the first
        // missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
