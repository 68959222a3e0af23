/*
 * Gives typed access to the root RelativeLayout and the two TextViews of the activity_app_update
 * layout. Both inflate overloads end in bind, which finds each required child by ID and either
 * builds the binding or throws, naming the first ID it could not find.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityAppUpdateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvDeviceUniqueID;

  @NonNull
  public final TextView tvMaintenanceMessage;

  private ActivityAppUpdateBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvDeviceUniqueID, @NonNull TextView tvMaintenanceMessage) {
    this.rootView = rootView;
    this.tvDeviceUniqueID = tvDeviceUniqueID;
    this.tvMaintenanceMessage = tvMaintenanceMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated tree gets no parent layout params and stays detached until
    // the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only supplies layout params, and the addView
    // below does the attach, so a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.activity_app_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAppUpdateBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it still holds the ID that was missing.
    missingId: {
      id = R.id.tvDeviceUniqueID;
      TextView tvDeviceUniqueID = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceUniqueID == null) {
        break missingId;
      }

      id = R.id.tvMaintenanceMessage;
      TextView tvMaintenanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMaintenanceMessage == null) {
        break missingId;
      }

      return new ActivityAppUpdateBinding((RelativeLayout) rootView, tvDeviceUniqueID,
          tvMaintenanceMessage);
    }
    // Turns the numeric ID into its resource name so the message says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
