/*
 * Holds references to the sixteen views of the activity_invoice_load layout: two buttons, two
 * EditText inputs, five LinearLayout containers and seven TextView labels. Callers obtain an
 * instance from inflate, which inflates the layout and hands the root to bind, or from bind
 * directly when the tree already exists. bind resolves every view by ID and throws on the first
 * absent one, so a returned binding never has a null field, and it requires the root to be a
 * ConstraintLayout. All fields are final, so a binding stays tied to the one tree it was built
 * from.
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

/**
 * ViewBinding para activity_invoice_load.xml.
 */
public final class ActivityInvoiceLoadBinding implements ViewBinding {

    /**
     * Private root, equal to the view given to bind and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The two Button fields are clickable views; any click listeners are attached by callers,
     * since the binding itself sets none.
     */
    @NonNull
    public final Button btnInvoiceLoadNext;

    @NonNull
    public final Button btnInvoiceLoadPrevious;

    @NonNull
    public final EditText edtInvoiceLoadBarcodeEan;

    @NonNull
    public final EditText edtInvoiceLoadUnits;

    /**
     * Five containers; changing the visibility of one changes what is shown for every child inside
     * it.
     */
    @NonNull
    public final LinearLayout layoutInvoiceLoadButtons;

    @NonNull
    public final LinearLayout layoutInvoiceLoadDetail;

    @NonNull
    public final LinearLayout layoutInvoiceLoadItem;

    @NonNull
    public final LinearLayout layoutInvoiceLoadLocationControl;

    @NonNull
    public final LinearLayout layoutInvoiceLoadUnits;

    /**
     * Seven TextView fields, including tvNO and tvOK, bound under the same non-null rule as the
     * rest.
     */
    @NonNull
    public final TextView tvInvoiceLoadError;

    @NonNull
    public final TextView tvInvoiceLoadLocation;

    @NonNull
    public final TextView tvInvoiceLoadOrder;

    @NonNull
    public final TextView tvInvoiceLoadProductName;

    @NonNull
    public final TextView tvInvoiceLoadReference;

    @NonNull
    public final TextView tvNO;

    @NonNull
    public final TextView tvOK;

