package cn.com.oblenex.star.cloudtalk.general.cloud.server;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;

/**
 * Result of a CloudServerRequest, on an OkHttp thread. ret is always an instance of the request's
 * result class; success is true when its resultCode is "10000".
 */
public interface ICloudServerRequestCallBack {
    void onResult(boolean success, BaseRet ret);
}
