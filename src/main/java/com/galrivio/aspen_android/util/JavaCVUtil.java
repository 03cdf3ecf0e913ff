/*
 * Finds the largest region of strong edge response in an image file, taken as the barcode area,
 * and returns its bounding box in a BarCodePoint, which stays 0,0,0,0 when nothing is found. The
 * IplImage-based methods share one pipeline: grayscale, Sobel x minus Sobel y, absolute 8-bit
 * values, smoothing, threshold, closing, erosion then dilation, outer contours, then the largest
 * bounding box. They differ in threshold and in whether they draw on or overwrite the file. The
 * Mat-based methods average both Sobel magnitudes instead and apply an opening with a 40x40
 * element. detectQrcode does template matching, randColor supplies drawing colors, and no state is
 * kept between calls.
 */
package com.galrivio.aspen_android.util;

import com.galrivio.aspen_android.entity.qrcode.BarCodePoint;

import java.util.concurrent.ThreadLocalRandom;

import org.bytedeco.javacpp.DoublePointer;
import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_core.CvContour;
import org.bytedeco.opencv.opencv_core.CvMemStorage;
import org.bytedeco.opencv.opencv_core.CvRect;
import org.bytedeco.opencv.opencv_core.CvScalar;
import org.bytedeco.opencv.opencv_core.CvSeq;
import org.bytedeco.opencv.opencv_core.IplConvKernel;
import org.bytedeco.opencv.opencv_core.IplImage;
import org.bytedeco.opencv.opencv_core.Mat;
import org.bytedeco.opencv.opencv_core.MatVector;
import org.bytedeco.opencv.opencv_core.Point;
import org.bytedeco.opencv.opencv_core.Rect;
import org.bytedeco.opencv.opencv_core.Scalar;
import org.bytedeco.opencv.opencv_core.Size;

import static org.bytedeco.opencv.global.opencv_core.*;
import static org.bytedeco.opencv.global.opencv_imgcodecs.*;
import static org.bytedeco.opencv.helper.opencv_imgcodecs.*;
import static org.bytedeco.opencv.global.opencv_imgproc.*;

public class JavaCVUtil {

