/*
 * Binds the payment screen's layout to typed fields. inflate builds the view tree from
 * R.layout.fragment_payment and hands its root to bind. bind looks up the one required
 * RecyclerView and either returns the binding or throws. Callers use getRoot as the fragment's
 * view and fill rvPaymentContent as the list.
 */
package com.elrevio.gmmapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.elrevio.gmmapp.R;

/**
 * Holds the single list of fragment_payment inside a FrameLayout root.
 */
public final class FragmentPaymentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView rvPaymentContent;

  private FragmentPaymentBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView rvPaymentContent) {
    this.rootView = rootView;
    this.rvPaymentContent = rvPaymentContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPaymentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, so the returned view is the layout's own root, not the
    // parent, and that root is what bind later casts.
    View root = inflater.inflate(R.layout.fragment_payment, parent, false);
    if (attachToParent) {
      // This branch runs only when attachToParent is true, so parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPaymentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error below.
    int id;
    missingId: {
      id = R.id.rvPaymentContent;
      RecyclerView rvPaymentContent = ViewBindings.findChildViewById(rootView, id);
      if (rvPaymentContent == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root type fails
      // here with a ClassCastException.
      return new FragmentPaymentBinding((FrameLayout) rootView, rvPaymentContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
