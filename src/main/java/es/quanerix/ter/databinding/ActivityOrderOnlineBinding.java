/*
 * Gives typed access to the ten required views of the activity_order_online layout, under a
 * ConstraintLayout root: three EditText fields, four LinearLayout containers and three TextViews.
 * inflate inflates the layout, adds it to a parent if asked, and delegates to bind. bind resolves
 * each id in declaration order and builds the binding only when none is missing. The first absent
 * id stops the lookups and is reported by name in a NullPointerException, so a partly bound
 * instance is never returned.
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

public final class ActivityOrderOnlineBinding implements ViewBinding {
  /**
   * Handed back by getRoot; typed as ConstraintLayout because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtOnlineOrderBarcodeEan;

  @NonNull
  public final EditText edtOnlineProductBarcodeEan;

  @NonNull
  public final EditText edtOnlineUnits;

  @NonNull
  public final LinearLayout layoutOnlineEan;

  @NonNull
  public final LinearLayout layoutOnlineMeasure;

  @NonNull
  public final LinearLayout layoutOnlineOrderEan;

  @NonNull
  public final LinearLayout layoutOnlineUnits;

  @NonNull
  public final TextView tvOnlineMeasure;

  @NonNull
  public final TextView tvOnlineProductName;

  @NonNull
  public final TextView tvOnlineUnitsTotal;

  /**
   * Reached only from bind, after each argument has passed its null check, which is what lets
   * every field be marked NonNull.
   */
  private ActivityOrderOnlineBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtOnlineOrderBarcodeEan, @NonNull EditText edtOnlineProductBarcodeEan,
      @NonNull EditText edtOnlineUnits, @NonNull LinearLayout layoutOnlineEan,
      @NonNull LinearLayout layoutOnlineMeasure, @NonNull LinearLayout layoutOnlineOrderEan,
      @NonNull LinearLayout layoutOnlineUnits, @NonNull TextView tvOnlineMeasure,
      @NonNull TextView tvOnlineProductName, @NonNull TextView tvOnlineUnitsTotal) {
    this.rootView = rootView;
    this.edtOnlineOrderBarcodeEan = edtOnlineOrderBarcodeEan;
    this.edtOnlineProductBarcodeEan = edtOnlineProductBarcodeEan;
    this.edtOnlineUnits = edtOnlineUnits;
    this.layoutOnlineEan = layoutOnlineEan;
    this.layoutOnlineMeasure = layoutOnlineMeasure;
    this.layoutOnlineOrderEan = layoutOnlineOrderEan;
    this.layoutOnlineUnits = layoutOnlineUnits;
    this.tvOnlineMeasure = tvOnlineMeasure;
    this.tvOnlineProductName = tvOnlineProductName;
    this.tvOnlineUnitsTotal = tvOnlineUnitsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout root passed to bind, not any parent it was added to.
    return rootView;
  }

  @NonNull
  public static ActivityOrderOnlineBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attachment; the root then carries no layout params
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderOnlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is left to the branch below so that
    // bind gets the layout root.
    View root = inflater.inflate(R.layout.activity_order_online, parent, false);
    if (attachToParent) {
      // attachToParent true needs a non-null parent; with null this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderOnlineBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookups follow this order; if edtOnlineUnits and tvOnlineMeasure were both missing, the
      // block would exit at edtOnlineUnits and report only that id.
      id = R.id.edtOnlineOrderBarcodeEan;
      // Returns null when no descendant of the root has the id; a match of another view class
      // throws ClassCastException at this assignment.
      EditText edtOnlineOrderBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtOnlineOrderBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtOnlineProductBarcodeEan;
      EditText edtOnlineProductBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtOnlineProductBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtOnlineUnits;
      EditText edtOnlineUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtOnlineUnits == null) {
        break missingId;
      }

      id = R.id.layoutOnlineEan;
      LinearLayout layoutOnlineEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnlineEan == null) {
        break missingId;
      }

      id = R.id.layoutOnlineMeasure;
      LinearLayout layoutOnlineMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnlineMeasure == null) {
        break missingId;
      }

      id = R.id.layoutOnlineOrderEan;
      LinearLayout layoutOnlineOrderEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnlineOrderEan == null) {
        break missingId;
      }

      id = R.id.layoutOnlineUnits;
      LinearLayout layoutOnlineUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutOnlineUnits == null) {
        break missingId;
      }

      id = R.id.tvOnlineMeasure;
      TextView tvOnlineMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineMeasure == null) {
        break missingId;
      }

      id = R.id.tvOnlineProductName;
      TextView tvOnlineProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineProductName == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all ten views were found and are non-null.
      id = R.id.tvOnlineUnitsTotal;
      TextView tvOnlineUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineUnitsTotal == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have succeeded.
      return new ActivityOrderOnlineBinding((ConstraintLayout) rootView, edtOnlineOrderBarcodeEan,
          edtOnlineProductBarcodeEan, edtOnlineUnits, layoutOnlineEan, layoutOnlineMeasure,
          layoutOnlineOrderEan, layoutOnlineUnits, tvOnlineMeasure, tvOnlineProductName,
          tvOnlineUnitsTotal);
    }
    // id still holds the id whose lookup failed, and its resource name makes the message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
