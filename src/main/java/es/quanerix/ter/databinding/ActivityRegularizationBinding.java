/*
 * Connects the activity_regularization layout to eleven typed view fields. Either inflate path
 * inflates that layout and ends in bind, and code holding an existing tree can call bind itself.
 * bind searches the tree for each required id in a fixed order and builds the binding only when
 * all eleven are present. Otherwise it throws a NullPointerException naming the first absent id.
 * The result is immutable: every field is final and set once in the private constructor.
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

public final class ActivityRegularizationBinding implements ViewBinding {
  /**
   * The root view as passed to bind. getRoot returns it typed as ConstraintLayout, so callers need
   * no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Public fields hold the very views found in the bound tree, so text or visibility set through
   * them changes what that tree shows.
   */
  @NonNull
  public final EditText edtRegularizationBarcodeEan;

  @NonNull
  public final EditText edtRegularizationPin;

  @NonNull
  public final EditText edtRegularizationUnits;

  @NonNull
  public final LinearLayout layoutRegularizationEan;

  @NonNull
  public final LinearLayout layoutRegularizationMeasure;

  @NonNull
  public final LinearLayout layoutRegularizationPin;

  @NonNull
  public final LinearLayout layoutRegularizationUnits;

  @NonNull
  public final TextView tvRegularizationMeasure;

  @NonNull
  public final TextView tvRegularizationPinName;

  @NonNull
  public final TextView tvRegularizationProductName;

  @NonNull
  public final TextView tvRegularizationUnitsTotal;

  private ActivityRegularizationBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtRegularizationBarcodeEan, @NonNull EditText edtRegularizationPin,
      @NonNull EditText edtRegularizationUnits, @NonNull LinearLayout layoutRegularizationEan,
      @NonNull LinearLayout layoutRegularizationMeasure,
      @NonNull LinearLayout layoutRegularizationPin,
      @NonNull LinearLayout layoutRegularizationUnits, @NonNull TextView tvRegularizationMeasure,
      @NonNull TextView tvRegularizationPinName,
      @NonNull TextView tvRegularizationProductName,
      @NonNull TextView tvRegularizationUnitsTotal) {
    this.rootView = rootView;
    this.edtRegularizationBarcodeEan = edtRegularizationBarcodeEan;
    this.edtRegularizationPin = edtRegularizationPin;
    this.edtRegularizationUnits = edtRegularizationUnits;
    this.layoutRegularizationEan = layoutRegularizationEan;
    this.layoutRegularizationMeasure = layoutRegularizationMeasure;
    this.layoutRegularizationPin = layoutRegularizationPin;
    this.layoutRegularizationUnits = layoutRegularizationUnits;
    this.tvRegularizationMeasure = tvRegularizationMeasure;
    this.tvRegularizationPinName = tvRegularizationPinName;
    this.tvRegularizationProductName = tvRegularizationProductName;
    this.tvRegularizationUnitsTotal = tvRegularizationUnitsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // For a binding made by inflate this is the freshly inflated view. It is in a parent only if
    // attachToParent was true.
    return rootView;
  }

  @NonNull
  public static ActivityRegularizationBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for the case with no container: the tree is built standalone and must be placed in
    // a window or parent by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegularizationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater size the root from the parent's
    // LayoutParams type without adding it. The add happens only on the flag below, and parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.activity_regularization, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing id makes bind throw after the tree was built and possibly already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ActivityRegularizationBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step overwrites id before its lookup, so at a break id names exactly the view that was
    // absent. For example, a layout lacking tvRegularizationPinName passes the first eight checks
    // and breaks on the ninth.
    missingId: {
      id = R.id.edtRegularizationBarcodeEan;
      EditText edtRegularizationBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtRegularizationBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtRegularizationPin;
      EditText edtRegularizationPin = ViewBindings.findChildViewById(rootView, id);
      if (edtRegularizationPin == null) {
        break missingId;
      }

      id = R.id.edtRegularizationUnits;
      EditText edtRegularizationUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtRegularizationUnits == null) {
        break missingId;
      }

      id = R.id.layoutRegularizationEan;
      LinearLayout layoutRegularizationEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegularizationEan == null) {
        break missingId;
      }

      id = R.id.layoutRegularizationMeasure;
      LinearLayout layoutRegularizationMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegularizationMeasure == null) {
        break missingId;
      }

      id = R.id.layoutRegularizationPin;
      LinearLayout layoutRegularizationPin = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegularizationPin == null) {
        break missingId;
      }

      id = R.id.layoutRegularizationUnits;
      LinearLayout layoutRegularizationUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutRegularizationUnits == null) {
        break missingId;
      }

      id = R.id.tvRegularizationMeasure;
      TextView tvRegularizationMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvRegularizationMeasure == null) {
        break missingId;
      }

      id = R.id.tvRegularizationPinName;
      TextView tvRegularizationPinName = ViewBindings.findChildViewById(rootView, id);
      if (tvRegularizationPinName == null) {
        break missingId;
      }

      id = R.id.tvRegularizationProductName;
      TextView tvRegularizationProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvRegularizationProductName == null) {
        break missingId;
      }

      id = R.id.tvRegularizationUnitsTotal;
      TextView tvRegularizationUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvRegularizationUnitsTotal == null) {
        break missingId;
      }

      // All eleven locals are non-null here. The cast of rootView throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new ActivityRegularizationBinding((ConstraintLayout) rootView,
          edtRegularizationBarcodeEan, edtRegularizationPin, edtRegularizationUnits,
          layoutRegularizationEan, layoutRegularizationMeasure, layoutRegularizationPin,
          layoutRegularizationUnits, tvRegularizationMeasure, tvRegularizationPinName,
          tvRegularizationProductName, tvRegularizationUnitsTotal);
    }
    // getResourceName resolves the numeric id to its package:id/entry name so the exception
    // message is readable. Only the first missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
