/*
 * Concrete camera UI binding: it finds the layout's views by index, attaches one click listener to
 * the capture button, and on a click calls getCapture on whatever CameraModel is set at that
 * moment. State lives in mDirtyFlags, where bit 0x1 means the camera changed and bit 0x2 means a
 * full rebind. The setters and invalidateAll set bits under the object lock and request a rebind.
 * executeBindings then reads and clears them, and only acts on bit 0x2.
 */
package com.galrivio.aspen_android.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galrivio.aspen_android.R;
import com.galrivio.aspen_android.generated.callback.OnClickListener;

public class CameraUiContainerBindingImpl extends CameraUiContainerBinding implements OnClickListener.Listener {

    /**
     * Null because the layout contains no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the two switch and photo-view button ids to slots 2 and 3 of the bindings array.
        // Slots 0 and 1, the container and the capture button, are not located through this map.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.camera_switch_button, 2);
        sViewsWithIds.put(R.id.photo_view_button, 3);
    }
    // listeners
    private final View.OnClickListener mCallback1;

    public CameraUiContainerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the size of the bindings array, one slot for each of indices 0 to 3 used by the
        // private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private CameraUiContainerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is tracked, which matches onFieldChange
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[1]
            , (android.widget.ImageButton) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageButton) bindings[3]
            );
        // Only the two views outside sViewsWithIds have their tags reset here.
        this.cameraCaptureButton.setTag(null);
        this.cameraUiContainer.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // Must run after mCallback1 is created: it sets bit 0x2, so the first executeBindings
        // attaches mCallback1 to the capture button.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment rather than OR, so any pending 0x1 bit is replaced by the
                // full-rebind bit.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Variable id 1 is the camera. Any other id returns false, so the caller knows this binding
     * did not accept it.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (1 == variableId) {
            setCamera((com.galrivio.aspen_android.model.CameraModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCamera(@Nullable com.galrivio.aspen_android.model.CameraModel Camera) {
        this.mCamera = Camera;
        synchronized(this) {
            // Locked because executeBindings reads and clears mDirtyFlags under the same monitor.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property id 1 changed before the rebind is
        // scheduled.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshot and clear in a single locked step. Bits set after this point start a new
        // pending rebind instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galrivio.aspen_android.model.CameraModel camera = mCamera;

        // Only a full invalidation attaches the listener. A camera-only change (0x1) needs no
        // rewiring because the click handler reads mCamera when it fires.
        if ((dirtyFlags & 0x2L) != 0) {
            this.cameraCaptureButton.setOnClickListener(mCallback1);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // camera != null
        boolean cameraJavaLangObjectNull = false;
        // camera
        com.galrivio.aspen_android.model.CameraModel camera = mCamera;



        // With no camera set, a click does nothing.
        cameraJavaLangObjectNull = (camera) != (null);
        if (cameraJavaLangObjectNull) {


            // getCapture's return value, if any, is discarded.
            camera.getCapture();
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): camera
        flag 1 (0x2L): null
    flag mapping end*/
}
