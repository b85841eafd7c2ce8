/*
 * Connects the member dashboard layout to typed references: a ScrollView root, two buttons, a
 * chip, two image views and ten text views. A caller gets a binding from either inflate overload,
 * which inflates the layout and then calls bind, or by calling bind on a view tree it already has.
 * bind looks up the fifteen required views by id in a fixed order. It then either builds the
 * binding through the private constructor or throws, naming the first view it could not find. The
 * fields are final, so a binding cannot later be pointed at a different tree.
 */
package com.elrevio.gmmapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrevio.gmmapp.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;

/**
 * Has no behaviour beyond the lookups in bind. The public fields are how callers reach the
 * dashboard's views, and each one is non-null because bind refuses to build a binding otherwise.
 */
public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnBookSession;

  @NonNull
  public final MaterialButton btnViewSchedule;

  @NonNull
  public final Chip chipMembershipType;

  @NonNull
  public final ImageView ivProfilePhoto;

  @NonNull
  public final ImageView ivQRCode;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvFirstName;

  @NonNull
  public final TextView tvLastName;

  @NonNull
  public final TextView tvMemberName;

  @NonNull
  public final TextView tvMembershipFee;

  @NonNull
  public final TextView tvMembershipType;

  @NonNull
  public final TextView tvMiddleName;

  @NonNull
  public final TextView tvPaymentMethod;

  @NonNull
  public final TextView tvQRCodeText;

  /**
   * Only bind calls this, and bind ensures none of the arguments is null. Because the parameters
   * are positional, adding a view means changing this signature, the field list and the call in
   * bind together.
   */
  private FragmentDashboardBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnBookSession, @NonNull MaterialButton btnViewSchedule,
      @NonNull Chip chipMembershipType, @NonNull ImageView ivProfilePhoto,
      @NonNull ImageView ivQRCode, @NonNull TextView tvDuration, @NonNull TextView tvEmail,
      @NonNull TextView tvFirstName, @NonNull TextView tvLastName, @NonNull TextView tvMemberName,
      @NonNull TextView tvMembershipFee, @NonNull TextView tvMembershipType,
      @NonNull TextView tvMiddleName, @NonNull TextView tvPaymentMethod,
      @NonNull TextView tvQRCodeText) {
    this.rootView = rootView;
    this.btnBookSession = btnBookSession;
    this.btnViewSchedule = btnViewSchedule;
    this.chipMembershipType = chipMembershipType;
    this.ivProfilePhoto = ivProfilePhoto;
    this.ivQRCode = ivQRCode;
    this.tvDuration = tvDuration;
    this.tvEmail = tvEmail;
    this.tvFirstName = tvFirstName;
    this.tvLastName = tvLastName;
    this.tvMemberName = tvMemberName;
    this.tvMembershipFee = tvMembershipFee;
    this.tvMembershipType = tvMembershipType;
    this.tvMiddleName = tvMiddleName;
    this.tvPaymentMethod = tvPaymentMethod;
    this.tvQRCodeText = tvQRCodeText;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root passed to bind, typed as ScrollView so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Overload with no parent: the root is inflated without parent layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater. parent is passed only so the root's layout
    // parameters can be built from it, and the addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. If parent is null, this throws
      // NullPointerException after inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on a tree that was inflated elsewhere, such as a fragment's existing view. The view
   * passed in becomes the binding's root.
   */
  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.btnBookSession;
      // findChildViewById searches only beneath rootView, so a view with this id elsewhere in the
      // window does not satisfy the lookup. The result is cast to the declared type, so a view of
      // another class carrying this id fails with ClassCastException rather than the missing-view
      // error.
      MaterialButton btnBookSession = ViewBindings.findChildViewById(rootView, id);
      if (btnBookSession == null) {
        break missingId;
      }

      id = R.id.btnViewSchedule;
      MaterialButton btnViewSchedule = ViewBindings.findChildViewById(rootView, id);
      if (btnViewSchedule == null) {
        break missingId;
      }

      id = R.id.chipMembershipType;
      Chip chipMembershipType = ViewBindings.findChildViewById(rootView, id);
      if (chipMembershipType == null) {
        break missingId;
      }

      id = R.id.ivProfilePhoto;
      ImageView ivProfilePhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivProfilePhoto == null) {
        break missingId;
      }

      id = R.id.ivQRCode;
      ImageView ivQRCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQRCode == null) {
        break missingId;
      }

      id = R.id.tvDuration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvFirstName;
      TextView tvFirstName = ViewBindings.findChildViewById(rootView, id);
      if (tvFirstName == null) {
        break missingId;
      }

      id = R.id.tvLastName;
      TextView tvLastName = ViewBindings.findChildViewById(rootView, id);
      if (tvLastName == null) {
        break missingId;
      }

      id = R.id.tvMemberName;
      TextView tvMemberName = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberName == null) {
        break missingId;
      }

      id = R.id.tvMembershipFee;
      TextView tvMembershipFee = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipFee == null) {
        break missingId;
      }

      id = R.id.tvMembershipType;
      TextView tvMembershipType = ViewBindings.findChildViewById(rootView, id);
      if (tvMembershipType == null) {
        break missingId;
      }

      id = R.id.tvMiddleName;
      TextView tvMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleName == null) {
        break missingId;
      }

      id = R.id.tvPaymentMethod;
      TextView tvPaymentMethod = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentMethod == null) {
        break missingId;
      }

      id = R.id.tvQRCodeText;
      TextView tvQRCodeText = ViewBindings.findChildViewById(rootView, id);
      if (tvQRCodeText == null) {
        break missingId;
      }

      // Runs only when every lookup above has succeeded. The root cast expects fragment_dashboard
      // to have a ScrollView root and throws ClassCastException otherwise.
      return new FragmentDashboardBinding((ScrollView) rootView, btnBookSession, btnViewSchedule,
          chipMembershipType, ivProfilePhoto, ivQRCode, tvDuration, tvEmail, tvFirstName,
          tvLastName, tvMemberName, tvMembershipFee, tvMembershipType, tvMiddleName,
          tvPaymentMethod, tvQRCodeText);
    }
    // id keeps the lookup that failed, so only the first missing view in the order above is
    // reported. Reordering the lookups changes which one is named when several are absent, for
    // example "com.elrevio.gmmapp:id/btnBookSession".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
