/*
 * Holds typed references to the item_payment_history card: a Chip and six TextViews under a
 * MaterialCardView root. inflate builds the view tree from the layout, optionally adds it to a
 * parent, and hands it to bind. bind looks up each child by id in a fixed order and constructs the
 * binding only once all seven are found. The fields are final and public, so a holder such as a
 * list row can fill them repeatedly without further lookups. If a layout change drops or renames
 * one of these ids, bind throws a NullPointerException.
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
import com.google.android.material.chip.Chip;

public final class ItemPaymentHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final Chip chipPaymentStatus;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvBankName;

  @NonNull
  public final TextView tvCreatedAt;

  @NonNull
  public final TextView tvPaymentId;

  @NonNull
  public final TextView tvReferenceNo;

  @NonNull
  public final TextView tvSourceOfFund;

  private ItemPaymentHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull Chip chipPaymentStatus, @NonNull TextView tvAmount, @NonNull TextView tvBankName,
      @NonNull TextView tvCreatedAt, @NonNull TextView tvPaymentId,
      @NonNull TextView tvReferenceNo, @NonNull TextView tvSourceOfFund) {
    this.rootView = rootView;
    this.chipPaymentStatus = chipPaymentStatus;
    this.tvAmount = tvAmount;
    this.tvBankName = tvBankName;
    this.tvCreatedAt = tvCreatedAt;
    this.tvPaymentId = tvPaymentId;
    this.tvReferenceNo = tvReferenceNo;
    this.tvSourceOfFund = tvSourceOfFund;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflated root gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPaymentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps the returned root the
    // card itself. Inflating with attachToRoot true would return the parent instead.
    View root = inflater.inflate(R.layout.item_payment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPaymentHistoryBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    // Lookups run in the order written and stop at the first miss. For example, if both tvAmount
    // and tvBankName were absent, only the tvAmount id would be reported.
    missingId: {
      id = R.id.chipPaymentStatus;
      Chip chipPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipPaymentStatus == null) {
        break missingId;
      }

      id = R.id.tvAmount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tvBankName;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      id = R.id.tvCreatedAt;
      TextView tvCreatedAt = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatedAt == null) {
        break missingId;
      }

      id = R.id.tvPaymentId;
      TextView tvPaymentId = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentId == null) {
        break missingId;
      }

      id = R.id.tvReferenceNo;
      TextView tvReferenceNo = ViewBindings.findChildViewById(rootView, id);
      if (tvReferenceNo == null) {
        break missingId;
      }

      id = R.id.tvSourceOfFund;
      TextView tvSourceOfFund = ViewBindings.findChildViewById(rootView, id);
      if (tvSourceOfFund == null) {
        break missingId;
      }

      // The cast assumes the layout root is a MaterialCardView. Any other root type throws
      // ClassCastException here, even when every child is present.
      return new ItemPaymentHistoryBinding((MaterialCardView) rootView, chipPaymentStatus,
          tvAmount, tvBankName, tvCreatedAt, tvPaymentId, tvReferenceNo, tvSourceOfFund);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
