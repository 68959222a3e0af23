/*
 * Binds the activity_buy_product layout to one immutable object holding its root ConstraintLayout
 * and 26 child views as typed public fields: 7 EditTexts, a Keyboard, 10 LinearLayouts, a Switch
 * and 7 TextViews. Callers create it through either inflate overload or by passing an already
 * inflated root to bind. bind looks up every child by ID in a fixed order and hands them to the
 * private constructor only when all are present. Otherwise it throws a NullPointerException naming
 * the first ID missing in that order, so no partly filled binding ever exists.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;
import es.quanerix.ter.core.utils.Keyboard;

public final class ActivityBuyProductBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the root to that class, so the layout's top
   * element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtBuyProductBarcodeEan;

  @NonNull
  public final EditText edtBuyProductBoxes;

  @NonNull
  public final EditText edtBuyProductExpirationDay;

  @NonNull
  public final EditText edtBuyProductExpirationMonth;

  @NonNull
  public final EditText edtBuyProductExpirationYear;

  @NonNull
  public final EditText edtBuyProductLot;

  @NonNull
  public final EditText edtBuyProductUnits;

  /**
   * Found by ID like the other children, but typed as the project's own Keyboard class rather than
   * a framework widget.
   */
  @NonNull
  public final Keyboard keyboard;

  @NonNull
  public final LinearLayout layoutBuyBoxes;

  @NonNull
  public final LinearLayout layoutBuyEan;

  @NonNull
  public final LinearLayout layoutBuyExpiration;

  @NonNull
  public final LinearLayout layoutBuyLocationControl;

  @NonNull
  public final LinearLayout layoutBuyLots;

  @NonNull
  public final LinearLayout layoutBuyMeasure;

  @NonNull
  public final LinearLayout layoutBuyProductFee;

  @NonNull
  public final LinearLayout layoutBuyStockGeneral;

  @NonNull
  public final LinearLayout layoutBuyStockLocation;

  @NonNull
  public final LinearLayout layoutBuyUnits;

  @NonNull
  public final Switch swchBuyProductFee;

  @NonNull
  public final TextView tvBuyProductBoxesTotal;

  @NonNull
  public final TextView tvBuyProductMeasure;

  @NonNull
  public final TextView tvBuyProductName;

  @NonNull
  public final TextView tvBuyProductStockGeneral;

  @NonNull
  public final TextView tvBuyProductStockLocation;

  @NonNull
  public final TextView tvBuyProductUnitsBoxes;

  @NonNull
  public final TextView tvBuyProductUnitsTotal;

  /**
   * Private, so instances come only from bind, which passes each argument only after checking it
   * is non-null.
   */
  private ActivityBuyProductBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtBuyProductBarcodeEan, @NonNull EditText edtBuyProductBoxes,
      @NonNull EditText edtBuyProductExpirationDay, @NonNull EditText edtBuyProductExpirationMonth,
      @NonNull EditText edtBuyProductExpirationYear, @NonNull EditText edtBuyProductLot,
      @NonNull EditText edtBuyProductUnits, @NonNull Keyboard keyboard,
      @NonNull LinearLayout layoutBuyBoxes, @NonNull LinearLayout layoutBuyEan,
      @NonNull LinearLayout layoutBuyExpiration, @NonNull LinearLayout layoutBuyLocationControl,
      @NonNull LinearLayout layoutBuyLots, @NonNull LinearLayout layoutBuyMeasure,
      @NonNull LinearLayout layoutBuyProductFee, @NonNull LinearLayout layoutBuyStockGeneral,
      @NonNull LinearLayout layoutBuyStockLocation, @NonNull LinearLayout layoutBuyUnits,
      @NonNull Switch swchBuyProductFee, @NonNull TextView tvBuyProductBoxesTotal,
      @NonNull TextView tvBuyProductMeasure, @NonNull TextView tvBuyProductName,
      @NonNull TextView tvBuyProductStockGeneral, @NonNull TextView tvBuyProductStockLocation,
      @NonNull TextView tvBuyProductUnitsBoxes, @NonNull TextView tvBuyProductUnitsTotal) {
    // Every field is final and set once here, so a binding keeps referring to the same view
    // objects for as long as it exists.
    this.rootView = rootView;
    this.edtBuyProductBarcodeEan = edtBuyProductBarcodeEan;
    this.edtBuyProductBoxes = edtBuyProductBoxes;
    this.edtBuyProductExpirationDay = edtBuyProductExpirationDay;
    this.edtBuyProductExpirationMonth = edtBuyProductExpirationMonth;
    this.edtBuyProductExpirationYear = edtBuyProductExpirationYear;
    this.edtBuyProductLot = edtBuyProductLot;
    this.edtBuyProductUnits = edtBuyProductUnits;
    this.keyboard = keyboard;
    this.layoutBuyBoxes = layoutBuyBoxes;
    this.layoutBuyEan = layoutBuyEan;
    this.layoutBuyExpiration = layoutBuyExpiration;
    this.layoutBuyLocationControl = layoutBuyLocationControl;
    this.layoutBuyLots = layoutBuyLots;
    this.layoutBuyMeasure = layoutBuyMeasure;
    this.layoutBuyProductFee = layoutBuyProductFee;
    this.layoutBuyStockGeneral = layoutBuyStockGeneral;
    this.layoutBuyStockLocation = layoutBuyStockLocation;
    this.layoutBuyUnits = layoutBuyUnits;
    this.swchBuyProductFee = swchBuyProductFee;
    this.tvBuyProductBoxesTotal = tvBuyProductBoxesTotal;
    this.tvBuyProductMeasure = tvBuyProductMeasure;
    this.tvBuyProductName = tvBuyProductName;
    this.tvBuyProductStockGeneral = tvBuyProductStockGeneral;
    this.tvBuyProductStockLocation = tvBuyProductStockLocation;
    this.tvBuyProductUnitsBoxes = tvBuyProductUnitsBoxes;
    this.tvBuyProductUnitsTotal = tvBuyProductUnitsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows ViewBinding.getRoot() through a covariant return, so callers get the
    // ConstraintLayout without casting.
    return rootView;
  }

  @NonNull
  public static ActivityBuyProductBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the caller is responsible for placing getRoot() into a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a non-null parent only lets the inflater build matching
    // layout params for the new root.
    View root = inflater.inflate(R.layout.activity_buy_product, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the layout params generated from parent; a true flag with
      // a null parent throws at this call.
      parent.addView(root);
    }
    // Both the attached and detached paths end in the same lookup, so both check the layout the
    // same way.
    return bind(root);
  }

  @NonNull
  public static ActivityBuyProductBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so the failure code after it can still read the last ID
    // that was tried.
    int id;
    // The labeled block acts as a single exit for failure: any break skips the constructor call
    // and falls through to the throw below.
    missingId: {
      // Lookups run in field order and stop at the first gap. For example, if only
      // edtBuyProductBoxes is absent, id holds R.id.edtBuyProductBoxes at the break, and the
      // message names that resource.
      id = R.id.edtBuyProductBarcodeEan;
      EditText edtBuyProductBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProductBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtBuyProductBoxes;
      EditText edtBuyProductBoxes = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProductBoxes == null) {
        break missingId;
      }

      id = R.id.edtBuyProductExpirationDay;
      EditText edtBuyProductExpirationDay = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProductExpirationDay == null) {
        break missingId;
      }

      id = R.id.edtBuyProductExpirationMonth;
      EditText edtBuyProductExpirationMonth = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProductExpirationMonth == null) {
        break missingId;
      }

      id = R.id.edtBuyProductExpirationYear;
      EditText edtBuyProductExpirationYear = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProductExpirationYear == null) {
        break missingId;
      }

      id = R.id.edtBuyProductLot;
      EditText edtBuyProductLot = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProductLot == null) {
        break missingId;
      }

      id = R.id.edtBuyProductUnits;
      EditText edtBuyProductUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProductUnits == null) {
        break missingId;
      }

      // findChildViewById is generic, so the result is cast to Keyboard at this assignment; a view
      // with this ID but another class fails with ClassCastException instead of returning null.
      id = R.id.keyboard;
      Keyboard keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.layoutBuyBoxes;
      LinearLayout layoutBuyBoxes = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyBoxes == null) {
        break missingId;
      }

      id = R.id.layoutBuyEan;
      LinearLayout layoutBuyEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyEan == null) {
        break missingId;
      }

      id = R.id.layoutBuyExpiration;
      LinearLayout layoutBuyExpiration = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyExpiration == null) {
        break missingId;
      }

      id = R.id.layoutBuyLocationControl;
      LinearLayout layoutBuyLocationControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyLocationControl == null) {
        break missingId;
      }

      id = R.id.layoutBuyLots;
      LinearLayout layoutBuyLots = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyLots == null) {
        break missingId;
      }

      id = R.id.layoutBuyMeasure;
      LinearLayout layoutBuyMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyMeasure == null) {
        break missingId;
      }

      id = R.id.layoutBuyProductFee;
      LinearLayout layoutBuyProductFee = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyProductFee == null) {
        break missingId;
      }

      id = R.id.layoutBuyStockGeneral;
      LinearLayout layoutBuyStockGeneral = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyStockGeneral == null) {
        break missingId;
      }

      id = R.id.layoutBuyStockLocation;
      LinearLayout layoutBuyStockLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyStockLocation == null) {
        break missingId;
      }

      id = R.id.layoutBuyUnits;
      LinearLayout layoutBuyUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyUnits == null) {
        break missingId;
      }

      // Same check as the others, but the found view must be an android.widget.Switch, not another
      // compound button class.
      id = R.id.swchBuyProductFee;
      Switch swchBuyProductFee = ViewBindings.findChildViewById(rootView, id);
      if (swchBuyProductFee == null) {
        break missingId;
      }

      id = R.id.tvBuyProductBoxesTotal;
      TextView tvBuyProductBoxesTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProductBoxesTotal == null) {
        break missingId;
      }

      id = R.id.tvBuyProductMeasure;
      TextView tvBuyProductMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProductMeasure == null) {
        break missingId;
      }

      id = R.id.tvBuyProductName;
      TextView tvBuyProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProductName == null) {
        break missingId;
      }

      id = R.id.tvBuyProductStockGeneral;
      TextView tvBuyProductStockGeneral = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProductStockGeneral == null) {
        break missingId;
      }

      id = R.id.tvBuyProductStockLocation;
      TextView tvBuyProductStockLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProductStockLocation == null) {
        break missingId;
      }

      id = R.id.tvBuyProductUnitsBoxes;
      TextView tvBuyProductUnitsBoxes = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProductUnitsBoxes == null) {
        break missingId;
      }

      // Last lookup; getting past this check means all 26 children were found.
      id = R.id.tvBuyProductUnitsTotal;
      TextView tvBuyProductUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProductUnitsTotal == null) {
        break missingId;
      }

      // Runs only after every lookup succeeded; the cast throws ClassCastException if the root
      // passed to bind is not a ConstraintLayout.
      return new ActivityBuyProductBinding((ConstraintLayout) rootView, edtBuyProductBarcodeEan,
          edtBuyProductBoxes, edtBuyProductExpirationDay, edtBuyProductExpirationMonth,
          edtBuyProductExpirationYear, edtBuyProductLot, edtBuyProductUnits, keyboard,
          layoutBuyBoxes, layoutBuyEan, layoutBuyExpiration, layoutBuyLocationControl, layoutBuyLots,
          layoutBuyMeasure, layoutBuyProductFee, layoutBuyStockGeneral, layoutBuyStockLocation,
          layoutBuyUnits, swchBuyProductFee, tvBuyProductBoxesTotal, tvBuyProductMeasure,
          tvBuyProductName, tvBuyProductStockGeneral, tvBuyProductStockLocation,
          tvBuyProductUnitsBoxes, tvBuyProductUnitsTotal);
    }
    // Reached only through a break, with id set to the first ID that findChildViewById could not
    // find under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so code holding a binding can read every field without
    // null checks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
