/*
 * Turns numeric codes from alarm data into display text from string-array resources, falling back
 * to the raw code.
 */
package cn.com.oblenex.star.cloudtalk.utils;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.R;

/**
 * 报警信息的显示文字
 */
public class AlarmInfoUtil {

    /**
     * 报警类型：warnTypeId 为 R.array.warn_type 的下标；不是数字或超出范围时原样返回
     */
    public static String getWarnType(String warnTypeId) {
        return getItem(R.array.warn_type, warnTypeId);
    }

    /**
     * 探头状态：state 为 R.array.detector_state 的下标；不是数字或超出范围时原样返回
     */
    public static String getDetectorstate(String state) {
        return getItem(R.array.detector_state, state);
    }

    /**
     * For example, index "2" with a four-item array returns items[2], while "-1", "9" or "abc"
     * returns the input unchanged.
     */
    private static String getItem(int arrayId, String index) {
        // Resources are read through the application Context, so the application must already be
        // created.
        String[] items = MainApplication.getContext().getResources().getStringArray(arrayId);
        try {
            // A null index also throws NumberFormatException, which is caught here, so a null
            // index returns null.
            int i = Integer.parseInt(index);
            if (i >= 0 && i < items.length) {
                return items[i];
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return index;
    }
}
