/*
 * Exposes the GridView of a layout that inflate always adds straight into a required parent, with
 * that parent then serving as the binding root.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class GridviewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final GridView gvButtons;

  private GridviewBinding(@NonNull View rootView, @NonNull GridView gvButtons) {
    this.rootView = rootView;
    this.gvButtons = gvButtons;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static GridviewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The null check runs before inflating, so a missing parent fails here with the message
    // "parent".
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Attaches immediately to parent, then binds the parent, so getRoot returns the caller's
    // container.
    inflater.inflate(R.layout.gridview, parent);
    return bind(parent);
  }

  @NonNull
  public static GridviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.gvButtons;
      GridView gvButtons = ViewBindings.findChildViewById(rootView, id);
      if (gvButtons == null) {
        break missingId;
      }

      return new GridviewBinding(rootView, gvButtons);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
