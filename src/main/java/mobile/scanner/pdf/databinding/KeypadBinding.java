/*
 * Binds an inflated keypad layout whose root is a KeyPad view. It gives typed access to the ten
 * digit keys and the back and done keys, all TextViews. inflate builds the tree and optionally
 * attaches it, then passes it to bind. bind fetches each key by id in a fixed order and fails with
 * NullPointerException naming the first missing id. getRoot returns the root typed as KeyPad
 * rather than a plain View.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.view.KeyPad;

public final class KeypadBinding implements ViewBinding {
  /**
   * Returned by getRoot; the same object as the public keypad field.
   */
  @NonNull
  private final KeyPad rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView done;

  @NonNull
  public final TextView eight;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  /**
   * Not looked up by id: bind assigns the root view itself, cast to KeyPad.
   */
  @NonNull
  public final KeyPad keypad;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  @NonNull
  public final TextView zero;

  /**
   * Private, so bind is the only way to build one, and it passes only non-null views.
   */
  private KeypadBinding(@NonNull KeyPad rootView, @NonNull TextView back, @NonNull TextView done,
      @NonNull TextView eight, @NonNull TextView five, @NonNull TextView four,
      @NonNull KeyPad keypad, @NonNull TextView nine, @NonNull TextView one,
      @NonNull TextView seven, @NonNull TextView six, @NonNull TextView three, @NonNull TextView two,
      @NonNull TextView zero) {
    this.rootView = rootView;
    this.back = back;
    this.done = done;
    this.eight = eight;
    this.five = five;
    this.four = four;
    this.keypad = keypad;
    this.nine = nine;
    this.one = one;
    this.seven = seven;
    this.six = six;
    this.three = three;
    this.two = two;
    this.zero = zero;
  }

  @Override
  @NonNull
  public KeyPad getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the KeyPad root has no LayoutParams until the caller adds it to a
   * container.
   */
  @NonNull
  public static KeypadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static KeypadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used for LayoutParams only; attach is false so the view is added at most once,
    // below.
    View root = inflater.inflate(R.layout.keypad, parent, false);
    // A null parent with attachToParent true throws NullPointerException from addView; attaching
    // happens before bind, so a later failure leaves the view attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static KeypadBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id to the error below.
    int id;
    missingId: {
      // Keys are looked up in alphabetical order of their ids, not numeric order, so with several
      // missing the error names the earliest here, e.g. back before zero.
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.done;
      TextView done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.eight;
      TextView eight = ViewBindings.findChildViewById(rootView, id);
      if (eight == null) {
        break missingId;
      }

      id = R.id.five;
      TextView five = ViewBindings.findChildViewById(rootView, id);
      if (five == null) {
        break missingId;
      }

      id = R.id.four;
      TextView four = ViewBindings.findChildViewById(rootView, id);
      if (four == null) {
        break missingId;
      }

      // A root that is not a KeyPad throws ClassCastException here, but only after back, done,
      // eight, five and four were found.
      KeyPad keypad = (KeyPad) rootView;

      id = R.id.nine;
      TextView nine = ViewBindings.findChildViewById(rootView, id);
      if (nine == null) {
        break missingId;
      }

      id = R.id.one;
      TextView one = ViewBindings.findChildViewById(rootView, id);
      if (one == null) {
        break missingId;
      }

      id = R.id.seven;
      TextView seven = ViewBindings.findChildViewById(rootView, id);
      if (seven == null) {
        break missingId;
      }

      id = R.id.six;
      TextView six = ViewBindings.findChildViewById(rootView, id);
      if (six == null) {
        break missingId;
      }

      id = R.id.three;
      TextView three = ViewBindings.findChildViewById(rootView, id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      TextView two = ViewBindings.findChildViewById(rootView, id);
      if (two == null) {
        break missingId;
      }

      id = R.id.zero;
      TextView zero = ViewBindings.findChildViewById(rootView, id);
      if (zero == null) {
        break missingId;
      }

      // Every key passed its null check to get here; rootView and keypad are the same KeyPad
      // instance.
      return new KeypadBinding((KeyPad) rootView, back, done, eight, five, four, keypad, nine, one,
          seven, six, three, two, zero);
    }
    // id still holds the key that failed; getResourceName resolves it to its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
