/*
 * Holds the lock-screen layout's six views as final fields, which a subclass fills through the
 * protected constructor. It also offers static inflate and bind entry points. The overloads
 * without a component pass DataBindingUtil's default component to the component-taking versions.
 * Those versions inflate fragment_camera_lockscreen, or bind an existing view of that layout,
 * through ViewDataBinding.
 */
package com.galrivio.aspen_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;
import com.galrivio.aspen_android.widget.AspenClock;

public abstract class FragmentCameraLockscreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final AspenClock lockScreen;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  /**
   * The views are stored once here and never reassigned, so they stay fixed for the life of the
   * binding; _localFieldCount goes straight to the base class.
   */
  protected FragmentCameraLockscreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView3, ImageView imageView4, AspenClock lockScreen, TextView textView5,
      TextView textView7, TextView textView8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.lockScreen = lockScreen;
    this.textView5 = textView5;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  @NonNull
  public static FragmentCameraLockscreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use {@link #inflate(LayoutInflater)} instead.
   */
  @NonNull
  @Deprecated
  public static FragmentCameraLockscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and attachToRoot false, so the returned root is not in any view
    // group until the caller adds it.
    return ViewDataBinding.<FragmentCameraLockscreenBinding>inflateInternal(inflater, R.layout.fragment_camera_lockscreen, null, false, component);
  }

  @NonNull
  public static FragmentCameraLockscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use {@link #inflate(LayoutInflater, ViewGroup, boolean)} instead.
   */
  @NonNull
  @Deprecated
  public static FragmentCameraLockscreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated layout is added to root; with false, root only supplies
    // layout parameters.
    return ViewDataBinding.<FragmentCameraLockscreenBinding>inflateInternal(inflater, R.layout.fragment_camera_lockscreen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCameraLockscreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives the DataBindingComponent instance as type Object.
   * Use {@link #bind(View)} instead.
   */
  @NonNull
  @Deprecated
  public static FragmentCameraLockscreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base bind which layout the view must come from before the result is
    // cast to this type.
    return (FragmentCameraLockscreenBinding)bind(component, view, R.layout.fragment_camera_lockscreen);
  }
}
