/*
 * Offers typed entry points for inflating or binding the fragment_premissions layout. Every
 * inflate overload ends in ViewDataBinding.inflateInternal with R.layout.fragment_premissions.
 * Both bind overloads go through ViewDataBinding.bind and cast the result. Overloads without a
 * component pass DataBindingUtil.getDefaultComponent().
 */
package com.galrivio.aspen_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;

/** Holds the root of fragment_premissions; the layout declares no variables. */
public abstract class FragmentPremissionsBinding extends ViewDataBinding {
  /**
   * Protected, so only a subclass constructs it. FragmentPremissionsBindingImpl passes 0 here
   * because it observes no fields.
   */
  protected FragmentPremissionsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static FragmentPremissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPremissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPremissionsBinding>inflateInternal(inflater, R.layout.fragment_premissions, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPremissionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPremissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the inflated root is returned unattached.
    return ViewDataBinding.<FragmentPremissionsBinding>inflateInternal(inflater, R.layout.fragment_premissions, null, false, component);
  }

  public static FragmentPremissionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPremissionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the mapper only builds FragmentPremissionsBindingImpl for this layout
    // once the view's tag matches; a wrong tag throws IllegalArgumentException first.
    return (FragmentPremissionsBinding)bind(component, view, R.layout.fragment_premissions);
  }
}
