package com.galrivio.aspen_android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;
import com.galrivio.aspen_android.model.TestModel;

/**
 * Base binding for layout_focus_area. It holds five area TextViews and a TestModel variable named
 * data.
 */
public abstract class LayoutFocusAreaBinding extends ViewDataBinding {

    @NonNull
    public final TextView tvArea0;
    @NonNull
    public final TextView tvArea1;
    @NonNull
    public final TextView tvArea2;
    @NonNull
    public final TextView tvArea3;
    @NonNull
    public final TextView tvArea4;

    /**
     * _localFieldCount is the number of observable fields the subclass tracks by index.
     */
    protected LayoutFocusAreaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , TextView tvArea0
        , TextView tvArea1
        , TextView tvArea2
        , TextView tvArea3
        , TextView tvArea4
) {
        super(_bindingComponent, _root, _localFieldCount);

        this.tvArea0 = tvArea0;
        this.tvArea1 = tvArea1;
        this.tvArea2 = tvArea2;
        this.tvArea3 = tvArea3;
        this.tvArea4 = tvArea4;
    }


    @Nullable
    public TestModel getData() {
        // Returns the model last passed to setData, or null before any call.
        return mData;
    }
    /**
     * Inflates the view hierarchy specified by the resource file and binds the
     * variables to the hierarchy's views, using the default <code>DataBindingComponent</code>.
     *
     * @param inflater The LayoutInflater used to inflate the binding layout.
     * @param root     The view group to be used as the parent of the inflated hierarchy.
     * @param attachToRoot Whether the inflated hierarchy should be attached to the root parameter.
     * @return The binding of the inflated hierarchy.
     */
    @NonNull
    public static LayoutFocusAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the process-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutFocusAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // When attachToRoot is true, the inflated hierarchy is added to root.
        return (LayoutFocusAreaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_focus_area, root, attachToRoot, component);
    }
    @NonNull
    public static LayoutFocusAreaBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static LayoutFocusAreaBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and without attaching.
        return (LayoutFocusAreaBinding) ViewDataBinding.inflateInternal(inflater, R.layout.layout_focus_area, null, false, component);
    }

    @NonNull
    public static LayoutFocusAreaBinding bind(@NonNull View view) {
        // The view must be the root of an inflated layout_focus_area.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object and is used by the
     * android data binding framework.
     *
     * @param view The root view of the inflated hierarchy.
     * @param component DataBindingComponent for passing in custom bindings.
     * @return The binding of the given view.
     */

    @NonNull
    @Deprecated
    public static LayoutFocusAreaBinding bind(@NonNull View view, @Nullable Object component) {
        return (LayoutFocusAreaBinding)bind(component, view, R.layout.layout_focus_area);
    }

    /**
     * Implementations store the model, mark it dirty and request a rebind.
     */
    public abstract void setData(@Nullable TestModel Data);

    // variables
    @Bindable
    protected TestModel mData;
}
