/*
 * Shows a short toast with the given text, using AspenApplication.mInstance as the context.
 */
package com.galrivio.aspen_android.util

import android.widget.Toast
import com.galrivio.aspen_android.AspenApplication

class ToastUtil {
    companion object{
        fun show(messge: String){
            Toast.makeText(AspenApplication.mInstance , messge , Toast.LENGTH_SHORT).show()

        }
    }
}
