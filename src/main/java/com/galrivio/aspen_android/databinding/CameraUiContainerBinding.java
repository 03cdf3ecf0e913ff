/*
 * Binding for the camera_ui_container layout: it holds typed references to the layout's root
 * ConstraintLayout and three ImageButtons, plus one bindable CameraModel. The static inflate and
 * bind overloads all end in ViewDataBinding with the R.layout.camera_ui_container id. The concrete
 * subclass supplies setCamera and the binding logic.
 */
package com.galrivio.aspen_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;
import com.galrivio.aspen_android.model.CameraModel;

public abstract class CameraUiContainerBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton cameraCaptureButton;

  @NonNull
  public final ImageButton cameraSwitchButton;

  @NonNull
  public final ConstraintLayout cameraUiContainer;

  @NonNull
  public final ImageButton photoViewButton;

  /**
   * Read by getCamera and written only through the subclass's setCamera, which also flags it dirty
   * for the next rebind.
   */
  @Bindable
  protected CameraModel mCamera;

  protected CameraUiContainerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton cameraCaptureButton, ImageButton cameraSwitchButton,
      ConstraintLayout cameraUiContainer, ImageButton photoViewButton) {
    // The superclass receives the local field count, which is the number of observable fields this
    // binding watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.cameraCaptureButton = cameraCaptureButton;
    this.cameraSwitchButton = cameraSwitchButton;
    this.cameraUiContainer = cameraUiContainer;
    this.photoViewButton = photoViewButton;
  }

  /**
   * Implementations must store the model and schedule a rebind, so that later view updates see the
   * new value.
   */
  public abstract void setCamera(@Nullable CameraModel camera);

  @Nullable
  public CameraModel getCamera() {
    return mCamera;
  }

  @NonNull
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, so callers that have no custom component can skip the
    // deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot has the same meaning as in LayoutInflater.inflate: when it is true and root is
    // non-null, the inflated layout is added to root.
    return ViewDataBinding.<CameraUiContainerBinding>inflateInternal(inflater, R.layout.camera_ui_container, root, attachToRoot, component);
  }

  @NonNull
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CameraUiContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the inflated view is not attached anywhere and the caller
    // must add binding.getRoot() itself.
    return ViewDataBinding.<CameraUiContainerBinding>inflateInternal(inflater, R.layout.camera_ui_container, null, false, component);
  }

  public static CameraUiContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CameraUiContainerBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the superclass which binding type to build for a view that is already
    // inflated.
    return (CameraUiContainerBinding)bind(component, view, R.layout.camera_ui_container);
  }
}
