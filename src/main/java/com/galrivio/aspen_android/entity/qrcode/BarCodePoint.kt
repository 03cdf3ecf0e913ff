package com.galrivio.aspen_android.entity.qrcode

/** A found barcode's box: top-left corner and size in image pixels. */
class BarCodePoint(var x: Int, var y: Int, var width: Int, var height: Int)
