package cn.com.oblenex.star.cloudtalk.general.cloud.server;

/**
 * Login state changes of CloudServerManage, on the main thread. On SERVER_LOGIN_FAIL msg is the
 * server's result code.
 */
public interface ICloudServerStateListener {
    void onLoginState(int state, String msg);
}