    /**
     * 获取barCode的坐标及宽高
     *
     * @param str
     * @return BarCodePoint
     */
    public static BarCodePoint getBarCodeCoordinate(String str) {
        // Loaded in the library's default three-channel color mode, which the CV_BGR2GRAY
        // conversion below needs.
        IplImage src = cvLoadImage(str);
        // Stays all zeros if no contour is found, so callers get a 0,0,0,0 box rather than null.
        BarCodePoint barCodePoint = new BarCodePoint(0, 0, 0, 0);
        // 1、创建处理图片的的对象
        // 位深度为8、单通道的灰度图
        IplImage gray = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // Float buffers because Sobel derivatives are signed and can exceed 255; an 8-bit target
        // would clip them.
        IplImage grad_x = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        IplImage grad_y = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        IplImage dst = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        // Receives |grad_x - grad_y| saturated to 0..255; for example gx=300, gy=20 gives 255,
        // while gx equal to gy gives 0.
        IplImage erzhi = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 剪切高清像素条形码
        // 2、彩图转灰图 (彩图、灰图接收对象、转换类型CV_BGR2GRAY)
        cvCvtColor(src, gray, CV_BGR2GRAY);
        // 3、求X梯度函数(原图像，目标图像，位深度32,x方向阶数，y方向阶数，内核大小（设置1，3，5，7）)
        cvSobel(gray, grad_x, 1, 0, 3);
        // 4、计算Y轴阶数
        cvSobel(gray, grad_y, 0, 1, 3);
        // 5、图片数据矩阵相减
        cvSub(grad_x, grad_y, dst, null);
        // 6、转8位无符号整型
        cvConvertScaleAbs(dst, erzhi, 1, 0);

        // 在做一个二值化锁定一些明显的区域
        IplImage res = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 先做一个模糊处理
        cvSmooth(erzhi, erzhi);
        // Only pixels strictly above 225 become 255 and all others 0; a smoothed value of 230
        // survives, 200 does not. This is the strictest threshold of the IplImage variants.
        cvThreshold(erzhi, res, 225, 255, CV_THRESH_BINARY);

        // 形态学处理(腐蚀膨胀进一步降噪)
        // 获取结构元素
        IplImage struct1 = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        //  闭操作
        IplConvKernel close = cvCreateStructuringElementEx(21, 21, 7, 7, CV_SHAPE_RECT);
        // Closing with a 21x21 rectangle fills the gaps between nearby bright stripes, so a run of
        // bars merges into one solid blob before contours are taken.
        cvMorphologyEx(res, struct1, struct1, close, CV_MOP_CLOSE, 1);
        // Structuring elements live in native memory, so each one is released as soon as its
        // operation is done.
        cvReleaseStructuringElement(close);

        // Nine 3x3 erosions strip about 9 px from every side, removing blobs thinner than about 19
        // px; four dilations then regrow survivors by about 4 px per side, so a 100x60 blob ends
        // near 90x50.
        IplImage dstlength_zhong = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        IplImage dstlength = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 开操作(开操作是一种用于选择比结构元素小并且高于周围强度像素的操作)
        IplConvKernel kernel = cvCreateStructuringElementEx(3, 3, 1, 1, CV_SHAPE_RECT);
        // CV_MOP_ERODE  腐蚀
        cvErode(struct1, dstlength_zhong, kernel, 9);
        // CV_MOP_DILATE  扩张
        cvDilate(dstlength_zhong, dstlength, kernel, 4);
        cvReleaseStructuringElement(kernel);
        // 将此时的图像进行copy处理可以考虑
        IplImage cvCloneImage = cvCloneImage(dstlength);

        //定义存储器变量，一个CV类型的区域
        CvMemStorage mem = CvMemStorage.create();
        //定义轮廓点序列
        CvSeq contour = new CvContour(null);
        CvSeq contour2 = new CvSeq();
        //  image:输入图像，为一个8位单通道图像。函数会直接修改image里面的图像。
        //  storage:用于获取边缘时的临时存储
        //  first_contour:指出图片里面的轮廓指针
        //  header_size:每一个CvContour和CvChain的大小
        //  mode:这里定义为CV_RETR_EXTERNAL,表示只获取最外层边缘
        //  method:表示单级,即不在把所有边缘链到一起
        //  offset:指出被移动轮廓的位置
        cvFindContours(cvCloneImage, mem, contour, Loader.sizeof(CvContour.class), CV_RETR_EXTERNAL,
                CV_CHAIN_APPROX_SIMPLE, cvPoint(0, 0));

        // x, y, width and height track the largest bounding box seen; the strict comparison keeps
        // the earlier box on equal area, e.g. 10x50 and then 25x20 both give 500 and the first one
        // wins.
        int x = 0;
        int y = 0, width = 0, height = 0;
        // Walks only the top-level list through h_next; with CV_RETR_EXTERNAL no nested contours
        // are linked. If the image has no white region, contour keeps a null pointer and the loop
        // is skipped.
        while (contour != null && !contour.isNull()) {
            try {
                // With update 0 the function returns the rectangle stored in the contour header by
                // cvFindContours rather than recomputing it from the points.
                CvRect rect = cvBoundingRect(contour, 0);
                if (rect.width() * rect.height() > width * height) {
                    x = rect.x();
                    y = rect.y();
                    width = rect.width();
                    height = rect.height();
                }

            } catch (Exception e) {
                // A failure on one contour is only printed; h_next below is outside the try, so
                // the scan still moves on to the next contour.
                System.out.println("null point");
                e.printStackTrace();
            }
            contour = contour.h_next();

        }
        //  定义画线的属性
        CvScalar s = cvScalar(0, 255, 0, 0);
        // Green in BGR order and 3 px thick, drawn on src before the crop, so the saved crop
        // carries the frame lines along its edges.
        cvRectangle(src, cvPoint(x, y), cvPoint(x + width, y + height), s, 3, 0, 0);

        // The ROI limits cvCopy to the box. The target must match the box size and src depth and
        // channels. The ROI is reset so later calls see the whole image. With no box (no contour
        // survived) nothing is cropped and the file stays as it was.
        if (width > 0 && height > 0) {
            cvSetImageROI(src, cvRect(x, y, width, height));
            IplImage quIplImage = cvCreateImage(cvSize(width, height), src.depth(), src.nChannels());
            cvCopy(src, quIplImage);
            cvResetImageROI(src);
            // Overwrites the input path with the crop, so a repeated call on the same path works
            // on the cropped picture, while the returned box refers to the uncropped one.
            cvSaveImage(str, quIplImage);
            cvReleaseImage(quIplImage);
        }

        barCodePoint.setX(x);
        barCodePoint.setY(y);
        barCodePoint.setWidth(width);
        barCodePoint.setHeight(height);

        cvReleaseImage(src);
        cvReleaseImage(cvCloneImage);
        return barCodePoint;
    }

