/*
 * Binds the activity_add_password layout, whose nine child views include a CheckBox, two
 * TextInputEditText fields and an ImageButton under a CoordinatorLayout root. inflate builds the
 * tree, and bind resolves the views in declaration order. bind either returns an instance whose
 * final fields are all non-null or throws a NullPointerException naming the first missing id.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.textfield.TextInputEditText;

import mobile.scanner.pdf.R;

public final class ActivityAddPasswordBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout adHolder;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout buttons;

  /**
   * Typed ImageButton here, so a layout that puts a plain ImageView or Button under doneButton
   * fails the lookup cast in bind.
   */
  @NonNull
  public final ImageButton doneButton;

  @NonNull
  public final CheckBox enablePassword;

  @NonNull
  public final LinearLayout metadataHolder;

  @NonNull
  public final TextInputEditText password1;

  @NonNull
  public final TextInputEditText repeatPassword;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called only from bind, after all nine lookups have succeeded.
   */
  private ActivityAddPasswordBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout adHolder, @NonNull AppBarLayout appbar, @NonNull LinearLayout buttons,
      @NonNull ImageButton doneButton, @NonNull CheckBox enablePassword,
      @NonNull LinearLayout metadataHolder, @NonNull TextInputEditText password1,
      @NonNull TextInputEditText repeatPassword, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.appbar = appbar;
    this.buttons = buttons;
    this.doneButton = doneButton;
    this.enablePassword = enablePassword;
    this.metadataHolder = metadataHolder;
    this.password1 = password1;
    this.repeatPassword = repeatPassword;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that builds a detached tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is supplied only for layout params; attachToParent decides attachment just after, and
    // bind receives the inflated root, not parent.
    View root = inflater.inflate(R.layout.activity_add_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddPasswordBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block skips the return, so control reaches the throw only when a lookup failed,
    // with id left at the failing view's id.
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

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.doneButton;
      ImageButton doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.enable_password;
      CheckBox enablePassword = ViewBindings.findChildViewById(rootView, id);
      if (enablePassword == null) {
        break missingId;
      }

      id = R.id.metadata_holder;
      LinearLayout metadataHolder = ViewBindings.findChildViewById(rootView, id);
      if (metadataHolder == null) {
        break missingId;
      }

      // The resource entry is password_1 while the field is password1; the exception text uses the
      // resource name.
      id = R.id.password_1;
      TextInputEditText password1 = ViewBindings.findChildViewById(rootView, id);
      if (password1 == null) {
        break missingId;
      }

      id = R.id.repeat_password;
      TextInputEditText repeatPassword = ViewBindings.findChildViewById(rootView, id);
      if (repeatPassword == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // rootView must itself be a CoordinatorLayout; any other root class fails at this cast
      // rather than at the null checks.
      return new ActivityAddPasswordBinding((CoordinatorLayout) rootView, adHolder, appbar, buttons,
          doneButton, enablePassword, metadataHolder, password1, repeatPassword, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The method throws instead of returning null, so callers never see a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
