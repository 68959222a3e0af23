/*
 * Holds typed references to the views of the activity_order_provider_check layout: its root
 * ConstraintLayout and ten child views (three EditTexts, four LinearLayouts and three TextViews).
 * Callers get an instance either from inflate, which inflates the layout and passes its root to
 * bind, or by calling bind on a view tree that is already inflated. bind finds every child by id
 * before the private constructor runs, so each public field is non-null on any instance returned.
 * If the layout lacks one of these ids, bind throws instead of returning a partly filled binding.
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

public final class ActivityOrderProviderCheckBinding implements ViewBinding {
    /**
     * Top view of the layout, kept private and exposed only through getRoot. bind casts the view
     * it receives to ConstraintLayout, so a root of any other type fails with ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Child views found by id under the root. Each is final and set once in the constructor, so a
     * caller can hold on to them for as long as it holds the binding.
     */
    @NonNull
    public final EditText edtProviderCheckBarcodeEan;

    @NonNull
    public final EditText edtProviderCheckOrder;

    @NonNull
    public final EditText edtProviderCheckUnits;

    @NonNull
    public final LinearLayout layoutProviderCheckEan;

    @NonNull
    public final LinearLayout layoutProviderCheckMeasure;

    @NonNull
    public final LinearLayout layoutProviderCheckOrder;

    @NonNull
    public final LinearLayout layoutProviderCheckUnits;

    @NonNull
    public final TextView tvProviderCheckMeasure;

    @NonNull
    public final TextView tvProviderCheckProductName;

    @NonNull
    public final TextView tvProviderCheckUnitsTotal;

    private ActivityOrderProviderCheckBinding(@NonNull ConstraintLayout rootView,
            @NonNull EditText edtProviderCheckBarcodeEan, @NonNull EditText edtProviderCheckOrder,
            @NonNull EditText edtProviderCheckUnits, @NonNull LinearLayout layoutProviderCheckEan,
            @NonNull LinearLayout layoutProviderCheckMeasure,
            @NonNull LinearLayout layoutProviderCheckOrder,
            @NonNull LinearLayout layoutProviderCheckUnits, @NonNull TextView tvProviderCheckMeasure,
            @NonNull TextView tvProviderCheckProductName,
            @NonNull TextView tvProviderCheckUnitsTotal) {
        this.rootView = rootView;
        this.edtProviderCheckBarcodeEan = edtProviderCheckBarcodeEan;
        this.edtProviderCheckOrder = edtProviderCheckOrder;
        this.edtProviderCheckUnits = edtProviderCheckUnits;
        this.layoutProviderCheckEan = layoutProviderCheckEan;
        this.layoutProviderCheckMeasure = layoutProviderCheckMeasure;
        this.layoutProviderCheckOrder = layoutProviderCheckOrder;
        this.layoutProviderCheckUnits = layoutProviderCheckUnits;
        this.tvProviderCheckMeasure = tvProviderCheckMeasure;
        this.tvProviderCheckProductName = tvProviderCheckProductName;
        this.tvProviderCheckUnitsTotal = tvProviderCheckUnitsTotal;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityOrderProviderCheckBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the root stays detached and gets no layout params from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityOrderProviderCheckBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, because with true the inflater would return the
        // parent rather than the layout's own root, and bind needs the layout root. parent only
        // supplies layout params; attaching happens separately below.
        View root = inflater.inflate(R.layout.activity_order_provider_check, parent, false);
        if (attachToParent) {
            // When attachToParent is true, parent must be non-null, or this call throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityOrderProviderCheckBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds its resource id.
        int id;
        missingId: {
            // Ids are checked in declaration order and only the first missing one is reported. For
            // example, if tvProviderCheckMeasure and tvProviderCheckUnitsTotal are both absent,
            // seven lookups succeed and the block breaks with id set to
            // R.id.tvProviderCheckMeasure. The later view is never looked up.
            id = R.id.edtProviderCheckBarcodeEan;
            EditText edtProviderCheckBarcodeEan = ViewBindings.findChildViewById(rootView, id);
            if (edtProviderCheckBarcodeEan == null) {
                break missingId;
            }

            id = R.id.edtProviderCheckOrder;
            EditText edtProviderCheckOrder = ViewBindings.findChildViewById(rootView, id);
            if (edtProviderCheckOrder == null) {
                break missingId;
            }

            id = R.id.edtProviderCheckUnits;
            EditText edtProviderCheckUnits = ViewBindings.findChildViewById(rootView, id);
            if (edtProviderCheckUnits == null) {
                break missingId;
            }

            id = R.id.layoutProviderCheckEan;
            LinearLayout layoutProviderCheckEan = ViewBindings.findChildViewById(rootView, id);
            if (layoutProviderCheckEan == null) {
                break missingId;
            }

            id = R.id.layoutProviderCheckMeasure;
            LinearLayout layoutProviderCheckMeasure = ViewBindings.findChildViewById(rootView, id);
            if (layoutProviderCheckMeasure == null) {
                break missingId;
            }

            id = R.id.layoutProviderCheckOrder;
            LinearLayout layoutProviderCheckOrder = ViewBindings.findChildViewById(rootView, id);
            if (layoutProviderCheckOrder == null) {
                break missingId;
            }

            id = R.id.layoutProviderCheckUnits;
            LinearLayout layoutProviderCheckUnits = ViewBindings.findChildViewById(rootView, id);
            if (layoutProviderCheckUnits == null) {
                break missingId;
            }

            id = R.id.tvProviderCheckMeasure;
            TextView tvProviderCheckMeasure = ViewBindings.findChildViewById(rootView, id);
            if (tvProviderCheckMeasure == null) {
                break missingId;
            }

            id = R.id.tvProviderCheckProductName;
            TextView tvProviderCheckProductName = ViewBindings.findChildViewById(rootView, id);
            if (tvProviderCheckProductName == null) {
                break missingId;
            }

            id = R.id.tvProviderCheckUnitsTotal;
            TextView tvProviderCheckUnitsTotal = ViewBindings.findChildViewById(rootView, id);
            if (tvProviderCheckUnitsTotal == null) {
                break missingId;
            }

            // Reached only when every one of the ten lookups returned a view.
            return new ActivityOrderProviderCheckBinding((ConstraintLayout) rootView,
                    edtProviderCheckBarcodeEan, edtProviderCheckOrder, edtProviderCheckUnits,
                    layoutProviderCheckEan, layoutProviderCheckMeasure, layoutProviderCheckOrder,
                    layoutProviderCheckUnits, tvProviderCheckMeasure, tvProviderCheckProductName,
                    tvProviderCheckUnitsTotal);
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the missing view by its entry, e.g. ending in id/edtProviderCheckOrder.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
