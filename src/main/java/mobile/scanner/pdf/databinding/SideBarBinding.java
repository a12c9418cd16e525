/*
 * Gives typed, non-null references to the views of the side_bar layout so callers can reach them
 * without looking each one up. Either inflate overload creates the layout and hands its root to
 * bind, or a caller passes an already inflated root straight to bind. bind looks up every required
 * child by ID in a fixed order. It stops at the first one that is absent and throws a
 * NullPointerException naming that ID's resource. Only when every lookup succeeds does it call the
 * private constructor, which stores the root and each found view in final fields that never change
 * afterwards.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

/**
 * Each public field is final and set once in the constructor, so a binding holds the same views
 * for its whole life; a different layout root needs a new binding from bind.
 */
public final class SideBarBinding implements ViewBinding {
  /**
   * The view the layout was inflated into or that bind received; getRoot returns it, and it is the
   * same object as sidebar.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView accountIcon;

  @NonNull
  public final RelativeLayout accountInfo;

  @NonNull
  public final RelativeLayout accountTypeHolder;

  @NonNull
  public final ImageView acctTypeIcon;

  @NonNull
  public final TextView acctTypeTitle;

  @NonNull
  public final TextView acctTypeValue;

  @NonNull
  public final TextView appName;

  @NonNull
  public final RelativeLayout arHolder;

  @NonNull
  public final ImageView arIcon;

  @NonNull
  public final SwitchCompat arStatus;

  @NonNull
  public final TextView arSubtitle;

  @NonNull
  public final TextView arTitle;

  @NonNull
  public final RelativeLayout calcHolder;

  @NonNull
  public final ImageView calcIcon;

  @NonNull
  public final TextView calcSubtitle;

  @NonNull
  public final TextView calcTitle;

  @NonNull
  public final ImageView cloudStatusIcon;

  @NonNull
  public final LinearLayout customMenuItems;

  @NonNull
  public final TextView docCount;

  @NonNull
  public final ImageView iconSmall;

  @NonNull
  public final TextView paidMessage;

  @NonNull
  public final TextView paidSubtitle;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final RelativeLayout pinSetupHolder;

  @NonNull
  public final SwitchCompat pinStatus;

  @NonNull
  public final TextView pinSubtitle;

  @NonNull
  public final TextView pinTitle;

  @NonNull
  public final ImageView premiumIcon;

  @NonNull
  public final RelativeLayout premiumUpgrade;

  @NonNull
  public final RelativeLayout qrCodeHolder;

  @NonNull
  public final ImageView qrIcon;

  @NonNull
  public final TextView qrSubtitle;

  @NonNull
  public final TextView qrTitle;

  @NonNull
  public final ImageView quick;

  @NonNull
  public final TextView quickMsg;

  @NonNull
  public final RelativeLayout quickPdf;

  @NonNull
  public final TextView quickSubtitle;

  @NonNull
  public final RelativeLayout quizHolder;

  @NonNull
  public final ImageView quizIcon;

  @NonNull
  public final TextView quizMsg;

  @NonNull
  public final TextView quizSubtitle;

  @NonNull
  public final LinearLayout sideView;

  /**
   * Not looked up by ID: bind fills it with the root itself cast to LinearLayout, so it and
   * rootView always refer to the same view.
   */
  @NonNull
  public final LinearLayout sidebar;

  @NonNull
  public final RelativeLayout sketchHolder;

  @NonNull
  public final ImageView sketchIcon;

  @NonNull
  public final TextView sketchSubtitle;

  @NonNull
  public final TextView sketchTitle;

  @NonNull
  public final RelativeLayout ucHolder;

  @NonNull
  public final ImageView ucIcon;

  @NonNull
  public final TextView ucSubtitle;

  @NonNull
  public final TextView ucTitle;

  @NonNull
  public final TextView user;

  @NonNull
  public final TextView userEmail;

  @NonNull
  public final TextView version;

