/*
 * Builds absolute paths to the app's folders on shared external storage and creates each folder
 * the first time it is requested. The photo and video paths are built from the root path, so
 * asking for either one also makes sure the root exists.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import android.os.Environment;

import java.io.File;

/**
 * 应用在外部存储中的目录：cloudtalk、cloudtalk/photo（截图）、cloudtalk/video（录像）
 */
public class FileUtils {

    private static final String APP_DIR = "cloudtalk";

    /**
     * 外部存储下的 cloudtalk 目录（不带末尾分隔符），不存在时创建
     */
    public static String getSDCardPath() {
        return makeDir(new File(Environment.getExternalStorageDirectory(), APP_DIR));
    }

    public static String getPhotoFilePath() {
        return makeDir(new File(getSDCardPath(), "photo"));
    }

    public static String getVideoFilePath() {
        return makeDir(new File(getSDCardPath(), "video"));
    }

    /**
     * 显示给用户的相对路径，如 "cloudtalk/photo"
     */
    public static String getSDCardPathStr(String dir) {
        // Only joins strings; it neither checks nor creates the folder.
        return APP_DIR + File.separator + dir;
    }

    private static String makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
