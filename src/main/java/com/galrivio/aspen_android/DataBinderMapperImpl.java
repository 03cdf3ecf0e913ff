/*
 * Resolves this app's layout resource ids and root-view tags to binding objects. A layout id is
 * first translated through INTERNAL_LAYOUT_ID_LOOKUP into a small local constant. getDataBinder
 * then checks the root view's tag against the one tag that layout expects before constructing the
 * matching *BindingImpl. getLayoutId runs the other way, from tag string to resource id, and
 * convertBrIdToString maps BR variable ids back to their names. collectDependencies returns the
 * library's base adapters mapper as this mapper's one dependency.
 */
package com.galrivio.aspen_android;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import com.galrivio.aspen_android.databinding.CameraUiContainerBindingImpl;
import com.galrivio.aspen_android.databinding.FragmentCamera2BindingImpl;
import com.galrivio.aspen_android.databinding.FragmentCameraLockscreenBindingImpl;
import com.galrivio.aspen_android.databinding.FragmentPremissionsBindingImpl;
import com.galrivio.aspen_android.databinding.FragmentQrCodeBindingImpl;
import com.galrivio.aspen_android.databinding.FragmentSettingBindingImpl;
import com.galrivio.aspen_android.databinding.LayoutFocusAreaBindingImpl;
import com.galrivio.aspen_android.databinding.LayoutLoadingBindingImpl;
import java.lang.IllegalArgumentException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Maps each bound layout of the app to its binding class. */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 is left free
   * to mean "not one of this mapper's layouts".
   */
  private static final int LAYOUT_CAMERAUICONTAINER = 1;

  private static final int LAYOUT_FRAGMENTCAMERA2 = 2;

  private static final int LAYOUT_FRAGMENTCAMERALOCKSCREEN = 3;

  private static final int LAYOUT_FRAGMENTPREMISSIONS = 4;

  private static final int LAYOUT_FRAGMENTQRCODE = 5;

  private static final int LAYOUT_FRAGMENTSETTING = 6;

  private static final int LAYOUT_LAYOUTFOCUSAREA = 7;

  private static final int LAYOUT_LAYOUTLOADING = 8;

  /**
   * Sized for the eight layouts; it is filled once in the static block below and only read
   * afterwards.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrivio.aspen_android.R.layout.camera_ui_container, LAYOUT_CAMERAUICONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrivio.aspen_android.R.layout.fragment_camera2, LAYOUT_FRAGMENTCAMERA2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrivio.aspen_android.R.layout.fragment_camera_lockscreen, LAYOUT_FRAGMENTCAMERALOCKSCREEN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrivio.aspen_android.R.layout.fragment_premissions, LAYOUT_FRAGMENTPREMISSIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrivio.aspen_android.R.layout.fragment_qr_code, LAYOUT_FRAGMENTQRCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrivio.aspen_android.R.layout.fragment_setting, LAYOUT_FRAGMENTSETTING);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrivio.aspen_android.R.layout.layout_focus_area, LAYOUT_LAYOUTFOCUSAREA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.galrivio.aspen_android.R.layout.layout_loading, LAYOUT_LAYOUTLOADING);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // An unknown layout id comes back as 0, which skips the tag check and the switch and ends at
    // the null return rather than an exception.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is checked once before the switch, so every case can compare against it without
      // its own null check.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the one tag of the form layout/<name>_0. For example,
      // R.layout.fragment_qr_code with tag "layout/fragment_qr_code_0" yields a
      // FragmentQrCodeBindingImpl, while the same id with any other tag throws
      // IllegalArgumentException naming the received tag.
      switch(localizedLayoutId) {
        case  LAYOUT_CAMERAUICONTAINER: {
          if ("layout/camera_ui_container_0".equals(tag)) {
            return new CameraUiContainerBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for camera_ui_container is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMERA2: {
          if ("layout/fragment_camera2_0".equals(tag)) {
            return new FragmentCamera2BindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera2 is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCAMERALOCKSCREEN: {
          if ("layout/fragment_camera_lockscreen_0".equals(tag)) {
            return new FragmentCameraLockscreenBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_camera_lockscreen is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPREMISSIONS: {
          if ("layout/fragment_premissions_0".equals(tag)) {
            return new FragmentPremissionsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_premissions is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTQRCODE: {
          if ("layout/fragment_qr_code_0".equals(tag)) {
            return new FragmentQrCodeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_qr_code is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTSETTING: {
          if ("layout/fragment_setting_0".equals(tag)) {
            return new FragmentSettingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_setting is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTFOCUSAREA: {
          if ("layout/layout_focus_area_0".equals(tag)) {
            return new LayoutFocusAreaBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_focus_area is invalid. Received: " + tag);
        }
        case  LAYOUT_LAYOUTLOADING: {
          if ("layout/layout_loading_0".equals(tag)) {
            return new LayoutLoadingBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for layout_loading is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // This is the variant for layouts with several root views. A null or empty array returns null
    // before any lookup, and only views[0]'s tag is checked.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // None of the mapped layouts has several roots, so the switch has no cases. A known layout
      // id with a tagged first view still ends at null.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag gives 0, the same value as an unknown tag, so callers see 0 as "no layout".
    if (tag == null) {
      return 0;
    }
    // The lookup result is checked before unboxing, because returning a null Integer as an int
    // would throw NullPointerException. For example, "layout/layout_loading_0" gives
    // R.layout.layout_loading.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 5 are not in the SparseArray, which returns null for them, so this returns
    // null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 1 matches the single mapper added.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Indexed by the same numbers as the BR constants, so 4 gives "data". The two must be changed
   * together when variables are added. As a nested holder class, it is initialized only on first
   * use.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(6);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "camera");
      sKeys.put(2, "camera1");
      sKeys.put(3, "camera2");
      sKeys.put(4, "data");
      sKeys.put(5, "test");
    }
  }

  /**
   * Keys are exactly the root tags that getDataBinder accepts. The map is built only when
   * getLayoutId first touches this holder class.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(8);

    static {
      sKeys.put("layout/camera_ui_container_0", com.galrivio.aspen_android.R.layout.camera_ui_container);
      sKeys.put("layout/fragment_camera2_0", com.galrivio.aspen_android.R.layout.fragment_camera2);
      sKeys.put("layout/fragment_camera_lockscreen_0", com.galrivio.aspen_android.R.layout.fragment_camera_lockscreen);
      sKeys.put("layout/fragment_premissions_0", com.galrivio.aspen_android.R.layout.fragment_premissions);
      sKeys.put("layout/fragment_qr_code_0", com.galrivio.aspen_android.R.layout.fragment_qr_code);
      sKeys.put("layout/fragment_setting_0", com.galrivio.aspen_android.R.layout.fragment_setting);
      sKeys.put("layout/layout_focus_area_0", com.galrivio.aspen_android.R.layout.layout_focus_area);
      sKeys.put("layout/layout_loading_0", com.galrivio.aspen_android.R.layout.layout_loading);
    }
  }
}
