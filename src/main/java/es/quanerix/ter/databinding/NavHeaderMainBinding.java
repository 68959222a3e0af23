/*
 * Exposes the four text views of the navigation header layout through typed fields, with a root
 * that bind casts to LinearLayout. Both inflate overloads create the header detached, optionally
 * add it to a parent and pass the new root to bind. bind looks up each text view and either
 * returns the filled binding or throws, naming the first missing ID.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtLocalIP;

  @NonNull
  public final TextView txtRemoteIP;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final TextView txtWarehouse;

  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull TextView txtLocalIP,
      @NonNull TextView txtRemoteIP, @NonNull TextView txtVersion,
      @NonNull TextView txtWarehouse) {
    this.rootView = rootView;
    this.txtLocalIP = txtLocalIP;
    this.txtRemoteIP = txtRemoteIP;
    this.txtVersion = txtVersion;
    this.txtWarehouse = txtWarehouse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates a standalone header with no parent, so the caller must add getRoot() to a view
    // hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply layout parameters for the
    // root, while the addView below decides attachment; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first, so a break leaves id pointing at the first absent text
    // view, checked in the order local IP, remote IP, version, warehouse.
    missingId: {
      id = R.id.txtLocalIP;
      TextView txtLocalIP = ViewBindings.findChildViewById(rootView, id);
      if (txtLocalIP == null) {
        break missingId;
      }

      id = R.id.txtRemoteIP;
      TextView txtRemoteIP = ViewBindings.findChildViewById(rootView, id);
      if (txtRemoteIP == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.txtWarehouse;
      TextView txtWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (txtWarehouse == null) {
        break missingId;
      }

      // The cast requires the bound view itself to be a LinearLayout; any other root type fails
      // here with a ClassCastException even when all four children exist.
      return new NavHeaderMainBinding((LinearLayout) rootView, txtLocalIP, txtRemoteIP, txtVersion,
          txtWarehouse);
    }
    // Resolves the numeric ID to its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
