/*
 * Wraps the item_payment_header layout, a MaterialCardView root with three TextViews, so callers
 * get typed references instead of repeated lookups. Both inflate overloads lead into bind, which
 * resolves every child view once and builds the immutable holder. bind can also be used alone on a
 * view that is already inflated. If the layout lacks any required id, bind fails at once with a
 * NullPointerException naming that id, rather than at first use.
 */
package com.elrevio.gmmapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrevio.gmmapp.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemPaymentHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvMemberEmail;

  @NonNull
  public final TextView tvMemberId;

  @NonNull
  public final TextView tvMemberInfo;

  private ItemPaymentHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvMemberEmail, @NonNull TextView tvMemberId,
      @NonNull TextView tvMemberInfo) {
    this.rootView = rootView;
    this.tvMemberEmail = tvMemberEmail;
    this.tvMemberId = tvMemberId;
    this.tvMemberInfo = tvMemberInfo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params from it, but attaching is left
    // to the lines below. With attachToParent true, the parent must be non-null.
    View root = inflater.inflate(R.layout.item_payment_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      id = R.id.tvMemberEmail;
      TextView tvMemberEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberEmail == null) {
        break missingId;
      }

      id = R.id.tvMemberId;
      TextView tvMemberId = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberId == null) {
        break missingId;
      }

      id = R.id.tvMemberInfo;
      TextView tvMemberInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberInfo == null) {
        break missingId;
      }

      return new ItemPaymentHeaderBinding((MaterialCardView) rootView, tvMemberEmail, tvMemberId,
          tvMemberInfo);
    }
    // getResourceName turns the int id into its readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
