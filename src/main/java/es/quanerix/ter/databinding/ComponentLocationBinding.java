/*
 * Binds the five location input fields of a reusable component whose root is a LinearLayout. The
 * component can be inflated standalone or into a parent through inflate. It can also be bound onto
 * an existing tree with bind, for example one included in a larger screen. bind requires all five
 * EditTexts. It stops at the first missing one and throws with that view's resource name, so a
 * binding never holds a partial set of fields.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ComponentLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText edtCmpLocation1;

  @NonNull
  public final EditText edtCmpLocation2;

  @NonNull
  public final EditText edtCmpLocation3;

  @NonNull
  public final EditText edtCmpLocation4;

  @NonNull
  public final EditText edtCmpLocation5;

  private ComponentLocationBinding(@NonNull LinearLayout rootView,
      @NonNull EditText edtCmpLocation1, @NonNull EditText edtCmpLocation2,
      @NonNull EditText edtCmpLocation3, @NonNull EditText edtCmpLocation4,
      @NonNull EditText edtCmpLocation5) {
    this.rootView = rootView;
    this.edtCmpLocation1 = edtCmpLocation1;
    this.edtCmpLocation2 = edtCmpLocation2;
    this.edtCmpLocation3 = edtCmpLocation3;
    this.edtCmpLocation4 = edtCmpLocation4;
    this.edtCmpLocation5 = edtCmpLocation5;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ComponentLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the component comes back detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComponentLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root is always the component's own LinearLayout and
    // never the parent; addView then attaches it when asked.
    View root = inflater.inflate(R.layout.component_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComponentLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // IDs are checked in numeric-suffix order, so a layout missing fields 3 and 5 is reported as
    // missing R.id.edtCmpLocation3.
    missingId: {
      id = R.id.edtCmpLocation1;
      EditText edtCmpLocation1 = ViewBindings.findChildViewById(rootView, id);
      if (edtCmpLocation1 == null) {
        break missingId;
      }

      id = R.id.edtCmpLocation2;
      EditText edtCmpLocation2 = ViewBindings.findChildViewById(rootView, id);
      if (edtCmpLocation2 == null) {
        break missingId;
      }

      id = R.id.edtCmpLocation3;
      EditText edtCmpLocation3 = ViewBindings.findChildViewById(rootView, id);
      if (edtCmpLocation3 == null) {
        break missingId;
      }

      id = R.id.edtCmpLocation4;
      EditText edtCmpLocation4 = ViewBindings.findChildViewById(rootView, id);
      if (edtCmpLocation4 == null) {
        break missingId;
      }

      id = R.id.edtCmpLocation5;
      EditText edtCmpLocation5 = ViewBindings.findChildViewById(rootView, id);
      if (edtCmpLocation5 == null) {
        break missingId;
      }

      // The cast requires the bound view to be a LinearLayout. Binding an included component works
      // only when the view passed in is the component's own root, not the surrounding screen.
      return new ComponentLocationBinding((LinearLayout) rootView, edtCmpLocation1, edtCmpLocation2,
          edtCmpLocation3, edtCmpLocation4, edtCmpLocation5);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
