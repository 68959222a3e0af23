/*
 * Gives typed, final access to the views of the activity_invoice_read layout. inflate builds the
 * view tree from that layout and hands its root to bind. bind looks up seven descendants by id and
 * passes them, with the root, to the private constructor. A binding therefore exists only when
 * every lookup has succeeded, so callers can read its two buttons, the barcode field, both layouts
 * and both text views without null checks.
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

public final class ActivityInvoiceReadBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; this is the same object bind received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnInvoiceReadExit;

  @NonNull
  public final Button btnInvoiceReadOk;

  @NonNull
  public final EditText edtInvoiceReadBarcodeEan;

  @NonNull
  public final LinearLayout layoutInvoiceReadCustomer;

  @NonNull
  public final LinearLayout layoutInvoiceReadEan;

  @NonNull
  public final TextView tvInvoiceReadCustomerInfo;

  @NonNull
  public final TextView tvInvoiceReadData;

  /**
   * Private so instances come only from bind, which has already null-checked each argument; the
   * constructor itself checks nothing.
   */
  private ActivityInvoiceReadBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnInvoiceReadExit, @NonNull Button btnInvoiceReadOk,
      @NonNull EditText edtInvoiceReadBarcodeEan, @NonNull LinearLayout layoutInvoiceReadCustomer,
      @NonNull LinearLayout layoutInvoiceReadEan, @NonNull TextView tvInvoiceReadCustomerInfo,
      @NonNull TextView tvInvoiceReadData) {
    this.rootView = rootView;
    this.btnInvoiceReadExit = btnInvoiceReadExit;
    this.btnInvoiceReadOk = btnInvoiceReadOk;
    this.edtInvoiceReadBarcodeEan = edtInvoiceReadBarcodeEan;
    this.layoutInvoiceReadCustomer = layoutInvoiceReadCustomer;
    this.layoutInvoiceReadEan = layoutInvoiceReadEan;
    this.tvInvoiceReadCustomerInfo = tvInvoiceReadCustomerInfo;
    this.tvInvoiceReadData = tvInvoiceReadData;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityInvoiceReadBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityInvoiceReadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. When attachToParent is true the root is added by
    // hand afterwards, and parent must then be non-null or addView throws NullPointerException. A
    // non-null parent still supplies layout params even when not attaching.
    View root = inflater.inflate(R.layout.activity_invoice_read, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityInvoiceReadBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A break leaves this labelled block, skipping the return, with id still set to the lookup
    // that failed. The checks run in field order, so only the first missing view is named.
    missingId: {
      id = R.id.btnInvoiceReadExit;
      Button btnInvoiceReadExit = ViewBindings.findChildViewById(rootView, id);
      if (btnInvoiceReadExit == null) {
        break missingId;
      }

      id = R.id.btnInvoiceReadOk;
      Button btnInvoiceReadOk = ViewBindings.findChildViewById(rootView, id);
      if (btnInvoiceReadOk == null) {
        break missingId;
      }

      id = R.id.edtInvoiceReadBarcodeEan;
      EditText edtInvoiceReadBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtInvoiceReadBarcodeEan == null) {
        break missingId;
      }

      id = R.id.layoutInvoiceReadCustomer;
      LinearLayout layoutInvoiceReadCustomer = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvoiceReadCustomer == null) {
        break missingId;
      }

      id = R.id.layoutInvoiceReadEan;
      LinearLayout layoutInvoiceReadEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutInvoiceReadEan == null) {
        break missingId;
      }

      id = R.id.tvInvoiceReadCustomerInfo;
      TextView tvInvoiceReadCustomerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceReadCustomerInfo == null) {
        break missingId;
      }

      id = R.id.tvInvoiceReadData;
      TextView tvInvoiceReadData = ViewBindings.findChildViewById(rootView, id);
      if (tvInvoiceReadData == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null. The cast throws ClassCastException
      // if the root is not a ConstraintLayout.
      return new ActivityInvoiceReadBinding((ConstraintLayout) rootView, btnInvoiceReadExit,
          btnInvoiceReadOk, edtInvoiceReadBarcodeEan, layoutInvoiceReadCustomer,
          layoutInvoiceReadEan, tvInvoiceReadCustomerInfo, tvInvoiceReadData);
    }
    // Example: if btnInvoiceReadOk is absent, id stays R.id.btnInvoiceReadOk and the message ends
    // with its full resource name in package:id/btnInvoiceReadOk form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
