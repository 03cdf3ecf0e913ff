/*
 * Draws QR codes into ARGB bitmaps and re-encodes images as JPEG files. createQRCodeBitmap asks
 * ZXing's QRCodeWriter for a module matrix, paints each cell in one of two colours and may paint a
 * logo over the centre. The two compress methods decode an image and hand it to
 * ImageUtils.saveBitmap, which writes the JPEG.
 */
package com.galrivio.aspen_android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.galrivio.aspen_android.constant.AspenConstant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** QR code drawing and JPEG re-compression. */
public class BitmapUtil {
    /**
     * A QR code of content in the given colours, with logo (if any) centred at logoPercent of the
     * width; null if it cannot be encoded.
     */
    public static Bitmap createQRCodeBitmap(String content, int width, int height, String characterSet,
                                            String errorCorrection, String margin, int colorBlack, int colorWhite,
                                            Bitmap logoBitmap, float logoPercent) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        // valueOf accepts only the enum's names L, M, Q and H and throws IllegalArgumentException
        // for anything else. Only WriterException is caught below.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.valueOf(errorCorrection));
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major order: pixel (x, y) sits at y * width + x, matching the stride of
                // width passed to setPixels. Set cells get colorBlack.
                pixels[y * width + x] = matrix.get(x, y) ? colorBlack : colorWhite;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logoBitmap == null) {
            return bitmap;
        }
        float logoWidth = width * logoPercent;
        // The logo keeps its own aspect ratio. With width and height 400, logoPercent 0.2 and a
        // 100x50 logo, logoWidth is 80 and logoHeight 40, drawn at left 160 and top 180.
        float logoHeight = logoWidth * logoBitmap.getHeight() / logoBitmap.getWidth();
        float left = (width - logoWidth) / 2;
        float top = (height - logoHeight) / 2;
        new Canvas(bitmap).drawBitmap(logoBitmap, null, new RectF(left, top, left + logoWidth, top + logoHeight), null);
        return bitmap;
    }

    /** Decodes JPEG bytes and writes them to file at the given quality. */
    public static void compressAndSaveImage(byte[] data, File file, int quality) {
        // quality is passed through to Bitmap.compress, which takes values from 0 to 100.
        ImageUtils.saveBitmap(BitmapFactory.decodeByteArray(data, 0, data.length), file, quality);
    }

    /** Re-encodes the image at srcPath to dstPath at the configured PIC_QUALITY. */
    public static void compressImage(String srcPath, String dstPath) {
        // The quality comes from AspenConstant's companion, so every call uses the same configured
        // value, and the output is JPEG whatever the source format.
        ImageUtils.saveBitmap(BitmapFactory.decodeFile(srcPath), new File(dstPath),
                AspenConstant.Companion.getPIC_QUALITY());
    }
}
