/*
 * View model whose processImage creates a BarCodePoint from four zeros and an 8-bit,
 * single-channel IplImage matching the input's width and height.
 */
package com.galrivio.aspen_android.model

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import com.galrivio.aspen_android.entity.qrcode.BarCodePoint
import org.bytedeco.opencv.opencv_core.IplImage

class ImageCvModel(application: Application) : AndroidViewModel(application),
    LifecycleObserver {
    fun processImage(image:IplImage){


        var result = BarCodePoint(0, 0, 0, 0)

        var  cvImg = IplImage.create(image.width(), image.height(), 8, 1);

    }
}
