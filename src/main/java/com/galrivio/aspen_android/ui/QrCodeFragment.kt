/*
 * Shows a QR code for binding the device, or skips straight to the main fragment when
 * AspenUtil.getDeviceState() returns true. onCreateView first copies the client id, secret and
 * devices id properties into storage, then either navigates away or wires up MainModel. Wiring up
 * means binding the model, registering it as a lifecycle observer, observing showQr and getQrFail,
 * and showing the privacy dialog until it is accepted. A showQr value with show=false also leads
 * to jump, which detaches the model and navigates. A failed load turns the loading overlay into a
 * tap-to-retry control that calls getQr.
 */
package com.galrivio.aspen_android.ui

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.navigation.Navigation
import com.galrivio.aspen_android.AspenApplication
import com.galrivio.aspen_android.R
import com.galrivio.aspen_android.databinding.FragmentQrCodeBinding
import com.galrivio.aspen_android.model.MainModel
import com.galrivio.aspen_android.util.AppUtil
import com.galrivio.aspen_android.util.AspenUtil
import com.galrivio.aspen_android.util.BitmapUtil
import com.galrivio.aspen_android.util.CameraHelper
import com.galrivio.aspen_android.util.FileUtil
import com.galrivio.aspen_android.util.LogUtil

class QrCodeFragment : Fragment() {

    /**
     * Set in onCreateView; every view access goes through safe calls.
     */
    private var mBinding: FragmentQrCodeBinding? = null
    private val mMainModel: MainModel by viewModels()
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = FragmentQrCodeBinding.inflate(inflater, container, false)
        initData()
        // initData has already run, so the properties are saved whichever branch is taken.
        if (AspenUtil.getDeviceState()) {
            jump()
        } else
            initView()
        return mBinding?.root
    }

    private fun initView() {
        // Set before the model is added as a lifecycle observer, so the value is in place when
        // lifecycle callbacks reach it.
        mMainModel.checkRate = 1000
        mBinding?.lifecycleOwner = this
        mBinding?.data = mMainModel
        // jump removes this observer again, so only the path that stays on this screen keeps the
        // model attached.
        lifecycle.addObserver(mMainModel)
        registLiveData()
        showDialog()
    }

    private fun registLiveData() {
        // Bound to viewLifecycleOwner so updates stop when the fragment's view is destroyed.
        mMainModel.showQr.observe(viewLifecycleOwner) {
            LogUtil.e("qr show " + it.show)
            mBinding?.ivQrcode?.visibility = if (it.show) View.VISIBLE else View.GONE
            mBinding?.tvTip?.visibility = if (it.show) View.VISIBLE else View.GONE
            if (it.show) {
                // With show true but an empty code, the QR image and tip stay visible while the
                // bitmap and device info are left unchanged.
                if (TextUtils.isEmpty(it.code)) {
                    return@observe
                }
                val url ="https://qr.example/check/" + it.code
                // Builds an 800x800 black-on-white QR bitmap of the URL, with the icon_2 drawable
                // overlaid at a 0.2 scale.
                val bitmap = BitmapUtil.createQRCodeBitmap(
                    url,
                    800,
                    800,
                    "UTF-8",
                    "H",
                    "1",
                    Color.BLACK,
                    Color.WHITE,
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.icon_2
                    ), 0.2f
                )
                mBinding?.inLoading?.root?.visibility = View.GONE
                mBinding?.ivQrcode?.setImageBitmap(
                    bitmap
                )
                mBinding?.tvTip?.text = "使用微信扫描二维码绑定手机"

                mBinding?.tvModelContent?.text = AppUtil.getSystemModel()
                mBinding?.tvStorageContent?.text = FileUtil.getAvailableSizeG(AspenApplication.mInstance.applicationContext)
                // The distance label depends on CameraHelper.hasLongFocus: true gives the 1.5m
                // text, false the 0.8m text.
                mBinding?.tvHeightContent?.text = if(CameraHelper.hasLongFocus(context)) "距操作台1.5m" else "距操作台0.8m"
            } else {
                jump()
            }
        }
        mMainModel.getQrFail.observe(viewLifecycleOwner) {
            if (it) {
                mBinding?.inLoading?.root?.visibility = View.VISIBLE
                mBinding?.inLoading?.tvLoading?.text = "加载失败点击重试"
                // Tapping the failure overlay starts a retry through getQr.
                mBinding?.inLoading?.root?.setOnClickListener {
                    getQr()
                }
            }
        }
    }

    fun getQr() {
        // The overlay text acts as the guard: only the failure text allows a retry. Clearing the
        // listener stops repeated taps from issuing more requests while loading.
        if ("加载失败点击重试" == mBinding?.inLoading?.tvLoading?.text) {
            mBinding?.inLoading?.tvLoading?.text = "正在努力加载中..."
            mBinding?.inLoading?.root?.setOnClickListener(null)
            mMainModel.getQrCode()
        }
    }

    private fun jump() {
        // Detaching first means the model no longer receives this fragment's lifecycle events
        // after navigating.
        lifecycle.removeObserver(mMainModel)
        try {
            // Any navigation exception is swallowed, leaving the user on this screen.
            Navigation.findNavController(requireActivity(), R.id.fragment)
                .navigate(R.id.action_qrCodeFragment_to_mainFragment)
        } catch (e: Exception) {
        }
    }

    private fun initData() {
        val clientId = AspenUtil.getClientIdProp()
        val secret = AspenUtil.getSecretProp()
        val devicesId = AspenUtil.getDevicesIdProp()

        // All three must be non-empty; if any is missing, none of them is saved.
        if (clientId.isNullOrEmpty() || secret.isNullOrEmpty()
            || devicesId.isNullOrEmpty()
        ) {
            return
        }

        AspenUtil.saveClientId(clientId)
        AspenUtil.saveSecret(secret)
        AspenUtil.saveDevicesId(devicesId)
    }

    /**
     * 弹框
     */
    private fun showDialog() {
        // Once the policy has been accepted, no dialog is shown.
        val policyAccepted = AspenUtil.getShowPrivacyPolicy()
        if (policyAccepted) {
            return
        }
        //view
        val alertDialogView = View.inflate(
            context, R.layout.layout_dialog, null
        )

        //dialog
        val alertDialogTitle = alertDialogView.findViewById<TextView>(R.id.tv_dialog_title)
        val alertDialogContent = alertDialogView.findViewById<TextView>(R.id.tv_dialog_content)
        alertDialogContent.movementMethod = LinkMovementMethod.getInstance()
        val alertDialogPositive = alertDialogView.findViewById<Button>(R.id.btn_positive)
        val alertDialogNegative = alertDialogView.findViewById<TextView>(R.id.btn_negative)
        alertDialogTitle.text = "隐私协议"
        alertDialogContent.setText(R.string.privacy)
        // Not cancelable, so it can only be closed through the two buttons.
        val dialog = AlertDialog.Builder(this.requireContext())
            .setCancelable(false)
            .setView(alertDialogView)
            .create()
        dialog.show()
        alertDialogPositive.setOnClickListener {
            dialog.dismiss()
            // Saving the flag makes later calls return early at the check above.
            AspenUtil.saveShowPrivacyPolicy()
        }
        alertDialogNegative.setOnClickListener {
            dialog.dismiss()
            // Declining closes the whole hosting activity.
            activity?.finish()
        }
    }
}
