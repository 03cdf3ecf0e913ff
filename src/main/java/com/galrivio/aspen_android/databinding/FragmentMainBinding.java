/*
 * Abstract binding for fragment_main. It exposes the container, a camera preview view, a terminal
 * label and an included UI-container binding, along with a bindable MainModel. A subclass must
 * implement setData, while getData simply returns the stored model. The static overloads without a
 * component pass DataBindingUtil's default component to the component-taking versions, which
 * inflate fragment_main or bind an existing view of that layout.
 */
package com.galrivio.aspen_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;
import com.galrivio.aspen_android.model.MainModel;

public abstract class FragmentMainBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final PreviewView pv;

  @NonNull
  public final TextView tvTerminal;

  @NonNull
  public final CameraUiContainerBinding uiContainer;

  /**
   * Written only through a subclass's setData, and read back by getData; it stays null until set.
   */
  @Bindable
  protected MainModel mData;

  protected FragmentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, PreviewView pv, TextView tvTerminal,
      CameraUiContainerBinding uiContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.pv = pv;
    this.tvTerminal = tvTerminal;
    this.uiContainer = uiContainer;
    // Registers the included binding as contained in this one, so its rebind requests are routed
    // through this binding.
    setContainedBinding(this.uiContainer);
  }

  @Nullable
  public MainModel getData() {
    return mData;
  }

  /**
   * Each concrete subclass decides how a new model is stored and which of its views are rebound.
   */
  public abstract void setData(@Nullable MainModel data);

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and attachToRoot false, so the caller must add the returned root to
    // a view group.
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, null, false, component);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMainBinding>inflateInternal(inflater, R.layout.fragment_main, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use {@link #bind(View)} instead.
   */
  @NonNull
  @Deprecated
  public static FragmentMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which layout the view must come from before the result is
    // cast to this type.
    return (FragmentMainBinding)bind(component, view, R.layout.fragment_main);
  }
}
