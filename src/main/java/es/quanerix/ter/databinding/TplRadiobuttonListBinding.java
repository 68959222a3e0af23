/*
 * Exposes the RadioGroup of the tpl_radiobutton_list layout alongside its LinearLayout root.
 * inflate creates the views and defers to bind. bind requires the group to be present under the
 * root and otherwise throws a NullPointerException naming its id, so rdGroupItems is never null on
 * a built binding.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class TplRadiobuttonListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup rdGroupItems;

  private TplRadiobuttonListBinding(@NonNull LinearLayout rootView,
      @NonNull RadioGroup rdGroupItems) {
    this.rootView = rootView;
    this.rdGroupItems = rdGroupItems;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TplRadiobuttonListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TplRadiobuttonListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params during inflation. Attaching is the explicit addView
    // below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.tpl_radiobutton_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TplRadiobuttonListBinding bind(@NonNull View rootView) {
    // Only descendants are searched, so an id placed on the root itself would not be found.
    RadioGroup rdGroupItems = ViewBindings.findChildViewById(rootView, R.id.rdGroupItems);
    if (rdGroupItems == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(
          rootView.getResources().getResourceName(R.id.rdGroupItems)));
    }

    // The root must be a LinearLayout, or this cast throws.
    return new TplRadiobuttonListBinding((LinearLayout) rootView, rdGroupItems);
  }
}
