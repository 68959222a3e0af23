/*
 * Wraps the tpl_main layout, whose LinearLayout root holds a single required TextView. inflate
 * builds the tree and passes it to bind. bind either finds that view and builds the binding, or
 * throws a NullPointerException naming its id.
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

public final class TplMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvButtonOption;

  private TplMainBinding(@NonNull LinearLayout rootView, @NonNull TextView tvButtonOption) {
    this.rootView = rootView;
    this.tvButtonOption = tvButtonOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TplMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TplMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true and parent is null, this fails at addView. If the flag is false,
    // attaching is left to the caller.
    View root = inflater.inflate(R.layout.tpl_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TplMainBinding bind(@NonNull View rootView) {
    // With only one view there is no labeled block, and the check throws directly. Only the root's
    // descendants are searched.
    TextView tvButtonOption = ViewBindings.findChildViewById(rootView, R.id.tvButtonOption);
    if (tvButtonOption == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.tvButtonOption)));
    }

    // This cast throws ClassCastException if the root is not a LinearLayout.
    return new TplMainBinding((LinearLayout) rootView, tvButtonOption);
  }
}
