/*
 * Holds typed references to the stock screen's views so callers read them as fields instead of
 * looking each one up. Either inflate overload builds the tree from R.layout.activity_stock and
 * hands its root to bind. bind resolves every child by ID and passes them to the private
 * constructor. bind can also be used on a tree inflated elsewhere. It fails with one exception
 * naming the first ID it cannot find, so an instance never has a null field.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityStockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtStockBarcodeEan;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutStockEan;

  @NonNull
  public final RecyclerView rvStockList;

  @NonNull
  public final TextView tvStockProductName;

  @NonNull
  public final TextView tvStockWarehouses;

  private ActivityStockBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtStockBarcodeEan, @NonNull LinearLayout layoutEmpty,
      @NonNull LinearLayout layoutStockEan, @NonNull RecyclerView rvStockList,
      @NonNull TextView tvStockProductName, @NonNull TextView tvStockWarehouses) {
    this.rootView = rootView;
    this.edtStockBarcodeEan = edtStockBarcodeEan;
    this.layoutEmpty = layoutEmpty;
    this.layoutStockEan = layoutStockEan;
    this.rvStockList = rvStockList;
    this.tvStockProductName = tvStockProductName;
    this.tvStockWarehouses = tvStockWarehouses;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: the root gets no layout params from a container, and the caller must add
    // getRoot() to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated with attach false and added afterwards, so parent can still supply
    // layout params while the returned root stays the inflated view. Passing attachToParent true
    // with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_stock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so on the first null the break leaves id
    // naming the missing view. For example, if layoutEmpty is absent, the message ends with the
    // resource name of R.id.layoutEmpty and the three later IDs are never checked.
    missingId: {
      id = R.id.edtStockBarcodeEan;
      EditText edtStockBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtStockBarcodeEan == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutStockEan;
      LinearLayout layoutStockEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutStockEan == null) {
        break missingId;
      }

      id = R.id.rvStockList;
      RecyclerView rvStockList = ViewBindings.findChildViewById(rootView, id);
      if (rvStockList == null) {
        break missingId;
      }

      id = R.id.tvStockProductName;
      TextView tvStockProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvStockProductName == null) {
        break missingId;
      }

      id = R.id.tvStockWarehouses;
      TextView tvStockWarehouses = ViewBindings.findChildViewById(rootView, id);
      if (tvStockWarehouses == null) {
        break missingId;
      }

      // The cast requires the bound root to be a ConstraintLayout; any other root type throws
      // ClassCastException here even when every ID was found.
      return new ActivityStockBinding((ConstraintLayout) rootView, edtStockBarcodeEan, layoutEmpty,
          layoutStockEan, rvStockList, tvStockProductName, tvStockWarehouses);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
