/*
 * Function object returning a new, empty MarkData MutableLiveData on each call.
 */
package com.galrivio.aspen_android.model

import androidx.lifecycle.MutableLiveData
import com.galrivio.aspen_android.livedata.MarkData

internal object MarkLiveDataProvider : Function0<MutableLiveData<MarkData>> {
    override fun invoke(): MutableLiveData<MarkData> {
        return MutableLiveData()
    }
}
