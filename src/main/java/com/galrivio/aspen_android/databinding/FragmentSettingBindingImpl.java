/*
 * Binds a SettingModel's two Boolean LiveData values to the checked state of two switches on a
 * constraint-layout screen. Setting the model, a LiveData change or a full invalidation each ORs a
 * bit into mDirtyFlags and requests a rebind. executeBindings later snapshots and clears those
 * bits, re-reads only the affected LiveData, re-registers observers on them and pushes the values
 * into the switches. Bits 0x1 and 0x2 track the picMode and qrlocal LiveData, 0x4 the model itself
 * and 0x8 a full invalidation.
 */
package com.galrivio.aspen_android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrivio.aspen_android.R;

public class FragmentSettingBindingImpl extends FragmentSettingBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only the two text views are located by id, in slots 3 and 4 of the bindings array; the
        // root in slot 0 and the two switches in slots 1 and 2 are found through their binding
        // tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textView3, 3);
        sViewsWithIds.put(R.id.textView2, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots, the root plus four child views, are filled by mapBindings before the private
        // constructor casts them.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 2 is the count of observed local fields: id 0 for picMode and id 1 for qrlocal, matching
        // the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (android.widget.Switch) bindings[2]
            , (android.widget.Switch) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clearing the tags that mapping relied on frees them for other use; invalidateAll then
        // schedules the first full bind.
        this.mboundView0.setTag(null);
        this.switch1.setTag(null);
        this.switch2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs. 0x8 on its own falls inside both the 0xd and 0xe masks
            // in executeBindings, so both switches are refreshed.
            mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The field starts as all ones, so this stays true until the first executeBindings
            // clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // This is the same id that setData announces through notifyPropertyChanged; any other id
        // leaves the binding untouched and returns false.
        if (4 == variableId) {
            setData((com.galrivio.aspen_android.model.SettingModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.galrivio.aspen_android.model.SettingModel Data) {
        this.mData = Data;
        synchronized(this) {
            // 0x4 lies in both the 0xd and 0xe masks, so a new model rereads and re-observes both
            // LiveData values.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateLiveDataRegistration in executeBindings: 0 for
        // picMode, 1 for qrlocal.
        switch (localFieldId) {
            case 0 :
                return onChangeDataPicMode((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeDataQrlocal((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataPicMode(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DataPicMode, int fieldId) {
        // Only field id 0, which reports a LiveData value change, marks picMode dirty; any other
        // id is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataQrlocal(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DataQrlocal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Only the qrlocal branch is marked dirty, so a qrlocal change leaves the
                    // picMode switch untouched.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are snapshotted and reset under the lock, so a flag set by a setter or
            // observer after this point survives for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Boolean dataPicModeGet = null;
        java.lang.Boolean dataQrlocalGet = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> dataPicMode = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> dataQrlocal = null;
        com.galrivio.aspen_android.model.SettingModel data = mData;

        if ((dirtyFlags & 0xfL) != 0) {

            if ((dirtyFlags & 0xdL) != 0) {

                if (data != null) {
                    // read data.picMode
                    dataPicMode = data.getPicMode();
                }
                // Re-registering on every pass moves the observer to the current model's LiveData;
                // with a null model dataPicMode stays null and slot 0 is left unobserved.
                updateLiveDataRegistration(0, dataPicMode);


                if (dataPicMode != null) {
                    // read data.picMode.getValue()
                    dataPicModeGet = dataPicMode.getValue();
                }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                if (data != null) {
                    // read data.qrlocal
                    dataQrlocal = data.getQrlocal();
                }
                updateLiveDataRegistration(1, dataQrlocal);


                if (dataQrlocal != null) {
                    // read data.qrlocal.getValue()
                    dataQrlocalGet = dataQrlocal.getValue();
                }
            }
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // safeUnbox turns a null model, null LiveData or null value into false, so the switch
            // is unchecked instead of throwing.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switch1, androidx.databinding.ViewDataBinding.safeUnbox(dataPicModeGet));
        }
        if ((dirtyFlags & 0xeL) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switch2, androidx.databinding.ViewDataBinding.safeUnbox(dataQrlocalGet));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.picMode
        flag 1 (0x2L): data.qrlocal
        flag 2 (0x4L): data
        flag 3 (0x8L): null
    flag mapping end*/
}
