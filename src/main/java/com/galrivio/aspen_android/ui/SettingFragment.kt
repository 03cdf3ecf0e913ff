/*
 * Shows the settings screen bound to a SettingModel and persists two switch states. onCreateView
 * gives the binding the model as data and this fragment as lifecycle owner, and registers the
 * model as a lifecycle observer. The switch listeners are attached later, in onActivityCreated.
 * Each change is written straight through AspenUtil: switch1 to savePicMode and switch2 to
 * saveQrRes.
 */
package com.galrivio.aspen_android.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galrivio.aspen_android.databinding.FragmentSettingBinding
import com.galrivio.aspen_android.model.SettingModel
import com.galrivio.aspen_android.util.AspenUtil

class SettingFragment : Fragment() {

    var mBinding: FragmentSettingBinding? = null
    private val mSettingModel:SettingModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        mBinding = FragmentSettingBinding.inflate(inflater, container, false)
        mBinding?.lifecycleOwner = this
        mBinding?.data = mSettingModel
        lifecycle.addObserver(mSettingModel)
        return mBinding?.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onCreateView, so mBinding is already set when the listeners are attached.
        humanSetting()
    }

    //保存两个开关的状态
    private fun humanSetting() {
        // Fires on every checked-state change, including ones made in code, and saves the new
        // value each time.
        mBinding?.switch1?.setOnCheckedChangeListener { buttonView, isChecked ->
            AspenUtil.savePicMode(isChecked)
        }

        mBinding?.switch2?.setOnCheckedChangeListener { buttonView, isChecked ->
            AspenUtil.saveQrRes(isChecked)
        }
    }
}
