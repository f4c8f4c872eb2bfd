/*
 * Renders text as a QR code into an ARGB bitmap with ZXing's QRCodeWriter, drawing set modules
 * opaque black and the rest opaque white, and can place a logo in the centre. createQRCode copies
 * each module of the matrix straight into a pixel array. createQRCodeWithLogo scales the logo to a
 * square of 2 * IMAGE_HALFWIDTH and writes its pixels into a central window in place of modules.
 * createQRImage sizes the code from the display width and hands a logo to addLogo, which
 * composites it with a Canvas. Every encoder uses UTF-8, error-correction level H and margin 1,
 * and returns null when encoding fails. IMAGE_HALFWIDTH is shared static state that
 * createQRCodeWithLogo overwrites on each call.
 */
package com.zq.forcefreeapp.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * @ClassName: QrCodeUtil
 * @Description: 生成二维码工具类
 */
public class QrCodeUtil {

    // logo宽度的一半（像素）
    private static int IMAGE_HALFWIDTH = 50 ;

    /**
     * Delegates with a 500 × 500 pixel target.
     */
    public static Bitmap createQRCode(String url) {
          return createQRCode(url, 500);
    }

    /**
     * 生成二维码
     * @param url 网页地址
     * @param size 二维码尺寸
     * @return 二维码图片（Bitmap）
     */
    public static Bitmap createQRCode(String url, int size) {
        // A WriterException from encoding is caught below, printed and turned into a null return,
        // so callers must null-check the bitmap.
        try {
            Hashtable<EncodeHintType, Object> hintType = new Hashtable<>();
            // 设置编码字符集
            hintType.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置纠错级别
            hintType.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置二维码图像上下左右的空白
            hintType.put(EncodeHintType.MARGIN, 1);

            //1、生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hintType);

            // Row-major buffer holding one ARGB int per pixel: pixel (x, y) lives at y * size + x,
            // so (3, 2) at size 500 is index 1003.
            int[] px = new int[size * size];

            //二维矩阵转为一维像素数组,也就是一直横着排了

            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The loop reads only the size × size region of the matrix.
                    if (matrix.get(x, y)) {
                        px[y * size + x] = 0xff000000;
                    }else {
                        px[y * size + x] = 0xffffffff;
                    }
                }
            }
            //2.生成二维码图片par参数为:图片的宽高,上面遍历像素数组,生成的颜色
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // Stride equals size because the buffer rows are packed with no padding.
            bitmap.setPixels(px, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Same as the three-argument form at 500 px.
     */
    public static Bitmap createQRCodeWithLogo(String url,  Bitmap mBitmap){
        return createQRCodeWithLogo(url, 500, mBitmap);
    }

    /**
     * 生成带logo二维码
     * @param url 网页地址
     * @param size 二维码尺寸
     * @param mBitmap logo图片（Bitmap）
     * @return 二维码图片（Bitmap）
     */
    public static Bitmap createQRCodeWithLogo(String url, int size, Bitmap mBitmap) {
        try {

            // Overwrites the shared static half-width on every call so the logo window is a fifth
            // of the side: size 500 gives 50, a window about 100 px across.
            IMAGE_HALFWIDTH = size / 10;

            Hashtable<EncodeHintType, Object> hintType = new Hashtable<>();
            // 设置编码字符集
            hintType.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置纠错级别
            hintType.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置二维码图像上下左右的空白
            hintType.put(EncodeHintType.MARGIN, 1);

            //1、生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, size, size, hintType);

            int  width = matrix.getWidth();//矩阵宽度
            int  height = matrix.getHeight();//矩阵高度
            // Centre of the encoded matrix; for a matrix 500 wide, halfW is 250.
            int  halfW = width/2;
            int  halfH = height/2;

            Matrix m = new Matrix();//Matrix矩阵，用于动态缩放图片

            // 设置图片宽度为二维码的5分之一
            float sx = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getWidth();
            // 设置图片高度为二维码的5分之一
            float sy = (float) 2 * IMAGE_HALFWIDTH / mBitmap.getHeight();
            // The two factors map the logo onto a 2 * IMAGE_HALFWIDTH square whatever its aspect
            // ratio, so a 200 × 100 logo with half-width 50 gets sx 0.5 and sy 1.0.
            m.setScale(sx,sy);// 设置缩放信息

            //将logo图片按martix设置的信息缩放
            mBitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, false);

            int [] pixels = new int[size * size];

            //二维矩阵转为一维像素数组,也就是一直横着排了
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // The strict bounds make the window 2 * IMAGE_HALFWIDTH - 1 pixels wide: with
                    // halfW 250 and half-width 50, x runs from 201 to 299, and the logo column
                    // read runs from 1 to 99.
                    if(x > halfW - IMAGE_HALFWIDTH && x < halfW + IMAGE_HALFWIDTH
                            && y > halfH - IMAGE_HALFWIDTH && y < halfH + IMAGE_HALFWIDTH){
                        //该位置用于存放图片信息,记录移除的位置,后边将图片信息存入。
                        pixels[y*width+x] = mBitmap.getPixel(x - halfW + IMAGE_HALFWIDTH,y - halfH + IMAGE_HALFWIDTH);
                    }else {
                        //如果有黑块点，记录新建的黑块信息
                        if (matrix.get(x, y)) {
                            // Outside the window, pixels follow the matrix as in createQRCode; the
                            // high error-correction level set above leaves redundancy for the
                            // modules the logo hides.
                            pixels[y * size + x] = 0xff000000;
                        }else {
                            pixels[y * size + x] = 0xffffffff;
                        }

                    }
                }
            }
            //2.生成二维码图片par参数为:图片的宽高,上面遍历像素数组,生成的颜色
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            // Returns null on encoding failure, and IMAGE_HALFWIDTH keeps the value set for this
            // size.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Encodes message at three fifths of the display width and, when logoBitmap is non-null,
     * overlays it through addLogo.
     */
    public static Bitmap createQRImage(Context context, String message, Bitmap logoBitmap) {
        // The broad catch also covers a context that is not an Activity: the cast then throws and
        // the method returns null.
        try {
            // Null or empty text returns null before anything is encoded.
            if (message == null || "".equals(message)) {
                return null;
            }
            // Division happens before multiplication, so a 1080 px display gives 216 * 3 = 648,
            // and a 1081 px display gives the same.
            int width = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() / 5 * 3;
            // 配置参数
            Map<EncodeHintType, Object> hs = new HashMap<>();
            // 设置字符集编码类型
            hs.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置纠错级别
            hs.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置二维码图像上下左右的空白
            hs.put(EncodeHintType.MARGIN, 1);

            // 生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix bm = qrCodeWriter.encode(message,
                    BarcodeFormat.QR_CODE, width, width, hs);
            // 开始利用二维码数据创建Bitmap图片，分别设为黑（0xFF000000）白（0xFFFFFFFF）两色
            int[] pixels = new int[width * width];

            // Same row-major black and white fill as createQRCode, with width serving as both side
            // and stride.
            for (int y = 0; y < width; y++) {
                for (int x = 0; x < width; x++) {
                    if (bm.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    }else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, width,
                    Bitmap.Config.ARGB_8888);

            bitmap.setPixels(pixels, 0, width, 0, 0, width, width);
            // 如果logo不为空
            if (logoBitmap != null) {
                // The finished QR bitmap is passed in as the base and the logo is composited over
                // it on a fresh bitmap.
                return addLogo(bitmap, logoBitmap);
            }
            return bitmap;
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    // 添加logo图标
    private static Bitmap addLogo(Bitmap srcBitmap, Bitmap logoBitmap) {
        // A null source yields null and a null logo returns the source unchanged; the zero-size
        // checks below follow the same split and keep scaleFactor from dividing by zero.
        if (srcBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return srcBitmap;
        }
        int logoWidth = logoBitmap.getWidth();
        int logoHeight = logoBitmap.getHeight();
        int srcWidth = srcBitmap.getWidth();
        int srcHeight = srcBitmap.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return srcBitmap;
        }
        // logo大小为二维码整体大小的1/5
        float scaleFactor = srcWidth * 1.0f / 5 / logoWidth;
        //在新图上先画二维码，再居中画logo。
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = null;
        try {
            canvas = new Canvas(bitmap);
            canvas.drawBitmap(srcBitmap, 0, 0, null);
            // Scales around the bitmap centre by the factor that makes the logo a fifth of the
            // source width, so a 648 px source and a 100 px logo give 1.296. Drawing the logo at
            // ((srcWidth - logoWidth) / 2, (srcHeight - logoHeight) / 2) puts its centre on that
            // pivot, so it stays centred after scaling.
            canvas.scale(scaleFactor, scaleFactor, srcWidth /2 , srcHeight / 2);
            canvas.drawBitmap(logoBitmap, (srcWidth - logoWidth)/2, (srcHeight - logoHeight)/2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            // A drawing failure discards the result and returns null.
            bitmap = null;
            e.getStackTrace();
        }
        return bitmap;
    }

}
