/*
 * Binds the font_item layout, whose top view is a CardView, and exposes four children by id: a
 * LinearLayout, a check image and two text views. inflate builds the tree and passes its top view
 * to bind. bind finds each child in turn and builds the binding only when all four are present,
 * otherwise it throws.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class FontItemBinding implements ViewBinding {
    /**
     * Held as a CardView because bind casts the top view to that type, and getRoot returns it with
     * the same type.
     */
    @NonNull
    private final CardView rootView;

    @NonNull
    public final LinearLayout fontLayout;

    @NonNull
    public final ImageView imgCheck;

    @NonNull
    public final TextView txtFontDemo;

    @NonNull
    public final TextView txtFontName;

    /**
     * Private and called only from bind, after all four children were found.
     */
    private FontItemBinding(@NonNull CardView rootView, @NonNull LinearLayout fontLayout,
            @NonNull ImageView imgCheck, @NonNull TextView txtFontDemo,
            @NonNull TextView txtFontName) {
        this.rootView = rootView;
        this.fontLayout = fontLayout;
        this.imgCheck = imgCheck;
        this.txtFontDemo = txtFontDemo;
        this.txtFontName = txtFontName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static FontItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the caller is responsible for adding getRoot() to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FontItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the layout's top view as the return value. The parent, if any, only provides
        // layout params.
        View root = inflater.inflate(R.layout.font_item, parent, false);
        // A parent must be non-null when this flag is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FontItemBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Example: if img_check is absent, font_layout passes and the second lookup breaks out, so
        // txt_font_demo and txt_font_name are never searched.
        missingId: {
            id = R.id.font_layout;
            LinearLayout fontLayout = ViewBindings.findChildViewById(rootView, id);
            if (fontLayout == null) {
                break missingId;
            }

            id = R.id.img_check;
            ImageView imgCheck = ViewBindings.findChildViewById(rootView, id);
            if (imgCheck == null) {
                break missingId;
            }

            id = R.id.txt_font_demo;
            TextView txtFontDemo = ViewBindings.findChildViewById(rootView, id);
            if (txtFontDemo == null) {
                break missingId;
            }

            id = R.id.txt_font_name;
            TextView txtFontName = ViewBindings.findChildViewById(rootView, id);
            if (txtFontName == null) {
                break missingId;
            }

            // If the layout's top view is not a CardView, this cast throws ClassCastException even
            // though every child was found.
            return new FontItemBinding((CardView) rootView, fontLayout, imgCheck, txtFontDemo,
                    txtFontName);
        }
        // id still holds the lookup that broke out, so the message names that child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
