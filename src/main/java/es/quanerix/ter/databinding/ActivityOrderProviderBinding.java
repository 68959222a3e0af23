/*
 * Binds the activity_order_provider layout, whose ConstraintLayout root must hold seventeen
 * required views: four EditText fields, six LinearLayout containers and seven TextViews. Callers
 * get an instance from inflate, which inflates the layout, adds the root to a parent if asked and
 * passes the root to bind, or by calling bind on a root already inflated. bind looks up each id in
 * the order the fields are declared and builds the binding only once all seventeen are found.
 * Otherwise it throws a NullPointerException naming the first missing id.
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

public final class ActivityOrderProviderBinding implements ViewBinding {
  /**
   * Private and exposed through getRoot; typed as ConstraintLayout because bind casts the root to
   * it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public and final: callers read and change view state through these references but cannot
   * replace one view with another.
   */
  @NonNull
  public final EditText edtOrderProviderBarcodeEan;

  @NonNull
  public final EditText edtOrderProviderBoxes;

  @NonNull
  public final EditText edtOrderProviderName;

  @NonNull
  public final EditText edtOrderProviderUnits;

  @NonNull
  public final LinearLayout layoutOrderProviderBoxes;

  @NonNull
  public final LinearLayout layoutOrderProviderEan;

  @NonNull
  public final LinearLayout layoutOrderProviderMeasure;

  @NonNull
  public final LinearLayout layoutOrderProviderName;

  @NonNull
  public final LinearLayout layoutOrderProviderStock;

  @NonNull
  public final LinearLayout layoutOrderProviderUnits;

  @NonNull
  public final TextView tvOrderProviderBoxesTotal;

  @NonNull
  public final TextView tvOrderProviderMeasure;

  /**
   * tvOrderProviderName and edtOrderProviderName are separate views with separate ids; bind
   * resolves each on its own, and either one missing stops the binding.
   */
  @NonNull
  public final TextView tvOrderProviderName;

  @NonNull
  public final TextView tvOrderProviderProductName;

  @NonNull
  public final TextView tvOrderProviderStock;

  @NonNull
  public final TextView tvOrderProviderUnitsBoxes;

  @NonNull
  public final TextView tvOrderProviderUnitsTotal;

  /**
   * Private, so bind is the only way in; every argument has already been checked for null there.
   */
  private ActivityOrderProviderBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtOrderProviderBarcodeEan, @NonNull EditText edtOrderProviderBoxes,
      @NonNull EditText edtOrderProviderName, @NonNull EditText edtOrderProviderUnits,
      @NonNull LinearLayout layoutOrderProviderBoxes, @NonNull LinearLayout layoutOrderProviderEan,
      @NonNull LinearLayout layoutOrderProviderMeasure, @NonNull LinearLayout layoutOrderProviderName,
      @NonNull LinearLayout layoutOrderProviderStock, @NonNull LinearLayout layoutOrderProviderUnits,
      @NonNull TextView tvOrderProviderBoxesTotal, @NonNull TextView tvOrderProviderMeasure,
      @NonNull TextView tvOrderProviderName, @NonNull TextView tvOrderProviderProductName,
      @NonNull TextView tvOrderProviderStock, @NonNull TextView tvOrderProviderUnitsBoxes,
      @NonNull TextView tvOrderProviderUnitsTotal) {
    this.rootView = rootView;
    this.edtOrderProviderBarcodeEan = edtOrderProviderBarcodeEan;
    this.edtOrderProviderBoxes = edtOrderProviderBoxes;
    this.edtOrderProviderName = edtOrderProviderName;
    this.edtOrderProviderUnits = edtOrderProviderUnits;
    this.layoutOrderProviderBoxes = layoutOrderProviderBoxes;
    this.layoutOrderProviderEan = layoutOrderProviderEan;
    this.layoutOrderProviderMeasure = layoutOrderProviderMeasure;
    this.layoutOrderProviderName = layoutOrderProviderName;
    this.layoutOrderProviderStock = layoutOrderProviderStock;
    this.layoutOrderProviderUnits = layoutOrderProviderUnits;
    this.tvOrderProviderBoxesTotal = tvOrderProviderBoxesTotal;
    this.tvOrderProviderMeasure = tvOrderProviderMeasure;
    this.tvOrderProviderName = tvOrderProviderName;
    this.tvOrderProviderProductName = tvOrderProviderProductName;
    this.tvOrderProviderStock = tvOrderProviderStock;
    this.tvOrderProviderUnitsBoxes = tvOrderProviderUnitsBoxes;
    this.tvOrderProviderUnitsTotal = tvOrderProviderUnitsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same root bind received, which for inflate is the layout root even when it was
    // added to a parent.
    return rootView;
  }

  @NonNull
  public static ActivityOrderProviderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the root has no container layout params and the
    // caller must place it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false here; the parent only lets the inflater build layout params, and
    // the branch below does any adding.
    View root = inflater.inflate(R.layout.activity_order_provider, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, so a parent is
      // required whenever attaching.
      parent.addView(root);
    }
    // The lookups in bind search only below the root, so the result is the same whether or not the
    // root was just added to a parent.
    return bind(root);
  }

  @NonNull
  public static ActivityOrderProviderBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run in declaration order; with both edtOrderProviderName and tvOrderProviderStock
      // absent, the block exits at edtOrderProviderName and only that id is reported.
      id = R.id.edtOrderProviderBarcodeEan;
      // Searches the root's descendants and yields null if none has the id; a view with the id but
      // of another class throws ClassCastException at this assignment.
      EditText edtOrderProviderBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtOrderProviderBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtOrderProviderBoxes;
      EditText edtOrderProviderBoxes = ViewBindings.findChildViewById(rootView, id);
      if (edtOrderProviderBoxes == null) {
        break missingId;
      }

      id = R.id.edtOrderProviderName;
      EditText edtOrderProviderName = ViewBindings.findChildViewById(rootView, id);
      if (edtOrderProviderName == null) {
        break missingId;
      }

      id = R.id.edtOrderProviderUnits;
      EditText edtOrderProviderUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtOrderProviderUnits == null) {
        break missingId;
      }

      id = R.id.layoutOrderProviderBoxes;
      LinearLayout layoutOrderProviderBoxes = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderProviderBoxes == null) {
        break missingId;
      }

      id = R.id.layoutOrderProviderEan;
      LinearLayout layoutOrderProviderEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderProviderEan == null) {
        break missingId;
      }

      id = R.id.layoutOrderProviderMeasure;
      LinearLayout layoutOrderProviderMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderProviderMeasure == null) {
        break missingId;
      }

      id = R.id.layoutOrderProviderName;
      LinearLayout layoutOrderProviderName = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderProviderName == null) {
        break missingId;
      }

      id = R.id.layoutOrderProviderStock;
      LinearLayout layoutOrderProviderStock = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderProviderStock == null) {
        break missingId;
      }

      id = R.id.layoutOrderProviderUnits;
      LinearLayout layoutOrderProviderUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutOrderProviderUnits == null) {
        break missingId;
      }

      id = R.id.tvOrderProviderBoxesTotal;
      TextView tvOrderProviderBoxesTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProviderBoxesTotal == null) {
        break missingId;
      }

      id = R.id.tvOrderProviderMeasure;
      TextView tvOrderProviderMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProviderMeasure == null) {
        break missingId;
      }

      id = R.id.tvOrderProviderName;
      TextView tvOrderProviderName = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProviderName == null) {
        break missingId;
      }

      id = R.id.tvOrderProviderProductName;
      TextView tvOrderProviderProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProviderProductName == null) {
        break missingId;
      }

      id = R.id.tvOrderProviderStock;
      TextView tvOrderProviderStock = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProviderStock == null) {
        break missingId;
      }

      id = R.id.tvOrderProviderUnitsBoxes;
      TextView tvOrderProviderUnitsBoxes = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProviderUnitsBoxes == null) {
        break missingId;
      }

      // Last of the seventeen lookups; passing this check means every view was found and is
      // non-null.
      id = R.id.tvOrderProviderUnitsTotal;
      TextView tvOrderProviderUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderProviderUnitsTotal == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here,
      // after every lookup has succeeded.
      return new ActivityOrderProviderBinding((ConstraintLayout) rootView,
          edtOrderProviderBarcodeEan, edtOrderProviderBoxes, edtOrderProviderName, edtOrderProviderUnits,
          layoutOrderProviderBoxes, layoutOrderProviderEan, layoutOrderProviderMeasure,
          layoutOrderProviderName, layoutOrderProviderStock, layoutOrderProviderUnits,
          tvOrderProviderBoxesTotal, tvOrderProviderMeasure, tvOrderProviderName,
          tvOrderProviderProductName, tvOrderProviderStock, tvOrderProviderUnitsBoxes,
          tvOrderProviderUnitsTotal);
    }
    // id holds the id of the lookup that failed; getResourceName turns it into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind returns nothing in this case, so inflate throws as well, and no caller ever receives a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
