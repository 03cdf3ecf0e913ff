/*
 * Concrete binding for fragment_qr_code. It locates the views, wires in the included loading
 * binding and keeps a two-bit dirty state. Changes reported by inLoading arrive through
 * onFieldChange as local field 0 and set bit 0x1. invalidateAll sets 0x2 and invalidates the child
 * as well. executeBindings clears the bits and then runs the child's pending bindings.
 */
package com.galrivio.aspen_android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrivio.aspen_android.R;

/** Binds fragment_qr_code; no expression reads data, so setData only stores it. */
public class FragmentQrCodeBindingImpl extends FragmentQrCodeBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // There are seven slots: 0 is the root, 1 is the included layout_loading, and 2 to 6 are
        // the views with ids. setIncludes records that slot 1 is the layout_loading include under
        // the root at slot 0.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, 
            new String[] {"layout_loading"},
            new int[] {1},
            new int[] {R.layout.layout_loading});
        // Maps each view id to its slot, so R.id.tv_tip lands in slot 3, which the constructor
        // passes on as tvTip.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_qrcode, 2);
        sViewsWithIds.put(R.id.tv_tip, 3);
        sViewsWithIds.put(R.id.tv_model_content, 4);
        sViewsWithIds.put(R.id.tv_storage_content, 5);
        sViewsWithIds.put(R.id.tv_height_content, 6);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentQrCodeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentQrCodeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed field, local field 0, used for inLoading.
        // Slots follow the parent's parameter order, so slot 6 (tv_height_content) is passed
        // before slots 4 and 5.
        super(bindingComponent, root, 1
            , (com.galrivio.aspen_android.databinding.LayoutLoadingBinding) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        // The included binding is invalidated too, so a full rebind covers both layouts.
        inLoading.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here even when this binding's own flags are
        // clear.
        if (inLoading.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is BR.data. Any other id returns false, telling the caller the variable was not taken.
        if (4 == variableId) {
            setData((com.galrivio.aspen_android.model.MainModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.galrivio.aspen_android.model.MainModel Data) {
        this.mData = Data;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so both bindings observe under one lifecycle.
        inLoading.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the one slot the constructor's count of 1 reserves for
                // inLoading.
                return onChangeInLoading((com.galrivio.aspen_android.databinding.LayoutLoadingBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInLoading(com.galrivio.aspen_android.databinding.LayoutLoadingBinding InLoading, int fieldId) {
        // fieldId 0 is BR._all, meaning the whole child changed. Only then is bit 0x1 set and true
        // returned; other property ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // This runs after the flags are cleared, so the child's pending bindings are carried out
        // in the same pass as this binding's own.
        executeBindingsOn(inLoading);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): inLoading
        flag 1 (0x2L): null
    flag mapping end*/
}
