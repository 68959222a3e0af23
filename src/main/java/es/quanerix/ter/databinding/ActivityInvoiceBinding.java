/*
 * Holds direct references to the views of the activity_invoice layout, so callers reach them
 * through fields instead of repeated lookups. A caller either inflates the layout through one of
 * the two inflate methods or passes an already inflated root to bind. Both paths end in bind,
 * which looks up each required view by ID and throws if any is absent, so a returned instance
 * always has every field set. The root must be a ConstraintLayout. Fields are final and set once
 * in the private constructor, so a binding stays tied to the one view tree it was built from.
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
 * ViewBinding para activity_invoice.xml.
 */
public final class ActivityInvoiceBinding implements ViewBinding {

    /**
     * Top of the bound view tree, kept private and handed out only through getRoot; bind fills it
     * by casting the view it was given, so it is the same object passed to bind or created by
     * inflate.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The five EditText fields are the editable inputs found by ID in bind; each is non-null for
     * the life of the binding because bind throws before construction if one is missing.
     */
    @NonNull
    public final EditText edtInvoiceBarcodeEan;

    @NonNull
    public final EditText edtInvoiceOrderBarcodeEan;

    @NonNull
    public final EditText edtInvoiceCustomer;

    @NonNull
    public final EditText edtInvoiceUnits;

    @NonNull
    public final EditText edtInvoiceBoxes;

    /**
     * The six LinearLayout fields are containers in the layout; changing the visibility of one of
     * them also affects every child it holds.
     */
    @NonNull
    public final LinearLayout layoutInvoiceCustomer;

    @NonNull
    public final LinearLayout layoutInvoiceEan;

    @NonNull
    public final LinearLayout layoutInvoiceOrderEan;

    @NonNull
    public final LinearLayout layoutInvoiceUnits;

    @NonNull
    public final LinearLayout layoutInvoiceMeasure;

    @NonNull
    public final LinearLayout layoutInvoiceBoxes;

    /**
     * The six TextView fields are bound the same way as the inputs and follow the same non-null
     * rule.
     */
    @NonNull
    public final TextView tvInvoiceCustomerName;

    @NonNull
    public final TextView tvInvoiceProductName;

    @NonNull
    public final TextView tvInvoiceMeasure;

    @NonNull
    public final TextView tvInvoiceUnitsBoxes;

    @NonNull
    public final TextView tvInvoiceUnitsTotal;

    @NonNull
    public final TextView tvInvoiceBoxesTotal;

