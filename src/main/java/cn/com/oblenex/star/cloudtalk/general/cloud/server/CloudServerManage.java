package cn.com.oblenex.star.cloudtalk.general.cloud.server;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.general.cloud.core.impl.CloudInterfaceImpl;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;

import com.igexin.sdk.PushManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The login session with the cloud server. State changes go to every registered
 * ICloudServerStateListener on the main thread.
 */
public class CloudServerManage {
    private static final String TAG = CloudServerManage.class.getSimpleName();

    /** Not logged in yet, or logged out. */
    public static final int SERVER_LOGIN_NONE = 0;
    public static final int SERVER_LOGIN_SUCCESS = 1;
    public static final int SERVER_LOGIN_FAIL = 2;
    /** The account logged in on another phone. */
    public static final int SERVER_LOGIN_CONFILCT = 3;
    /** The server no longer knows the session's token. */
    public static final int SERVER_LOGIN_OVERDUE = 4;

    private static CloudServerManage instance;

    private final List<ICloudServerStateListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private CloudInterfaceImpl cloudInterface;
    private volatile int logInState = SERVER_LOGIN_NONE;
    private volatile LoginInfoBean loginInfoBean;

    public static synchronized CloudServerManage getInstance() {
        if (instance == null) {
            instance = new CloudServerManage();
        }
        return instance;
    }

    public void installCloudModule(Context context, CloudInterfaceImpl cloudInterface) {
        this.context = context;
        this.cloudInterface = cloudInterface;
    }

    public void setiCloudServerStateListener(ICloudServerStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeiCloudServerStateListener(ICloudServerStateListener listener) {
        listeners.remove(listener);
    }

    public int getLogInState() {
        return logInState;
    }

    /**
     * Null until a login succeeded and after logout.
     */
    public LoginInfoBean getLoginInfoBean() {
        return loginInfoBean;
    }

    /**
     * Logs in; the result comes as SERVER_LOGIN_SUCCESS or SERVER_LOGIN_FAIL with the server's
     * result code. The push client id goes along so that a later login elsewhere can reach this
     * phone.
     */
    public void login(String account, String password) {
        Map<String, String> params = CloudServerRequest.params();
        params.put("account", account);
        params.put("password", password);
        params.put("clientId", PushManager.getInstance().getClientid(context));
        CloudServerRequest.post(CloudServerRequest.config().getLogInUrl(), params, LoginRet.class, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean success, BaseRet ret) {
                if (success) {
                    loginInfoBean = ((LoginRet) ret).getObject();
                    setState(SERVER_LOGIN_SUCCESS, null);
                } else {
                    setState(SERVER_LOGIN_FAIL, ret.getResultCode());
                }
            }
        });
    }

    /**
     * Checks the session when the app comes back to the foreground: a token the server no longer
     * knows makes it SERVER_LOGIN_OVERDUE. Nothing happens when not logged in or unreachable.
     */
    public void refreshLogin() {
        if (logInState != SERVER_LOGIN_SUCCESS || loginInfoBean == null) {
            return;
        }
        Map<String, String> params = CloudServerRequest.params();
        params.put("clientId", PushManager.getInstance().getClientid(context));
        CloudServerRequest.post(CloudServerRequest.config().getLoginByAppId(), params, BaseRet.class, new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean success, BaseRet ret) {
                if (!success && !CloudServerRequest.RESULT_NET_ERROR.equals(ret.getResultCode())
                        && logInState == SERVER_LOGIN_SUCCESS) {
                    setState(SERVER_LOGIN_OVERDUE, ret.getResultCode());
                }
            }
        });
    }

    /**
     * Ends the session here at once and tells the server.
     */
    public void logout() {
        if (loginInfoBean != null) {
            CloudServerRequest.post(CloudServerRequest.config().getLoginOutUrl(), CloudServerRequest.params(), BaseRet.class,
                    new ICloudServerRequestCallBack() {
                        @Override
                        public void onResult(boolean success, BaseRet ret) {
                            Log.d(TAG, "logout: " + ret.getResultCode());
                        }
                    });
        }
        loginInfoBean = null;
        logInState = SERVER_LOGIN_NONE;
    }

    /**
     * The push service was told that the account logged in elsewhere.
     */
    public void loginConfilct() {
        if (logInState == SERVER_LOGIN_SUCCESS) {
            setState(SERVER_LOGIN_CONFILCT, null);
        }
    }

    private void setState(final int state, final String msg) {
        logInState = state;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ICloudServerStateListener listener : listeners) {
                    listener.onLoginState(state, msg);
                }
            }
        });
    }

    /**
     * The login answer: the session under "object".
     */
    public static class LoginRet extends BaseRet {
        private LoginInfoBean object;

        public LoginInfoBean getObject() {
            return object;
        }

        public void setObject(LoginInfoBean object) {
            this.object = object;
        }
    }
}
