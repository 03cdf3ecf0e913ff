/*
 * Gives typed access to the fragment_qr_code views and its MainModel variable. The subclass
 * constructor passes in the views it found. inLoading is the binding of the included
 * layout_loading and is registered through setContainedBinding. setData is left to the subclass
 * and getData returns the stored mData. The static inflate and bind overloads all resolve through
 * R.layout.fragment_qr_code and default to DataBindingUtil.getDefaultComponent().
 */
package com.galrivio.aspen_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;
import com.galrivio.aspen_android.model.MainModel;

/** Holds the views of fragment_qr_code, its included loading view and the data variable. */
public abstract class FragmentQrCodeBinding extends ViewDataBinding {
  /**
   * This is the binding of the included layout_loading, not a plain view; its text view is reached
   * as inLoading.tvLoading.
   */
  @NonNull
  public final LayoutLoadingBinding inLoading;

  @NonNull
  public final ImageView ivQrcode;

  @NonNull
  public final TextView tvHeightContent;

  @NonNull
  public final TextView tvModelContent;

  @NonNull
  public final TextView tvStorageContent;

  @NonNull
  public final TextView tvTip;

  /**
   * Only this class and its subclasses write it. setVariable reaches it with BR.data, which is 4.
   */
  @Bindable
  protected MainModel mData;

  protected FragmentQrCodeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutLoadingBinding inLoading, ImageView ivQrcode, TextView tvHeightContent,
      TextView tvModelContent, TextView tvStorageContent, TextView tvTip) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inLoading = inLoading;
    // setContainedBinding links the included binding to this one as its container.
    setContainedBinding(this.inLoading);;
    this.ivQrcode = ivQrcode;
    this.tvHeightContent = tvHeightContent;
    this.tvModelContent = tvModelContent;
    this.tvStorageContent = tvStorageContent;
    this.tvTip = tvTip;
  }

  /**
   * setVariable with id 4 casts its argument and calls this, so a value that is not a MainModel
   * fails there with ClassCastException.
   */
  public abstract void setData(@Nullable MainModel Data);

  @Nullable
  public MainModel getData() {
    return mData;
  }

  @NonNull
  public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentQrCodeBinding>inflateInternal(inflater, R.layout.fragment_qr_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentQrCodeBinding>inflateInternal(inflater, R.layout.fragment_qr_code, null, false, component);
  }

  public static FragmentQrCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentQrCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // bind consults the mapper, so a view whose tag is not "layout/fragment_qr_code_0" makes it
    // throw IllegalArgumentException instead of returning a binding.
    return (FragmentQrCodeBinding)bind(component, view, R.layout.fragment_qr_code);
  }
}
