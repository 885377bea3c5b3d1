package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * An answer whose caller also shows the server's message text.
 */
public class BaseResultRet extends BaseRet {
    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
