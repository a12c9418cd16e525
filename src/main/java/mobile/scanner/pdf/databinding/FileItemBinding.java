/*
 * Binds the file_item layout, whose top view is a RelativeLayout, and finds seven children by id:
 * an attachment image, name and info texts, a CardView, and image views named delete, play and
 * share. inflate builds the view tree and passes its top view to bind. bind resolves every child
 * before calling the private constructor, so a caller gets either a fully set binding or an
 * exception naming the first missing id.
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
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class FileItemBinding implements ViewBinding {
    /**
     * The top view that was passed to bind, held as a RelativeLayout after the cast. getRoot
     * returns it.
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
    public final ImageView delete;

    @NonNull
    public final TextView fileInfo;

    @NonNull
    public final ImageView play;

    @NonNull
    public final ImageView share;

    /**
     * Only bind calls this, and only after all seven lookups succeed, so no argument is null.
     */
    private FileItemBinding(@NonNull RelativeLayout rootView, @NonNull ImageView attachmentItem,
            @NonNull TextView attachmentName, @NonNull CardView cardview, @NonNull ImageView delete,
            @NonNull TextView fileInfo, @NonNull ImageView play, @NonNull ImageView share) {
        this.rootView = rootView;
        this.attachmentItem = attachmentItem;
        this.attachmentName = attachmentName;
        this.cardview = cardview;
        this.delete = delete;
        this.fileInfo = fileInfo;
        this.play = play;
        this.share = share;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FileItemBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is involved, so the top view gets no layout params from a container until the
        // caller attaches it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FileItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent shapes the layout params only. Attaching is done in the next step, so the
        // inflater returns this layout's top view rather than the parent.
        View root = inflater.inflate(R.layout.file_item, parent, false);
        // A true flag with a null parent would fail at addView, so callers must pass a parent
        // whenever they ask for attaching.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FileItemBinding bind(@NonNull View rootView) {
        // A missing child breaks out with its id kept for the error message.
        int id;
        // Example: if only share is absent, the first six lookups succeed, the seventh breaks out,
        // and the message names id/share.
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

            id = R.id.delete;
            ImageView delete = ViewBindings.findChildViewById(rootView, id);
            if (delete == null) {
                break missingId;
            }

            id = R.id.file_info;
            TextView fileInfo = ViewBindings.findChildViewById(rootView, id);
            if (fileInfo == null) {
                break missingId;
            }

            id = R.id.play;
            ImageView play = ViewBindings.findChildViewById(rootView, id);
            if (play == null) {
                break missingId;
            }

            id = R.id.share;
            ImageView share = ViewBindings.findChildViewById(rootView, id);
            if (share == null) {
                break missingId;
            }

            // The cast is the only type check on the top view. Anything other than a
            // RelativeLayout throws ClassCastException here, after every child was found.
            return new FileItemBinding((RelativeLayout) rootView, attachmentItem, attachmentName,
                    cardview, delete, fileInfo, play, share);
        }
        // getResourceName turns the numeric id into its resource name, so the message shows a
        // readable name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
