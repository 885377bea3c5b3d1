/*
 * Shrinks an image file before upload in two passes. The first pass reads only the image size to
 * choose a power-of-two sample factor. The second decodes the image at that reduced size, and the
 * result is written as a JPEG into the cache.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.com.oblenex.star.cloudtalk.MainApplication;

/**
 * 上传前的图片压缩
 */
public class NetImageUtil {

    /**
     * 长边不超过此像素
     */
    private static final int MAX_SIDE = 1280;

    /**
     * 把图片缩小并以 JPEG 80% 质量存到缓存目录，返回新文件路径；无法解码时返回原路径
     */
    public static String compressImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A file that cannot be read gives sizes of -1, so sample stays 1 and the later decode
        // returns null.
        int side = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        // For example, a 4000-pixel long side gives 2000 and then 1000, so sample ends at 4 and
        // the long side is about 1000.
        while (side / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        // The same source file name maps to the same output file, so a later call overwrites it.
        File file = new File(MainApplication.getContext().getCacheDir(), "compress_" + new File(path).getName());
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (Exception e) {
            e.printStackTrace();
            return path;
        } finally {
            // The bitmap is recycled on every path, after compress has finished writing.
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }
}
