/*
 * Holds typed references to the views of the activity_provider_search layout: a ConstraintLayout
 * root plus eight children (two Buttons, one EditText, three LinearLayouts, one RadioGroup and one
 * TextView). inflate builds the view tree and passes its root to bind, which can also be called on
 * a tree inflated elsewhere. bind looks up each child by id, stops at the first one it cannot
 * find, and builds the binding only when all eight exist. Every public field is therefore a real
 * view on any returned instance.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityProviderSearchBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot. bind casts the given view to ConstraintLayout, so
     * another root type throws ClassCastException.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * The two Buttons, found by separate ids. Both must be present for bind to succeed.
     */
    @NonNull
    public final Button btnInputProviderNo;

    @NonNull
    public final Button btnInputProviderYes;

    @NonNull
    public final EditText edtBuySearch;

    @NonNull
    public final LinearLayout layoutEmpty;

    @NonNull
    public final LinearLayout layoutInputProviderButtons;

    @NonNull
    public final LinearLayout layoutProviderSearch;

    /**
     * The RadioGroup is held as a container only; any radio buttons inside it are not bound here
     * and must be found or added through this reference.
     */
    @NonNull
    public final RadioGroup rdGroupItems;

    @NonNull
    public final TextView tvBuySearchProductName;

    /**
     * Private; bind is its only caller, after confirming all eight views exist. Arguments are
     * positional, so their order must match the fields.
     */
    private ActivityProviderSearchBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnInputProviderNo, @NonNull Button btnInputProviderYes,
            @NonNull EditText edtBuySearch, @NonNull LinearLayout layoutEmpty,
            @NonNull LinearLayout layoutInputProviderButtons,
            @NonNull LinearLayout layoutProviderSearch, @NonNull RadioGroup rdGroupItems,
            @NonNull TextView tvBuySearchProductName) {
        this.rootView = rootView;
        this.btnInputProviderNo = btnInputProviderNo;
        this.btnInputProviderYes = btnInputProviderYes;
        this.edtBuySearch = edtBuySearch;
        this.layoutEmpty = layoutEmpty;
        this.layoutInputProviderButtons = layoutInputProviderButtons;
        this.layoutProviderSearch = layoutProviderSearch;
        this.rdGroupItems = rdGroupItems;
        this.tvBuySearchProductName = tvBuySearchProductName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityProviderSearchBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, so the root comes back detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityProviderSearchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the inflater returns the layout root, not parent, which is what
        // bind needs. Attaching, when asked for, is done below.
        View root = inflater.inflate(R.layout.activity_provider_search, parent, false);
        if (attachToParent) {
            // Requires a non-null parent when attachToParent is true; otherwise addView throws
            // NullPointerException.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityProviderSearchBinding bind(@NonNull View rootView) {
        // Leaves the block at the first missing view; id then holds its resource id.
        int id;
        missingId: {
            // Order matters only for the error: the first null found decides which id is reported.
            // For example, with layoutEmpty and rdGroupItems both absent, three lookups succeed
            // and the exception names layoutEmpty.
            id = R.id.btnInputProviderNo;
            Button btnInputProviderNo = ViewBindings.findChildViewById(rootView, id);
            if (btnInputProviderNo == null) {
                break missingId;
            }

            id = R.id.btnInputProviderYes;
            Button btnInputProviderYes = ViewBindings.findChildViewById(rootView, id);
            if (btnInputProviderYes == null) {
                break missingId;
            }

            id = R.id.edtBuySearch;
            EditText edtBuySearch = ViewBindings.findChildViewById(rootView, id);
            if (edtBuySearch == null) {
                break missingId;
            }

            id = R.id.layoutEmpty;
            LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
            if (layoutEmpty == null) {
                break missingId;
            }

            id = R.id.layoutInputProviderButtons;
            LinearLayout layoutInputProviderButtons = ViewBindings.findChildViewById(rootView, id);
            if (layoutInputProviderButtons == null) {
                break missingId;
            }

            id = R.id.layoutProviderSearch;
            LinearLayout layoutProviderSearch = ViewBindings.findChildViewById(rootView, id);
            if (layoutProviderSearch == null) {
                break missingId;
            }

            id = R.id.rdGroupItems;
            RadioGroup rdGroupItems = ViewBindings.findChildViewById(rootView, id);
            if (rdGroupItems == null) {
                break missingId;
            }

            id = R.id.tvBuySearchProductName;
            TextView tvBuySearchProductName = ViewBindings.findChildViewById(rootView, id);
            if (tvBuySearchProductName == null) {
                break missingId;
            }

            // Only reached once all eight lookups returned a view.
            return new ActivityProviderSearchBinding((ConstraintLayout) rootView,
                    btnInputProviderNo, btnInputProviderYes, edtBuySearch, layoutEmpty,
                    layoutInputProviderButtons, layoutProviderSearch, rdGroupItems,
                    tvBuySearchProductName);
        }
        // Turns the id kept from the break into its full resource name, so the message ends with
        // the missing view's entry, e.g. id/edtBuySearch.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
