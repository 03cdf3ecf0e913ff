/*
 * Gates entry to the QR code screen on a fixed set of runtime permissions. On creation it either
 * requests the missing permissions with request code 10 or, when all are already granted,
 * schedules navigation. The result callback then navigates on a grant, or closes the activity with
 * a toast on denial. hasPermissions is a static check that every entry of PERMISSIONS_REQUIRED is
 * granted.
 */
package com.galrivio.aspen_android.ui

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation

import com.galrivio.aspen_android.R
import com.galrivio.aspen_android.databinding.FragmentPremissionsBinding

/**
 * 权限请求界面
 */
class PermissionsFragment : Fragment() {

    companion object {
        /**
         * 是否有相关权限
         */
        fun hasPermissions(context : Context) = PERMISSIONS_REQUIRED.all {
            // all returns true for an empty list and stops at the first permission that is not
            // granted.
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * Set in onCreateView; reading it before the view is created throws.
     */
    lateinit var mBinding : FragmentPremissionsBinding

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)

        if (!hasPermissions(requireContext())) {
            //权限申请
            requestPermissions(PERMISSIONS_REQUIRED, 10)

        } else {
            jump()
        }
    }

    override fun onCreateView(
            inflater : LayoutInflater,
            container : ViewGroup?,
            savedInstanceState : Bundle?
    ) : View? {
        mBinding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_premissions, container, false)
        return mBinding.root
    }

    override fun onRequestPermissionsResult(
            requestCode : Int,
            permissions : Array<out String>,
            grantResults : IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Matches the request code passed in onCreate.
        if (requestCode == 10) {

            // Only the first result decides. An empty array, as when the request is interrupted,
            // yields null and is treated as denied.
            if (grantResults.firstOrNull() != PackageManager.PERMISSION_GRANTED) {
                // 权限未被授予，即直接退出应用
                Toast.makeText(context, "无法获得权限，应用退出", Toast.LENGTH_LONG).show()
                activity?.finish()
            } else {
                jump()
            }
        }
    }

    private fun jump() {
        // 权限申请完成时，延时跳转到下一页面
        Handler().postDelayed({
            // This runs one second later on the thread that created the Handler. Nothing happens
            // if the fragment has been detached by then.
            activity?.let { Navigation.findNavController(it, R.id.fragment).navigate(R.id.action_permissionsFragment_to_qrCodeFragment) }
        }, 1000)
    }
}