  /**
   * Private, so instances come only from bind, which passes the root first and then every found
   * view in the field order; swapping two arguments of the same type would still compile but would
   * put views in the wrong fields.
   */
  private SideBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView accountIcon,
      @NonNull RelativeLayout accountInfo, @NonNull RelativeLayout accountTypeHolder,
      @NonNull ImageView acctTypeIcon, @NonNull TextView acctTypeTitle,
      @NonNull TextView acctTypeValue, @NonNull TextView appName, @NonNull RelativeLayout arHolder,
      @NonNull ImageView arIcon, @NonNull SwitchCompat arStatus, @NonNull TextView arSubtitle,
      @NonNull TextView arTitle, @NonNull RelativeLayout calcHolder, @NonNull ImageView calcIcon,
      @NonNull TextView calcSubtitle, @NonNull TextView calcTitle, @NonNull ImageView cloudStatusIcon,
      @NonNull LinearLayout customMenuItems, @NonNull TextView docCount, @NonNull ImageView iconSmall,
      @NonNull TextView paidMessage, @NonNull TextView paidSubtitle, @NonNull ImageView pinIcon,
      @NonNull RelativeLayout pinSetupHolder, @NonNull SwitchCompat pinStatus,
      @NonNull TextView pinSubtitle, @NonNull TextView pinTitle, @NonNull ImageView premiumIcon,
      @NonNull RelativeLayout premiumUpgrade, @NonNull RelativeLayout qrCodeHolder,
      @NonNull ImageView qrIcon, @NonNull TextView qrSubtitle, @NonNull TextView qrTitle,
      @NonNull ImageView quick, @NonNull TextView quickMsg, @NonNull RelativeLayout quickPdf,
      @NonNull TextView quickSubtitle, @NonNull RelativeLayout quizHolder,
      @NonNull ImageView quizIcon, @NonNull TextView quizMsg, @NonNull TextView quizSubtitle,
      @NonNull LinearLayout sideView, @NonNull LinearLayout sidebar, @NonNull RelativeLayout sketchHolder,
      @NonNull ImageView sketchIcon, @NonNull TextView sketchSubtitle,
      @NonNull TextView sketchTitle, @NonNull RelativeLayout ucHolder,
      @NonNull ImageView ucIcon, @NonNull TextView ucSubtitle,
      @NonNull TextView ucTitle, @NonNull TextView user, @NonNull TextView userEmail,
      @NonNull TextView version) {
    // Plain assignments with no checks; the non-null guarantee comes from bind, which only calls
    // this after every lookup has returned a view.
    this.rootView = rootView;
    this.accountIcon = accountIcon;
    this.accountInfo = accountInfo;
    this.accountTypeHolder = accountTypeHolder;
    this.acctTypeIcon = acctTypeIcon;
    this.acctTypeTitle = acctTypeTitle;
    this.acctTypeValue = acctTypeValue;
    this.appName = appName;
    this.arHolder = arHolder;
    this.arIcon = arIcon;
    this.arStatus = arStatus;
    this.arSubtitle = arSubtitle;
    this.arTitle = arTitle;
    this.calcHolder = calcHolder;
    this.calcIcon = calcIcon;
    this.calcSubtitle = calcSubtitle;
    this.calcTitle = calcTitle;
    this.cloudStatusIcon = cloudStatusIcon;
    this.customMenuItems = customMenuItems;
    this.docCount = docCount;
    this.iconSmall = iconSmall;
    this.paidMessage = paidMessage;
    this.paidSubtitle = paidSubtitle;
    this.pinIcon = pinIcon;
    this.pinSetupHolder = pinSetupHolder;
    this.pinStatus = pinStatus;
    this.pinSubtitle = pinSubtitle;
    this.pinTitle = pinTitle;
    this.premiumIcon = premiumIcon;
    this.premiumUpgrade = premiumUpgrade;
    this.qrCodeHolder = qrCodeHolder;
    this.qrIcon = qrIcon;
    this.qrSubtitle = qrSubtitle;
    this.qrTitle = qrTitle;
    this.quick = quick;
    this.quickMsg = quickMsg;
    this.quickPdf = quickPdf;
    this.quickSubtitle = quickSubtitle;
    this.quizHolder = quizHolder;
    this.quizIcon = quizIcon;
    this.quizMsg = quizMsg;
    this.quizSubtitle = quizSubtitle;
    this.sideView = sideView;
    this.sidebar = sidebar;
    this.sketchHolder = sketchHolder;
    this.sketchIcon = sketchIcon;
    this.sketchSubtitle = sketchSubtitle;
    this.sketchTitle = sketchTitle;
    this.ucHolder = ucHolder;
    this.ucIcon = ucIcon;
    this.ucSubtitle = ucSubtitle;
    this.ucTitle = ucTitle;
    this.user = user;
    this.userEmail = userEmail;
    this.version = version;
  }

  /**
   * Satisfies ViewBinding with the narrower LinearLayout type, so callers get the root without a
   * cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout attributes get no parent to
   * build layout params from and the caller must add getRoot() to a view tree itself.
   */
  @NonNull
  public static SideBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates side_bar and binds it; parent may be null only when attachToParent is false, because
   * with true the code calls parent.addView.
   */
  @NonNull
  public static SideBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted: the inflater then returns the layout's
    // own root rather than parent, which is what bind needs, while a non-null parent still
    // supplies layout params for the root.
    View root = inflater.inflate(R.layout.side_bar, parent, false);
    if (attachToParent) {
      // Added by hand after inflating, so the view joins parent as its last child.
      parent.addView(root);
    }
    // A missing child surfaces here as the NullPointerException from bind, and by then root may
    // already have been added to parent.
    return bind(root);
  }

  /**
   * Works on any inflated side_bar root, not only ones from inflate; rootView must be a
   * LinearLayout, since it is cast for sidebar and for the constructor.
   */
  @NonNull
  public static SideBarBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; when a lookup fails, the code after the block reads it to name
    // the missing view, so it is assigned before each lookup.
    int id;
    // A labelled block instead of a loop: each failed check breaks out to the error path, and the
    // success path returns from inside, so reaching the code after the block always means a view
    // was missing.
    missingId: {
      id = R.id.account_icon;
      // findChildViewById searches the children of rootView and their descendants for the ID and
      // returns null when none matches; its generic result is cast to the local's type, so a view
      // of another class with this ID throws ClassCastException rather than the missing-view
      // error.
      ImageView accountIcon = ViewBindings.findChildViewById(rootView, id);
      if (accountIcon == null) {
        // Leaves at the first absent view, so later IDs are not checked and the error names only
        // that one; if account_icon and app_name were both absent, the message would name
        // account_icon.
        break missingId;
      }

      id = R.id.account_info;
      RelativeLayout accountInfo = ViewBindings.findChildViewById(rootView, id);
      if (accountInfo == null) {
        break missingId;
      }

      id = R.id.account_type_holder;
      RelativeLayout accountTypeHolder = ViewBindings.findChildViewById(rootView, id);
      if (accountTypeHolder == null) {
        break missingId;
      }

      id = R.id.acct_type_icon;
      ImageView acctTypeIcon = ViewBindings.findChildViewById(rootView, id);
      if (acctTypeIcon == null) {
        break missingId;
      }

      id = R.id.acct_type_title;
      TextView acctTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (acctTypeTitle == null) {
        break missingId;
      }

      id = R.id.acct_type_value;
      TextView acctTypeValue = ViewBindings.findChildViewById(rootView, id);
      if (acctTypeValue == null) {
        break missingId;
      }

      id = R.id.app_name;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.ar_holder;
      RelativeLayout arHolder = ViewBindings.findChildViewById(rootView, id);
      if (arHolder == null) {
        break missingId;
      }

      id = R.id.ar_icon;
      ImageView arIcon = ViewBindings.findChildViewById(rootView, id);
      if (arIcon == null) {
        break missingId;
      }

      id = R.id.ar_status;
      // A switch control; like pin_status it is bound as SwitchCompat, so the layout must use that
      // class or a subclass for the cast to hold.
      SwitchCompat arStatus = ViewBindings.findChildViewById(rootView, id);
      if (arStatus == null) {
        break missingId;
      }

      id = R.id.ar_subtitle;
      TextView arSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (arSubtitle == null) {
        break missingId;
      }

      id = R.id.ar_title;
      TextView arTitle = ViewBindings.findChildViewById(rootView, id);
      if (arTitle == null) {
        break missingId;
      }

      id = R.id.calc_holder;
      RelativeLayout calcHolder = ViewBindings.findChildViewById(rootView, id);
      if (calcHolder == null) {
        break missingId;
      }

      id = R.id.calc_icon;
      ImageView calcIcon = ViewBindings.findChildViewById(rootView, id);
      if (calcIcon == null) {
        break missingId;
      }

      id = R.id.calc_subtitle;
      TextView calcSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (calcSubtitle == null) {
        break missingId;
      }

      id = R.id.calc_title;
      TextView calcTitle = ViewBindings.findChildViewById(rootView, id);
      if (calcTitle == null) {
        break missingId;
      }

      id = R.id.cloud_status_icon;
      ImageView cloudStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (cloudStatusIcon == null) {
        break missingId;
      }

      id = R.id.custom_menu_items;
      // Container lookups such as this one succeed whatever children the container holds; only the
      // ID and the class are checked.
      LinearLayout customMenuItems = ViewBindings.findChildViewById(rootView, id);
      if (customMenuItems == null) {
        break missingId;
      }

      id = R.id.doc_count;
      TextView docCount = ViewBindings.findChildViewById(rootView, id);
      if (docCount == null) {
        break missingId;
      }

      id = R.id.icon_small;
      ImageView iconSmall = ViewBindings.findChildViewById(rootView, id);
      if (iconSmall == null) {
        break missingId;
      }

      id = R.id.paid_message;
      TextView paidMessage = ViewBindings.findChildViewById(rootView, id);
      if (paidMessage == null) {
        break missingId;
      }

      id = R.id.paid_subtitle;
      TextView paidSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (paidSubtitle == null) {
        break missingId;
      }

      id = R.id.pin_icon;
      ImageView pinIcon = ViewBindings.findChildViewById(rootView, id);
      if (pinIcon == null) {
        break missingId;
      }

      id = R.id.pin_setup_holder;
      RelativeLayout pinSetupHolder = ViewBindings.findChildViewById(rootView, id);
      if (pinSetupHolder == null) {
        break missingId;
      }

      id = R.id.pin_status;
      SwitchCompat pinStatus = ViewBindings.findChildViewById(rootView, id);
      if (pinStatus == null) {
        break missingId;
      }

      id = R.id.pin_subtitle;
      TextView pinSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (pinSubtitle == null) {
        break missingId;
      }

      id = R.id.pin_title;
      TextView pinTitle = ViewBindings.findChildViewById(rootView, id);
      if (pinTitle == null) {
        break missingId;
      }

      id = R.id.premium_icon;
      ImageView premiumIcon = ViewBindings.findChildViewById(rootView, id);
      if (premiumIcon == null) {
        break missingId;
      }

      id = R.id.premium_upgrade;
      RelativeLayout premiumUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (premiumUpgrade == null) {
        break missingId;
      }

      id = R.id.qr_code_holder;
      RelativeLayout qrCodeHolder = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeHolder == null) {
        break missingId;
      }

      id = R.id.qr_icon;
      ImageView qrIcon = ViewBindings.findChildViewById(rootView, id);
      if (qrIcon == null) {
        break missingId;
      }

      id = R.id.qr_subtitle;
      TextView qrSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (qrSubtitle == null) {
        break missingId;
      }

      id = R.id.qr_title;
      TextView qrTitle = ViewBindings.findChildViewById(rootView, id);
      if (qrTitle == null) {
        break missingId;
      }

      id = R.id.quick;
      ImageView quick = ViewBindings.findChildViewById(rootView, id);
      if (quick == null) {
        break missingId;
      }

      id = R.id.quick_msg;
      TextView quickMsg = ViewBindings.findChildViewById(rootView, id);
      if (quickMsg == null) {
        break missingId;
      }

      id = R.id.quick_pdf;
      RelativeLayout quickPdf = ViewBindings.findChildViewById(rootView, id);
      if (quickPdf == null) {
        break missingId;
      }

      id = R.id.quick_subtitle;
      TextView quickSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (quickSubtitle == null) {
        break missingId;
      }

      id = R.id.quiz_holder;
      RelativeLayout quizHolder = ViewBindings.findChildViewById(rootView, id);
      if (quizHolder == null) {
        break missingId;
      }

      id = R.id.quiz_icon;
      ImageView quizIcon = ViewBindings.findChildViewById(rootView, id);
      if (quizIcon == null) {
        break missingId;
      }

      id = R.id.quiz_msg;
      TextView quizMsg = ViewBindings.findChildViewById(rootView, id);
      if (quizMsg == null) {
        break missingId;
      }

      id = R.id.quiz_subtitle;
      TextView quizSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (quizSubtitle == null) {
        break missingId;
      }

      id = R.id.side_view;
      // side_view is a separate child LinearLayout found by ID, distinct from the root that
      // sidebar refers to, since the search covers only views under the root.
      LinearLayout sideView = ViewBindings.findChildViewById(rootView, id);
      if (sideView == null) {
        break missingId;
      }

      // The root itself, not a child: no lookup and no null check, since rootView is non-null; a
      // root that is not a LinearLayout fails here with ClassCastException.
      LinearLayout sidebar = (LinearLayout) rootView;

      // Lookups resume after the root cast, keeping the order of the field names, which decides
      // which ID a failure reports.
      id = R.id.sketch_holder;
      RelativeLayout sketchHolder = ViewBindings.findChildViewById(rootView, id);
      if (sketchHolder == null) {
        break missingId;
      }

      id = R.id.sketch_icon;
      ImageView sketchIcon = ViewBindings.findChildViewById(rootView, id);
      if (sketchIcon == null) {
        break missingId;
      }

      id = R.id.sketch_subtitle;
      TextView sketchSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (sketchSubtitle == null) {
        break missingId;
      }

      id = R.id.sketch_title;
      TextView sketchTitle = ViewBindings.findChildViewById(rootView, id);
      if (sketchTitle == null) {
        break missingId;
      }

      id = R.id.uc_holder;
      RelativeLayout ucHolder = ViewBindings.findChildViewById(rootView, id);
      if (ucHolder == null) {
        break missingId;
      }

      id = R.id.uc_icon;
      ImageView ucIcon = ViewBindings.findChildViewById(rootView, id);
      if (ucIcon == null) {
        break missingId;
      }

      id = R.id.uc_subtitle;
      TextView ucSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (ucSubtitle == null) {
        break missingId;
      }

      id = R.id.uc_title;
      TextView ucTitle = ViewBindings.findChildViewById(rootView, id);
      if (ucTitle == null) {
        break missingId;
      }

      id = R.id.user;
      TextView user = ViewBindings.findChildViewById(rootView, id);
      if (user == null) {
        break missingId;
      }

      id = R.id.user_email;
      TextView userEmail = ViewBindings.findChildViewById(rootView, id);
      if (userEmail == null) {
        break missingId;
      }

      id = R.id.version;
      // Last lookup; once it passes, every required view has been found.
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // rootView is cast again for the constructor's root argument, so rootView and sidebar hold
      // one and the same object.
      return new SideBarBinding((LinearLayout) rootView, accountIcon, accountInfo, accountTypeHolder,
          acctTypeIcon, acctTypeTitle, acctTypeValue, appName, arHolder, arIcon, arStatus,
          arSubtitle, arTitle, calcHolder, calcIcon, calcSubtitle, calcTitle, cloudStatusIcon,
          customMenuItems, docCount, iconSmall, paidMessage, paidSubtitle, pinIcon, pinSetupHolder,
          pinStatus, pinSubtitle, pinTitle, premiumIcon, premiumUpgrade, qrCodeHolder, qrIcon,
          qrSubtitle, qrTitle, quick, quickMsg, quickPdf, quickSubtitle, quizHolder, quizIcon,
          quizMsg, quizSubtitle, sideView, sidebar, sketchHolder, sketchIcon, sketchSubtitle,
          sketchTitle, ucHolder, ucIcon, ucSubtitle, ucTitle, user, userEmail, version);
    }
    // Reached only through a break; id still holds the failed lookup's ID, and it is turned into
    // its full resource name, of the form package:id/account_icon for account_icon.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so neither inflate nor bind declares it; the message is the fixed prefix joined
    // directly to that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
