/*
 * Draws QR codes with zxing into bitmaps, which are either returned directly or saved as a JPEG
 * with an optional logo stamped in the centre. Both paths go through one encoder that turns the
 * bit matrix into black and white pixels. Empty content or an encoding error gives null, which the
 * save path reports as false.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成（zxing）
 */
public class QrcodeUtils {

    /**
     * 生成二维码，中间可放 logo（边长为二维码的 1/5），以 JPEG 保存到 filePath
     *
     * @return 是否保存成功
     */
    public static boolean createQRImage(String content, int widthPix, int heightPix, Bitmap logoBm, String filePath) {
        Bitmap bitmap = encode(content, widthPix, heightPix);
        if (bitmap == null) {
            return false;
        }
        if (logoBm != null) {
            Canvas canvas = new Canvas(bitmap);
            // For example, a 500 by 500 code gives a 100 by 100 logo placed at left 200 and top
            // 200.
            int logoW = widthPix / 5;
            int logoH = heightPix / 5;
            int left = (widthPix - logoW) / 2;
            int top = (heightPix - logoH) / 2;
            // A null source rectangle draws the whole logo scaled into the target rectangle,
            // stretching it if the aspect ratios differ.
            canvas.drawBitmap(logoBm, null, new Rect(left, top, left + logoW, top + logoH), null);
        }
        try (OutputStream out = new FileOutputStream(filePath)) {
            // Quality is 100. compress returns false if writing fails, and an exception, such as
            // one from an unwritable path, also gives false.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 生成指定边长的二维码图片，失败返回 null
     */
    public static Bitmap createQRcode(String content, int size) {
        return encode(content, size, size);
    }

    private static Bitmap encode(String content, int width, int height) {
        if (content == null || content.length() == 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // Asks for a one-module quiet zone instead of the library's wider default, so the code
        // fills more of the image.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // Pixels are stored row by row: (x, y) sits at y * width + x, the layout that
            // setPixels expects with a stride of width.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }
}
