/*
 * Exposes fifteen views of the activity_settle layout through one immutable object. inflate turns
 * the layout into a view tree, optionally adds it to a parent, and passes its root to bind. bind
 * resolves each required id in a fixed sequence and hands the results to the private constructor
 * only when none is missing, so each field of a returned binding refers to a live view in that
 * tree. Callers that already inflated the layout themselves can go straight to bind. If any id is
 * absent, bind raises a NullPointerException naming the first one rather than returning a partial
 * binding.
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

public final class ActivitySettleBinding implements ViewBinding {
  /**
   * Root of the bound tree, kept as the ConstraintLayout that bind cast it to. getRoot hands back
   * this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtSettleBarcodeEan;

  /**
   * Day, month and year are separate EditText fields, and bind requires all three to be present in
   * the layout.
   */
  @NonNull
  public final EditText edtSettleExpirationDay;

  @NonNull
  public final EditText edtSettleExpirationMonth;

  @NonNull
  public final EditText edtSettleExpirationYear;

  @NonNull
  public final EditText edtSettleUnits;

  @NonNull
  public final LinearLayout layoutSettleEan;

  @NonNull
  public final LinearLayout layoutSettleExpiration;

  @NonNull
  public final LinearLayout layoutSettleMeasure;

  @NonNull
  public final LinearLayout layoutSettlePvp;

  @NonNull
  public final LinearLayout layoutSettleUnits;

  /**
   * Like every field here, this refers to the view found in the tree rather than a copy, so
   * updating it updates the screen.
   */
  @NonNull
  public final TextView tvSettleExpirationCount;

  @NonNull
  public final TextView tvSettleMeasure;

  @NonNull
  public final TextView tvSettleProductName;

  @NonNull
  public final TextView tvSettlePvp;

  @NonNull
  public final TextView tvSettleUnitsTotal;

  /**
   * Private: the fifteen-argument call in bind is the only caller, and it runs only when every
   * lookup returned a view.
   */
  private ActivitySettleBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtSettleBarcodeEan, @NonNull EditText edtSettleExpirationDay,
      @NonNull EditText edtSettleExpirationMonth, @NonNull EditText edtSettleExpirationYear,
      @NonNull EditText edtSettleUnits, @NonNull LinearLayout layoutSettleEan,
      @NonNull LinearLayout layoutSettleExpiration, @NonNull LinearLayout layoutSettleMeasure,
      @NonNull LinearLayout layoutSettlePvp, @NonNull LinearLayout layoutSettleUnits,
      @NonNull TextView tvSettleExpirationCount, @NonNull TextView tvSettleMeasure,
      @NonNull TextView tvSettleProductName, @NonNull TextView tvSettlePvp,
      @NonNull TextView tvSettleUnitsTotal) {
    this.rootView = rootView;
    this.edtSettleBarcodeEan = edtSettleBarcodeEan;
    this.edtSettleExpirationDay = edtSettleExpirationDay;
    this.edtSettleExpirationMonth = edtSettleExpirationMonth;
    this.edtSettleExpirationYear = edtSettleExpirationYear;
    this.edtSettleUnits = edtSettleUnits;
    this.layoutSettleEan = layoutSettleEan;
    this.layoutSettleExpiration = layoutSettleExpiration;
    this.layoutSettleMeasure = layoutSettleMeasure;
    this.layoutSettlePvp = layoutSettlePvp;
    this.layoutSettleUnits = layoutSettleUnits;
    this.tvSettleExpirationCount = tvSettleExpirationCount;
    this.tvSettleMeasure = tvSettleMeasure;
    this.tvSettleProductName = tvSettleProductName;
    this.tvSettlePvp = tvSettlePvp;
    this.tvSettleUnitsTotal = tvSettleUnitsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // For a binding made by inflate this is the view just inflated. Show it through setContentView
    // or a parent if attachToParent was false.
    return rootView;
  }

  @NonNull
  public static ActivitySettleBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attach, so the root is built without LayoutParams from
    // any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false. The parent, when given, only guides LayoutParams creation,
    // and the separate addView step below requires it to be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Because bind comes after addView, a missing view throws while the new tree can already be
    // inside parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySettleBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The sequence matches field order, so the reported id is the earliest absent one. If
    // edtSettleExpirationMonth and tvSettlePvp are both missing, the third lookup breaks and the
    // later ones never run.
    missingId: {
      id = R.id.edtSettleBarcodeEan;
      EditText edtSettleBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtSettleBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtSettleExpirationDay;
      EditText edtSettleExpirationDay = ViewBindings.findChildViewById(rootView, id);
      if (edtSettleExpirationDay == null) {
        break missingId;
      }

      id = R.id.edtSettleExpirationMonth;
      EditText edtSettleExpirationMonth = ViewBindings.findChildViewById(rootView, id);
      if (edtSettleExpirationMonth == null) {
        break missingId;
      }

      id = R.id.edtSettleExpirationYear;
      EditText edtSettleExpirationYear = ViewBindings.findChildViewById(rootView, id);
      if (edtSettleExpirationYear == null) {
        break missingId;
      }

      id = R.id.edtSettleUnits;
      EditText edtSettleUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtSettleUnits == null) {
        break missingId;
      }

      id = R.id.layoutSettleEan;
      LinearLayout layoutSettleEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettleEan == null) {
        break missingId;
      }

      id = R.id.layoutSettleExpiration;
      LinearLayout layoutSettleExpiration = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettleExpiration == null) {
        break missingId;
      }

      id = R.id.layoutSettleMeasure;
      LinearLayout layoutSettleMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettleMeasure == null) {
        break missingId;
      }

      id = R.id.layoutSettlePvp;
      LinearLayout layoutSettlePvp = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettlePvp == null) {
        break missingId;
      }

      id = R.id.layoutSettleUnits;
      LinearLayout layoutSettleUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettleUnits == null) {
        break missingId;
      }

      id = R.id.tvSettleExpirationCount;
      TextView tvSettleExpirationCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSettleExpirationCount == null) {
        break missingId;
      }

      id = R.id.tvSettleMeasure;
      TextView tvSettleMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvSettleMeasure == null) {
        break missingId;
      }

      id = R.id.tvSettleProductName;
      TextView tvSettleProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvSettleProductName == null) {
        break missingId;
      }

      id = R.id.tvSettlePvp;
      TextView tvSettlePvp = ViewBindings.findChildViewById(rootView, id);
      if (tvSettlePvp == null) {
        break missingId;
      }

      id = R.id.tvSettleUnitsTotal;
      TextView tvSettleUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvSettleUnitsTotal == null) {
        break missingId;
      }

      // All fifteen lookups succeeded. The root is cast rather than searched for, so a
      // non-ConstraintLayout root throws ClassCastException here.
      return new ActivitySettleBinding((ConstraintLayout) rootView, edtSettleBarcodeEan,
          edtSettleExpirationDay, edtSettleExpirationMonth, edtSettleExpirationYear,
          edtSettleUnits, layoutSettleEan, layoutSettleExpiration, layoutSettleMeasure,
          layoutSettlePvp, layoutSettleUnits, tvSettleExpirationCount, tvSettleMeasure,
          tvSettleProductName, tvSettlePvp, tvSettleUnitsTotal);
    }
    // Only a break lands here, with id holding the failed lookup. getResourceName converts it into
    // a package:id/entry name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
