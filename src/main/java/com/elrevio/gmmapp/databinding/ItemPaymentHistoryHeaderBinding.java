/*
 * Gives typed access to the item_payment_history_header card, whose only required child is one
 * TextView. inflate creates the tree and passes it to bind. If that child is absent, bind fails
 * fast with a NullPointerException naming its id. Otherwise it returns a holder whose getRoot
 * yields the same MaterialCardView.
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

public final class ItemPaymentHistoryHeaderBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView tvPaymentCount;

  private ItemPaymentHistoryHeaderBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView tvPaymentCount) {
    this.rootView = rootView;
    this.tvPaymentCount = tvPaymentCount;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent and no attaching, the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentHistoryHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_payment_history_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentHistoryHeaderBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      id = R.id.tvPaymentCount;
      TextView tvPaymentCount = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentCount == null) {
        break missingId;
      }

      return new ItemPaymentHistoryHeaderBinding((MaterialCardView) rootView, tvPaymentCount);
    }
    // This line is reached only by the break above, so id still holds R.id.tvPaymentCount when the
    // name is resolved.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
