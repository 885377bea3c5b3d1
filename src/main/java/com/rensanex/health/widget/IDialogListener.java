package com.rensanex.health.widget;

/**
 * 自定义对话框监听接口
 */

public interface IDialogListener {

    /**
     * 确定 监听事件
     */
    void onValues(String... values);

    /**
     * 取消 监听事件
     */
    void onClickCancel();
}
