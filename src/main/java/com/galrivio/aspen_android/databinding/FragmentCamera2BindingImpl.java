/*
 * Binds the camera fragment layout's views to a MainModel and a TestModel, and folds in two
 * included layouts (focus area and lock screen). Setters and LiveData change callbacks only set
 * bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears those bits
 * under the lock, re-reads only the LiveData fields whose bits are set, and re-registers their
 * observers. It then pushes text, tint, rotation and visibility into the views. Clicks on the lock
 * button and on the lock-screen root both go through _internalCallbackOnClick to
 * data.lockScreen(), and both included bindings are invalidated, given the lifecycle owner and
 * executed together with this one.
 */
package com.galrivio.aspen_android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrivio.aspen_android.R;

public class FragmentCamera2BindingImpl extends FragmentCamera2Binding implements com.galrivio.aspen_android.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The 17 slots must match the 17 passed to mapBindings, since both describe the same
        // bindings array indexed 0 to 16.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(17);
        // Both includes sit inside the root view at slot 0; the name, binding index (10, 11) and
        // layout id arrays line up by position, so reordering one array without the others pairs
        // an include with the wrong slot.
        sIncludes.setIncludes(0, 
            new String[] {"layout_focus_area", "fragment_camera_lockscreen"},
            new int[] {10, 11},
            new int[] {R.layout.layout_focus_area, R.layout.fragment_camera_lockscreen});
        // Views that have ids but no binding expressions get slots 12 to 16 here, so they still
        // land in the bindings array and reach the superclass constructor.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.view_code_area, 12);
        sViewsWithIds.put(R.id.iv_state_detect, 13);
        sViewsWithIds.put(R.id.iv_setting, 14);
        sViewsWithIds.put(R.id.textView9, 15);
        sViewsWithIds.put(R.id.btn_test, 16);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public FragmentCamera2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view once and fills a 17-element array whose indexes follow
        // sIncludes, sViewsWithIds and the bound views' layout tags.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentCamera2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 9 is the count of local observed fields, matching localFieldId cases 0 to 8 in
        // onFieldChange; each cast picks a slot by index, for example bindings[1] is the texture
        // view and bindings[8] the lock button.
        super(bindingComponent, root, 9
            , (com.galrivio.aspen_android.ui.camera2.AutoFitTextureView) bindings[1]
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[16]
            , (com.galrivio.aspen_android.databinding.LayoutFocusAreaBinding) bindings[10]
            , (com.galrivio.aspen_android.databinding.FragmentCameraLockscreenBinding) bindings[11]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[12]
            );
        // Bound views carry layout tags that are only used to find them during mapping; clearing
        // them here leaves each view's tag free for other use.
        this.autoFitTextureView.setTag(null);
        this.btnLock.setTag(null);
        this.ivStateMqtt.setTag(null);
        this.ivStateNet.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textView.setTag(null);
        this.tvInfo.setTag(null);
        this.tvMqtt.setTag(null);
        this.tvNet.setTag(null);
        this.tvRecord.setTag(null);
        // Links the root view to this binding, so a later bind lookup on that root finds this
        // instance.
        setRootTag(root);
        // listeners
        mCallback2 = new com.galrivio.aspen_android.generated.callback.OnClickListener(this, 1);
        mCallback3 = new com.galrivio.aspen_android.generated.callback.OnClickListener(this, 2);
        // Both callbacks must exist before this, because the pass it schedules attaches them as
        // click listeners under the 0x2000 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2000 is the all-bindings bit and is part of every mask tested in
                // executeBindings, so this single bit forces every read and every view write on
                // the next pass; assigning rather than OR-ing is enough because a full pass covers
                // every other bit.
                mDirtyFlags = 0x2000L;
        }
        // Included bindings keep their own dirty flags, so a full invalidate has to reach them
        // explicitly.
        inFocusArea.invalidateAll();
        inLockScreen.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Pending work is reported if this binding has any dirty bit or either included binding
        // still has pending work.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (inFocusArea.hasPendingBindings()) {
            return true;
        }
        if (inLockScreen.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only data (4) and test (5) mark bits and rebind; camera1 and camera2 are just stored,
        // and no expression in executeBindings reads them.
        if (2 == variableId) {
            setCamera1((com.galrivio.aspen_android.model.Camera1Model) variable);
        }
        else if (4 == variableId) {
            setData((com.galrivio.aspen_android.model.MainModel) variable);
        }
        else if (5 == variableId) {
            setTest((com.galrivio.aspen_android.model.TestModel) variable);
        }
        else if (3 == variableId) {
            setCamera2((com.galrivio.aspen_android.model.Camera2Model) variable);
        }
        else {
            // An unknown id returns false, so the caller learns the variable is not part of this
            // layout.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCamera1(@Nullable com.galrivio.aspen_android.model.Camera1Model Camera1) {
        this.mCamera1 = Camera1;
    }
    @Override
    public void setData(@Nullable com.galrivio.aspen_android.model.MainModel Data) {
        // 0x400 is part of every data.* mask (0x24xx), so swapping the model re-reads all six
        // LiveData fields and moves their observers to the new model's fields.
        this.mData = Data;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        // Tells observers of this binding that its data property (id 4) changed, separately from
        // the rebind requested next.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Override
    public void setTest(@Nullable com.galrivio.aspen_android.model.TestModel Test) {
        // The 0x800 bit only appears in the 0x2800 mask, which hands the test model to the
        // focus-area binding.
        this.mTest = Test;
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }
    @Override
    public void setCamera2(@Nullable com.galrivio.aspen_android.model.Camera2Model Camera2) {
        this.mCamera2 = Camera2;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passing the owner on lets the included bindings tie their own LiveData observers to the
        // same lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        inFocusArea.setLifecycleOwner(lifecycleOwner);
        inLockScreen.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration (1 to 7) or to an include
        // (0 and 8); each handler sets bit 1 << slot, for example slot 6 (rotation) sets 0x40, and
        // returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeInLockScreen((com.galrivio.aspen_android.databinding.FragmentCameraLockscreenBinding) object, fieldId);
            case 1 :
                return onChangeDataTerminal((androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.entity.Terminal>) object, fieldId);
            case 2 :
                return onChangeDataVideo((androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData>) object, fieldId);
            case 3 :
                return onChangeDataState((androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData>) object, fieldId);
            case 4 :
                return onChangeDataInfo((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeDataLock((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 6 :
                return onChangeDataRotation((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 7 :
                return onChangeDataNet((androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData>) object, fieldId);
            case 8 :
                return onChangeInFocusArea((com.galrivio.aspen_android.databinding.LayoutFocusAreaBinding) object, fieldId);
        }
        // A slot outside 0 to 8 returns false and schedules nothing.
        return false;
    }
    private boolean onChangeInLockScreen(com.galrivio.aspen_android.databinding.FragmentCameraLockscreenBinding InLockScreen, int fieldId) {
        // Only fieldId 0 sets the bit; any other property id returns false and causes no rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataTerminal(androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.entity.Terminal> DataTerminal, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataVideo(androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData> DataVideo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataState(androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData> DataState, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataInfo(androidx.lifecycle.MutableLiveData<java.lang.String> DataInfo, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataLock(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DataLock, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataRotation(androidx.lifecycle.MutableLiveData<java.lang.Integer> DataRotation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDataNet(androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData> DataNet, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInFocusArea(com.galrivio.aspen_android.databinding.LayoutFocusAreaBinding InFocusArea, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and zeroed under the lock, so a change that arrives during this
        // pass sets fresh bits and schedules another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean androidxDatabindingViewDataBindingSafeUnboxDataLockGetValue = false;
        int dataRotationGetValue = 0;
        boolean dataStateGetStateGetBooleanValue = false;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> dataLock = null;
        androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.entity.Terminal> dataTerminal = null;
        com.galrivio.aspen_android.livedata.StateData dataNetGetValue = null;
        boolean dataNetGetValueState = false;
        androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData> dataNet = null;
        java.lang.String dataInfoGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.String> dataInfo = null;
        java.lang.String dataNetGetValueMsg = null;
        int dataStateGetStateGetColorDataStateGetStateAndroidColorGreenAndroidColorRed = 0;
        com.galrivio.aspen_android.livedata.StateData dataStateGetValue = null;
        int ivStateNetAndroidDatabindingAdaptersConvertersBindColorToColorStateListAndroidDatabindingBaseBindingComponentDataDataNetGetValueGetStateGetColorFromResourceIvStateNetAndroidColorGreenGetColorFromResourceIvStateNetAndroidColorRed = 0;
        java.lang.String dataTerminalGetValueName = null;
        java.lang.String dataTerminalGetValueTimeColonDataTerminalGetValueName = null;
        com.galrivio.aspen_android.entity.Terminal dataTerminalGetValue = null;
        androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData> dataState = null;
        java.lang.String dataVideoGetValueMsg = null;
        com.galrivio.aspen_android.livedata.StateData dataVideoGetValue = null;
        java.lang.String dataStateGetStateDataMsg = null;
        androidx.lifecycle.MutableLiveData<java.lang.Integer> dataRotation = null;
        int lockViewLockScreenViewVisibleGone = 0;
        androidx.lifecycle.MutableLiveData<com.galrivio.aspen_android.livedata.StateData> dataVideo = null;
        java.lang.String dataTerminalTime = null;
        // mData and mTest are read once into locals, so the whole pass works from one model even
        // if a setter runs meanwhile.
        com.galrivio.aspen_android.model.MainModel data = mData;
        com.galrivio.aspen_android.model.TestModel test = mTest;
        int lockViewVisibleGone = 0;
        java.lang.Boolean dataLockGetValue = null;
        java.lang.Integer androidxDatabindingViewDataBindingSafeUnboxDataRotationGetValue = null;

        // 0x24fe combines the all bit, the data bit and the six LiveData bits 0x2 to 0x80; when
        // only test or an include changed (for example dirtyFlags 0x800) every read below is
        // skipped.
        if ((dirtyFlags & 0x24feL) != 0) {

                if ((dirtyFlags & 0x2402L) != 0) {

                        if (data != null) {
                            // read data.terminal
                            dataTerminal = data.getTerminal();
                        }
                        // This runs even when dataTerminal is null, so with no model or no
                        // terminal field, slot 1's earlier observer is cleared rather than left on
                        // an old LiveData.
                        updateLiveDataRegistration(1, dataTerminal);

                        if (dataTerminal != null) {
                            // read data.terminal.getValue()
                            dataTerminalGetValue = dataTerminal.getValue();
                        }

                        // With no terminal value, time and name stay null and the concatenation
                        // yields "null:null"; with time "10:15" and name "cam" the text is
                        // "10:15:cam".
                        if (dataTerminalGetValue != null) {
                            // read data.terminal.getValue().getName()
                            dataTerminalGetValueName = dataTerminalGetValue.getName();
                            // read data.terminal.getValue().getTime()
                            dataTerminalTime = dataTerminalGetValue.getTime();
                        }
                        // read data.terminal.getValue().getTime() + ":" + data.terminal.getValue().getName()
                        dataTerminalGetValueTimeColonDataTerminalGetValueName = ((dataTerminalTime) + (":")) + (dataTerminalGetValueName);
                }
                // With no video value the message stays null, so tvRecord is given null text.
                if ((dirtyFlags & 0x2404L) != 0) {

                        if (data != null) {
                            // read data.video
                            dataVideo = data.getVideo();
                        }
                        updateLiveDataRegistration(2, dataVideo);

                        if (dataVideo != null) {
                            // read data.video.getValue()
                            dataVideoGetValue = dataVideo.getValue();
                        }

                        if (dataVideoGetValue != null) {
                            // read data.video.getValue().getMsg()
                            dataVideoGetValueMsg = dataVideoGetValue.getMsg();
                        }
                }
                // A missing state value leaves the boolean false, which picks the red color and a
                // null message for tvMqtt.
                if ((dirtyFlags & 0x2408L) != 0) {

                        if (data != null) {
                            // read data.state
                            dataState = data.getState();
                        }
                        updateLiveDataRegistration(3, dataState);

                        if (dataState != null) {
                            // read data.state.getValue()
                            dataStateGetValue = dataState.getValue();
                        }

                        if (dataStateGetValue != null) {
                            // read data.state.getValue().getState()
                            dataStateGetStateGetBooleanValue = dataStateGetValue.getState();
                            // read data.state.getValue().getMsg()
                            dataStateGetStateDataMsg = dataStateGetValue.getMsg();
                        }
                    // The chosen color branch is recorded only in the local dirtyFlags copy, not
                    // in mDirtyFlags.
                    if((dirtyFlags & 0x2408L) != 0) {
                        if(dataStateGetStateGetBooleanValue) {
                                dirtyFlags |= 0x20000L;
                        }
                        else {
                                dirtyFlags |= 0x10000L;
                        }
                    }


                        // read data.state.getValue().getState() ? @color/green : @color/red
                        dataStateGetStateGetColorDataStateGetStateAndroidColorGreenAndroidColorRed = ((dataStateGetStateGetBooleanValue) ? (getColorFromResource(ivStateMqtt, R.color.green)) : (getColorFromResource(ivStateMqtt, R.color.red)));
                }
                if ((dirtyFlags & 0x2410L) != 0) {

                        if (data != null) {
                            // read data.info
                            dataInfo = data.getInfo();
                        }
                        updateLiveDataRegistration(4, dataInfo);

                        if (dataInfo != null) {
                            // read data.info.getValue()
                            dataInfoGetValue = dataInfo.getValue();
                        }
                }
                // safeUnbox maps a null lock value to false, so with no lock value the texture
                // view is VISIBLE and the lock-screen root is GONE.
                if ((dirtyFlags & 0x2420L) != 0) {

                        if (data != null) {
                            // read data.lock
                            dataLock = data.getLock();
                        }
                        updateLiveDataRegistration(5, dataLock);

                        if (dataLock != null) {
                            // read data.lock.getValue()
                            dataLockGetValue = dataLock.getValue();
                        }

                        // read androidx.databinding.ViewDataBinding.safeUnbox(data.lock.getValue())
                        androidxDatabindingViewDataBindingSafeUnboxDataLockGetValue = androidx.databinding.ViewDataBinding.safeUnbox(dataLockGetValue);
                    if((dirtyFlags & 0x2420L) != 0) {

                            // The two visibilities computed below are always opposite, so exactly
                            // one of the texture view and the lock-screen root is shown.
                            if(androidxDatabindingViewDataBindingSafeUnboxDataLockGetValue) {
                                dirtyFlags |= 0x80000L;
                                dirtyFlags |= 0x200000L;
                            }
                            else {
                                dirtyFlags |= 0x40000L;
                                dirtyFlags |= 0x100000L;
                            }
                    }


                        // read androidx.databinding.ViewDataBinding.safeUnbox(data.lock.getValue()) ? View.VISIBLE : View.GONE
                        lockViewVisibleGone = ((androidxDatabindingViewDataBindingSafeUnboxDataLockGetValue) ? (View.VISIBLE) : (View.GONE));
                        // read androidx.databinding.ViewDataBinding.safeUnbox(data.lock.getValue()) ? View.GONE : View.VISIBLE
                        lockViewLockScreenViewVisibleGone = ((androidxDatabindingViewDataBindingSafeUnboxDataLockGetValue) ? (View.GONE) : (View.VISIBLE));
                }
                // A null rotation unboxes to 0, so the three text views fall back to no rotation.
                if ((dirtyFlags & 0x2440L) != 0) {

                        if (data != null) {
                            // read data.rotation
                            dataRotation = data.getRotation();
                        }
                        updateLiveDataRegistration(6, dataRotation);

                        if (dataRotation != null) {
                            // read data.rotation.getValue()
                            androidxDatabindingViewDataBindingSafeUnboxDataRotationGetValue = dataRotation.getValue();
                        }

                        // read androidx.databinding.ViewDataBinding.safeUnbox(data.rotation.getValue())
                        dataRotationGetValue = androidx.databinding.ViewDataBinding.safeUnbox(androidxDatabindingViewDataBindingSafeUnboxDataRotationGetValue);
                }
                // Same shape as the state block: a missing net value gives false, the red tint and
                // a null message for tvNet.
                if ((dirtyFlags & 0x2480L) != 0) {

                        if (data != null) {
                            // read data.net
                            dataNet = data.getNet();
                        }
                        updateLiveDataRegistration(7, dataNet);

                        if (dataNet != null) {
                            // read data.net.getValue()
                            dataNetGetValue = dataNet.getValue();
                        }

                        if (dataNetGetValue != null) {
                            // read data.net.getValue().getState()
                            dataNetGetValueState = dataNetGetValue.getState();
                            // read data.net.getValue().getMsg()
                            dataNetGetValueMsg = dataNetGetValue.getMsg();
                        }
                    if((dirtyFlags & 0x2480L) != 0) {
                        if(dataNetGetValueState) {
                                dirtyFlags |= 0x8000L;
                        }
                        else {
                                dirtyFlags |= 0x4000L;
                        }
                    }


                        // read data.net.getValue().getState() ? @color/green : @color/red
                        ivStateNetAndroidDatabindingAdaptersConvertersBindColorToColorStateListAndroidDatabindingBaseBindingComponentDataDataNetGetValueGetStateGetColorFromResourceIvStateNetAndroidColorGreenGetColorFromResourceIvStateNetAndroidColorRed = ((dataNetGetValueState) ? (getColorFromResource(ivStateNet, R.color.green)) : (getColorFromResource(ivStateNet, R.color.red)));
                }
        }
        // Each write below is guarded by the same mask as its read above, so a view is only
        // updated with a value that this pass actually computed.
        if ((dirtyFlags & 0x2420L) != 0) {

            // While locked, the texture view is GONE and the lock-screen root VISIBLE; unlocked is
            // the reverse.
            this.autoFitTextureView.setVisibility(lockViewLockScreenViewVisibleGone);
            this.inLockScreen.getRoot().setVisibility(lockViewVisibleGone);
        }
        // The two callbacks never change, so they are attached only on a full invalidate, not on
        // each data change.
        if ((dirtyFlags & 0x2000L) != 0) {

            this.btnLock.setOnClickListener(mCallback2);
            this.inLockScreen.getRoot().setOnClickListener(mCallback3);
        }
        // The test model is handed to the focus-area binding, which runs its own pass at the end
        // of this method.
        if ((dirtyFlags & 0x2800L) != 0) {

            this.inFocusArea.setData(test);
        }
        if ((dirtyFlags & 0x2408L) != 0) {

            // setImageTintList needs API 21, so older builds skip the tint but still get the
            // message text.
            if (getBuildSdkInt() >= 21) {
                this.ivStateMqtt.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(dataStateGetStateGetColorDataStateGetStateAndroidColorGreenAndroidColorRed));
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMqtt, dataStateGetStateDataMsg);
        }
        if ((dirtyFlags & 0x2480L) != 0) {

            if (getBuildSdkInt() >= 21) {
                this.ivStateNet.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(ivStateNetAndroidDatabindingAdaptersConvertersBindColorToColorStateListAndroidDatabindingBaseBindingComponentDataDataNetGetValueGetStateGetColorFromResourceIvStateNetAndroidColorGreenGetColorFromResourceIvStateNetAndroidColorRed));
            }
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvNet, dataNetGetValueMsg);
        }
        if ((dirtyFlags & 0x2402L) != 0) {

            // Shows the time and name string built in the terminal block.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textView, dataTerminalGetValueTimeColonDataTerminalGetValueName);
        }
        if ((dirtyFlags & 0x2410L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvInfo, dataInfoGetValue);
        }
        if ((dirtyFlags & 0x2440L) != 0) {

            // setRotation needs API 11; the rotation value is applied in degrees to the MQTT,
            // network and record labels alike.
            if (getBuildSdkInt() >= 11) {
                this.tvMqtt.setRotation((float) dataRotationGetValue);
                this.tvNet.setRotation((float) dataRotationGetValue);
                this.tvRecord.setRotation((float) dataRotationGetValue);
            }
        }
        if ((dirtyFlags & 0x2404L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvRecord, dataVideoGetValueMsg);
        }
        // Included bindings run after this binding's writes, so the focus area already holds the
        // test model set above.
        executeBindingsOn(inFocusArea);
        executeBindingsOn(inLockScreen);
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // mData is read once; a null model turns both clicks into no-ops.
        com.galrivio.aspen_android.model.MainModel data = mData;
        // data != null
        boolean dataLockScreenJavaLangObjectNull = false;
        // data != null
        boolean dataLockScreenJavaLangObjectNull1 = false;



        switch(sourceId) {
            // Ids 2 (lock-screen root) and 1 (lock button) do the same thing, each calling
            // lockScreen on the current model.
            case 2: {
                // data != null
                dataLockScreenJavaLangObjectNull1 = (data) != (null);
                if (dataLockScreenJavaLangObjectNull1) {


                    // data.lockScreen()
                    data.lockScreen();
                }
                break;
            }
            case 1: {
                // data != null
                dataLockScreenJavaLangObjectNull = (data) != (null);
                if (dataLockScreenJavaLangObjectNull) {


                    // data.lockScreen()
                    data.lockScreen();
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: inLockScreen
        0x2L: data.terminal
        0x4L: data.video
        0x8L: data.state
        0x10L: data.info
        0x20L: data.lock
        0x40L: data.rotation
        0x80L: data.net
        0x100L: inFocusArea
        0x400L: data
        0x800L: test
        0x2000L: all bindings
        0x4000L / 0x8000L: data.net state false / true
        0x10000L / 0x20000L: data.state state false / true
        0x40000L, 0x100000L / 0x80000L, 0x200000L: data.lock value false / true
    flag mapping end*/
}
