/*
 * Binds the folder_item_preview layout and exposes eight child views found by id, among them a
 * CardView, three text views, an options image, an item_options container and a selection
 * CheckBox. The inflate overloads create the view tree and pass its top view to bind. bind checks
 * each child in declaration order and stops at the first one absent. Only a complete set reaches
 * the private constructor, and the top view is cast to RelativeLayout at that point.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class FolderItemPreviewBinding implements ViewBinding {
    /**
     * Cast from the view given to bind. getRoot returns it, and it is the only field not found by
     * a child id.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView attachmentItem;

    @NonNull
    public final TextView attachmentName;

    @NonNull
    public final CardView cardview;

    @NonNull
    public final TextView fileDate;

    @NonNull
    public final TextView fileInfo;

    /**
     * A RelativeLayout found under item_options. It is a separate view from the options ImageView,
     * and bind requires both.
     */
    @NonNull
    public final RelativeLayout itemOptions;

    @NonNull
    public final ImageView options;

    /**
     * Required like every other child, so a layout variant without the select CheckBox cannot be
     * bound by this class.
     */
    @NonNull
    public final CheckBox select;

    /**
     * Reached only from bind once all eight lookups have returned non-null views.
     */
    private FolderItemPreviewBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView attachmentItem, @NonNull TextView attachmentName,
            @NonNull CardView cardview, @NonNull TextView fileDate, @NonNull TextView fileInfo,
            @NonNull RelativeLayout itemOptions, @NonNull ImageView options,
            @NonNull CheckBox select) {
        this.rootView = rootView;
        this.attachmentItem = attachmentItem;
        this.attachmentName = attachmentName;
        this.cardview = cardview;
        this.fileDate = fileDate;
        this.fileInfo = fileInfo;
        this.itemOptions = itemOptions;
        this.options = options;
        this.select = select;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FolderItemPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToParent false, so the result is unattached and
        // has no container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FolderItemPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, so the returned view is the layout's own top view
        // even when a parent is supplied.
        View root = inflater.inflate(R.layout.folder_item_preview, parent, false);
        // attachToParent true with a null parent fails at addView, so a parent must come with that
        // flag.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FolderItemPreviewBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Example: with cardview missing, attachment_item and attachment_name pass, the third
        // lookup breaks out, and file_date onward are never searched.
        missingId: {
            id = R.id.attachment_item;
            ImageView attachmentItem = ViewBindings.findChildViewById(rootView, id);
            if (attachmentItem == null) {
                break missingId;
            }

            id = R.id.attachment_name;
            TextView attachmentName = ViewBindings.findChildViewById(rootView, id);
            if (attachmentName == null) {
                break missingId;
            }

            id = R.id.cardview;
            CardView cardview = ViewBindings.findChildViewById(rootView, id);
            if (cardview == null) {
                break missingId;
            }

            id = R.id.file_date;
            TextView fileDate = ViewBindings.findChildViewById(rootView, id);
            if (fileDate == null) {
                break missingId;
            }

            id = R.id.file_info;
            TextView fileInfo = ViewBindings.findChildViewById(rootView, id);
            if (fileInfo == null) {
                break missingId;
            }

            id = R.id.item_options;
            RelativeLayout itemOptions = ViewBindings.findChildViewById(rootView, id);
            if (itemOptions == null) {
                break missingId;
            }

            id = R.id.options;
            ImageView options = ViewBindings.findChildViewById(rootView, id);
            if (options == null) {
                break missingId;
            }

            id = R.id.select;
            CheckBox select = ViewBindings.findChildViewById(rootView, id);
            if (select == null) {
                break missingId;
            }

            // A top view that is not a RelativeLayout throws ClassCastException here, only after
            // all children were found.
            return new FolderItemPreviewBinding((RelativeLayout) rootView, attachmentItem,
                    attachmentName, cardview, fileDate, fileInfo, itemOptions, options, select);
        }
        // Names the first missing child by its resource name, which getResourceName resolves from
        // the id kept at the break.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
