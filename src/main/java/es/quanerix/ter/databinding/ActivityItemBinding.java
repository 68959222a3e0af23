/*
 * Gives typed, final access to the eighteen views of the activity_item layout: one barcode
 * EditText, seven LinearLayouts and ten TextViews. inflate builds the tree from that layout and
 * passes its root to bind. bind finds each view by id among the root's descendants, in the same
 * order as the fields. It builds the binding only when every lookup succeeds, so the public fields
 * are never null once an instance exists. getRoot returns the root that bind was given, typed as
 * ConstraintLayout.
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

public final class ActivityItemBinding implements ViewBinding {
  /**
   * Same object as the view passed to bind; it is reachable from outside only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtItemBarcodeEan;

  @NonNull
  public final LinearLayout layoutItemCode;

  @NonNull
  public final LinearLayout layoutItemEan;

  @NonNull
  public final LinearLayout layoutItemKeys;

  @NonNull
  public final LinearLayout layoutItemMeasure;

  @NonNull
  public final LinearLayout layoutItemPvp;

  @NonNull
  public final LinearLayout layoutItemPvpProm;

  @NonNull
  public final LinearLayout layoutItemStock;

  @NonNull
  public final TextView tvItemActionMsg;

  @NonNull
  public final TextView tvItemCode;

  @NonNull
  public final TextView tvItemKeyF1;

  @NonNull
  public final TextView tvItemKeyF2;

  @NonNull
  public final TextView tvItemMeasure;

  @NonNull
  public final TextView tvItemName;

  @NonNull
  public final TextView tvItemPvp;

  @NonNull
  public final TextView tvItemPvpProm;

  @NonNull
  public final TextView tvItemPvpPromoLabel;

  @NonNull
  public final TextView tvItemStock;

  /**
   * Private, so the only way to obtain an instance is bind, which supplies views it has already
   * found. Parameters are positional and many share the TextView type, so their order must match
   * the call in bind exactly.
   */
  private ActivityItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtItemBarcodeEan, @NonNull LinearLayout layoutItemCode,
      @NonNull LinearLayout layoutItemEan, @NonNull LinearLayout layoutItemKeys,
      @NonNull LinearLayout layoutItemMeasure, @NonNull LinearLayout layoutItemPvp,
      @NonNull LinearLayout layoutItemPvpProm, @NonNull LinearLayout layoutItemStock,
      @NonNull TextView tvItemActionMsg, @NonNull TextView tvItemCode,
      @NonNull TextView tvItemKeyF1, @NonNull TextView tvItemKeyF2,
      @NonNull TextView tvItemMeasure, @NonNull TextView tvItemName, @NonNull TextView tvItemPvp,
      @NonNull TextView tvItemPvpProm, @NonNull TextView tvItemPvpPromoLabel,
      @NonNull TextView tvItemStock) {
    this.rootView = rootView;
    this.edtItemBarcodeEan = edtItemBarcodeEan;
    this.layoutItemCode = layoutItemCode;
    this.layoutItemEan = layoutItemEan;
    this.layoutItemKeys = layoutItemKeys;
    this.layoutItemMeasure = layoutItemMeasure;
    this.layoutItemPvp = layoutItemPvp;
    this.layoutItemPvpProm = layoutItemPvpProm;
    this.layoutItemStock = layoutItemStock;
    this.tvItemActionMsg = tvItemActionMsg;
    this.tvItemCode = tvItemCode;
    this.tvItemKeyF1 = tvItemKeyF1;
    this.tvItemKeyF2 = tvItemKeyF2;
    this.tvItemMeasure = tvItemMeasure;
    this.tvItemName = tvItemName;
    this.tvItemPvp = tvItemPvp;
    this.tvItemPvpProm = tvItemPvpProm;
    this.tvItemPvpPromoLabel = tvItemPvpPromoLabel;
    this.tvItemStock = tvItemStock;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is inflated without a container's layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater. When it is true the root is added to
    // parent afterwards, so a null parent with true throws NullPointerException at addView. When
    // it is false, a non-null parent still shapes the root's layout params.
    View root = inflater.inflate(R.layout.activity_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw below with id still holding the failed resource. Lookups stop at the first null, so a
    // layout missing several views reports only the earliest in this order.
    missingId: {
      id = R.id.edtItemBarcodeEan;
      EditText edtItemBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtItemBarcodeEan == null) {
        break missingId;
      }

      id = R.id.layoutItemCode;
      LinearLayout layoutItemCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemCode == null) {
        break missingId;
      }

      id = R.id.layoutItemEan;
      LinearLayout layoutItemEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemEan == null) {
        break missingId;
      }

      id = R.id.layoutItemKeys;
      LinearLayout layoutItemKeys = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemKeys == null) {
        break missingId;
      }

      id = R.id.layoutItemMeasure;
      LinearLayout layoutItemMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemMeasure == null) {
        break missingId;
      }

      id = R.id.layoutItemPvp;
      LinearLayout layoutItemPvp = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemPvp == null) {
        break missingId;
      }

      id = R.id.layoutItemPvpProm;
      LinearLayout layoutItemPvpProm = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemPvpProm == null) {
        break missingId;
      }

      id = R.id.layoutItemStock;
      LinearLayout layoutItemStock = ViewBindings.findChildViewById(rootView, id);
      if (layoutItemStock == null) {
        break missingId;
      }

      id = R.id.tvItemActionMsg;
      TextView tvItemActionMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvItemActionMsg == null) {
        break missingId;
      }

      id = R.id.tvItemCode;
      TextView tvItemCode = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCode == null) {
        break missingId;
      }

      id = R.id.tvItemKeyF1;
      TextView tvItemKeyF1 = ViewBindings.findChildViewById(rootView, id);
      if (tvItemKeyF1 == null) {
        break missingId;
      }

      id = R.id.tvItemKeyF2;
      TextView tvItemKeyF2 = ViewBindings.findChildViewById(rootView, id);
      if (tvItemKeyF2 == null) {
        break missingId;
      }

      id = R.id.tvItemMeasure;
      TextView tvItemMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvItemMeasure == null) {
        break missingId;
      }

      id = R.id.tvItemName;
      TextView tvItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemName == null) {
        break missingId;
      }

      id = R.id.tvItemPvp;
      TextView tvItemPvp = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPvp == null) {
        break missingId;
      }

      id = R.id.tvItemPvpProm;
      TextView tvItemPvpProm = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPvpProm == null) {
        break missingId;
      }

      id = R.id.tvItemPvpPromoLabel;
      TextView tvItemPvpPromoLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvItemPvpPromoLabel == null) {
        break missingId;
      }

      id = R.id.tvItemStock;
      TextView tvItemStock = ViewBindings.findChildViewById(rootView, id);
      if (tvItemStock == null) {
        break missingId;
      }

      // Runs only after all eighteen views were found. Swapping two same-typed arguments here
      // would still compile but would bind the wrong views, for example tvItemPvp and
      // tvItemPvpProm. The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityItemBinding((ConstraintLayout) rootView, edtItemBarcodeEan, layoutItemCode,
          layoutItemEan, layoutItemKeys, layoutItemMeasure, layoutItemPvp, layoutItemPvpProm,
          layoutItemStock, tvItemActionMsg, tvItemCode, tvItemKeyF1, tvItemKeyF2, tvItemMeasure,
          tvItemName, tvItemPvp, tvItemPvpProm, tvItemPvpPromoLabel, tvItemStock);
    }
    // Example: if tvItemKeyF1 and tvItemStock are both absent, only tvItemKeyF1 is reported,
    // because its check comes first; the message then ends with its name in package:id/tvItemKeyF1
    // form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
