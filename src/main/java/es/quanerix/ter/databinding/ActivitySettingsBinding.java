/*
 * Wraps the activity_settings layout, whose root is a RelativeLayout, in an object exposing seven
 * of its views as final fields. inflate creates the tree and, if asked, adds it to a parent before
 * calling bind. bind finds each required view by id, in a fixed order, and either returns a
 * complete binding or throws naming the first id it could not find.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnUpdate;

  @NonNull
  public final ImageView imgQr;

  @NonNull
  public final LinearLayout layoutSettings;

  @NonNull
  public final LinearLayout layoutSettingsMaintenance;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView tvAction;

  @NonNull
  public final TextView tvSettingsMaintenanceMessage;

  /**
   * Reached only from bind's success path, so no argument is ever null.
   */
  private ActivitySettingsBinding(@NonNull RelativeLayout rootView, @NonNull Button btnUpdate,
      @NonNull ImageView imgQr, @NonNull LinearLayout layoutSettings,
      @NonNull LinearLayout layoutSettingsMaintenance, @NonNull ProgressBar loading,
      @NonNull TextView tvAction, @NonNull TextView tvSettingsMaintenanceMessage) {
    this.rootView = rootView;
    this.btnUpdate = btnUpdate;
    this.imgQr = imgQr;
    this.layoutSettings = layoutSettings;
    this.layoutSettingsMaintenance = layoutSettingsMaintenance;
    this.loading = loading;
    this.tvAction = tvAction;
    this.tvSettingsMaintenanceMessage = tvSettingsMaintenanceMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a standalone tree with no parent to derive LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. Attaching is left to the flag check, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If a view is missing, bind throws after any addView has already run.
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checks follow field order: btnUpdate first, tvSettingsMaintenanceMessage last. A layout
    // missing both imgQr and loading reports imgQr, because the search stops at the first failure.
    missingId: {
      id = R.id.btnUpdate;
      Button btnUpdate = ViewBindings.findChildViewById(rootView, id);
      if (btnUpdate == null) {
        break missingId;
      }

      id = R.id.imgQr;
      ImageView imgQr = ViewBindings.findChildViewById(rootView, id);
      if (imgQr == null) {
        break missingId;
      }

      id = R.id.layoutSettings;
      LinearLayout layoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettings == null) {
        break missingId;
      }

      id = R.id.layoutSettingsMaintenance;
      LinearLayout layoutSettingsMaintenance = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettingsMaintenance == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.tvAction;
      TextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tvSettingsMaintenanceMessage;
      TextView tvSettingsMaintenanceMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvSettingsMaintenanceMessage == null) {
        break missingId;
      }

      // Every lookup succeeded. Only the root is cast; the seven views keep the types their
      // lookups assigned.
      return new ActivitySettingsBinding((RelativeLayout) rootView, btnUpdate, imgQr, layoutSettings,
          layoutSettingsMaintenance, loading, tvAction, tvSettingsMaintenanceMessage);
    }
    // id still holds the failed lookup, and getResourceName renders it as package:id/entry for the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
