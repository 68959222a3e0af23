/*
 * Binds the confirmation dialog's title, message, OK and Cancel buttons, container and three
 * divider views. Unlike the screen bindings, inflate always puts the layout's views directly into
 * the caller's parent. It then binds the parent itself, so getRoot returns that parent rather than
 * a view created from the layout. Because the root is kept as a plain View, bind does not cast it
 * and works with any container type.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final LinearLayout defaultDialog;

  @NonNull
  public final View line;

  @NonNull
  public final View line2;

  @NonNull
  public final View line3;

  @NonNull
  public final TextView tvConfirmationMsg;

  @NonNull
  public final TextView tvDefaultDialogTitle;

  private DialogBinding(@NonNull View rootView, @NonNull Button btnCancel, @NonNull Button btnOk,
      @NonNull LinearLayout defaultDialog, @NonNull View line, @NonNull View line2,
      @NonNull View line3, @NonNull TextView tvConfirmationMsg,
      @NonNull TextView tvDefaultDialogTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.defaultDialog = defaultDialog;
    this.line = line;
    this.line2 = line2;
    this.line3 = line3;
    this.tvConfirmationMsg = tvConfirmationMsg;
    this.tvDefaultDialogTitle = tvDefaultDialogTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation is not enforced at runtime; this check turns a null parent into an immediate
    // exception named "parent" instead of a failure inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate with a non-null root attaches the inflated views to parent, which
    // is why there is no attachToParent flag and the parent is what gets bound.
    inflater.inflate(R.layout.dialog, parent);
    return bind(parent);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The lookup order fixes the reported ID: for example, with both buttons missing the message
      // names R.id.btnCancel.
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOk;
      Button btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.defaultDialog;
      LinearLayout defaultDialog = ViewBindings.findChildViewById(rootView, id);
      if (defaultDialog == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = R.id.tvConfirmationMsg;
      TextView tvConfirmationMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirmationMsg == null) {
        break missingId;
      }

      id = R.id.tvDefaultDialogTitle;
      TextView tvDefaultDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDefaultDialogTitle == null) {
        break missingId;
      }

      // No cast is needed because the root is stored as a View, so any container passed to inflate
      // or bind is accepted.
      return new DialogBinding(rootView, btnCancel, btnOk, defaultDialog, line, line2, line3,
          tvConfirmationMsg, tvDefaultDialogTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
