package cn.com.oblenex.star.cloudtalk.custom;

import android.view.View;

/**
 * 设备列表条目中按钮（删除、开锁/监视）的点击回调
 */
public interface CustomMachineDelClickListener {

    /**
     * @param position 条目位置
     * @param v        被点击的按钮
     */
    void customOnClick(int position, View v);
}
