/*
 * Holds references to the nine views of the activity_invoice_draft layout: two EditText inputs,
 * four LinearLayout containers and three TextView labels. Both inflate methods end in bind, which
 * looks up every view by ID and throws before any instance exists if one is missing, so each
 * public field is non-null. The root passed to bind must be a ConstraintLayout and is returned
 * unchanged by getRoot.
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
 * ViewBinding para activity_invoice_draft.xml.
 */
public final class ActivityInvoiceDraftBinding implements ViewBinding {

    /**
     * The same object that bind received, cast to ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final EditText edtInvoiceDraftBarcodeEan;

    @NonNull
    public final EditText edtInvoiceDraftUnits;

    /**
     * The four LinearLayout fields are containers; hiding one of them hides the views it holds.
     */
    @NonNull
    public final LinearLayout layoutInvoiceDraftEan;

    @NonNull
    public final LinearLayout layoutInvoiceDraftMeasure;

    @NonNull
    public final LinearLayout layoutInvoiceDraftPvp;

    @NonNull
    public final LinearLayout layoutInvoiceDraftUnits;

    @NonNull
    public final TextView tvInvoiceDraftMeasure;

    @NonNull
    public final TextView tvInvoiceDraftProductName;

    @NonNull
    public final TextView tvInvoiceDraftPvp;

    /**
     * Private, so bind is its only caller; the argument order there must follow this parameter
     * list, since same-typed arguments in a different order would still compile.
     */
    private ActivityInvoiceDraftBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull EditText edtInvoiceDraftBarcodeEan,
            @NonNull EditText edtInvoiceDraftUnits,
            @NonNull LinearLayout layoutInvoiceDraftEan,
            @NonNull LinearLayout layoutInvoiceDraftMeasure,
            @NonNull LinearLayout layoutInvoiceDraftPvp,
            @NonNull LinearLayout layoutInvoiceDraftUnits,
            @NonNull TextView tvInvoiceDraftMeasure,
            @NonNull TextView tvInvoiceDraftProductName,
            @NonNull TextView tvInvoiceDraftPvp) {
        this.rootView                  = rootView;
        this.edtInvoiceDraftBarcodeEan = edtInvoiceDraftBarcodeEan;
        this.edtInvoiceDraftUnits      = edtInvoiceDraftUnits;
        this.layoutInvoiceDraftEan     = layoutInvoiceDraftEan;
        this.layoutInvoiceDraftMeasure = layoutInvoiceDraftMeasure;
        this.layoutInvoiceDraftPvp     = layoutInvoiceDraftPvp;
        this.layoutInvoiceDraftUnits   = layoutInvoiceDraftUnits;
        this.tvInvoiceDraftMeasure     = tvInvoiceDraftMeasure;
        this.tvInvoiceDraftProductName = tvInvoiceDraftProductName;
        this.tvInvoiceDraftPvp         = tvInvoiceDraftPvp;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * No parent and no attach, so the returned root carries no LayoutParams until the caller adds
     * it to a container.
     */
    @NonNull
    public static ActivityInvoiceDraftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInvoiceDraftBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is false here so the inflater returns the new root, not the parent; parent, when
        // given, only supplies LayoutParams. With attachToParent true, parent must be non-null
        // because addView is called on it.
        View root = inflater.inflate(R.layout.activity_invoice_draft, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks that rootView contains all nine required IDs; it works on any already inflated tree
     * of this layout, whether or not inflate created it.
     */
    @NonNull
    public static ActivityInvoiceDraftBinding bind(@NonNull View rootView) {
        int id;
        // IDs are checked in alphabetical order of name; with both layoutInvoiceDraftPvp and
        // tvInvoiceDraftPvp missing, the message would name layoutInvoiceDraftPvp and the TextView
        // lookups would not run.
        id = R.id.edtInvoiceDraftBarcodeEan;
        EditText edtInvoiceDraftBarcodeEan = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceDraftBarcodeEan == null) {
            // The message uses getResourceName so the failing ID appears by name instead of as a
            // number.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.edtInvoiceDraftUnits;
        EditText edtInvoiceDraftUnits = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceDraftUnits == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceDraftEan;
        LinearLayout layoutInvoiceDraftEan = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceDraftEan == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceDraftMeasure;
        LinearLayout layoutInvoiceDraftMeasure = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceDraftMeasure == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceDraftPvp;
        LinearLayout layoutInvoiceDraftPvp = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceDraftPvp == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceDraftUnits;
        LinearLayout layoutInvoiceDraftUnits = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceDraftUnits == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceDraftMeasure;
        TextView tvInvoiceDraftMeasure = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceDraftMeasure == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceDraftProductName;
        TextView tvInvoiceDraftProductName = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceDraftProductName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        // Last lookup; only if it succeeds is any binding constructed.
        id = R.id.tvInvoiceDraftPvp;
        TextView tvInvoiceDraftPvp = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceDraftPvp == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The root cast happens after every child lookup, so a tree with all nine IDs under a
        // non-ConstraintLayout root still fails here with ClassCastException.
        return new ActivityInvoiceDraftBinding(
                (ConstraintLayout) rootView,
                edtInvoiceDraftBarcodeEan,
                edtInvoiceDraftUnits,
                layoutInvoiceDraftEan,
                layoutInvoiceDraftMeasure,
                layoutInvoiceDraftPvp,
                layoutInvoiceDraftUnits,
                tvInvoiceDraftMeasure,
                tvInvoiceDraftProductName,
                tvInvoiceDraftPvp);
    }
}
