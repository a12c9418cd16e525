/*
 * Binds the activity_dropboxbackup layout to typed final fields. The layout is a LinearLayout
 * holding four buttons, an image, a toolbar, a text view and a checkbox. inflate turns the
 * resource into views and passes the root to bind. bind looks each required ID up in order and
 * builds the object only when all eight are found. Otherwise it throws with the first missing ID's
 * resource name.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class ActivityDropboxbackupBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts its argument to LinearLayout, so another root type throws
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button authorize;

  @NonNull
  public final Button backup;

  @NonNull
  public final Button deleteOnline;

  @NonNull
  public final ImageView driveLogo;

  @NonNull
  public final Button restore;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView username;

  @NonNull
  public final CheckBox wifiSyncAttachments;

  /**
   * Private; instances come only from bind, after every argument has been checked for null.
   */
  private ActivityDropboxbackupBinding(@NonNull LinearLayout rootView, @NonNull Button authorize,
      @NonNull Button backup, @NonNull Button deleteOnline, @NonNull ImageView driveLogo,
      @NonNull Button restore, @NonNull Toolbar toolbar, @NonNull TextView username,
      @NonNull CheckBox wifiSyncAttachments) {
    this.rootView = rootView;
    this.authorize = authorize;
    this.backup = backup;
    this.deleteOnline = deleteOnline;
    this.driveLogo = driveLogo;
    this.restore = restore;
    this.toolbar = toolbar;
    this.username = username;
    this.wifiSyncAttachments = wifiSyncAttachments;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDropboxbackupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDropboxbackupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned view is the layout's own root. Attaching,
    // if requested, is done separately below.
    View root = inflater.inflate(R.layout.activity_dropboxbackup, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDropboxbackupBinding bind(@NonNull View rootView) {
    // Updated before each lookup; after a break it holds the ID that was not found.
    int id;
    // Labeled block: a break skips the constructor and falls through to the throw.
    missingId: {
      id = R.id.authorize;
      Button authorize = ViewBindings.findChildViewById(rootView, id);
      if (authorize == null) {
        break missingId;
      }

      id = R.id.backup;
      Button backup = ViewBindings.findChildViewById(rootView, id);
      if (backup == null) {
        break missingId;
      }

      id = R.id.delete_online;
      Button deleteOnline = ViewBindings.findChildViewById(rootView, id);
      if (deleteOnline == null) {
        break missingId;
      }

      id = R.id.drive_logo;
      ImageView driveLogo = ViewBindings.findChildViewById(rootView, id);
      if (driveLogo == null) {
        break missingId;
      }

      id = R.id.restore;
      Button restore = ViewBindings.findChildViewById(rootView, id);
      if (restore == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.username;
      TextView username = ViewBindings.findChildViewById(rootView, id);
      if (username == null) {
        break missingId;
      }

      id = R.id.wifi_sync_attachments;
      CheckBox wifiSyncAttachments = ViewBindings.findChildViewById(rootView, id);
      if (wifiSyncAttachments == null) {
        break missingId;
      }

      // Only reached when all eight lookups returned non-null.
      return new ActivityDropboxbackupBinding((LinearLayout) rootView, authorize, backup,
          deleteOnline, driveLogo, restore, toolbar, username, wifiSyncAttachments);
    }
    // Example: missing restore leaves id at R.id.restore. getResourceName turns it into the
    // package:id/restore form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
