package cn.com.oblenex.star.cloudtalk.permission;

import android.app.Activity;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Description :权限control，用于权限请求
 */
public class PermissionManager {

    /**
     * 检测是否拥有权限
     */
    public static boolean checkPermission(Activity activity, String[] permission) {
        // True only when every permission in the array is already granted; one missing permission
        // makes the whole check false.
        return EasyPermissions.hasPermissions(activity, permission);
    }

    /**
     * 获取权限
     *
     * @param activity    上下文对象
     * @param requestID      请求权限时展示的说明文字
     * @param permissionID   请求码
     * @param permission 需要获取的权限
     */
    public static void requestPermission(Activity activity, String requestID, int permissionID, String[] permission) {
        // requestID is passed where EasyPermissions takes the rationale text, and permissionID
        // becomes the request code returned in the result callbacks.
        EasyPermissions.requestPermissions(activity, requestID, permissionID, permission);
    }
}