    /**
     * Only bind calls this constructor; its seventeen parameters, sixteen views plus the root,
     * must be passed in this exact order, and a swap between two of the same type would compile
     * but point a field at the wrong view.
     */
    private ActivityInvoiceLoadBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button btnInvoiceLoadNext,
            @NonNull Button btnInvoiceLoadPrevious,
            @NonNull EditText edtInvoiceLoadBarcodeEan,
            @NonNull EditText edtInvoiceLoadUnits,
            @NonNull LinearLayout layoutInvoiceLoadButtons,
            @NonNull LinearLayout layoutInvoiceLoadDetail,
            @NonNull LinearLayout layoutInvoiceLoadItem,
            @NonNull LinearLayout layoutInvoiceLoadLocationControl,
            @NonNull LinearLayout layoutInvoiceLoadUnits,
            @NonNull TextView tvInvoiceLoadError,
            @NonNull TextView tvInvoiceLoadLocation,
            @NonNull TextView tvInvoiceLoadOrder,
            @NonNull TextView tvInvoiceLoadProductName,
            @NonNull TextView tvInvoiceLoadReference,
            @NonNull TextView tvNO,
            @NonNull TextView tvOK) {
        this.rootView                      = rootView;
        this.btnInvoiceLoadNext            = btnInvoiceLoadNext;
        this.btnInvoiceLoadPrevious        = btnInvoiceLoadPrevious;
        this.edtInvoiceLoadBarcodeEan      = edtInvoiceLoadBarcodeEan;
        this.edtInvoiceLoadUnits           = edtInvoiceLoadUnits;
        this.layoutInvoiceLoadButtons      = layoutInvoiceLoadButtons;
        this.layoutInvoiceLoadDetail       = layoutInvoiceLoadDetail;
        this.layoutInvoiceLoadItem         = layoutInvoiceLoadItem;
        this.layoutInvoiceLoadLocationControl = layoutInvoiceLoadLocationControl;
        this.layoutInvoiceLoadUnits        = layoutInvoiceLoadUnits;
        this.tvInvoiceLoadError            = tvInvoiceLoadError;
        this.tvInvoiceLoadLocation         = tvInvoiceLoadLocation;
        this.tvInvoiceLoadOrder            = tvInvoiceLoadOrder;
        this.tvInvoiceLoadProductName      = tvInvoiceLoadProductName;
        this.tvInvoiceLoadReference        = tvInvoiceLoadReference;
        this.tvNO                          = tvNO;
        this.tvOK                          = tvOK;
    }

    /**
     * Narrows the View return type of ViewBinding to ConstraintLayout, so callers can use
     * ConstraintLayout methods without a cast.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attach; the root has no LayoutParams until it is added
     * somewhere.
     */
    @NonNull
    public static ActivityInvoiceLoadBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityInvoiceLoadBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach stays false so the inflater hands back the new root rather than the parent, which
        // is what bind needs; parent, if given, still lets the inflater build LayoutParams for the
        // root.
        View root = inflater.inflate(R.layout.activity_invoice_load, parent, false);
        // Requires a non-null parent when true, because the root is added to it with addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Wraps an already inflated tree; rootView must be a ConstraintLayout holding a descendant for
     * each of the sixteen IDs, or an exception is thrown and no binding is created.
     */
    @NonNull
    public static ActivityInvoiceLoadBinding bind(@NonNull View rootView) {
        // Reused for each lookup so a failing branch reports the ID that was just tried.
        int id;
        // Lookups go in alphabetical order of ID name and stop at the first missing view: if both
        // btnInvoiceLoadPrevious and tvOK were missing, the message would name
        // btnInvoiceLoadPrevious and tvOK would never be looked up.
        id = R.id.btnInvoiceLoadNext;
        // findChildViewById returns null for an absent ID rather than throwing, which is why each
        // result is checked before use.
        Button btnInvoiceLoadNext = ViewBindings.findChildViewById(rootView, id);
        if (btnInvoiceLoadNext == null) {
            // getResourceName converts the numeric ID to its resource name for the message.
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.btnInvoiceLoadPrevious;
        Button btnInvoiceLoadPrevious = ViewBindings.findChildViewById(rootView, id);
        if (btnInvoiceLoadPrevious == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.edtInvoiceLoadBarcodeEan;
        EditText edtInvoiceLoadBarcodeEan = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceLoadBarcodeEan == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.edtInvoiceLoadUnits;
        EditText edtInvoiceLoadUnits = ViewBindings.findChildViewById(rootView, id);
        if (edtInvoiceLoadUnits == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceLoadButtons;
        LinearLayout layoutInvoiceLoadButtons = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceLoadButtons == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceLoadDetail;
        LinearLayout layoutInvoiceLoadDetail = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceLoadDetail == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceLoadItem;
        LinearLayout layoutInvoiceLoadItem = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceLoadItem == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceLoadLocationControl;
        LinearLayout layoutInvoiceLoadLocationControl = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceLoadLocationControl == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.layoutInvoiceLoadUnits;
        LinearLayout layoutInvoiceLoadUnits = ViewBindings.findChildViewById(rootView, id);
        if (layoutInvoiceLoadUnits == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceLoadError;
        // A view that exists under this ID but is not a TextView fails on this assignment with
        // ClassCastException, before the null check is reached.
        TextView tvInvoiceLoadError = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceLoadError == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceLoadLocation;
        TextView tvInvoiceLoadLocation = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceLoadLocation == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceLoadOrder;
        TextView tvInvoiceLoadOrder = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceLoadOrder == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceLoadProductName;
        TextView tvInvoiceLoadProductName = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceLoadProductName == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvInvoiceLoadReference;
        TextView tvInvoiceLoadReference = ViewBindings.findChildViewById(rootView, id);
        if (tvInvoiceLoadReference == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        id = R.id.tvNO;
        TextView tvNO = ViewBindings.findChildViewById(rootView, id);
        if (tvNO == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }
        // Last check; reaching the constructor below means all sixteen lookups succeeded.
        id = R.id.tvOK;
        TextView tvOK = ViewBindings.findChildViewById(rootView, id);
        if (tvOK == null) {
            throw new NullPointerException("Missing required view with ID: "
                    + rootView.getResources().getResourceName(id));
        }

        // The cast of rootView runs only after every child lookup, so a wrong root type surfaces
        // as ClassCastException even when all IDs are present.
        return new ActivityInvoiceLoadBinding(
                (ConstraintLayout) rootView,
                btnInvoiceLoadNext,
                btnInvoiceLoadPrevious,
                edtInvoiceLoadBarcodeEan,
                edtInvoiceLoadUnits,
                layoutInvoiceLoadButtons,
                layoutInvoiceLoadDetail,
                layoutInvoiceLoadItem,
                layoutInvoiceLoadLocationControl,
                layoutInvoiceLoadUnits,
                tvInvoiceLoadError,
                tvInvoiceLoadLocation,
                tvInvoiceLoadOrder,
                tvInvoiceLoadProductName,
                tvInvoiceLoadReference,
                tvNO,
                tvOK);
    }
}
