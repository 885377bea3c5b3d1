/*
 * Holds one emptiness check in which null and the zero-length string count alike.
 */
package cn.com.oblenex.star.cloudtalk.general.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null 或 "" 为空
     */
    public static boolean isEmpty(String str) {
        // A string of spaces has a length above zero, so it is not empty.
        return str == null || str.length() == 0;
    }
}
