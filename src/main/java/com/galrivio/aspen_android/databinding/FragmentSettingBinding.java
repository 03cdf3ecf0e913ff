/*
 * Gives typed access to the fragment_setting views, two Switch and two TextView, and to its
 * SettingModel variable. The subclass passes the views it found to the constructor, which keeps
 * them in final fields. setData is abstract and getData returns mData. The inflate and bind
 * overloads all resolve through R.layout.fragment_setting, and those without a component use
 * DataBindingUtil.getDefaultComponent().
 */
package com.galrivio.aspen_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;
import com.galrivio.aspen_android.model.SettingModel;

/** Holds the views of fragment_setting and its SettingModel variable, data. */
public abstract class FragmentSettingBinding extends ViewDataBinding {
  @NonNull
  public final Switch switch1;

  @NonNull
  public final Switch switch2;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  /**
   * Only this class and its subclasses write it. It carries the same BR.data id, 4, that
   * FragmentQrCodeBindingImpl uses for a MainModel, so the expected type depends on which binding
   * receives the value.
   */
  @Bindable
  protected SettingModel mData;

  /**
   * The parameter order here, not the view order in the layout, decides how a subclass must pass
   * the views.
   */
  protected FragmentSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Switch switch1, Switch switch2, TextView textView2, TextView textView3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.switch1 = switch1;
    this.switch2 = switch2;
    this.textView2 = textView2;
    this.textView3 = textView3;
  }

  /**
   * Left to the subclass; this class itself only reads the value back through getData.
   */
  public abstract void setData(@Nullable SettingModel Data);

  @Nullable
  public SettingModel getData() {
    return mData;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingBinding>inflateInternal(inflater, R.layout.fragment_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the root is returned unattached.
    return ViewDataBinding.<FragmentSettingBinding>inflateInternal(inflater, R.layout.fragment_setting, null, false, component);
  }

  public static FragmentSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The mapper only builds FragmentSettingBindingImpl for this layout after checking the view's
    // tag, so the cast holds. A wrong tag raises IllegalArgumentException before the cast is
    // reached.
    return (FragmentSettingBinding)bind(component, view, R.layout.fragment_setting);
  }
}
