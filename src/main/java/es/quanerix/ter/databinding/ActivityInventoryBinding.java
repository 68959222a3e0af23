/*
 * Binds the activity_inventory layout, rooted at a ConstraintLayout, to eighteen typed child
 * views: one button, three text fields, seven LinearLayout groups and seven TextViews. inflate
 * builds the view tree and passes its root to bind; bind then resolves the children one by one in
 * a fixed order and calls the private constructor only when every one is found. A returned binding
 * therefore holds no null view, and its references never change after construction. Any missing
 * child aborts binding with an exception that names the first id that could not be found.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityInventoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnInventoryViewLocation;

  @NonNull
  public final EditText edtInventoryBarcodeEan;

  @NonNull
  public final EditText edtInventoryBoxes;

  @NonNull
  public final EditText edtInventoryUnits;

  @NonNull
  public final LinearLayout layoutInventoryBoxes;

  @NonNull
  public final LinearLayout layoutInventoryEan;

  @NonNull
  public final LinearLayout layoutInventoryLocationControl;

  @NonNull
  public final LinearLayout layoutInventoryMeasure;

  @NonNull
  public final LinearLayout layoutInventoryPvp;

  @NonNull
  public final LinearLayout layoutInventoryUnits;

  @NonNull
  public final LinearLayout layoutInventoryViewLocation;

  @NonNull
  public final TextView tvInventoryBoxesTotal;

  @NonNull
  public final TextView tvInventoryMeasure;

  @NonNull
  public final TextView tvInventoryProductName;

  @NonNull
  public final TextView tvInventoryPvp;

  @NonNull
  public final TextView tvInventoryTotal;

  @NonNull
  public final TextView tvInventoryUnitsBoxes;

  @NonNull
  public final TextView tvInventoryUnitsTotal;

  /**
   * Private, so bind is the only caller and every argument has passed its null check; the argument
   * order must match the call in bind, since many neighbouring parameters share a type and a swap
   * would still compile.
   */
  private ActivityInventoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnInventoryViewLocation, @NonNull EditText edtInventoryBarcodeEan,
      @NonNull EditText edtInventoryBoxes, @NonNull EditText edtInventoryUnits,
      @NonNull LinearLayout layoutInventoryBoxes, @NonNull LinearLayout layoutInventoryEan,
      @NonNull LinearLayout layoutInventoryLocationControl,
      @NonNull LinearLayout layoutInventoryMeasure, @NonNull LinearLayout layoutInventoryPvp,
      @NonNull LinearLayout layoutInventoryUnits, @NonNull LinearLayout layoutInventoryViewLocation,
      @NonNull TextView tvInventoryBoxesTotal, @NonNull TextView tvInventoryMeasure,
      @NonNull TextView tvInventoryProductName, @NonNull TextView tvInventoryPvp,
      @NonNull TextView tvInventoryTotal, @NonNull TextView tvInventoryUnitsBoxes,
      @NonNull TextView tvInventoryUnitsTotal) {
    // Each field is final and assigned once here, so the binding always refers to the views of the
    // tree it was built from.
    this.rootView = rootView;
    this.btnInventoryViewLocation = btnInventoryViewLocation;
    this.edtInventoryBarcodeEan = edtInventoryBarcodeEan;
    this.edtInventoryBoxes = edtInventoryBoxes;
    this.edtInventoryUnits = edtInventoryUnits;
    this.layoutInventoryBoxes = layoutInventoryBoxes;
    this.layoutInventoryEan = layoutInventoryEan;
    this.layoutInventoryLocationControl = layoutInventoryLocationControl;
    this.layoutInventoryMeasure = layoutInventoryMeasure;
    this.layoutInventoryPvp = layoutInventoryPvp;
    this.layoutInventoryUnits = layoutInventoryUnits;
    this.layoutInventoryViewLocation = layoutInventoryViewLocation;
    this.tvInventoryBoxesTotal = tvInventoryBoxesTotal;
    this.tvInventoryMeasure = tvInventoryMeasure;
    this.tvInventoryProductName = tvInventoryProductName;
    this.tvInventoryPvp = tvInventoryPvp;
    this.tvInventoryTotal = tvInventoryTotal;
    this.tvInventoryUnitsBoxes = tvInventoryUnitsBoxes;
    this.tvInventoryUnitsTotal = tvInventoryUnitsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the same view that bind received, not a copy.
    return rootView;
  }

  @NonNull
  public static ActivityInventoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflater cannot build layout params for the root and its layout_
    // attributes are not applied; nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInventoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attach stays false so inflate returns the
    // layout's own root rather than the parent, which is what bind and the cast in it expect.
    View root = inflater.inflate(R.layout.activity_inventory, parent, false);
    if (attachToParent) {
      // With attachToParent true the parent must be non-null, as addView is called on it without a
      // check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInventoryBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break leaves this labeled block at once, skipping the remaining lookups and the
    // constructor, and falls through to the error code with id set to the failing lookup.
    missingId: {
      id = R.id.btnInventoryViewLocation;
      // findChildViewById searches the views below rootView; the returned view is typed by this
      // assignment, so a child of another class would fail with ClassCastException.
      Button btnInventoryViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (btnInventoryViewLocation == null) {
        break missingId;
      }

      // The three text fields are looked up next; a missing edtInventoryBarcodeEan is reported
      // ahead of any missing layout or label, because the order here decides which id is named.
      id = R.id.edtInventoryBarcodeEan;
      EditText edtInventoryBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtInventoryBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtInventoryBoxes;
      EditText edtInventoryBoxes = ViewBindings.findChildViewById(rootView, id);
      if (edtInventoryBoxes == null) {
        break missingId;
      }

      id = R.id.edtInventoryUnits;
      EditText edtInventoryUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtInventoryUnits == null) {
        break missingId;
      }

      // The seven LinearLayout groups follow in this order; each must be present even when the
      // screen keeps it hidden, since a null lookup ends binding.
      id = R.id.layoutInventoryBoxes;
      LinearLayout layoutInventoryBoxes = ViewBindings.findChildViewById(rootView, id);
      if (layoutInventoryBoxes == null) {
        break missingId;
      }

      id = R.id.layoutInventoryEan;
      LinearLayout layoutInventoryEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutInventoryEan == null) {
        break missingId;
      }

      id = R.id.layoutInventoryLocationControl;
      LinearLayout layoutInventoryLocationControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutInventoryLocationControl == null) {
        break missingId;
      }

      id = R.id.layoutInventoryMeasure;
      LinearLayout layoutInventoryMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutInventoryMeasure == null) {
        break missingId;
      }

      id = R.id.layoutInventoryPvp;
      LinearLayout layoutInventoryPvp = ViewBindings.findChildViewById(rootView, id);
      if (layoutInventoryPvp == null) {
        break missingId;
      }

      id = R.id.layoutInventoryUnits;
      LinearLayout layoutInventoryUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutInventoryUnits == null) {
        break missingId;
      }

      id = R.id.layoutInventoryViewLocation;
      LinearLayout layoutInventoryViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (layoutInventoryViewLocation == null) {
        break missingId;
      }

      // The seven TextViews come last, so a missing label is reported only when every button,
      // field and group before it was found.
      id = R.id.tvInventoryBoxesTotal;
      TextView tvInventoryBoxesTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryBoxesTotal == null) {
        break missingId;
      }

      id = R.id.tvInventoryMeasure;
      TextView tvInventoryMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryMeasure == null) {
        break missingId;
      }

      id = R.id.tvInventoryProductName;
      TextView tvInventoryProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryProductName == null) {
        break missingId;
      }

      id = R.id.tvInventoryPvp;
      TextView tvInventoryPvp = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryPvp == null) {
        break missingId;
      }

      id = R.id.tvInventoryTotal;
      TextView tvInventoryTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryTotal == null) {
        break missingId;
      }

      id = R.id.tvInventoryUnitsBoxes;
      TextView tvInventoryUnitsBoxes = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryUnitsBoxes == null) {
        break missingId;
      }

      id = R.id.tvInventoryUnitsTotal;
      TextView tvInventoryUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvInventoryUnitsTotal == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, otherwise ClassCastException
      // is thrown; the arguments follow the constructor's parameter order exactly.
      return new ActivityInventoryBinding((ConstraintLayout) rootView, btnInventoryViewLocation,
          edtInventoryBarcodeEan, edtInventoryBoxes, edtInventoryUnits, layoutInventoryBoxes,
          layoutInventoryEan, layoutInventoryLocationControl, layoutInventoryMeasure,
          layoutInventoryPvp, layoutInventoryUnits, layoutInventoryViewLocation,
          tvInventoryBoxesTotal, tvInventoryMeasure, tvInventoryProductName, tvInventoryPvp,
          tvInventoryTotal, tvInventoryUnitsBoxes, tvInventoryUnitsTotal);
    }
    // For example, if layoutInventoryPvp and tvInventoryTotal were both absent, the lookup stops
    // at layoutInventoryPvp, so only its package:type/entry name, from getResourceName, reaches
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means callers never receive a partly bound object; they either get all
    // eighteen views or the exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
