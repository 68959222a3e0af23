/*
 * Binds the tpl_locate_check layout: a LinearLayout root with an ImageView, two LinearLayout
 * containers and two TextViews, each exposed as a final public field. inflate produces the tree
 * and calls bind. bind checks the five ids in order, then either constructs the binding or throws
 * a NullPointerException naming the first missing one.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class TplLocateCheckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first, so if it is absent it is reported ahead of any other missing view.
   */
  @NonNull
  public final ImageView imgPrint;

  @NonNull
  public final LinearLayout lytLocate;

  @NonNull
  public final LinearLayout lytUnits;

  @NonNull
  public final TextView tvLocateCheck;

  @NonNull
  public final TextView tvLocateCheckUnits;

  /**
   * Private, so bind is the only way in, and bind has already checked every argument for null.
   */
  private TplLocateCheckBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgPrint,
      @NonNull LinearLayout lytLocate, @NonNull LinearLayout lytUnits,
      @NonNull TextView tvLocateCheck, @NonNull TextView tvLocateCheckUnits) {
    this.rootView = rootView;
    this.imgPrint = imgPrint;
    this.lytLocate = lytLocate;
    this.lytUnits = lytUnits;
    this.tvLocateCheck = tvLocateCheck;
    this.tvLocateCheckUnits = tvLocateCheckUnits;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TplLocateCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TplLocateCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if any, shapes layout params only. The explicit addView below does the attaching
    // and needs a non-null parent when the flag is true.
    View root = inflater.inflate(R.layout.tpl_locate_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TplLocateCheckBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // Leaving this block by break means a lookup failed. Finishing the block returns the binding
    // normally.
    missingId: {
      id = R.id.imgPrint;
      ImageView imgPrint = ViewBindings.findChildViewById(rootView, id);
      if (imgPrint == null) {
        break missingId;
      }

      id = R.id.lytLocate;
      LinearLayout lytLocate = ViewBindings.findChildViewById(rootView, id);
      if (lytLocate == null) {
        break missingId;
      }

      id = R.id.lytUnits;
      LinearLayout lytUnits = ViewBindings.findChildViewById(rootView, id);
      if (lytUnits == null) {
        break missingId;
      }

      id = R.id.tvLocateCheck;
      TextView tvLocateCheck = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateCheck == null) {
        break missingId;
      }

      id = R.id.tvLocateCheckUnits;
      TextView tvLocateCheckUnits = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateCheckUnits == null) {
        break missingId;
      }

      return new TplLocateCheckBinding((LinearLayout) rootView, imgPrint, lytLocate, lytUnits,
          tvLocateCheck, tvLocateCheckUnits);
    }
    // getResourceName turns the numeric id into a package:type/entry name for the message, for
    // example one ending in id/lytUnits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
