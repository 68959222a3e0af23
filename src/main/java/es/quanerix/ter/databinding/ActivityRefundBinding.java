/*
 * Gives typed access to the views of the activity_refund layout. inflate builds a view tree from
 * that layout, can add it to a parent, and hands the root to bind. bind looks up ten required
 * descendants by id and passes them, with the root, to the private constructor. The constructor is
 * reached only after every lookup succeeds, so each public field of a returned binding is
 * non-null. A caller that already has an inflated tree can call bind directly, and the binding
 * keeps no state beyond these references.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityRefundBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtRefundBarcodeEan;

  @NonNull
  public final EditText edtRefundUnits;

  @NonNull
  public final LinearLayout layoutRefundEan;

  @NonNull
  public final LinearLayout layoutRefundMeasure;

  @NonNull
  public final LinearLayout layoutRefundPvp;

  @NonNull
  public final LinearLayout layoutRefundUnits;

  @NonNull
  public final TextView tvRefundMeasure;

  @NonNull
  public final TextView tvRefundProductName;

  @NonNull
  public final TextView tvRefundPvp;

  @NonNull
  public final TextView tvRefundUnitsTotal;

  /**
   * Private, so bind is the only way to get an instance, and bind calls this only once all ten
   * views have been found.
   */
  private ActivityRefundBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtRefundBarcodeEan, @NonNull EditText edtRefundUnits,
      @NonNull LinearLayout layoutRefundEan, @NonNull LinearLayout layoutRefundMeasure,
      @NonNull LinearLayout layoutRefundPvp, @NonNull LinearLayout layoutRefundUnits,
      @NonNull TextView tvRefundMeasure, @NonNull TextView tvRefundProductName,
      @NonNull TextView tvRefundPvp, @NonNull TextView tvRefundUnitsTotal) {
    this.rootView = rootView;
    this.edtRefundBarcodeEan = edtRefundBarcodeEan;
    this.edtRefundUnits = edtRefundUnits;
    this.layoutRefundEan = layoutRefundEan;
    this.layoutRefundMeasure = layoutRefundMeasure;
    this.layoutRefundPvp = layoutRefundPvp;
    this.layoutRefundUnits = layoutRefundUnits;
    this.tvRefundMeasure = tvRefundMeasure;
    this.tvRefundProductName = tvRefundProductName;
    this.tvRefundPvp = tvRefundPvp;
    this.tvRefundUnitsTotal = tvRefundUnitsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRefundBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build the root's LayoutParams from, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRefundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here: the parent only supplies LayoutParams, and attaching is
    // done by hand below. So attachToParent true with a null parent fails with
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_refund, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so if a view is missing the exception is thrown while the new
    // tree already sits in parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRefundBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, so when several views are absent the message names the earliest.
    // With edtRefundUnits and tvRefundPvp both missing, the break at edtRefundUnits fires and
    // tvRefundPvp is never searched.
    missingId: {
      id = R.id.edtRefundBarcodeEan;
      EditText edtRefundBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtRefundBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtRefundUnits;
      EditText edtRefundUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtRefundUnits == null) {
        break missingId;
      }

      id = R.id.layoutRefundEan;
      LinearLayout layoutRefundEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefundEan == null) {
        break missingId;
      }

      id = R.id.layoutRefundMeasure;
      LinearLayout layoutRefundMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefundMeasure == null) {
        break missingId;
      }

      id = R.id.layoutRefundPvp;
      LinearLayout layoutRefundPvp = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefundPvp == null) {
        break missingId;
      }

      id = R.id.layoutRefundUnits;
      LinearLayout layoutRefundUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefundUnits == null) {
        break missingId;
      }

      id = R.id.tvRefundMeasure;
      TextView tvRefundMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundMeasure == null) {
        break missingId;
      }

      id = R.id.tvRefundProductName;
      TextView tvRefundProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundProductName == null) {
        break missingId;
      }

      id = R.id.tvRefundPvp;
      TextView tvRefundPvp = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundPvp == null) {
        break missingId;
      }

      id = R.id.tvRefundUnitsTotal;
      TextView tvRefundUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundUnitsTotal == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view. The root itself is cast, never looked
      // up.
      return new ActivityRefundBinding((ConstraintLayout) rootView, edtRefundBarcodeEan,
          edtRefundUnits, layoutRefundEan, layoutRefundMeasure, layoutRefundPvp, layoutRefundUnits,
          tvRefundMeasure, tvRefundProductName, tvRefundPvp, tvRefundUnitsTotal);
    }
    // Only a break reaches here, so id still holds the failed lookup. getResourceName turns it
    // into a readable name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