    /**
     * Private so that bind is the only way to build an instance, which means each argument passed
     * here has already been checked for null.
     */
    private ActivityInvoiceBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull EditText edtInvoiceBarcodeEan,
            @NonNull EditText edtInvoiceOrderBarcodeEan,
            @NonNull EditText edtInvoiceCustomer,
            @NonNull EditText edtInvoiceUnits,
            @NonNull EditText edtInvoiceBoxes,
            @NonNull LinearLayout layoutInvoiceCustomer,
            @NonNull LinearLayout layoutInvoiceEan,
            @NonNull LinearLayout layoutInvoiceOrderEan,
            @NonNull LinearLayout layoutInvoiceUnits,
            @NonNull LinearLayout layoutInvoiceMeasure,
            @NonNull LinearLayout layoutInvoiceBoxes,
            @NonNull TextView tvInvoiceCustomerName,
            @NonNull TextView tvInvoiceProductName,
            @NonNull TextView tvInvoiceMeasure,
            @NonNull TextView tvInvoiceUnitsBoxes,
            @NonNull TextView tvInvoiceUnitsTotal,
            @NonNull TextView tvInvoiceBoxesTotal) {
        // Assignments only; the parameter order must match the call at the end of bind, and
        // because several parameters share a type, swapping two of them there would still compile
        // but wire a field to the wrong view.
        this.rootView                = rootView;
        this.edtInvoiceBarcodeEan    = edtInvoiceBarcodeEan;
        this.edtInvoiceOrderBarcodeEan = edtInvoiceOrderBarcodeEan;
        this.edtInvoiceCustomer      = edtInvoiceCustomer;
        this.edtInvoiceUnits         = edtInvoiceUnits;
        this.edtInvoiceBoxes         = edtInvoiceBoxes;
        this.layoutInvoiceCustomer   = layoutInvoiceCustomer;
        this.layoutInvoiceEan        = layoutInvoiceEan;
        this.layoutInvoiceOrderEan   = layoutInvoiceOrderEan;
        this.layoutInvoiceUnits      = layoutInvoiceUnits;
        this.layoutInvoiceMeasure    = layoutInvoiceMeasure;
        this.layoutInvoiceBoxes      = layoutInvoiceBoxes;
        this.tvInvoiceCustomerName   = tvInvoiceCustomerName;
        this.tvInvoiceProductName    = tvInvoiceProductName;
        this.tvInvoiceMeasure        = tvInvoiceMeasure;
        this.tvInvoiceUnitsBoxes     = tvInvoiceUnitsBoxes;
        this.tvInvoiceUnitsTotal     = tvInvoiceUnitsTotal;
        this.tvInvoiceBoxesTotal     = tvInvoiceBoxesTotal;
    }

    /**
     * Returns the stored root as a ConstraintLayout, narrowing the View return type declared by
     * ViewBinding so callers need no cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so the root gets no LayoutParams from a
     * container until the caller adds it to one.
     */
    @NonNull
    public static ActivityInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates activity_invoice and binds it; parent may be null only when attachToParent is
     * false, because the attach step calls addView on it.
     */
    @NonNull
    public static ActivityInvoiceBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is given only so the inflater can build LayoutParams for the root, while
        // attaching stays false; inflating with attach set to true would return the parent instead
        // of the new root, and bind needs the root.
        View root = inflater.inflate(R.layout.activity_invoice, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds a binding over a view tree that was already inflated; rootView must itself be a
     * ConstraintLayout and must contain a descendant for each of the seventeen IDs below.
     */
    @NonNull
    public static ActivityInvoiceBinding bind(@NonNull View rootView) {
        // One variable is reused for every ID so each failure branch can name the ID whose lookup
        // just failed.
        int id;
        // Lookups run in alphabetical order of ID name, not field order, and stop at the first
        // missing view: if a layout lacked both edtInvoiceBoxes and tvInvoiceUnitsTotal, the
        // exception would name edtInvoiceBoxes and the later IDs would never be looked up.
        id = R.id.edtInvoiceBarcodeEan;
        // findChildViewById searches the children of rootView and their descendants, and returns
        // null instead of throwing when no view has the ID.
        EditText edtInvoiceBarcodeEan = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceBarcodeEan == null) {
            // getResourceName turns the numeric ID into its full resource name, so the message
            // shows a readable ID rather than an integer.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.edtInvoiceBoxes;
        EditText edtInvoiceBoxes = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceBoxes == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.edtInvoiceCustomer;
        EditText edtInvoiceCustomer = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceCustomer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.edtInvoiceOrderBarcodeEan;
        EditText edtInvoiceOrderBarcodeEan = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceOrderBarcodeEan == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.edtInvoiceUnits;
        EditText edtInvoiceUnits = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceUnits == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceBoxes;
        // A view found under this ID but of another type would fail at this assignment with a
        // ClassCastException rather than reach the null check.
        LinearLayout layoutInvoiceBoxes = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceBoxes == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceCustomer;
        LinearLayout layoutInvoiceCustomer = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceCustomer == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceEan;
        LinearLayout layoutInvoiceEan = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceEan == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceMeasure;
        LinearLayout layoutInvoiceMeasure = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceMeasure == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceOrderEan;
        LinearLayout layoutInvoiceOrderEan = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceOrderEan == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceUnits;
        LinearLayout layoutInvoiceUnits = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceUnits == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        // The TextView lookups follow the same pattern; any of them missing still aborts the whole
        // bind, so no partially filled binding is ever returned.
        id = R.id.tvInvoiceBoxesTotal;
        TextView tvInvoiceBoxesTotal = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceBoxesTotal == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceCustomerName;
        TextView tvInvoiceCustomerName = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceCustomerName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceMeasure;
        TextView tvInvoiceMeasure = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceMeasure == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceProductName;
        TextView tvInvoiceProductName = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceProductName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceUnitsBoxes;
        TextView tvInvoiceUnitsBoxes = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceUnitsBoxes == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceUnitsTotal;
        TextView tvInvoiceUnitsTotal = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceUnitsTotal == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The root is cast only after all lookups pass; if rootView is not a ConstraintLayout this
        // throws ClassCastException even when every child was found.
        return new ActivityInvoiceBinding(
                (ConstraintLayout) rootView,
                edtInvoiceBarcodeEan,
                edtInvoiceOrderBarcodeEan,
                edtInvoiceCustomer,
                edtInvoiceUnits,
                edtInvoiceBoxes,
                layoutInvoiceCustomer,
                layoutInvoiceEan,
                layoutInvoiceOrderEan,
                layoutInvoiceUnits,
                layoutInvoiceMeasure,
                layoutInvoiceBoxes,
                tvInvoiceCustomerName,
                tvInvoiceProductName,
                tvInvoiceMeasure,
                tvInvoiceUnitsBoxes,
                tvInvoiceUnitsTotal,
                tvInvoiceBoxesTotal);
    }
}
