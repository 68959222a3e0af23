/*
 * Gives typed, final access to the ten views of the activity_label layout: two EditTexts, four
 * LinearLayouts and four TextViews. inflate builds the tree from that layout resource and hands
 * the root to bind. bind resolves each view by id in field order and constructs the binding only
 * after every one is found. Callers can therefore use the public fields without null checks;
 * getRoot returns the root bind was given, typed as ConstraintLayout.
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

public final class ActivityLabelBinding implements ViewBinding {
  /**
   * Reached from outside only through getRoot; it is the view bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText edtLabelBarcodeEan;

  @NonNull
  public final EditText edtLabelUnits;

  @NonNull
  public final LinearLayout layoutLabelEan;

  @NonNull
  public final LinearLayout layoutLabelMeasure;

  @NonNull
  public final LinearLayout layoutLabelPvp;

  @NonNull
  public final LinearLayout layoutLabelUnits;

  @NonNull
  public final TextView tvLabelMeasure;

  @NonNull
  public final TextView tvLabelProductName;

  @NonNull
  public final TextView tvLabelPvp;

  @NonNull
  public final TextView tvLabelUnitsTotal;

  /**
   * Private; bind is the only caller, and it passes views it has already checked, so no null
   * checks repeat here.
   */
  private ActivityLabelBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText edtLabelBarcodeEan, @NonNull EditText edtLabelUnits,
      @NonNull LinearLayout layoutLabelEan, @NonNull LinearLayout layoutLabelMeasure,
      @NonNull LinearLayout layoutLabelPvp, @NonNull LinearLayout layoutLabelUnits,
      @NonNull TextView tvLabelMeasure, @NonNull TextView tvLabelProductName,
      @NonNull TextView tvLabelPvp, @NonNull TextView tvLabelUnitsTotal) {
    this.rootView = rootView;
    this.edtLabelBarcodeEan = edtLabelBarcodeEan;
    this.edtLabelUnits = edtLabelUnits;
    this.layoutLabelEan = layoutLabelEan;
    this.layoutLabelMeasure = layoutLabelMeasure;
    this.layoutLabelPvp = layoutLabelPvp;
    this.layoutLabelUnits = layoutLabelUnits;
    this.tvLabelMeasure = tvLabelMeasure;
    this.tvLabelProductName = tvLabelProductName;
    this.tvLabelPvp = tvLabelPvp;
    this.tvLabelUnitsTotal = tvLabelUnitsTotal;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLabelBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLabelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself. When attachToParent is true the root is added
    // afterwards, which requires a non-null parent, since addView on null throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_label, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLabelBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null lookup breaks out of this labelled block with id left on the view that failed.
    // Lookups go in field order and stop at the first miss, so the exception names one view only.
    missingId: {
      id = R.id.edtLabelBarcodeEan;
      EditText edtLabelBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtLabelBarcodeEan == null) {
        break missingId;
      }

      id = R.id.edtLabelUnits;
      EditText edtLabelUnits = ViewBindings.findChildViewById(rootView, id);
      if (edtLabelUnits == null) {
        break missingId;
      }

      id = R.id.layoutLabelEan;
      LinearLayout layoutLabelEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutLabelEan == null) {
        break missingId;
      }

      id = R.id.layoutLabelMeasure;
      LinearLayout layoutLabelMeasure = ViewBindings.findChildViewById(rootView, id);
      if (layoutLabelMeasure == null) {
        break missingId;
      }

      id = R.id.layoutLabelPvp;
      LinearLayout layoutLabelPvp = ViewBindings.findChildViewById(rootView, id);
      if (layoutLabelPvp == null) {
        break missingId;
      }

      id = R.id.layoutLabelUnits;
      LinearLayout layoutLabelUnits = ViewBindings.findChildViewById(rootView, id);
      if (layoutLabelUnits == null) {
        break missingId;
      }

      id = R.id.tvLabelMeasure;
      TextView tvLabelMeasure = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelMeasure == null) {
        break missingId;
      }

      id = R.id.tvLabelProductName;
      TextView tvLabelProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelProductName == null) {
        break missingId;
      }

      id = R.id.tvLabelPvp;
      TextView tvLabelPvp = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelPvp == null) {
        break missingId;
      }

      id = R.id.tvLabelUnitsTotal;
      TextView tvLabelUnitsTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelUnitsTotal == null) {
        break missingId;
      }

      // Reached only when all ten views exist. The two EditTexts share a type, so swapping
      // edtLabelBarcodeEan and edtLabelUnits here would compile but bind them the wrong way round.
      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityLabelBinding((ConstraintLayout) rootView, edtLabelBarcodeEan, edtLabelUnits,
          layoutLabelEan, layoutLabelMeasure, layoutLabelPvp, layoutLabelUnits, tvLabelMeasure,
          tvLabelProductName, tvLabelPvp, tvLabelUnitsTotal);
    }
    // Example: if edtLabelUnits is missing, id still holds R.id.edtLabelUnits and the exception
    // message ends with package:id/edtLabelUnits.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
