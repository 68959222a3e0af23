/*
 * Wraps the LinearLayout root of the activity_movement_menu layout and binds no child views, so
 * only the root is reachable through it. inflate produces that root, and bind only checks it for
 * null and casts it.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.quanerix.ter.R;

public final class ActivityMovementMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityMovementMenuBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMovementMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovementMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attaching is left to the branch below, so bind always receives the
    // layout root.
    View root = inflater.inflate(R.layout.activity_movement_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMovementMenuBinding bind(@NonNull View rootView) {
    // Casting null would succeed and leave getRoot returning null, so this check throws first,
    // with the parameter name as its message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout fails here with ClassCastException.
    return new ActivityMovementMenuBinding((LinearLayout) rootView);
  }
}
