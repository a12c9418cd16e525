/*
 * Binds the activity_draw layout to typed final fields. The layout is a RelativeLayout tree
 * holding a MyCanvas view, two LinearLayout toolbars of image controls, a SeekBar and a preview
 * area. inflate builds the tree from the resource and passes its root to bind, which can also be
 * called on an existing tree. bind checks the required IDs one after another and creates the
 * object only if all of them are found; otherwise it throws naming the first absent ID. mainHolder
 * is not looked up but taken from the root, so it and getRoot() refer to the same view.
 */
package mobile.scanner.pdf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mobile.scanner.pdf.R;
import mobile.scanner.pdf.view.MyCanvas;

public final class ActivityDrawBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the incoming view to RelativeLayout twice, once for this field
   * and once for mainHolder.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adHolder;

  @NonNull
  public final ImageView colorPicker;

  @NonNull
  public final ImageView eraser;

  /**
   * Same object as rootView, filled in bind by casting the root instead of by an ID lookup.
   */
  @NonNull
  public final RelativeLayout mainHolder;

  @NonNull
  public final MyCanvas myCanvas;

  @NonNull
  public final ImageView options;

  @NonNull
  public final ImageButton redo;

  @NonNull
  public final ImageView save;

  @NonNull
  public final RelativeLayout strokePreviewHolder;

  @NonNull
  public final SeekBar strokeWidthBar;

  @NonNull
  public final ImageView strokeWidthPreview;

  @NonNull
  public final LinearLayout toolbar1;

  @NonNull
  public final LinearLayout toolbar2;

  @NonNull
  public final ImageButton undo;

  /**
   * Private; bind is its only caller, and only after all thirteen lookups succeed.
   */
  private ActivityDrawBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adHolder,
      @NonNull ImageView colorPicker, @NonNull ImageView eraser,
      @NonNull RelativeLayout mainHolder, @NonNull MyCanvas myCanvas, @NonNull ImageView options,
      @NonNull ImageButton redo, @NonNull ImageView save,
      @NonNull RelativeLayout strokePreviewHolder, @NonNull SeekBar strokeWidthBar,
      @NonNull ImageView strokeWidthPreview, @NonNull LinearLayout toolbar1,
      @NonNull LinearLayout toolbar2, @NonNull ImageButton undo) {
    this.rootView = rootView;
    this.adHolder = adHolder;
    this.colorPicker = colorPicker;
    this.eraser = eraser;
    this.mainHolder = mainHolder;
    this.myCanvas = myCanvas;
    this.options = options;
    this.redo = redo;
    this.save = save;
    this.strokePreviewHolder = strokePreviewHolder;
    this.strokeWidthBar = strokeWidthBar;
    this.strokeWidthPreview = strokeWidthPreview;
    this.toolbar1 = toolbar1;
    this.toolbar2 = toolbar2;
    this.undo = undo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Declared as RelativeLayout, narrowing ViewBinding's View return type.
    return rootView;
  }

  @NonNull
  public static ActivityDrawBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the returned root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDrawBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false because attaching is done by addView below. Otherwise inflate
    // returns the parent, and bind would run on the wrong view.
    View root = inflater.inflate(R.layout.activity_draw, parent, false);
    // Requires a non-null parent when true; a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDrawBinding bind(@NonNull View rootView) {
    // Set before every lookup so that, after a break, it identifies the view that was not found.
    int id;
    // Labeled block: each break jumps past the constructor call to the exception at the end.
    missingId: {
      id = R.id.ad_holder;
      RelativeLayout adHolder = ViewBindings.findChildViewById(rootView, id);
      if (adHolder == null) {
        break missingId;
      }

      id = R.id.color_picker;
      ImageView colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.eraser;
      ImageView eraser = ViewBindings.findChildViewById(rootView, id);
      if (eraser == null) {
        break missingId;
      }

      // The root itself cannot be found by findChildViewById, which only searches below rootView.
      // A root that is not a RelativeLayout throws ClassCastException at this cast.
      RelativeLayout mainHolder = (RelativeLayout) rootView;

      id = R.id.my_canvas;
      // findChildViewById is generic, so the cast to MyCanvas happens at this assignment. An
      // element with this ID of any other class throws ClassCastException.
      MyCanvas myCanvas = ViewBindings.findChildViewById(rootView, id);
      if (myCanvas == null) {
        break missingId;
      }

      id = R.id.options;
      ImageView options = ViewBindings.findChildViewById(rootView, id);
      if (options == null) {
        break missingId;
      }

      id = R.id.redo;
      ImageButton redo = ViewBindings.findChildViewById(rootView, id);
      if (redo == null) {
        break missingId;
      }

      id = R.id.save;
      ImageView save = ViewBindings.findChildViewById(rootView, id);
      if (save == null) {
        break missingId;
      }

      id = R.id.stroke_preview_holder;
      RelativeLayout strokePreviewHolder = ViewBindings.findChildViewById(rootView, id);
      if (strokePreviewHolder == null) {
        break missingId;
      }

      id = R.id.stroke_width_bar;
      SeekBar strokeWidthBar = ViewBindings.findChildViewById(rootView, id);
      if (strokeWidthBar == null) {
        break missingId;
      }

      id = R.id.stroke_width_preview;
      ImageView strokeWidthPreview = ViewBindings.findChildViewById(rootView, id);
      if (strokeWidthPreview == null) {
        break missingId;
      }

      id = R.id.toolbar1;
      LinearLayout toolbar1 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar1 == null) {
        break missingId;
      }

      id = R.id.toolbar2;
      LinearLayout toolbar2 = ViewBindings.findChildViewById(rootView, id);
      if (toolbar2 == null) {
        break missingId;
      }

      id = R.id.undo;
      ImageButton undo = ViewBindings.findChildViewById(rootView, id);
      if (undo == null) {
        break missingId;
      }

      // Reached only when none of the thirteen lookups returned null.
      return new ActivityDrawBinding((RelativeLayout) rootView, adHolder, colorPicker, eraser,
          mainHolder, myCanvas, options, redo, save, strokePreviewHolder, strokeWidthBar,
          strokeWidthPreview, toolbar1, toolbar2, undo);
    }
    // Example: if only undo is absent, the twelve earlier lookups succeed. id then holds
    // R.id.undo, and the message ends with its name in package:id/undo form.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked exception; partial results from earlier lookups are discarded.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
