/*
 * Binding for the fragment_camera2 layout: it holds typed references to a texture view, two
 * buttons, four image views, seven text views and two nested bindings for included layouts. It
 * also holds four bindable models, each with a getter and an abstract setter that a subclass
 * implements to store the value and schedule a rebind. The inflate and bind overloads pass the
 * R.layout.fragment_camera2 id to ViewDataBinding.
 */
package com.galrivio.aspen_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;
import com.galrivio.aspen_android.model.Camera1Model;
import com.galrivio.aspen_android.model.Camera2Model;
import com.galrivio.aspen_android.model.MainModel;
import com.galrivio.aspen_android.model.TestModel;
import com.galrivio.aspen_android.ui.camera2.AutoFitTextureView;

public abstract class FragmentCamera2Binding extends ViewDataBinding {
  @NonNull
  public final AutoFitTextureView autoFitTextureView;

  @NonNull
  public final Button btnLock;

  @NonNull
  public final Button btnTest;

  /**
   * A child binding for an included layout, not a plain view. Its own views are reached through
   * this object.
   */
  @NonNull
  public final LayoutFocusAreaBinding inFocusArea;

  /**
   * A second child binding, registered with this parent in the same way as inFocusArea.
   */
  @NonNull
  public final FragmentCameraLockscreenBinding inLockScreen;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivStateDetect;

  @NonNull
  public final ImageView ivStateMqtt;

  @NonNull
  public final ImageView ivStateNet;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView9;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvMqtt;

  @NonNull
  public final TextView tvNet;

  @NonNull
  public final TextView tvRecord;

  @NonNull
  public final TextView viewCodeArea;

  /**
   * The four bindable models are independent. Each is null until its setter is called, and the
   * getters return whatever was last set.
   */
  @Bindable
  protected MainModel mData;

  @Bindable
  protected Camera1Model mCamera1;

  @Bindable
  protected Camera2Model mCamera2;

  @Bindable
  protected TestModel mTest;

  protected FragmentCamera2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      AutoFitTextureView autoFitTextureView, Button btnLock, Button btnTest,
      LayoutFocusAreaBinding inFocusArea, FragmentCameraLockscreenBinding inLockScreen,
      ImageView ivSetting, ImageView ivStateDetect, ImageView ivStateMqtt, ImageView ivStateNet,
      TextView textView, TextView textView9, TextView tvInfo, TextView tvMqtt, TextView tvNet,
      TextView tvRecord, TextView viewCodeArea) {
    // Must be called before any field is assigned; the superclass needs the component, root and
    // field count first.
    super(_bindingComponent, _root, _localFieldCount);
    this.autoFitTextureView = autoFitTextureView;
    this.btnLock = btnLock;
    this.btnTest = btnTest;
    this.inFocusArea = inFocusArea;
    // Registered as a contained binding right after assignment, so the child is tied to this
    // parent binding.
    setContainedBinding(this.inFocusArea);;
    this.inLockScreen = inLockScreen;
    setContainedBinding(this.inLockScreen);;
    this.ivSetting = ivSetting;
    this.ivStateDetect = ivStateDetect;
    this.ivStateMqtt = ivStateMqtt;
    this.ivStateNet = ivStateNet;
    this.textView = textView;
    this.textView9 = textView9;
    this.tvInfo = tvInfo;
    this.tvMqtt = tvMqtt;
    this.tvNet = tvNet;
    this.tvRecord = tvRecord;
    this.viewCodeArea = viewCodeArea;
  }

  /**
   * Implementations must store the value in mData and schedule a rebind. The same holds for
   * setCamera1, setCamera2 and setTest.
   */
  public abstract void setData(@Nullable MainModel Data);

  @Nullable
  public MainModel getData() {
    return mData;
  }

  public abstract void setCamera1(@Nullable Camera1Model Camera1);

  @Nullable
  public Camera1Model getCamera1() {
    return mCamera1;
  }

  public abstract void setCamera2(@Nullable Camera2Model Camera2);

  @Nullable
  public Camera2Model getCamera2() {
    return mCamera2;
  }

  public abstract void setTest(@Nullable TestModel Test);

  @Nullable
  public TestModel getTest() {
    return mTest;
  }

  @NonNull
  public static FragmentCamera2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component and delegates to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCamera2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true and root is non-null, the inflated fragment layout is added to
    // root.
    return ViewDataBinding.<FragmentCamera2Binding>inflateInternal(inflater, R.layout.fragment_camera2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentCamera2Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the caller must attach getRoot() itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCamera2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean no parent layout params are applied and the view stays
    // detached.
    return ViewDataBinding.<FragmentCamera2Binding>inflateInternal(inflater, R.layout.fragment_camera2, null, false, component);
  }

  public static FragmentCamera2Binding bind(@NonNull View view) {
    // For a view that is already inflated, such as one from a fragment's own inflation, this wraps
    // it with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentCamera2Binding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding class the superclass builds for this view.
    return (FragmentCamera2Binding)bind(component, view, R.layout.fragment_camera2);
  }
}
