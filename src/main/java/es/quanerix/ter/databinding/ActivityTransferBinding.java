/*
 * Binds the transfer screen's seventeen child views to public final fields under a
 * ConstraintLayout root: four text inputs, six LinearLayout containers and seven text labels. The
 * inflate overloads build the view tree from R.layout.activity_transfer and pass the root to bind.
 * bind looks up each child in a fixed order and builds the object only when all of them are
 * present. The same bind path serves a view tree inflated elsewhere, so every caller gets either a
 * complete set of views or an exception naming the first missing ID.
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

/**
 * Instances come only from bind, because the constructor is private, so every field refers to a
 * view of the same inflated tree.
 */
public final class ActivityTransferBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose ConstraintLayout return type lets callers use
   * the root without casting.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtTransferBarcodeEan;

  @NonNull
  public final EditText edtTransferBoxes;

  @NonNull
  public final EditText edtTransferUnits;

  @NonNull
  public final EditText edtTransferWarehouseName;

  @NonNull
  public final LinearLayout layoutTransferBoxes;

  @NonNull
  public final LinearLayout layoutTransferEan;

  @NonNull
  public final LinearLayout layoutTransferLocationControl;

  @NonNull
  public final LinearLayout layoutTransferMeasure;

  @NonNull
  public final LinearLayout layoutTransferUnits;

  @NonNull
  public final LinearLayout layoutTransferWarehouseName;

  @NonNull
  public final TextView tvTransferBoxesTotal;

  @NonNull
  public final TextView tvTransferLocationName;

  @NonNull
  public final TextView tvTransferMeasure;

  @NonNull
  public final TextView tvTransferProductName;

  @NonNull
  public final TextView tvTransferUnitsBoxes;

  @NonNull
  public final TextView tvTransferUnitsTotal;

  @NonNull
  public final TextView tvTransferWarehouseName;

  /**
   * Stores the references exactly as given and checks none of them, relying on bind to have
   * resolved every view first.
   */
  private ActivityTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtTransferBarcodeEan, @NonNull EditText edtTransferBoxes,
      @NonNull EditText edtTransferUnits, @NonNull EditText edtTransferWarehouseName,
      @NonNull LinearLayout layoutTransferBoxes, @NonNull LinearLayout layoutTransferEan,
      @NonNull LinearLayout layoutTransferLocationControl, @NonNull LinearLayout layoutTransferMeasure,
      @NonNull LinearLayout layoutTransferUnits, @NonNull LinearLayout layoutTransferWarehouseName,
      @NonNull TextView tvTransferBoxesTotal, @NonNull TextView tvTransferLocationName,
      @NonNull TextView tvTransferMeasure, @NonNull TextView tvTransferProductName,
      @NonNull TextView tvTransferUnitsBoxes, @NonNull TextView tvTransferUnitsTotal,
      @NonNull TextView tvTransferWarehouseName) {
    this.rootView = rootView;
    this.edtTransferBarcodeEan = edtTransferBarcodeEan;
    this.edtTransferBoxes = edtTransferBoxes;
    this.edtTransferUnits = edtTransferUnits;
    this.edtTransferWarehouseName = edtTransferWarehouseName;
    this.layoutTransferBoxes = layoutTransferBoxes;
    this.layoutTransferEan = layoutTransferEan;
    this.layoutTransferLocationControl = layoutTransferLocationControl;
    this.layoutTransferMeasure = layoutTransferMeasure;
    this.layoutTransferUnits = layoutTransferUnits;
    this.layoutTransferWarehouseName = layoutTransferWarehouseName;
    this.tvTransferBoxesTotal = tvTransferBoxesTotal;
    this.tvTransferLocationName = tvTransferLocationName;
    this.tvTransferMeasure = tvTransferMeasure;
    this.tvTransferProductName = tvTransferProductName;
    this.tvTransferUnitsBoxes = tvTransferUnitsBoxes;
    this.tvTransferUnitsTotal = tvTransferUnitsTotal;
    this.tvTransferWarehouseName = tvTransferWarehouseName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the caller must attach getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below, so parent only influences the root's layout
    // params during inflation. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.activity_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransferBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block gives a single exit for all seventeen checks. A successful run returns
    // from inside the block. Any null lookup breaks out to the shared exception code, with id
    // still holding the ID that failed.
    missingId: {
      // The order of these lookups decides which ID is reported. For example, if both
      // edtTransferUnits and tvTransferMeasure are missing, only the name of R.id.edtTransferUnits
      // appears in the message, because it is checked earlier.
      id = R.id.edtTransferBarcodeEan;
      EditText edtTransferBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtTransferBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtTransferBoxes;
      EditText edtTransferBoxes = ViewBindings.findChildViewById(rootView, id);
      if (edtTransferBoxes == null) {
        break missingId;
      }

      id = R.id.edtTransferUnits;
      EditText edtTransferUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtTransferUnits == null) {
        break missingId;
      }

      id = R.id.edtTransferWarehouseName;
      EditText edtTransferWarehouseName = ViewBindings.findChildViewById(rootView, id);
      if (edtTransferWarehouseName == null) {
        break missingId;
      }

      id = R.id.layoutTransferBoxes;
      LinearLayout layoutTransferBoxes = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferBoxes == null) {
        break missingId;
      }

      id = R.id.layoutTransferEan;
      LinearLayout layoutTransferEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferEan == null) {
        break missingId;
      }

      id = R.id.layoutTransferLocationControl;
      LinearLayout layoutTransferLocationControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferLocationControl == null) {
        break missingId;
      }

      id = R.id.layoutTransferMeasure;
      LinearLayout layoutTransferMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferMeasure == null) {
        break missingId;
      }

      id = R.id.layoutTransferUnits;
      LinearLayout layoutTransferUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferUnits == null) {
        break missingId;
      }

      // The containers and the labels with similar names, such as layoutTransferWarehouseName,
      // edtTransferWarehouseName and tvTransferWarehouseName, are separate IDs, and each must be
      // present on its own.
      id = R.id.layoutTransferWarehouseName;
      LinearLayout layoutTransferWarehouseName = ViewBindings.findChildViewById(rootView, id);
      if (layoutTransferWarehouseName == null) {
        break missingId;
      }

      id = R.id.tvTransferBoxesTotal;
      TextView tvTransferBoxesTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferBoxesTotal == null) {
        break missingId;
      }

      id = R.id.tvTransferLocationName;
      TextView tvTransferLocationName = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferLocationName == null) {
        break missingId;
      }

      id = R.id.tvTransferMeasure;
      TextView tvTransferMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferMeasure == null) {
        break missingId;
      }

      id = R.id.tvTransferProductName;
      TextView tvTransferProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferProductName == null) {
        break missingId;
      }

      id = R.id.tvTransferUnitsBoxes;
      TextView tvTransferUnitsBoxes = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferUnitsBoxes == null) {
        break missingId;
      }

      id = R.id.tvTransferUnitsTotal;
      TextView tvTransferUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferUnitsTotal == null) {
        break missingId;
      }

      id = R.id.tvTransferWarehouseName;
      TextView tvTransferWarehouseName = ViewBindings.findChildViewById(rootView, id);
      if (tvTransferWarehouseName == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. The cast throws
      // ClassCastException if the bound root is not a ConstraintLayout.
      return new ActivityTransferBinding((ConstraintLayout) rootView, edtTransferBarcodeEan,
          edtTransferBoxes, edtTransferUnits, edtTransferWarehouseName, layoutTransferBoxes,
          layoutTransferEan, layoutTransferLocationControl, layoutTransferMeasure, layoutTransferUnits,
          layoutTransferWarehouseName, tvTransferBoxesTotal, tvTransferLocationName, tvTransferMeasure,
          tvTransferProductName, tvTransferUnitsBoxes, tvTransferUnitsTotal, tvTransferWarehouseName);
    }
    // getResourceName turns the numeric ID into its readable resource name, so the message shows
    // which view is missing instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
