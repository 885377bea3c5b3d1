/*
 * Base for the app's fragments. It gives subclasses shared context and handler fields, two setup
 * hooks, and a lazily cached lookup of the logged-in user.
 */
package cn.com.oblenex.star.cloudtalk.base;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.com.oblenex.star.cloudtalk.MainApplication;
import cn.com.oblenex.star.cloudtalk.bean.UserInfo;
import cn.com.oblenex.star.cloudtalk.db.UserInfoDBManager;

public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected Handler handler;
    protected UserInfo userBean = null;

    protected abstract void initView(View view);

    protected abstract void initData();



    /**
     * The user is looked up first in the field, then in the application and then in the database,
     * and the result is cached in userBean. It returns null if all three miss.
     */
    protected UserInfo getUser() {
        if (userBean != null) {
            return userBean;
        }
        userBean = MainApplication.getInstance().getUser_2();
        if (userBean != null) {
            return userBean;
        }
        // 内存中没有时从数据库读取当前登录用户
        userBean = UserInfoDBManager.getInstance().getCurrentLoginUser();
        return userBean;
    }



}
