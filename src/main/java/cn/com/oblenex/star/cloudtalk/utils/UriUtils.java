/*
 * Gives callers a picture path for a Uri by delegating to FileChooseUtil.getRealPathFromUri and
 * adding nothing of its own.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.content.Context;
import android.net.Uri;

/**
 * 由相册/相机返回的 Uri 得到图片路径
 */
public class UriUtils {

    public static String getPicturePathFromUri(Context context, Uri uri) {
        return FileChooseUtil.getRealPathFromUri(context, uri);
    }
}
