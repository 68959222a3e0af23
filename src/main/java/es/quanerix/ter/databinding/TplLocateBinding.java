/*
 * Gives typed access to the tpl_locate layout: a LinearLayout root holding two LinearLayout
 * containers and five TextViews. inflate creates the tree and defers to bind. bind fetches each
 * child by id in declaration order, then either builds the binding through the private constructor
 * or throws, naming the first id it could not find. Callers read the public final fields after
 * creation, and getRoot supplies the view to place on screen.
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

public final class TplLocateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutMovDoc;

  @NonNull
  public final LinearLayout layoutMovProvider;

  @NonNull
  public final TextView tvLocateCode;

  @NonNull
  public final TextView tvLocateDoc;

  @NonNull
  public final TextView tvLocateExercise;

  @NonNull
  public final TextView tvLocateProvider;

  @NonNull
  public final TextView tvLocateWarehouse;

  /**
   * Reached only from bind, once all seven lookups have succeeded. The arguments are stored
   * unchecked.
   */
  private TplLocateBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutMovDoc,
      @NonNull LinearLayout layoutMovProvider, @NonNull TextView tvLocateCode,
      @NonNull TextView tvLocateDoc, @NonNull TextView tvLocateExercise,
      @NonNull TextView tvLocateProvider, @NonNull TextView tvLocateWarehouse) {
    this.rootView = rootView;
    this.layoutMovDoc = layoutMovDoc;
    this.layoutMovProvider = layoutMovProvider;
    this.tvLocateCode = tvLocateCode;
    this.tvLocateDoc = tvLocateDoc;
    this.tvLocateExercise = tvLocateExercise;
    this.tvLocateProvider = tvLocateProvider;
    this.tvLocateWarehouse = tvLocateWarehouse;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TplLocateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent. The root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TplLocateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only supplies layout params here. Attaching happens in the next step,
    // so a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.tpl_locate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TplLocateBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's id.
    int id;
    // A break from any check skips the return and falls through to the error path below.
    missingId: {
      id = R.id.layoutMovDoc;
      // The lookup covers the root's descendants, not the root itself.
      LinearLayout layoutMovDoc = ViewBindings.findChildViewById(rootView, id);
      if (layoutMovDoc == null) {
        break missingId;
      }

      id = R.id.layoutMovProvider;
      LinearLayout layoutMovProvider = ViewBindings.findChildViewById(rootView, id);
      if (layoutMovProvider == null) {
        break missingId;
      }

      id = R.id.tvLocateCode;
      TextView tvLocateCode = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateCode == null) {
        break missingId;
      }

      id = R.id.tvLocateDoc;
      TextView tvLocateDoc = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateDoc == null) {
        break missingId;
      }

      id = R.id.tvLocateExercise;
      TextView tvLocateExercise = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateExercise == null) {
        break missingId;
      }

      id = R.id.tvLocateProvider;
      TextView tvLocateProvider = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateProvider == null) {
        break missingId;
      }

      id = R.id.tvLocateWarehouse;
      TextView tvLocateWarehouse = ViewBindings.findChildViewById(rootView, id);
      if (tvLocateWarehouse == null) {
        break missingId;
      }

      // This cast fails with ClassCastException unless the inflated root is a LinearLayout.
      return new TplLocateBinding((LinearLayout) rootView, layoutMovDoc, layoutMovProvider,
          tvLocateCode, tvLocateDoc, tvLocateExercise, tvLocateProvider, tvLocateWarehouse);
    }
    // Example: if tvLocateDoc and tvLocateWarehouse are both missing, id still holds tvLocateDoc's
    // id, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
