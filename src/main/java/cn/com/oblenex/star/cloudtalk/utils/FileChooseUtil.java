/*
 * Resolves the Uri of a picked file to a local path that plain file APIs can open. File Uris and
 * Uris without a scheme give their path directly. Content Uris are first queried for the media
 * data column; when that yields nothing, the content is streamed into the app cache so that a path
 * still exists. Callers get null on any failure.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 由选择文件返回的 Uri 得到文件路径
 */
public class FileChooseUtil {

    /**
     * file:// 直接取路径；content:// 先查 _data 列，查不到时把内容复制到缓存目录再返回该文件路径。
     * 失败返回 null。
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A Uri with no scheme is treated as a bare file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            // A provider without a data column may throw or return no such column; either way path
            // stays null and the method falls through to the copy.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    path = cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (path != null) {
            return path;
        }
        return copyToCache(context, uri);
    }

    private static String copyToCache(Context context, Uri uri) {
        String name = uri.getLastPathSegment();
        // new File(name).getName() drops anything before the last separator, so a segment such as
        // a/b.jpg becomes cache/b.jpg; a later pick with the same name overwrites the earlier
        // copy.
        File file = new File(context.getCacheDir(), name == null ? "choose_file" : new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            // openInputStream can return null; try-with-resources still closes the output stream
            // opened alongside it.
            if (in == null) {
                return null;
            }
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
