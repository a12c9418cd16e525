/*
 * Binds the fragment_doc_images layout, whose top view is a ConstraintLayout. It exposes an ad
 * container, a RelativeLayout, an image and a RecyclerView, each found by id. inflate builds the
 * view tree and passes its top view to bind. bind checks the four children in order, takes the top
 * view itself for the constraintLayout field, and calls the private constructor only when nothing
 * is missing.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class FragmentDocImagesBinding implements ViewBinding {
    /**
     * Same object as constraintLayout, because bind passes the one cast top view for both.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout adHolder;

    @NonNull
    public final RelativeLayout addSomthing;

    @NonNull
    public final ImageView baloons;

    /**
     * Filled by casting the top view, not by an id lookup, so it equals getRoot().
     */
    @NonNull
    public final ConstraintLayout constraintLayout;

    @NonNull
    public final RecyclerView recyclerView;

    private FragmentDocImagesBinding(@NonNull ConstraintLayout rootView,
            @NonNull LinearLayout adHolder, @NonNull RelativeLayout addSomthing,
            @NonNull ImageView baloons, @NonNull ConstraintLayout constraintLayout,
            @NonNull RecyclerView recyclerView) {
        this.rootView = rootView;
        this.adHolder = adHolder;
        this.addSomthing = addSomthing;
        this.baloons = baloons;
        this.constraintLayout = constraintLayout;
        this.recyclerView = recyclerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentDocImagesBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attaching, so the caller adds getRoot() to a container itself.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentDocImagesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false returns the ConstraintLayout top view rather than the parent, which is what bind
        // casts.
        View root = inflater.inflate(R.layout.fragment_doc_images, parent, false);
        // attachToParent true requires a non-null parent, or addView fails.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentDocImagesBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Example: with baloons missing, ad_holder and add_somthing pass, the third lookup breaks
        // out, and recycler_view is never searched.
        missingId: {
            id = R.id.ad_holder;
            LinearLayout adHolder = ViewBindings.findChildViewById(rootView, id);
            if (adHolder == null) {
                break missingId;
            }

            id = R.id.add_somthing;
            RelativeLayout addSomthing = ViewBindings.findChildViewById(rootView, id);
            if (addSomthing == null) {
                break missingId;
            }

            id = R.id.baloons;
            ImageView baloons = ViewBindings.findChildViewById(rootView, id);
            if (baloons == null) {
                break missingId;
            }

            // The cast comes before the recycler_view lookup. A top view that is not a
            // ConstraintLayout throws ClassCastException here, before recycler_view is checked.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

            id = R.id.recycler_view;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast top view is passed twice, as rootView and as constraintLayout.
            return new FragmentDocImagesBinding((ConstraintLayout) rootView, adHolder, addSomthing,
                    baloons, constraintLayout, recyclerView);
        }
        // id holds the value set just before the failing lookup, so the message names the exact
        // missing child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
