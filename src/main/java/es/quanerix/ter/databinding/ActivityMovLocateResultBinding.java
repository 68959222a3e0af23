/*
 * Binds the activity_mov_locate_result layout, whose LinearLayout root must contain lytEmpty and
 * rvMovement. inflate inflates the layout and passes its root to bind. bind looks up both views,
 * lytEmpty first, and throws naming the first one that is absent.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class ActivityMovLocateResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lytEmpty;

  @NonNull
  public final RecyclerView rvMovement;

  private ActivityMovLocateResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout lytEmpty, @NonNull RecyclerView rvMovement) {
    this.rootView = rootView;
    this.lytEmpty = lytEmpty;
    this.rvMovement = rvMovement;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMovLocateResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovLocateResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always false in this call even when attaching, so bind receives the layout
    // root rather than the parent.
    View root = inflater.inflate(R.layout.activity_mov_locate_result, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; a null one throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMovLocateResultBinding bind(@NonNull View rootView) {
    // Any missing view leaves the block with its id, which is then reported.
    int id;
    missingId: {
      // If both views are absent, the message names lytEmpty, because it is looked up first and
      // the block exits at once.
      id = R.id.lytEmpty;
      LinearLayout lytEmpty = ViewBindings.findChildViewById(rootView, id);
      if (lytEmpty == null) {
        break missingId;
      }

      id = R.id.rvMovement;
      RecyclerView rvMovement = ViewBindings.findChildViewById(rootView, id);
      if (rvMovement == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root really is a LinearLayout.
      return new ActivityMovLocateResultBinding((LinearLayout) rootView, lytEmpty, rvMovement);
    }
    // Turns the id left in id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
