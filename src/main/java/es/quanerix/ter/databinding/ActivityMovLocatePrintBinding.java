/*
 * Holds typed references to the twelve required views of the activity_mov_locate_print layout,
 * whose root is a ConstraintLayout. An instance comes from inflate, which inflates the layout and
 * hands its root to bind, or from bind called directly on a root already inflated from that
 * layout. bind looks up each descendant by id in a fixed order and builds the binding only when
 * all twelve are found. Otherwise it throws, naming the first id it could not find. Every
 * reference is final, so a binding stays tied to the one view tree it was bound from.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityMovLocatePrintBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is typed as ConstraintLayout because bind
   * casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is non-null once the constructor returns, because bind passes only
   * views it has already checked for null.
   */
  @NonNull
  public final Button btnMvLocatePrint;

  @NonNull
  public final EditText edtMvLocatePrintBarcodeEan;

  @NonNull
  public final ImageView imgLocatePrintBarcode128;

  @NonNull
  public final LinearLayout layoutBarcode128;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final LinearLayout layoutMvLocatePrintEan;

  @NonNull
  public final LinearLayout layoutMvLocatePrintLocationControl;

  @NonNull
  public final RecyclerView rvMvLocatePrint;

  @NonNull
  public final TextView tvMvLocatePrintBarcode128;

  @NonNull
  public final TextView tvMvLocatePrintLocation;

  @NonNull
  public final TextView tvMvLocatePrintLocationMsg;

  @NonNull
  public final TextView tvMvLocatePrintProductName;

  /**
   * Private, so the only way to get an instance is through bind, which has checked every argument
   * before calling this.
   */
  private ActivityMovLocatePrintBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnMvLocatePrint, @NonNull EditText edtMvLocatePrintBarcodeEan,
      @NonNull ImageView imgLocatePrintBarcode128, @NonNull LinearLayout layoutBarcode128,
      @NonNull LinearLayout layoutEmpty, @NonNull LinearLayout layoutMvLocatePrintEan,
      @NonNull LinearLayout layoutMvLocatePrintLocationControl, @NonNull RecyclerView rvMvLocatePrint,
      @NonNull TextView tvMvLocatePrintBarcode128, @NonNull TextView tvMvLocatePrintLocation,
      @NonNull TextView tvMvLocatePrintLocationMsg, @NonNull TextView tvMvLocatePrintProductName) {
    this.rootView = rootView;
    this.btnMvLocatePrint = btnMvLocatePrint;
    this.edtMvLocatePrintBarcodeEan = edtMvLocatePrintBarcodeEan;
    this.imgLocatePrintBarcode128 = imgLocatePrintBarcode128;
    this.layoutBarcode128 = layoutBarcode128;
    this.layoutEmpty = layoutEmpty;
    this.layoutMvLocatePrintEan = layoutMvLocatePrintEan;
    this.layoutMvLocatePrintLocationControl = layoutMvLocatePrintLocationControl;
    this.rvMvLocatePrint = rvMvLocatePrint;
    this.tvMvLocatePrintBarcode128 = tvMvLocatePrintBarcode128;
    this.tvMvLocatePrintLocation = tvMvLocatePrintLocation;
    this.tvMvLocatePrintLocationMsg = tvMvLocatePrintLocationMsg;
    this.tvMvLocatePrintProductName = tvMvLocatePrintProductName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the object bind was given, which for inflate is the layout's own root and not any
    // parent it was added to.
    return rootView;
  }

  @NonNull
  public static ActivityMovLocatePrintBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere; the caller must place it itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovLocatePrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // always false here and is done by the branch below, so the value kept is the layout root
    // rather than the parent.
    View root = inflater.inflate(R.layout.activity_mov_locate_print, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here, so a parent is
      // required whenever attaching.
      parent.addView(root);
    }
    // bind runs after any addView, and its lookups search only below the root, so attaching does
    // not change which views it finds.
    return bind(root);
  }

  @NonNull
  public static ActivityMovLocatePrintBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is then reported.
    int id;
    missingId: {
      // Lookups run in this fixed order, so when several views are absent only the first is
      // reported; for example, with tvMvLocatePrintLocation and tvMvLocatePrintProductName both
      // gone, the message names tvMvLocatePrintLocation.
      id = R.id.btnMvLocatePrint;
      // findChildViewById searches the root's descendants and returns null when no view has the
      // id; a view with the id but of another class fails at this assignment with
      // ClassCastException instead.
      Button btnMvLocatePrint = ViewBindings.findChildViewById(rootView, id);
      if (btnMvLocatePrint == null) {
        break missingId;
      }

      id = R.id.edtMvLocatePrintBarcodeEan;
      EditText edtMvLocatePrintBarcodeEan = ViewBindings.findChildViewById(rootView, id);
      if (edtMvLocatePrintBarcodeEan == null) {
        break missingId;
      }

      id = R.id.imgLocatePrintBarcode128;
      ImageView imgLocatePrintBarcode128 = ViewBindings.findChildViewById(rootView, id);
      if (imgLocatePrintBarcode128 == null) {
        break missingId;
      }

      id = R.id.layoutBarcode128;
      LinearLayout layoutBarcode128 = ViewBindings.findChildViewById(rootView, id);
      if (layoutBarcode128 == null) {
        break missingId;
      }

      id = R.id.layoutEmpty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.layoutMvLocatePrintEan;
      LinearLayout layoutMvLocatePrintEan = ViewBindings.findChildViewById(rootView, id);
      if (layoutMvLocatePrintEan == null) {
        break missingId;
      }

      id = R.id.layoutMvLocatePrintLocationControl;
      LinearLayout layoutMvLocatePrintLocationControl = ViewBindings.findChildViewById(rootView, id);
      if (layoutMvLocatePrintLocationControl == null) {
        break missingId;
      }

      id = R.id.rvMvLocatePrint;
      RecyclerView rvMvLocatePrint = ViewBindings.findChildViewById(rootView, id);
      if (rvMvLocatePrint == null) {
        break missingId;
      }

      id = R.id.tvMvLocatePrintBarcode128;
      TextView tvMvLocatePrintBarcode128 = ViewBindings.findChildViewById(rootView, id);
      if (tvMvLocatePrintBarcode128 == null) {
        break missingId;
      }

      id = R.id.tvMvLocatePrintLocation;
      TextView tvMvLocatePrintLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvMvLocatePrintLocation == null) {
        break missingId;
      }

      id = R.id.tvMvLocatePrintLocationMsg;
      TextView tvMvLocatePrintLocationMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMvLocatePrintLocationMsg == null) {
        break missingId;
      }

      id = R.id.tvMvLocatePrintProductName;
      TextView tvMvLocatePrintProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvMvLocatePrintProductName == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a root of another type throws
      // ClassCastException even when every child was found.
      return new ActivityMovLocatePrintBinding((ConstraintLayout) rootView, btnMvLocatePrint,
          edtMvLocatePrintBarcodeEan, imgLocatePrintBarcode128, layoutBarcode128, layoutEmpty,
          layoutMvLocatePrintEan, layoutMvLocatePrintLocationControl, rvMvLocatePrint,
          tvMvLocatePrintBarcode128, tvMvLocatePrintLocation, tvMvLocatePrintLocationMsg,
          tvMvLocatePrintProductName);
    }
    // getResourceName turns the integer id into its full resource name, so the message identifies
    // the missing view instead of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
