/*
 * Inflates or binds the payment slip dialog layout and keeps typed references to its ScrollView
 * root, nine text input fields and one dropdown. Both inflate overloads inflate the layout and
 * pass the result to bind, which is the only place a binding is built. bind looks up every field
 * by id beneath the root and either hands all of them to the private constructor or throws, naming
 * the first one it could not find. The references are final and set at construction, so a binding
 * stays tied to the one view tree it was made from.
 */
package com.elrevio.gmmapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrevio.gmmapp.R;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Every instance comes from bind, so holding one means every required view was found beneath a
 * ScrollView root. Callers read the public fields directly instead of searching the tree again.
 */
public final class DialogPaymentSlipBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText etAmount;

  @NonNull
  public final TextInputEditText etBankName;

  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etFirstName;

  @NonNull
  public final TextInputEditText etLastName;

  @NonNull
  public final TextInputEditText etMemberId;

  @NonNull
  public final TextInputEditText etMiddleName;

  @NonNull
  public final TextInputEditText etPaymentStatus;

  @NonNull
  public final TextInputEditText etReferenceNo;

  @NonNull
  public final MaterialAutoCompleteTextView spinnerSourceOfFund;

  /**
   * Private so that only bind, after checking each lookup for null, can create a binding. The
   * arguments arrive in the same order as the lookups and are stored unchanged.
   */
  private DialogPaymentSlipBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText etAmount, @NonNull TextInputEditText etBankName,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etFirstName,
      @NonNull TextInputEditText etLastName, @NonNull TextInputEditText etMemberId,
      @NonNull TextInputEditText etMiddleName, @NonNull TextInputEditText etPaymentStatus,
      @NonNull TextInputEditText etReferenceNo,
      @NonNull MaterialAutoCompleteTextView spinnerSourceOfFund) {
    this.rootView = rootView;
    this.etAmount = etAmount;
    this.etBankName = etBankName;
    this.etEmail = etEmail;
    this.etFirstName = etFirstName;
    this.etLastName = etLastName;
    this.etMemberId = etMemberId;
    this.etMiddleName = etMiddleName;
    this.etPaymentStatus = etPaymentStatus;
    this.etReferenceNo = etReferenceNo;
    this.spinnerSourceOfFund = spinnerSourceOfFund;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same view that bind was given, which is the view a caller puts on screen. Every
    // public field is a view found beneath it.
    return rootView;
  }

  @NonNull
  public static DialogPaymentSlipBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout parameters from a parent
    // and comes back detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPaymentSlipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attachToParent is true. parent is still
    // passed so the root's layout parameters can be built from it, and the attaching happens
    // separately below.
    View root = inflater.inflate(R.layout.dialog_payment_slip, parent, false);
    if (attachToParent) {
      // When attachToParent is true and parent is null, this call throws NullPointerException
      // after the layout has already been inflated.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPaymentSlipBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.etAmount;
      TextInputEditText etAmount = ViewBindings.findChildViewById(rootView, id);
      if (etAmount == null) {
        break missingId;
      }

      id = R.id.etBankName;
      TextInputEditText etBankName = ViewBindings.findChildViewById(rootView, id);
      if (etBankName == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etFirstName;
      TextInputEditText etFirstName = ViewBindings.findChildViewById(rootView, id);
      if (etFirstName == null) {
        break missingId;
      }

      id = R.id.etLastName;
      TextInputEditText etLastName = ViewBindings.findChildViewById(rootView, id);
      if (etLastName == null) {
        break missingId;
      }

      id = R.id.etMemberId;
      TextInputEditText etMemberId = ViewBindings.findChildViewById(rootView, id);
      if (etMemberId == null) {
        break missingId;
      }

      id = R.id.etMiddleName;
      TextInputEditText etMiddleName = ViewBindings.findChildViewById(rootView, id);
      if (etMiddleName == null) {
        break missingId;
      }

      id = R.id.etPaymentStatus;
      TextInputEditText etPaymentStatus = ViewBindings.findChildViewById(rootView, id);
      if (etPaymentStatus == null) {
        break missingId;
      }

      id = R.id.etReferenceNo;
      TextInputEditText etReferenceNo = ViewBindings.findChildViewById(rootView, id);
      if (etReferenceNo == null) {
        break missingId;
      }

      id = R.id.spinnerSourceOfFund;
      MaterialAutoCompleteTextView spinnerSourceOfFund = ViewBindings.findChildViewById(rootView, id);
      if (spinnerSourceOfFund == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ScrollView. Any other root type raises
      // ClassCastException here, but only after all ten lookups have succeeded.
      return new DialogPaymentSlipBinding((ScrollView) rootView, etAmount, etBankName, etEmail,
          etFirstName, etLastName, etMemberId, etMiddleName, etPaymentStatus, etReferenceNo,
          spinnerSourceOfFund);
    }
    // id still holds the lookup that failed, so only the first missing view in the order above is
    // named, for example "com.elrevio.gmmapp:id/etAmount".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
