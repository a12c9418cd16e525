/*
 * Binds an inflated item_quiz_category layout, giving typed references to its RelativeLayout root
 * and its named child views. inflate builds the tree from the layout resource and optionally
 * attaches it to a parent. bind then finds each child by id in a fixed order. The result is either
 * a binding with every field non-null or a NullPointerException naming the first id not found.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;

public final class ItemQuizCategoryBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; unlike the image item bindings, there is no separate public
   * field for the root here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView catname;

  @NonNull
  public final ImageView coins;

  @NonNull
  public final TextView coinsCount;

  @NonNull
  public final LinearLayout coinsHolder;

  @NonNull
  public final TextView live;

  @NonNull
  public final ImageView liveIcon;

  @NonNull
  public final Button play;

  @NonNull
  public final ImageView quizIcon;

  @NonNull
  public final TextView trending;

  @NonNull
  public final ImageView trendingIcon;

  /**
   * Reachable only from bind, after every child passed its null check.
   */
  private ItemQuizCategoryBinding(@NonNull RelativeLayout rootView, @NonNull TextView catname,
      @NonNull ImageView coins, @NonNull TextView coinsCount, @NonNull LinearLayout coinsHolder,
      @NonNull TextView live, @NonNull ImageView liveIcon, @NonNull Button play,
      @NonNull ImageView quizIcon, @NonNull TextView trending, @NonNull ImageView trendingIcon) {
    this.rootView = rootView;
    this.catname = catname;
    this.coins = coins;
    this.coinsCount = coinsCount;
    this.coinsHolder = coinsHolder;
    this.live = live;
    this.liveIcon = liveIcon;
    this.play = play;
    this.quizIcon = quizIcon;
    this.trending = trending;
    this.trendingIcon = trendingIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Leaves the view detached and without parent-derived LayoutParams.
   */
  @NonNull
  public static ItemQuizCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemQuizCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Gives the inflater the parent for LayoutParams but does not attach; attaching is done
    // explicitly below so it happens at most once.
    View root = inflater.inflate(R.layout.item_quiz_category, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemQuizCategoryBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id to the error below.
    int id;
    missingId: {
      // Checked first, so a layout missing several of these views reports catname.
      id = R.id.catname;
      TextView catname = ViewBindings.findChildViewById(rootView, id);
      if (catname == null) {
        break missingId;
      }

      id = R.id.coins;
      ImageView coins = ViewBindings.findChildViewById(rootView, id);
      if (coins == null) {
        break missingId;
      }

      id = R.id.coins_count;
      TextView coinsCount = ViewBindings.findChildViewById(rootView, id);
      if (coinsCount == null) {
        break missingId;
      }

      id = R.id.coins_holder;
      LinearLayout coinsHolder = ViewBindings.findChildViewById(rootView, id);
      if (coinsHolder == null) {
        break missingId;
      }

      id = R.id.live;
      TextView live = ViewBindings.findChildViewById(rootView, id);
      if (live == null) {
        break missingId;
      }

      id = R.id.live_icon;
      ImageView liveIcon = ViewBindings.findChildViewById(rootView, id);
      if (liveIcon == null) {
        break missingId;
      }

      id = R.id.play;
      Button play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.quiz_icon;
      ImageView quizIcon = ViewBindings.findChildViewById(rootView, id);
      if (quizIcon == null) {
        break missingId;
      }

      id = R.id.trending;
      TextView trending = ViewBindings.findChildViewById(rootView, id);
      if (trending == null) {
        break missingId;
      }

      id = R.id.trending_icon;
      ImageView trendingIcon = ViewBindings.findChildViewById(rootView, id);
      if (trendingIcon == null) {
        break missingId;
      }

      // The root's type is checked only by this cast. After all children are found, a root that is
      // not a RelativeLayout throws ClassCastException instead of the missing-view error.
      return new ItemQuizCategoryBinding((RelativeLayout) rootView, catname, coins, coinsCount,
          coinsHolder, live, liveIcon, play, quizIcon, trending, trendingIcon);
    }
    // id holds the last id tried, which is the one that failed; getResourceName resolves it to a
    // readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
