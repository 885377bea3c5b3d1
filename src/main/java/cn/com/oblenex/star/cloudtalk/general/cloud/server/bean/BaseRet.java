package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * Answer envelope of every cloud server request: resultCode "10000" on success, else an
 * error code (AppMessage has the texts; "-10000" when the server could not be reached).
 */
public class BaseRet {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
}
