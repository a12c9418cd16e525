/*
 * Connects the views of the R.layout.activity_quiz_play layout to typed final fields. One of these
 * fields, quizbuttons, is a nested LytForOptionsBinding rather than a single view. The inflate
 * overloads inflate the layout unattached, optionally add it to a parent, and pass the root to
 * bind. bind looks up seventeen required children in a fixed order and binds the nested layout
 * along the way. It constructs the instance only after every lookup has succeeded, and otherwise
 * throws naming the first missing ID.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;

import mobile.scanner.pdf.R;

public final class ActivityQuizPlayBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout adHolder;

    @NonNull
    public final AppBarLayout appbar;

    @NonNull
    public final ImageView bg;

    @NonNull
    public final ImageView bottomLine;

    @NonNull
    public final ImageView coin1;

    @NonNull
    public final ImageView coin2;

    @NonNull
    public final TextView currentScore;

    @NonNull
    public final ImageView imgQuestionNew;

    @NonNull
    public final TextView levelNumber;

    @NonNull
    public final ScrollView queScroll;

    /**
     * Holds the binding for the nested options layout, not a view. Its root is reached through
     * quizbuttons.getRoot() and its children through that binding's own fields.
     */
    @NonNull
    public final LytForOptionsBinding quizbuttons;

    @NonNull
    public final RelativeLayout scoreHolder;

    @NonNull
    public final TextView timeLeft;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView totalScore;

    @NonNull
    public final TextView tvImgQues;

    @NonNull
    public final TextView txtQuestion;

    /**
     * Private, so instances come only from bind, which has null-checked every argument.
     */
    private ActivityQuizPlayBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adHolder,
            @NonNull AppBarLayout appbar, @NonNull ImageView bg, @NonNull ImageView bottomLine, @NonNull ImageView coin1,
            @NonNull ImageView coin2, @NonNull TextView currentScore, @NonNull ImageView imgQuestionNew,
            @NonNull TextView levelNumber, @NonNull ScrollView queScroll, @NonNull LytForOptionsBinding quizbuttons,
            @NonNull RelativeLayout scoreHolder, @NonNull TextView timeLeft, @NonNull Toolbar toolbar,
            @NonNull TextView totalScore, @NonNull TextView tvImgQues, @NonNull TextView txtQuestion) {
        this.rootView = rootView;
        this.adHolder = adHolder;
        this.appbar = appbar;
        this.bg = bg;
        this.bottomLine = bottomLine;
        this.coin1 = coin1;
        this.coin2 = coin2;
        this.currentScore = currentScore;
        this.imgQuestionNew = imgQuestionNew;
        this.levelNumber = levelNumber;
        this.queScroll = queScroll;
        this.quizbuttons = quizbuttons;
        this.scoreHolder = scoreHolder;
        this.timeLeft = timeLeft;
        this.toolbar = toolbar;
        this.totalScore = totalScore;
        this.tvImgQues = tvImgQues;
        this.txtQuestion = txtQuestion;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityQuizPlayBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityQuizPlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated with attachToRoot false. The parent only supplies layout params, and the
        // addView below performs the attach, so the parent must be non-null when attachToParent is
        // true.
        View root = inflater.inflate(R.layout.activity_quiz_play, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityQuizPlayBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is set before each lookup, so a null result breaks out with id naming that view.
        // Lookups stop at the first gap, so a layout missing both bg and time_left reports only
        // bg.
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

            id = R.id.bg;
            ImageView bg = ViewBindings.findChildViewById(rootView, id);
            if (bg == null) {
                break missingId;
            }

            id = R.id.bottom_line;
            ImageView bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.coin1;
            ImageView coin1 = ViewBindings.findChildViewById(rootView, id);
            if (coin1 == null) {
                break missingId;
            }

            id = R.id.coin2;
            ImageView coin2 = ViewBindings.findChildViewById(rootView, id);
            if (coin2 == null) {
                break missingId;
            }

            id = R.id.current_score;
            TextView currentScore = ViewBindings.findChildViewById(rootView, id);
            if (currentScore == null) {
                break missingId;
            }

            id = R.id.imgQuestion_new;
            ImageView imgQuestionNew = ViewBindings.findChildViewById(rootView, id);
            if (imgQuestionNew == null) {
                break missingId;
            }

            id = R.id.level_number;
            TextView levelNumber = ViewBindings.findChildViewById(rootView, id);
            if (levelNumber == null) {
                break missingId;
            }

            id = R.id.queScroll;
            ScrollView queScroll = ViewBindings.findChildViewById(rootView, id);
            if (queScroll == null) {
                break missingId;
            }

            id = R.id.quizbuttons;
            // Looked up as a plain View because this ID marks the root of the nested layout, whose
            // own class is checked inside LytForOptionsBinding.
            View quizbuttons = ViewBindings.findChildViewById(rootView, id);
            if (quizbuttons == null) {
                break missingId;
            }
            // The nested bind runs before score_holder and later IDs are checked. Any exception it
            // throws leaves this method directly, skips the missingId path, and leaves the
            // remaining lookups unchecked.
            LytForOptionsBinding binding_quizbuttons = LytForOptionsBinding.bind(quizbuttons);

            id = R.id.score_holder;
            RelativeLayout scoreHolder = ViewBindings.findChildViewById(rootView, id);
            if (scoreHolder == null) {
                break missingId;
            }

            id = R.id.time_left;
            TextView timeLeft = ViewBindings.findChildViewById(rootView, id);
            if (timeLeft == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.total_score;
            TextView totalScore = ViewBindings.findChildViewById(rootView, id);
            if (totalScore == null) {
                break missingId;
            }

            id = R.id.tvImgQues;
            TextView tvImgQues = ViewBindings.findChildViewById(rootView, id);
            if (tvImgQues == null) {
                break missingId;
            }

            id = R.id.txtQuestion;
            TextView txtQuestion = ViewBindings.findChildViewById(rootView, id);
            if (txtQuestion == null) {
                break missingId;
            }

            // Reached only after all seventeen lookups and the nested bind returned, so no
            // argument can be null.
            return new ActivityQuizPlayBinding((RelativeLayout) rootView, adHolder, appbar, bg, bottomLine, coin1, coin2,
                    currentScore, imgQuestionNew, levelNumber, queScroll, binding_quizbuttons, scoreHolder, timeLeft,
                    toolbar, totalScore, tvImgQues, txtQuestion);
        }
        // Reached only through a break; the numeric ID is turned into its readable resource name
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