    /**
     * 获取barCode的坐标及宽高
     *
     * @param str
     * @return BarCodePoint
     */
    public static BarCodePoint getBarCodeCoordinate2(String str) {
        // Same pipeline as getBarCodeCoordinate except for the lower threshold below, and it draws
        // nothing.
        IplImage src = cvLoadImage(str);
        BarCodePoint barCodePoint = new BarCodePoint(0, 0, 0, 0);
        // 1、创建处理图片的的对象
        // 位深度为8、单通道的灰度图
        IplImage gray = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        IplImage grad_x = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        IplImage grad_y = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        IplImage dst = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        IplImage erzhi = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 剪切高清像素条形码
        // 2、彩图转灰图 (彩图、灰图接收对象、转换类型CV_BGR2GRAY)
        cvCvtColor(src, gray, CV_BGR2GRAY);
        // 3、求X梯度函数(原图像，目标图像，位深度32,x方向阶数，y方向阶数，内核大小（设置1，3，5，7）)
        cvSobel(gray, grad_x, 1, 0, 3);
        // 4、计算Y轴阶数
        cvSobel(gray, grad_y, 0, 1, 3);
        // 5、图片数据矩阵相减
        cvSub(grad_x, grad_y, dst, null);
        // 6、转8位无符号整型
        cvConvertScaleAbs(dst, erzhi, 1, 0);

        // 在做一个二值化锁定一些明显的区域
        IplImage res = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 先做一个模糊处理
        cvSmooth(erzhi, erzhi);
        // Threshold 135 keeps weaker edges than the 225 of getBarCodeCoordinate: a smoothed value
        // of 150 survives here but not there, so blobs tend to be larger.
        cvThreshold(erzhi, res, 135, 255, CV_THRESH_BINARY);

        // 形态学处理(腐蚀膨胀进一步降噪)
        // 获取结构元素
        IplImage struct1 = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        //  闭操作
        IplConvKernel close = cvCreateStructuringElementEx(21, 21, 7, 7, CV_SHAPE_RECT);
        cvMorphologyEx(res, struct1, struct1, close, CV_MOP_CLOSE, 1);
        cvReleaseStructuringElement(close);

        IplImage dstlength_zhong = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        IplImage dstlength = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 开操作(开操作是一种用于选择比结构元素小并且高于周围强度像素的操作)
        IplConvKernel kernel = cvCreateStructuringElementEx(3, 3, 1, 1, CV_SHAPE_RECT);
        // CV_MOP_ERODE  腐蚀
        cvErode(struct1, dstlength_zhong, kernel, 9);
        // CV_MOP_DILATE  扩张
        cvDilate(dstlength_zhong, dstlength, kernel, 4);
        cvReleaseStructuringElement(kernel);
        // 将此时的图像进行copy处理可以考虑
        IplImage cvCloneImage = cvCloneImage(dstlength);

        //定义存储器变量，一个CV类型的区域
        CvMemStorage mem = CvMemStorage.create();
        //定义轮廓点序列
        CvSeq contour = new CvContour(null);
        CvSeq contour2 = new CvSeq();
        //  image:输入图像，为一个8位单通道图像。函数会直接修改image里面的图像。
        //  storage:用于获取边缘时的临时存储
        //  first_contour:指出图片里面的轮廓指针
        //  header_size:每一个CvContour和CvChain的大小
        //  mode:这里定义为CV_RETR_EXTERNAL,表示只获取最外层边缘
        //  method:表示单级,即不在把所有边缘链到一起
        //  offset:指出被移动轮廓的位置
        cvFindContours(cvCloneImage, mem, contour, Loader.sizeof(CvContour.class), CV_RETR_EXTERNAL,
                CV_CHAIN_APPROX_SIMPLE, cvPoint(0, 0));

        // x, y, width and height hold the largest box so far. This
        // variant leaves the file untouched.
        int x = 0, y = 0, width = 0, height = 0;
        while (contour != null && !contour.isNull()) {
            try {
                CvRect rect = cvBoundingRect(contour, 0);
                if (rect.width() * rect.height() > width * height) {
                    x = rect.x();
                    y = rect.y();
                    width = rect.width();
                    height = rect.height();
                }
            } catch (Exception e) {
                System.out.println("null point");
                e.printStackTrace();
            }
            contour = contour.h_next();
        }
        // Emitted only while LogUtil.isDebug is true, with the caller location appended.
        LogUtil.e("---" + x + "-" + y + "-" + width + "-" + height);
        barCodePoint.setX(x);
        barCodePoint.setY(y);
        barCodePoint.setWidth(width);
        barCodePoint.setHeight(height);

        cvReleaseImage(src);
        cvReleaseImage(cvCloneImage);
        return barCodePoint;
    }

