/*
 * Wraps a keypad of ten digit buttons plus delete and enter buttons that the keyboard layout
 * places under a caller-supplied container, giving callers typed fields instead of repeated view
 * lookups. inflate adds the layout's views into the given parent and then hands that same parent
 * to bind, so the binding's root is the caller's container, not a new view. bind resolves every
 * button by resource ID in a fixed order. It either builds the instance with all of them or
 * throws, naming the first ID it could not find.
 */
package es.quanerix.ter.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import es.quanerix.ter.R;

public final class KeyboardBinding implements ViewBinding {
  /**
   * The view passed to bind; after inflate this is the parent the keys were added to.
   */
  @NonNull
  private final View rootView;

  /**
   * Each button field is assigned once in the constructor and is non-null, because bind constructs
   * an instance only after every lookup has succeeded.
   */
  @NonNull
  public final Button btnKey0;

  @NonNull
  public final Button btnKey1;

  @NonNull
  public final Button btnKey2;

  @NonNull
  public final Button btnKey3;

  @NonNull
  public final Button btnKey4;

  @NonNull
  public final Button btnKey5;

  @NonNull
  public final Button btnKey6;

  @NonNull
  public final Button btnKey7;

  @NonNull
  public final Button btnKey8;

  @NonNull
  public final Button btnKey9;

  @NonNull
  public final Button btnKeyDelete;

  @NonNull
  public final Button btnKeyEnter;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private KeyboardBinding(@NonNull View rootView, @NonNull Button btnKey0, @NonNull Button btnKey1,
      @NonNull Button btnKey2, @NonNull Button btnKey3, @NonNull Button btnKey4,
      @NonNull Button btnKey5, @NonNull Button btnKey6, @NonNull Button btnKey7,
      @NonNull Button btnKey8, @NonNull Button btnKey9, @NonNull Button btnKeyDelete,
      @NonNull Button btnKeyEnter) {
    this.rootView = rootView;
    this.btnKey0 = btnKey0;
    this.btnKey1 = btnKey1;
    this.btnKey2 = btnKey2;
    this.btnKey3 = btnKey3;
    this.btnKey4 = btnKey4;
    this.btnKey5 = btnKey5;
    this.btnKey6 = btnKey6;
    this.btnKey7 = btnKey7;
    this.btnKey8 = btnKey8;
    this.btnKey9 = btnKey9;
    this.btnKeyDelete = btnKeyDelete;
    this.btnKeyEnter = btnKeyEnter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static KeyboardBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at runtime, so this check fails early with the argument
    // name as the message instead of letting inflation or the search below fail later.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, this inflate overload attaches the layout's views to parent, which
    // is why the returned view is ignored and parent itself is bound.
    inflater.inflate(R.layout.keyboard, parent);
    return bind(parent);
  }

  @NonNull
  public static KeyboardBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so when a check breaks out of this labeled block it
    // still holds the ID that was missing; e.g. if key 3 is absent, id equals R.id.btn_key_3 and
    // keys 4 through enter are never searched.
    missingId: {
      id = R.id.btn_key_0;
      // The result type is inferred from the variable, so a view found under this ID that is not a
      // Button fails at this assignment with a ClassCastException rather than at the null check.
      Button btnKey0 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey0 == null) {
        break missingId;
      }

      id = R.id.btn_key_1;
      Button btnKey1 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey1 == null) {
        break missingId;
      }

      id = R.id.btn_key_2;
      Button btnKey2 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey2 == null) {
        break missingId;
      }

      id = R.id.btn_key_3;
      Button btnKey3 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey3 == null) {
        break missingId;
      }

      id = R.id.btn_key_4;
      Button btnKey4 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey4 == null) {
        break missingId;
      }

      id = R.id.btn_key_5;
      Button btnKey5 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey5 == null) {
        break missingId;
      }

      id = R.id.btn_key_6;
      Button btnKey6 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey6 == null) {
        break missingId;
      }

      id = R.id.btn_key_7;
      Button btnKey7 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey7 == null) {
        break missingId;
      }

      id = R.id.btn_key_8;
      Button btnKey8 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey8 == null) {
        break missingId;
      }

      id = R.id.btn_key_9;
      Button btnKey9 = ViewBindings.findChildViewById(rootView, id);
      if (btnKey9 == null) {
        break missingId;
      }

      id = R.id.btn_key_delete;
      Button btnKeyDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyDelete == null) {
        break missingId;
      }

      id = R.id.btn_key_enter;
      Button btnKeyEnter = ViewBindings.findChildViewById(rootView, id);
      if (btnKeyEnter == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view.
      return new KeyboardBinding(rootView, btnKey0, btnKey1, btnKey2, btnKey3, btnKey4, btnKey5,
          btnKey6, btnKey7, btnKey8, btnKey9, btnKeyDelete, btnKeyEnter);
    }
    // Turns the numeric ID into its resource name so the message identifies the layout entry, then
    // reports the absence as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
