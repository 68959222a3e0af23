/*
 * Holds typed references to the views of the tpl_item_detail layout: a LinearLayout root with ten
 * LinearLayout and eleven TextView descendants. Both inflate methods build the view tree and hand
 * it to bind. bind looks up each required child by id in a fixed order and passes them all to the
 * private constructor, so an instance exists only when every view was found. The references are
 * final and set once, and getRoot returns the outer layout for callers to attach or display.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class TplItemDetailBinding implements ViewBinding {
  /**
   * The layout's outermost view. bind casts the view it receives to LinearLayout, so the layout
   * root must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Containers located by id beneath the root. Like every field here, none is null once
   * construction succeeds, because bind refuses to build a binding with a missing view.
   */
  @NonNull
  public final LinearLayout layoutItemBoxes;

  @NonNull
  public final LinearLayout layoutItemDate;

  @NonNull
  public final LinearLayout layoutItemDoc;

  @NonNull
  public final LinearLayout layoutItemFee;

  @NonNull
  public final LinearLayout layoutItemOne;

  @NonNull
  public final LinearLayout layoutItemPin;

  @NonNull
  public final LinearLayout layoutItemProvider;

  @NonNull
  public final LinearLayout layoutItemUnits;

  @NonNull
  public final LinearLayout layoutItemWarehouse;

  @NonNull
  public final LinearLayout layoutXtra;

  /**
   * The text views come next. bind fetches them after all the containers, so a missing container
   * is reported before any missing text view.
   */
  @NonNull
  public final TextView tvItemBoxes;

  @NonNull
  public final TextView tvItemCount;

  @NonNull
  public final TextView tvItemDate;

  @NonNull
  public final TextView tvItemDoc;

  @NonNull
  public final TextView tvItemFee;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPin;

  @NonNull
  public final TextView tvItemProvider;

  @NonNull
  public final TextView tvItemWarehouse;

  @NonNull
  public final TextView tvXtra1;

  @NonNull
  public final TextView tvXtra2;

  /**
   * Only bind calls this, after every lookup has succeeded. It stores the references without
   * checking them again.
   */
  private TplItemDetailBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutItemBoxes, @NonNull LinearLayout layoutItemDate,
      @NonNull LinearLayout layoutItemDoc, @NonNull LinearLayout layoutItemFee,
      @NonNull LinearLayout layoutItemOne, @NonNull LinearLayout layoutItemPin,
      @NonNull LinearLayout layoutItemProvider, @NonNull LinearLayout layoutItemUnits,
      @NonNull LinearLayout layoutItemWarehouse, @NonNull LinearLayout layoutXtra,
      @NonNull TextView tvItemBoxes, @NonNull TextView tvItemCount, @NonNull TextView tvItemDate,
      @NonNull TextView tvItemDoc, @NonNull TextView tvItemFee, @NonNull TextView tvItemName,
      @NonNull TextView tvItemPin, @NonNull TextView tvItemProvider,
      @NonNull TextView tvItemWarehouse, @NonNull TextView tvXtra1, @NonNull TextView tvXtra2) {
    this.rootView = rootView;
    this.layoutItemBoxes = layoutItemBoxes;
    this.layoutItemDate = layoutItemDate;
    this.layoutItemDoc = layoutItemDoc;
    this.layoutItemFee = layoutItemFee;
    this.layoutItemOne = layoutItemOne;
    this.layoutItemPin = layoutItemPin;
    this.layoutItemProvider = layoutItemProvider;
    this.layoutItemUnits = layoutItemUnits;
    this.layoutItemWarehouse = layoutItemWarehouse;
    this.layoutXtra = layoutXtra;
    this.tvItemBoxes = tvItemBoxes;
    this.tvItemCount = tvItemCount;
    this.tvItemDate = tvItemDate;
    this.tvItemDoc = tvItemDoc;
    this.tvItemFee = tvItemFee;
    this.tvItemName = tvItemName;
    this.tvItemPin = tvItemPin;
    this.tvItemProvider = tvItemProvider;
    this.tvItemWarehouse = tvItemWarehouse;
    this.tvXtra1 = tvXtra1;
    this.tvXtra2 = tvXtra2;
  }

  /**
   * Returns the same LinearLayout that was passed to bind. Callers add this view to a parent or
   * set it as content.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root is not attached and gets no layout params from a container.
   */
  @NonNull
  public static TplItemDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent must be non-null, because addView is called on it.
   */
  @NonNull
  public static TplItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from it without attaching.
    // Attaching is done explicitly just below.
    View root = inflater.inflate(R.layout.tpl_item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If the layout lacks a required id, bind throws here. By then the root may already have been
    // added to parent.
    return bind(root);
  }

  @NonNull
  public static TplItemDetailBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // Each break jumps past the return to the error code after the block. Reaching the end of the
    // block therefore means every view was found.
    missingId: {
      id = R.id.layoutItemBoxes;
      // findChildViewById searches the root's descendants, not the root itself, so each id must
      // sit on a child view.
      LinearLayout layoutItemBoxes = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemBoxes == null) {
        break missingId;
      }

      // Example: if both layoutItemDate and tvItemName are absent, the break here fires first, and
      // the error names layoutItemDate.
      id = R.id.layoutItemDate;
      LinearLayout layoutItemDate = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemDate == null) {
        break missingId;
      }

      id = R.id.layoutItemDoc;
      LinearLayout layoutItemDoc = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemDoc == null) {
        break missingId;
      }

      id = R.id.layoutItemFee;
      LinearLayout layoutItemFee = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemFee == null) {
        break missingId;
      }

      id = R.id.layoutItemOne;
      LinearLayout layoutItemOne = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemOne == null) {
        break missingId;
      }

      id = R.id.layoutItemPin;
      LinearLayout layoutItemPin = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemPin == null) {
        break missingId;
      }

      id = R.id.layoutItemProvider;
      LinearLayout layoutItemProvider = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemProvider == null) {
        break missingId;
      }

      id = R.id.layoutItemUnits;
      LinearLayout layoutItemUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemUnits == null) {
        break missingId;
      }

      id = R.id.layoutItemWarehouse;
      LinearLayout layoutItemWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemWarehouse == null) {
        break missingId;
      }

      id = R.id.layoutXtra;
      LinearLayout layoutXtra = ViewBindings.findChildViewById(rootView, id);
      if (layoutXtra == null) {
        break missingId;
      }

      id = R.id.tvItemBoxes;
      TextView tvItemBoxes = ViewBindings.findChildViewById(rootView, id);
      if (tvItemBoxes == null) {
        break missingId;
      }

      id = R.id.tvItemCount;
      TextView tvItemCount = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCount == null) {
        break missingId;
      }

      id = R.id.tvItemDate;
      TextView tvItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDate == null) {
        break missingId;
      }

      id = R.id.tvItemDoc;
      TextView tvItemDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvItemDoc == null) {
        break missingId;
      }

      id = R.id.tvItemFee;
      TextView tvItemFee = ViewBindings.findChildViewById(rootView, id);
      if (tvItemFee == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tvItemPin;
      TextView tvItemPin = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPin == null) {
        break missingId;
      }

      id = R.id.tvItemProvider;
      TextView tvItemProvider = ViewBindings.findChildViewById(rootView, id);
      if (tvItemProvider == null) {
        break missingId;
      }

      id = R.id.tvItemWarehouse;
      TextView tvItemWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (tvItemWarehouse == null) {
        break missingId;
      }

      id = R.id.tvXtra1;
      TextView tvXtra1 = ViewBindings.findChildViewById(rootView, id);
      if (tvXtra1 == null) {
        break missingId;
      }

      id = R.id.tvXtra2;
      TextView tvXtra2 = ViewBindings.findChildViewById(rootView, id);
      if (tvXtra2 == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the inflated root is not a LinearLayout.
      return new TplItemDetailBinding((LinearLayout) rootView, layoutItemBoxes, layoutItemDate,
          layoutItemDoc, layoutItemFee, layoutItemOne, layoutItemPin, layoutItemProvider,
          layoutItemUnits, layoutItemWarehouse, layoutXtra, tvItemBoxes, tvItemCount, tvItemDate,
          tvItemDoc, tvItemFee, tvItemName, tvItemPin, tvItemProvider, tvItemWarehouse, tvXtra1,
          tvXtra2);
    }
    // For a missing tvItemFee, the message is the fixed prefix followed by a resource name ending
    // in id/tvItemFee. A NullPointerException is thrown rather than returning a binding with a
    // null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
