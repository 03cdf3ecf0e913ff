/*
 * Shows five text views with the percentage that each entry of a TestModel's int-array LiveData
 * makes of the model's hole area size. A view is tinted a translucent red once its entry reaches
 * one hundredth of that size, and is transparent otherwise. setData, LiveData changes and
 * invalidateAll each set a bit in mDirtyFlags and request a rebind. executeBindings then snapshots
 * the bits, re-observes the array, recomputes all five colors and texts together and applies them.
 * Bit 0x1 tracks the array LiveData, 0x2 the model and 0x4 a full invalidation.
 */
package com.galrivio.aspen_android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.galrivio.aspen_android.R;

public class LayoutFocusAreaBindingImpl extends LayoutFocusAreaBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No view ids are mapped, so mapBindings finds the root and all five text views through
        // their binding tags.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public LayoutFocusAreaBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // There are six slots: the root in slot 0 and the five text views in slots 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private LayoutFocusAreaBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // There is one observed local field, the areas2 LiveData at id 0. tvArea0 comes from slot
        // 5, while tvArea1 to tvArea4 come from slots 1 to 4.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvArea0.setTag(null);
        this.tvArea1.setTag(null);
        this.tvArea2.setTag(null);
        this.tvArea3.setTag(null);
        this.tvArea4.setTag(null);
        setRootTag(root);
        // This starts the first full bind with flag 0x4.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x4 on its own falls inside the 0x7 mask checked in executeBindings, so every view
            // is refreshed.
            mDirtyFlags = 0x4L;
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
        // This is the same id that setData passes to notifyPropertyChanged; any other id changes
        // nothing and returns false.
        if (4 == variableId) {
            setData((com.galrivio.aspen_android.model.TestModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@Nullable com.galrivio.aspen_android.model.TestModel Data) {
        this.mData = Data;
        synchronized(this) {
            // This marks the model dirty. Every flag falls inside the single 0x7 mask, so any
            // change recomputes all five views.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0 exists, the slot passed to updateLiveDataRegistration for areas2.
        switch (localFieldId) {
            case 0 :
                return onChangeDataAreas2((androidx.lifecycle.MutableLiveData<int[]>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDataAreas2(androidx.lifecycle.MutableLiveData<int[]> DataAreas2, int fieldId) {
        // Field id 0 marks a change of the LiveData value; any other id is ignored and returns
        // false.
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // The flags are snapshotted and cleared under the lock, so a flag raised after this
            // point is kept for the next pass.
            mDirtyFlags = 0;
        }
        int dataHoleAreaSize = 0;
        com.galrivio.aspen_android.model.TestModel data = mData;
        androidx.lifecycle.MutableLiveData<int[]> dataAreas2 = null;
        int[] dataAreas2Get = null;
        int tvArea0Color = 0;
        int tvArea1Color = 0;
        int tvArea2Color = 0;
        int tvArea3Color = 0;
        int tvArea4Color = 0;
        java.lang.String tvArea0Text = null;
        java.lang.String tvArea1Text = null;
        java.lang.String tvArea2Text = null;
        java.lang.String tvArea3Text = null;
        java.lang.String tvArea4Text = null;

        if ((dirtyFlags & 0x7L) != 0) {



                // With a null model, dataAreas2 stays null and dataHoleAreaSize stays 0.
                if (data != null) {
                    // read data.areas2
                    dataAreas2 = data.getAreas2();
                    // read data.holeAreaSize
                    dataHoleAreaSize = data.getHoleAreaSize();
                }
                // This moves the observer onto the current model's areas2 LiveData, or drops it
                // when the model is null.
                updateLiveDataRegistration(0, dataAreas2);


                if (dataAreas2 != null) {
                    // read data.areas2.getValue()
                    dataAreas2Get = dataAreas2.getValue();
                }

                // an area is highlighted once its value reaches a hundredth of the hole area size
                int threshold = dataHoleAreaSize / 100;
                // Each entry defaults to 0 when the LiveData holds no array.
                int dataAreas2Area0 = 0;
                int dataAreas2Area1 = 0;
                int dataAreas2Area2 = 0;
                int dataAreas2Area3 = 0;
                int dataAreas2Area4 = 0;
                if (dataAreas2Get != null) {
                    // getFromArray returns 0 for an index outside the array, so a shorter array
                    // leaves the missing areas at 0.
                    dataAreas2Area3 = getFromArray(dataAreas2Get, 3);
                    dataAreas2Area0 = getFromArray(dataAreas2Get, 0);
                    dataAreas2Area4 = getFromArray(dataAreas2Get, 4);
                    dataAreas2Area1 = getFromArray(dataAreas2Get, 1);
                    dataAreas2Area2 = getFromArray(dataAreas2Get, 2);
                }
                // With a hole area size of 5000 the threshold is 50, so an entry of 60 is
                // highlighted and one of 49 is not. A size below 100 gives a threshold of 0, so
                // every non-negative entry counts as highlighted.
                boolean area3Highlighted = dataAreas2Area3 >= threshold;
                boolean area0Highlighted = dataAreas2Area0 >= threshold;
                boolean area4Highlighted = dataAreas2Area4 >= threshold;
                boolean area1Highlighted = dataAreas2Area1 >= threshold;
                boolean area2Highlighted = dataAreas2Area2 >= threshold;

                if ((dirtyFlags & 0x7L) != 0) {
                    dirtyFlags |= area3Highlighted ? 0x40L : 0x20L;
                }
                if ((dirtyFlags & 0x7L) != 0) {
                    dirtyFlags |= area0Highlighted ? 0x1000L : 0x800L;
                }
                if ((dirtyFlags & 0x7L) != 0) {
                    dirtyFlags |= area4Highlighted ? 0x10L : 0x8L;
                }
                if ((dirtyFlags & 0x7L) != 0) {
                    dirtyFlags |= area1Highlighted ? 0x400L : 0x200L;
                }
                if ((dirtyFlags & 0x7L) != 0) {
                    dirtyFlags |= area2Highlighted ? 0x100L : 0x80L;
                }

                // Entries and views are paired crosswise: areas2[3] drives tvArea1, [0] drives
                // tvArea0, [4] drives tvArea3, [1] drives tvArea2 and [2] drives tvArea4. Each
                // color is resolved through the view it will be applied to.
                tvArea1Color = area3Highlighted ? getColorFromResource(this.tvArea1, R.color.redTrans)
                        : getColorFromResource(this.tvArea1, R.color.transparent);
                tvArea0Color = area0Highlighted ? getColorFromResource(this.tvArea0, R.color.redTrans)
                        : getColorFromResource(this.tvArea0, R.color.transparent);
                tvArea3Color = area4Highlighted ? getColorFromResource(this.tvArea3, R.color.redTrans)
                        : getColorFromResource(this.tvArea3, R.color.transparent);
                tvArea2Color = area1Highlighted ? getColorFromResource(this.tvArea2, R.color.redTrans)
                        : getColorFromResource(this.tvArea2, R.color.transparent);
                tvArea4Color = area2Highlighted ? getColorFromResource(this.tvArea4, R.color.redTrans)
                        : getColorFromResource(this.tvArea4, R.color.transparent);

                // share of the hole area size in percent
                tvArea1Text = String.valueOf(dataAreas2Area3 * 100 / dataHoleAreaSize) + "%";
                // The texts use the same crosswise pairing as the colors. Integer math truncates:
                // an entry of 60 with a size of 5000 gives 6000 / 5000 = 1, shown as 1%.
                tvArea0Text = String.valueOf(dataAreas2Area0 * 100 / dataHoleAreaSize) + "%";
                tvArea3Text = String.valueOf(dataAreas2Area4 * 100 / dataHoleAreaSize) + "%";
                tvArea2Text = String.valueOf(dataAreas2Area1 * 100 / dataHoleAreaSize) + "%";
                tvArea4Text = String.valueOf(dataAreas2Area2 * 100 / dataHoleAreaSize) + "%";
        }
        // All five backgrounds and texts are set together whenever any flag is dirty, with each
        // color turned into a drawable by Converters.
        if ((dirtyFlags & 0x7L) != 0) {

            ViewBindingAdapter.setBackground(this.tvArea0, Converters.convertColorToDrawable(tvArea0Color));
            TextViewBindingAdapter.setText(this.tvArea0, tvArea0Text);
            ViewBindingAdapter.setBackground(this.tvArea1, Converters.convertColorToDrawable(tvArea1Color));
            TextViewBindingAdapter.setText(this.tvArea1, tvArea1Text);
            ViewBindingAdapter.setBackground(this.tvArea2, Converters.convertColorToDrawable(tvArea2Color));
            TextViewBindingAdapter.setText(this.tvArea2, tvArea2Text);
            ViewBindingAdapter.setBackground(this.tvArea3, Converters.convertColorToDrawable(tvArea3Color));
            TextViewBindingAdapter.setText(this.tvArea3, tvArea3Text);
            ViewBindingAdapter.setBackground(this.tvArea4, Converters.convertColorToDrawable(tvArea4Color));
            TextViewBindingAdapter.setText(this.tvArea4, tvArea4Text);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data.areas2
        flag 1 (0x2L): data
        flag 2 (0x4L): null
    flag mapping end*/
}
