/*
 * Holds typed references to the views of the activity_buy_provider layout, whose root is a
 * ConstraintLayout: two buttons, two text fields, three LinearLayout groups and two labels.
 * Callers either go through inflate, which builds the view tree and passes its root to bind, or
 * call bind on a tree that is already inflated. bind resolves every child by id and only then
 * calls the private constructor. The references are fixed once built, and a missing child stops
 * binding with an exception rather than leaving a field null.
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

public final class ActivityBuyProviderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnBuyProviderNo;

  @NonNull
  public final Button btnBuyProviderYes;

  @NonNull
  public final EditText edtBuyProviderDocumentCode;

  @NonNull
  public final EditText edtBuyProviderId;

  @NonNull
  public final LinearLayout layoutBuyProviderButtons;

  @NonNull
  public final LinearLayout layoutBuyProviderDocumentCode;

  @NonNull
  public final LinearLayout layoutBuyProviderName;

  @NonNull
  public final TextView tvBuyProviderDocumentCode;

  @NonNull
  public final TextView tvBuyProviderName;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already been
   * checked for null there.
   */
  private ActivityBuyProviderBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnBuyProviderNo, @NonNull Button btnBuyProviderYes,
      @NonNull EditText edtBuyProviderDocumentCode, @NonNull EditText edtBuyProviderId,
      @NonNull LinearLayout layoutBuyProviderButtons,
      @NonNull LinearLayout layoutBuyProviderDocumentCode,
      @NonNull LinearLayout layoutBuyProviderName,
      @NonNull TextView tvBuyProviderDocumentCode, @NonNull TextView tvBuyProviderName) {
    this.rootView = rootView;
    this.btnBuyProviderNo = btnBuyProviderNo;
    this.btnBuyProviderYes = btnBuyProviderYes;
    this.edtBuyProviderDocumentCode = edtBuyProviderDocumentCode;
    this.edtBuyProviderId = edtBuyProviderId;
    this.layoutBuyProviderButtons = layoutBuyProviderButtons;
    this.layoutBuyProviderDocumentCode = layoutBuyProviderDocumentCode;
    this.layoutBuyProviderName = layoutBuyProviderName;
    this.tvBuyProviderDocumentCode = tvBuyProviderDocumentCode;
    this.tvBuyProviderName = tvBuyProviderName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuyProviderBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so the root's
    // layout_ attributes are not applied; use the three-argument form when the container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuyProviderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params; attach stays
    // false because attaching here would make inflate return the parent, and bind needs the
    // layout's own root.
    View root = inflater.inflate(R.layout.activity_buy_provider, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuyProviderBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any break leaves this labeled block early, skipping the constructor, and lands on the error
    // code below with id still holding the id that failed.
    missingId: {
      id = R.id.btnBuyProviderNo;
      // findChildViewById searches the views below rootView, and the generic result is typed by
      // the assignment, so a child of another class would fail with ClassCastException.
      Button btnBuyProviderNo = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyProviderNo == null) {
        break missingId;
      }

      id = R.id.btnBuyProviderYes;
      Button btnBuyProviderYes = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyProviderYes == null) {
        break missingId;
      }

      id = R.id.edtBuyProviderDocumentCode;
      EditText edtBuyProviderDocumentCode = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProviderDocumentCode == null) {
        break missingId;
      }

      id = R.id.edtBuyProviderId;
      EditText edtBuyProviderId = ViewBindings.findChildViewById(rootView, id);
      if (edtBuyProviderId == null) {
        break missingId;
      }

      id = R.id.layoutBuyProviderButtons;
      LinearLayout layoutBuyProviderButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyProviderButtons == null) {
        break missingId;
      }

      id = R.id.layoutBuyProviderDocumentCode;
      LinearLayout layoutBuyProviderDocumentCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyProviderDocumentCode == null) {
        break missingId;
      }

      id = R.id.layoutBuyProviderName;
      LinearLayout layoutBuyProviderName = ViewBindings.findChildViewById(rootView, id);
      if (layoutBuyProviderName == null) {
        break missingId;
      }

      id = R.id.tvBuyProviderDocumentCode;
      TextView tvBuyProviderDocumentCode = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProviderDocumentCode == null) {
        break missingId;
      }

      id = R.id.tvBuyProviderName;
      TextView tvBuyProviderName = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyProviderName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; a root of another class fails here
      // with ClassCastException.
      return new ActivityBuyProviderBinding((ConstraintLayout) rootView, btnBuyProviderNo,
          btnBuyProviderYes, edtBuyProviderDocumentCode, edtBuyProviderId,
          layoutBuyProviderButtons, layoutBuyProviderDocumentCode, layoutBuyProviderName,
          tvBuyProviderDocumentCode, tvBuyProviderName);
    }
    // Lookups stop at the first failure, so if both btnBuyProviderYes and tvBuyProviderName were
    // absent, only btnBuyProviderYes is named; getResourceName turns the numeric id into its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
