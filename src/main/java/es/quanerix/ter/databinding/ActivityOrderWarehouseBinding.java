/*
 * Holds typed references to the views of the activity_order_warehouse layout: the root
 * ConstraintLayout and seventeen children (four EditTexts, six LinearLayouts and seven TextViews).
 * inflate creates the view tree and passes its root to bind; bind can also be called directly on a
 * tree that is already inflated. bind resolves every child id in a fixed order, then calls the
 * private constructor. As a result, each returned instance has all seventeen fields set to real
 * views. A layout that lacks any of these ids makes bind throw NullPointerException, and no
 * instance is created.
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

public final class ActivityOrderWarehouseBinding implements ViewBinding {
    /**
     * Layout root, reachable only through getRoot. It is a ConstraintLayout because bind casts to
     * that type; a layout with a different top element fails there with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The four editable fields. Like every public view here, each is final and is assigned once
     * from what bind found.
     */
    @NonNull
    public final EditText edtOrderWarehouseBarcodeEan;

    @NonNull
    public final EditText edtOrderWarehouseBoxes;

    @NonNull
    public final EditText edtOrderWarehouseName;

    @NonNull
    public final EditText edtOrderWarehouseUnits;

    /**
     * The six LinearLayout containers, each found by its own id, which keeps them separate from
     * the EditTexts and TextViews they may hold.
     */
    @NonNull
    public final LinearLayout layoutOrderWarehouseBoxes;

    @NonNull
    public final LinearLayout layoutOrderWarehouseEan;

    @NonNull
    public final LinearLayout layoutOrderWarehouseMeasure;

    @NonNull
    public final LinearLayout layoutOrderWarehouseName;

    @NonNull
    public final LinearLayout layoutOrderWarehouseStock;

    @NonNull
    public final LinearLayout layoutOrderWarehouseUnits;

    /**
     * The seven TextViews, all required: a layout without any one of them makes bind fail, even if
     * the screen never uses that view.
     */
    @NonNull
    public final TextView tvOrderWarehouseBoxesTotal;

    @NonNull
    public final TextView tvOrderWarehouseMeasure;

    @NonNull
    public final TextView tvOrderWarehouseName;

    @NonNull
    public final TextView tvOrderWarehouseProductName;

    @NonNull
    public final TextView tvOrderWarehouseStock;

    @NonNull
    public final TextView tvOrderWarehouseUnitsBoxes;

    @NonNull
    public final TextView tvOrderWarehouseUnitsTotal;

    /**
     * Private, so an instance exists only after bind has found all seventeen views. Arguments must
     * follow the order bind passes them in, since several share a type and a swap would still
     * compile.
     */
    private ActivityOrderWarehouseBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText edtOrderWarehouseBarcodeEan, @NonNull EditText edtOrderWarehouseBoxes,
            @NonNull EditText edtOrderWarehouseName, @NonNull EditText edtOrderWarehouseUnits,
            @NonNull LinearLayout layoutOrderWarehouseBoxes,
            @NonNull LinearLayout layoutOrderWarehouseEan,
            @NonNull LinearLayout layoutOrderWarehouseMeasure,
            @NonNull LinearLayout layoutOrderWarehouseName,
            @NonNull LinearLayout layoutOrderWarehouseStock,
            @NonNull LinearLayout layoutOrderWarehouseUnits,
            @NonNull TextView tvOrderWarehouseBoxesTotal, @NonNull TextView tvOrderWarehouseMeasure,
            @NonNull TextView tvOrderWarehouseName, @NonNull TextView tvOrderWarehouseProductName,
            @NonNull TextView tvOrderWarehouseStock, @NonNull TextView tvOrderWarehouseUnitsBoxes,
            @NonNull TextView tvOrderWarehouseUnitsTotal) {
        this.rootView = rootView;
        this.edtOrderWarehouseBarcodeEan = edtOrderWarehouseBarcodeEan;
        this.edtOrderWarehouseBoxes = edtOrderWarehouseBoxes;
        this.edtOrderWarehouseName = edtOrderWarehouseName;
        this.edtOrderWarehouseUnits = edtOrderWarehouseUnits;
        this.layoutOrderWarehouseBoxes = layoutOrderWarehouseBoxes;
        this.layoutOrderWarehouseEan = layoutOrderWarehouseEan;
        this.layoutOrderWarehouseMeasure = layoutOrderWarehouseMeasure;
        this.layoutOrderWarehouseName = layoutOrderWarehouseName;
        this.layoutOrderWarehouseStock = layoutOrderWarehouseStock;
        this.layoutOrderWarehouseUnits = layoutOrderWarehouseUnits;
        this.tvOrderWarehouseBoxesTotal = tvOrderWarehouseBoxesTotal;
        this.tvOrderWarehouseMeasure = tvOrderWarehouseMeasure;
        this.tvOrderWarehouseName = tvOrderWarehouseName;
        this.tvOrderWarehouseProductName = tvOrderWarehouseProductName;
        this.tvOrderWarehouseStock = tvOrderWarehouseStock;
        this.tvOrderWarehouseUnitsBoxes = tvOrderWarehouseUnitsBoxes;
        this.tvOrderWarehouseUnitsTotal = tvOrderWarehouseUnitsTotal;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same object bind received, already typed as ConstraintLayout.
        return rootView;
    }

    @NonNull
    public static ActivityOrderWarehouseBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses a null parent and no attaching, so the returned root has no parent and no container
        // layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrderWarehouseBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates with attachToRoot false, because passing true would return parent
        // instead of the layout root that bind expects. The optional attach is done by hand below.
        View root = inflater.inflate(R.layout.activity_order_warehouse, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; a null parent with true
            // throws NullPointerException at addView.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderWarehouseBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds its resource id.
        int id;
        missingId: {
            // Lookups run in field order and stop at the first null, so only one missing view is
            // ever reported. For example, if both layoutOrderWarehouseStock and
            // tvOrderWarehouseStock are absent, eight lookups succeed and id is left at
            // R.id.layoutOrderWarehouseStock. tvOrderWarehouseStock is never checked.
            id = R.id.edtOrderWarehouseBarcodeEan;
            EditText edtOrderWarehouseBarcodeEan = ViewBindings.findChildViewById(rootView, id);
            if (edtOrderWarehouseBarcodeEan == null) {
                break missingId;
            }

            id = R.id.edtOrderWarehouseBoxes;
            EditText edtOrderWarehouseBoxes = ViewBindings.findChildViewById(rootView, id);
            if (edtOrderWarehouseBoxes == null) {
                break missingId;
            }

            id = R.id.edtOrderWarehouseName;
            EditText edtOrderWarehouseName = ViewBindings.findChildViewById(rootView, id);
            if (edtOrderWarehouseName == null) {
                break missingId;
            }

            id = R.id.edtOrderWarehouseUnits;
            EditText edtOrderWarehouseUnits = ViewBindings.findChildViewById(rootView, id);
            if (edtOrderWarehouseUnits == null) {
                break missingId;
            }

            id = R.id.layoutOrderWarehouseBoxes;
            LinearLayout layoutOrderWarehouseBoxes = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrderWarehouseBoxes == null) {
                break missingId;
            }

            id = R.id.layoutOrderWarehouseEan;
            LinearLayout layoutOrderWarehouseEan = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrderWarehouseEan == null) {
                break missingId;
            }

            id = R.id.layoutOrderWarehouseMeasure;
            LinearLayout layoutOrderWarehouseMeasure = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrderWarehouseMeasure == null) {
                break missingId;
            }

            id = R.id.layoutOrderWarehouseName;
            LinearLayout layoutOrderWarehouseName = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrderWarehouseName == null) {
                break missingId;
            }

            id = R.id.layoutOrderWarehouseStock;
            LinearLayout layoutOrderWarehouseStock = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrderWarehouseStock == null) {
                break missingId;
            }

            id = R.id.layoutOrderWarehouseUnits;
            LinearLayout layoutOrderWarehouseUnits = ViewBindings.findChildViewById(rootView, id);
            if (layoutOrderWarehouseUnits == null) {
                break missingId;
            }

            id = R.id.tvOrderWarehouseBoxesTotal;
            TextView tvOrderWarehouseBoxesTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderWarehouseBoxesTotal == null) {
                break missingId;
            }

            id = R.id.tvOrderWarehouseMeasure;
            TextView tvOrderWarehouseMeasure = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderWarehouseMeasure == null) {
                break missingId;
            }

            id = R.id.tvOrderWarehouseName;
            TextView tvOrderWarehouseName = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderWarehouseName == null) {
                break missingId;
            }

            id = R.id.tvOrderWarehouseProductName;
            TextView tvOrderWarehouseProductName = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderWarehouseProductName == null) {
                break missingId;
            }

            id = R.id.tvOrderWarehouseStock;
            TextView tvOrderWarehouseStock = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderWarehouseStock == null) {
                break missingId;
            }

            id = R.id.tvOrderWarehouseUnitsBoxes;
            TextView tvOrderWarehouseUnitsBoxes = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderWarehouseUnitsBoxes == null) {
                break missingId;
            }

            id = R.id.tvOrderWarehouseUnitsTotal;
            TextView tvOrderWarehouseUnitsTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvOrderWarehouseUnitsTotal == null) {
                break missingId;
            }

            // Reached only after all seventeen lookups found a view. The cast here is the only
            // check on the root's type.
            return new ActivityOrderWarehouseBinding((ConstraintLayout) rootView,
                    edtOrderWarehouseBarcodeEan, edtOrderWarehouseBoxes, edtOrderWarehouseName,
                    edtOrderWarehouseUnits, layoutOrderWarehouseBoxes, layoutOrderWarehouseEan,
                    layoutOrderWarehouseMeasure, layoutOrderWarehouseName, layoutOrderWarehouseStock,
                    layoutOrderWarehouseUnits, tvOrderWarehouseBoxesTotal, tvOrderWarehouseMeasure,
                    tvOrderWarehouseName, tvOrderWarehouseProductName, tvOrderWarehouseStock,
                    tvOrderWarehouseUnitsBoxes, tvOrderWarehouseUnitsTotal);
        }
        // Converts the id left by the break into its full resource name, so the exception text
        // names the view, e.g. ending in id/tvOrderWarehouseUnitsBoxes, not a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
