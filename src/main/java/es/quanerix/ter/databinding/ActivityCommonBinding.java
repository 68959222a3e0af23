/*
 * Binds the activity_common layout, whose root is a LinearLayout, to typed fields: five buttons, a
 * ProgressBar and three TextViews. inflate creates the tree and forwards its root to bind, which
 * finds each child by id and calls the private constructor only after all nine are found. A
 * binding that is returned therefore never holds a null view.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityCommonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnCheck;

  @NonNull
  public final Button btnCreate;

  @NonNull
  public final Button btnDelete;

  @NonNull
  public final Button btnSync;

  @NonNull
  public final Button btnUpdateApp;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvSerialNumber;

  /**
   * Reached only from bind, after every view has been found.
   */
  private ActivityCommonBinding(@NonNull LinearLayout rootView, @NonNull Button btnCheck,
      @NonNull Button btnCreate, @NonNull Button btnDelete, @NonNull Button btnSync,
      @NonNull Button btnUpdateApp, @NonNull ProgressBar loading, @NonNull TextView tvDate,
      @NonNull TextView tvMessage, @NonNull TextView tvSerialNumber) {
    this.rootView = rootView;
    this.btnCheck = btnCheck;
    this.btnCreate = btnCreate;
    this.btnDelete = btnDelete;
    this.btnSync = btnSync;
    this.btnUpdateApp = btnUpdateApp;
    this.loading = loading;
    this.tvDate = tvDate;
    this.tvMessage = tvMessage;
    this.tvSerialNumber = tvSerialNumber;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the root's layout_ attributes are not applied by the
    // inflater.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root pointing at the layout's own LinearLayout; the manual
    // addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.activity_common, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A break jumps past the constructor to the error code below, with id left at the failing
    // lookup.
    missingId: {
      id = R.id.btnCheck;
      Button btnCheck = ViewBindings.findChildViewById(rootView, id);
      if (btnCheck == null) {
        break missingId;
      }

      id = R.id.btnCreate;
      Button btnCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnCreate == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      Button btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnSync;
      Button btnSync = ViewBindings.findChildViewById(rootView, id);
      if (btnSync == null) {
        break missingId;
      }

      id = R.id.btnUpdateApp;
      Button btnUpdateApp = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdateApp == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvMessage;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tvSerialNumber;
      TextView tvSerialNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvSerialNumber == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, otherwise ClassCastException is
      // thrown.
      return new ActivityCommonBinding((LinearLayout) rootView, btnCheck, btnCreate, btnDelete,
          btnSync, btnUpdateApp, loading, tvDate, tvMessage, tvSerialNumber);
    }
    // For example, if btnSync and tvDate were both absent, the lookup stops at btnSync, so only
    // its package:type/entry name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
