/*
 * Gives typed, final access to the eight views of the activity_license layout: two Buttons, two
 * RelativeLayouts, two ProgressBars and two TextViews. inflate builds the tree from that layout
 * and passes its root to bind. bind finds each view by id in field order and builds the binding
 * only when none is missing. Unlike most layouts bound this way, the root here is a
 * RelativeLayout, and getRoot returns it with that type.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityLicenseBinding implements ViewBinding {
  /**
   * The root as given to bind; it is exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnCheckLicense;

  @NonNull
  public final Button btnRequestLicense;

  @NonNull
  public final RelativeLayout layoutCheckLicense;

  @NonNull
  public final RelativeLayout layoutReqLicense;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ProgressBar loading1;

  @NonNull
  public final TextView tvDeviceUniqueID;

  @NonNull
  public final TextView tvMaintenanceMessage;

  /**
   * Private, so instances come only from bind; loading and loading1, and the other same-typed
   * pairs, depend on argument order matching.
   */
  private ActivityLicenseBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnCheckLicense, @NonNull Button btnRequestLicense,
      @NonNull RelativeLayout layoutCheckLicense, @NonNull RelativeLayout layoutReqLicense,
      @NonNull ProgressBar loading, @NonNull ProgressBar loading1,
      @NonNull TextView tvDeviceUniqueID, @NonNull TextView tvMaintenanceMessage) {
    this.rootView = rootView;
    this.btnCheckLicense = btnCheckLicense;
    this.btnRequestLicense = btnRequestLicense;
    this.layoutCheckLicense = layoutCheckLicense;
    this.layoutReqLicense = layoutReqLicense;
    this.loading = loading;
    this.loading1 = loading1;
    this.tvDeviceUniqueID = tvDeviceUniqueID;
    this.tvMaintenanceMessage = tvMaintenanceMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the root has no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLicenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. A true attachToParent adds the root by hand
    // afterwards and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_license, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLicenseBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A null lookup breaks out of this labelled block with id set to that view. Later views are
    // not checked, so only the first missing one is reported.
    missingId: {
      id = R.id.btnCheckLicense;
      Button btnCheckLicense = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckLicense == null) {
        break missingId;
      }

      id = R.id.btnRequestLicense;
      Button btnRequestLicense = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestLicense == null) {
        break missingId;
      }

      id = R.id.layoutCheckLicense;
      RelativeLayout layoutCheckLicense = ViewBindings.findChildViewById(rootView, id);
      if (layoutCheckLicense == null) {
        break missingId;
      }

      id = R.id.layoutReqLicense;
      RelativeLayout layoutReqLicense = ViewBindings.findChildViewById(rootView, id);
      if (layoutReqLicense == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading1;
      ProgressBar loading1 = ViewBindings.findChildViewById(rootView, id);
      if (loading1 == null) {
        break missingId;
      }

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

      // Reached only when all eight views were found. The cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new ActivityLicenseBinding((RelativeLayout) rootView, btnCheckLicense,
          btnRequestLicense, layoutCheckLicense, layoutReqLicense, loading, loading1,
          tvDeviceUniqueID, tvMaintenanceMessage);
    }
    // Example: if loading1 is absent, id remains R.id.loading1 and the message ends with
    // package:id/loading1.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