    /**
     * 获取barCode的坐标及宽高
     *
     * @param str
     * @return BarCodePoint
     */
    public static BarCodePoint getBarCodeCoordinateForTest(String str) {
        // Runs the getBarCodeCoordinate2 pipeline and, instead of cropping, writes the annotated
        // full image back over the input file.
        IplImage src = cvLoadImage(str);
        BarCodePoint barCodePoint = new BarCodePoint(0, 0, 0, 0);
        // 1、创建处理图片的的对象
        // 位深度为8、单通道的灰度图
        IplImage gray = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        IplImage grad_x = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        IplImage grad_y = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        IplImage dst = IplImage.create(src.width(), src.height(), IPL_DEPTH_32F, 1);
        IplImage erzhi = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 剪切高清像素条形码
        // 2、彩图转灰图 (彩图、灰图接收对象、转换类型CV_BGR2GRAY)
        cvCvtColor(src, gray, CV_BGR2GRAY);
        // 3、求X梯度函数(原图像，目标图像，位深度32,x方向阶数，y方向阶数，内核大小（设置1，3，5，7）)
        cvSobel(gray, grad_x, 1, 0, 3);
        // 4、计算Y轴阶数
        cvSobel(gray, grad_y, 0, 1, 3);
        // 5、图片数据矩阵相减
        cvSub(grad_x, grad_y, dst, null);
        // 6、转8位无符号整型
        cvConvertScaleAbs(dst, erzhi, 1, 0);

        // 在做一个二值化锁定一些明显的区域
        IplImage res = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 先做一个模糊处理
        cvSmooth(erzhi, erzhi);
        cvThreshold(erzhi, res, 135, 255, CV_THRESH_BINARY);

        // 形态学处理(腐蚀膨胀进一步降噪)
        // 获取结构元素
        IplImage struct1 = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        //  闭操作
        IplConvKernel close = cvCreateStructuringElementEx(21, 21, 7, 7, CV_SHAPE_RECT);
        cvMorphologyEx(res, struct1, struct1, close, CV_MOP_CLOSE, 1);
        cvReleaseStructuringElement(close);

        IplImage dstlength_zhong = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        IplImage dstlength = IplImage.create(src.width(), src.height(), IPL_DEPTH_8U, 1);
        // 开操作(开操作是一种用于选择比结构元素小并且高于周围强度像素的操作)
        IplConvKernel kernel = cvCreateStructuringElementEx(3, 3, 1, 1, CV_SHAPE_RECT);
        // CV_MOP_ERODE  腐蚀
        cvErode(struct1, dstlength_zhong, kernel, 9);
        // CV_MOP_DILATE  扩张
        cvDilate(dstlength_zhong, dstlength, kernel, 4);
        cvReleaseStructuringElement(kernel);
        // 将此时的图像进行copy处理可以考虑
        IplImage cvCloneImage = cvCloneImage(dstlength);

        //定义存储器变量，一个CV类型的区域
        CvMemStorage mem = CvMemStorage.create();
        //定义轮廓点序列
        CvSeq contour = new CvContour(null);
        CvSeq contour2 = new CvSeq();
        //  image:输入图像，为一个8位单通道图像。函数会直接修改image里面的图像。
        //  storage:用于获取边缘时的临时存储
        //  first_contour:指出图片里面的轮廓指针
        //  header_size:每一个CvContour和CvChain的大小
        //  mode:这里定义为CV_RETR_EXTERNAL,表示只获取最外层边缘
        //  method:表示单级,即不在把所有边缘链到一起
        //  offset:指出被移动轮廓的位置
        cvFindContours(cvCloneImage, mem, contour, Loader.sizeof(CvContour.class), CV_RETR_EXTERNAL,
                CV_CHAIN_APPROX_SIMPLE, cvPoint(0, 0));

        int x = 0, y = 0, width = 0, height = 0;
        while (contour != null && !contour.isNull()) {
            try {
                CvRect rect = cvBoundingRect(contour, 0);
                if (rect.width() * rect.height() > width * height) {
                    x = rect.x();
                    y = rect.y();
                    width = rect.width();
                    height = rect.height();
                }
                // The rectangle drawn is the largest box so far, not this contour's own box, so
                // the same frame may be redrawn many times and smaller contours leave no mark.
                CvScalar s = cvScalar(0, 255, 0, 0);
                cvRectangle(src, cvPoint(x, y), cvPoint(x + width, y + height), s, 3, 0, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            contour = contour.h_next();
        }
        // Saved unconditionally; with no contours nothing was drawn and the file is rewritten with
        // the image as loaded.
        cvSaveImage(str, src);

        barCodePoint.setX(x);
        barCodePoint.setY(y);
        barCodePoint.setWidth(width);
        barCodePoint.setHeight(height);

        cvReleaseImage(src);
        cvReleaseImage(cvCloneImage);
        return barCodePoint;
    }


    /**
     * 获取barCode的坐标及宽高
     *
     * @param str
     * @return BarCodePoint
     */
    public static BarCodePoint getBarCodeCoordinateNew(String str) {
        // Reads the image, halves it when it is wide, and returns a box in the coordinates of the
        // image as read; the file is not changed.
        Mat src = imread(str);
        // Images wider than 2000 px are halved in both dimensions before processing, and the box
        // is scaled back by the same factor.
        int scale = 1;
        if (src.cols() > 2000) {
            scale = 2;
            // The division truncates: 4001x3001 becomes 2000x1500.
            resize(src, src, new Size(src.cols() / 2, src.rows() / 2));
        }
        BarCodePoint barCodePoint = new BarCodePoint(0, 0, 0, 0);

        // 1、创建处理图片的的对象
        Mat gray = new Mat(src.size());
        cvtColor(src, gray, CV_BGR2GRAY);
        // A 3x3 Gaussian with sigma 0 takes its sigma from the kernel size and suppresses pixel
        // noise before differentiation.
        GaussianBlur(gray, gray, new Size(3, 3), 0);

        // 3、求X梯度函数(原图像，目标图像，位深度32,x方向阶数，y方向阶数，内核大小（设置1，3，5，7），比例因子，偏移值，边框模式)
        Mat grad_x = new Mat();
        Mat grad_y = new Mat();
        // The same gray input yields the horizontal and vertical derivatives, each with a 3x3
        // kernel, scale 1 and no offset.
        Sobel(gray, grad_x, 3, 1, 0, 3, 1, 0, BORDER_DEFAULT);
        Sobel(gray, grad_y, 3, 0, 1, 3, 1, 0, BORDER_DEFAULT);
        // 4、转8位无符号整型
        convertScaleAbs(grad_x, grad_x, 1, 0);
        convertScaleAbs(grad_y, grad_y, 1, 0);

        // 5、加权
        Mat grad = new Mat();
        // Unlike the IplImage pipeline, both directions add: |gx|=200 and |gy|=40 give
        // 0.5*200+0.5*40+1 = 121, so edges of any orientation count.
        addWeighted(grad_x, 0.5, grad_y, 0.5, 1, grad);
        // 在做一个二值化锁定一些明显的区域
        Mat res = new Mat();
        blur(grad, grad, new Size(3, 3));
        // After a 3x3 box blur, pixels above 75 become 255; the 121 from the example passes, while
        // isolated specks diluted by the blur may not.
        threshold(grad, res, 75, 255, CV_THRESH_BINARY);
        // 形态学处理(腐蚀膨胀进一步降噪)
        // 获取结构元素
        Size size = new Size(20, 20);
        //  闭操作
        morphologyEx(res, res, MORPH_CLOSE, getStructuringElement(CV_SHAPE_RECT, size));

        // Eroding and then dilating with the same 40x40 rectangle is an opening: regions that
        // cannot hold a 40x40 square disappear, and larger ones keep roughly their shape.
        Size kernelSize = new Size(40, 40);
        // CV_MOP_ERODE  腐蚀
        erode(res, res, getStructuringElement(CV_SHAPE_RECT, kernelSize));
        // CV_MOP_DILATE  扩张
        dilate(res, res, getStructuringElement(CV_SHAPE_RECT, kernelSize));
        MatVector matVector = new MatVector();
        Mat mat = new Mat();
        // The hierarchy goes into mat and is not read; only outer contours are collected, with
        // every point kept.
        findContours(res, matVector, mat, CV_RETR_EXTERNAL, CV_CHAIN_APPROX_NONE);
        Rect rect = null;
        // max starts at 0, so a zero-area box is never chosen and rect stays null when no contour
        // has area; ties keep the earlier contour.
        int max = 0;
        for (int i = 0; i<matVector.size(); i++) {
            Rect boundRect = boundingRect(matVector.get(i));
            if (boundRect.area() > max) {
                max = boundRect.area();
                rect = boundRect;
            }
        }
        if (rect != null) {
            // Every value is scaled back to the image as read. For example, a box at x=150 with
            // width 400 in a halved image is reported as x=300, width 800.
            barCodePoint.setX(rect.x()*scale);
            barCodePoint.setY(rect.y()*scale);
            barCodePoint.setWidth(rect.width()*scale);
            barCodePoint.setHeight(rect.height()*scale);
        }
        return barCodePoint;
    }

    /**
     * 获取barCode的坐标及宽高
     *
     * @param str
     * @return BarCodePoint
     */
    public static BarCodePoint getBarCodeCoordinateNewTest(String str) {
        // Variant of getBarCodeCoordinateNew that always halves the image, draws every contour's
        // box and overwrites the input file.
        Mat src = imread(str);
        // Halved regardless of width, which is why the results below are always multiplied by 2.
        resize(src, src, new Size(src.cols() / 2, src.rows() / 2));
        BarCodePoint barCodePoint = new BarCodePoint(0, 0, 0, 0);

        // 1、创建处理图片的的对象
        Mat gray = new Mat(src.size());
        cvtColor(src, gray, CV_BGR2GRAY);
        GaussianBlur(gray, gray, new Size(3, 3), 0);

        // 3、求X梯度函数(原图像，目标图像，位深度32,x方向阶数，y方向阶数，内核大小（设置1，3，5，7），比例因子，偏移值，边框模式)
        Mat grad_x = new Mat();
        Mat grad_y = new Mat();
        Sobel(gray, grad_x, 3, 1, 0, 3, 1, 0, BORDER_DEFAULT);
        Sobel(gray, grad_y, 3, 0, 1, 3, 1, 0, BORDER_DEFAULT);
        // 4、转8位无符号整型
        convertScaleAbs(grad_x, grad_x, 1, 0);
        convertScaleAbs(grad_y, grad_y, 1, 0);

        // 5、加权
        Mat grad = new Mat();
        addWeighted(grad_x, 0.5, grad_y, 0.5, 1, grad);
        // 在做一个二值化锁定一些明显的区域
        Mat res = new Mat();
        blur(grad, grad, new Size(3, 3));
        threshold(grad, res, 75, 255, CV_THRESH_BINARY);
        // 形态学处理(腐蚀膨胀进一步降噪)
        // 获取结构元素
        Size size = new Size(20, 20);
        //  闭操作
        morphologyEx(res, res, MORPH_CLOSE, getStructuringElement(CV_SHAPE_RECT, size));

        Size kernelSize = new Size(40, 40);
        // CV_MOP_ERODE  腐蚀
        erode(res, res, getStructuringElement(CV_SHAPE_RECT, kernelSize));
        // CV_MOP_DILATE  扩张
        dilate(res, res, getStructuringElement(CV_SHAPE_RECT, kernelSize));
        MatVector matVector = new MatVector();
        Mat mat = new Mat();
        findContours(res, matVector, mat, CV_RETR_EXTERNAL, CV_CHAIN_APPROX_NONE);
        Rect rect = null;
        int max = 0;
        for (int i = 0; i<matVector.size(); i++) {
            Rect boundRect = boundingRect(matVector.get(i));
            // Each contour's box gets its own random color and is drawn on the halved image before
            // the largest is picked.
            rectangle(src, boundRect, randColor(), 2, 0, 0);
            if (boundRect.area() > max) {
                max = boundRect.area();
                rect = boundRect;
            }
        }
        // Writes the halved, annotated image over the input, so the file on disk is now half its
        // former size.
        imwrite(str, src);
        if (rect != null) {
            barCodePoint.setX(rect.x()*2);
            barCodePoint.setY(rect.y()*2);
            barCodePoint.setWidth(rect.width()*2);
            barCodePoint.setHeight(rect.height()*2);
        }
        return barCodePoint;
    }

    public static void detectQrcode(String source, String template, String res) {
        // Marks where a template image best matches a source image and writes the marked copy to
        // res; the source and template files are not modified.
        Mat src = imread(source);
        Mat grayImage = new Mat(src.size(), CV_8UC1);
        cvtColor(src, grayImage, CV_BGR2GRAY);
        // Flag 0 loads the template as single-channel gray so its type matches grayImage, which
        // matchTemplate requires.
        Mat template_ = imread(template, 0);
        // One score per position where the template fits fully: a 640x480 image with a 100x100
        // template gives a 541x381 map.
        Size size = new Size(grayImage.cols()-template_.cols()+1, grayImage.rows() - template_.rows()+1);
        Mat result = new Mat(size, CV_32FC1);
        // With normalized cross-correlation the best match is the maximum, so maxLoc marks the
        // top-left corner.
        matchTemplate(grayImage, template_, result, CV_TM_CCORR_NORMED);
        DoublePointer minVal = new DoublePointer();
        DoublePointer maxVal = new DoublePointer();
        Point minLoc = new Point();
        Point maxLoc = new Point();
        // Only maxLoc is used; maxVal is not compared with any cutoff, so the best position is
        // drawn whatever its score.
        minMaxLoc(result,  minVal, maxVal, minLoc, maxLoc, null);
        rectangle(src, new Rect(maxLoc.x(), maxLoc.y(), template_.cols(), template_.rows()), randColor(),
                2,0,0);
        imwrite(res,src);
    }

    /**
     * Each channel is drawn uniformly from 0..255 inclusive, and ThreadLocalRandom gives every
     * thread its own generator. The fourth component is 0.
     */
    public static Scalar randColor() {
        int r = ThreadLocalRandom.current().nextInt(0, 256);
        int g = ThreadLocalRandom.current().nextInt(0, 256);
        int b = ThreadLocalRandom.current().nextInt(0, 256);
        return new Scalar(r, g, b, 0);
    }

}
