/*
 * Binds the widget_check layout, whose root is itself a CheckBox. bind does no id lookup: it
 * checks the view for null, casts it, and stores the same object as both rootView and
 * chkVirtualKeyboard.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.quanerix.ter.R;

public final class WidgetCheckBinding implements ViewBinding {
  @NonNull
  private final CheckBox rootView;

  @NonNull
  public final CheckBox chkVirtualKeyboard;

  private WidgetCheckBinding(@NonNull CheckBox rootView, @NonNull CheckBox chkVirtualKeyboard) {
    this.rootView = rootView;
    this.chkVirtualKeyboard = chkVirtualKeyboard;
  }

  @Override
  @NonNull
  public CheckBox getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCheckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_check, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCheckBinding bind(@NonNull View rootView) {
    // This explicit check throws a NullPointerException with the message rootView before either
    // cast runs.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a CheckBox throws ClassCastException here. Both fields end up referring
    // to this one view, so a change made through either one affects the same CheckBox.
    CheckBox chkVirtualKeyboard = (CheckBox) rootView;

    return new WidgetCheckBinding((CheckBox) rootView, chkVirtualKeyboard);
  }
}
