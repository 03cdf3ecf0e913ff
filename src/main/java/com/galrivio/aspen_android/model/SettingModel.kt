/*
 * Holds two boolean settings as LiveData, both false until an observed lifecycle reaches
 * ON_CREATE, when humanSetting loads them from AspenUtil.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.galrivio.aspen_android.util.AspenUtil

class SettingModel (application: Application): AndroidViewModel(application),
    LifecycleObserver {
    var qrlocal: MutableLiveData<Boolean> = MutableLiveData(false)
    var picMode:MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Fires only after this object is added as an observer to a lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun humanSetting() {
        qrlocal.value= AspenUtil.getQrRes()
        picMode.value= AspenUtil.getPicMode()
    }
}
