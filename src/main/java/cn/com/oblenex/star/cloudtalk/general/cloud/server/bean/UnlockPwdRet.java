package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * A temporary unlock password (shown as digits or as a QR code).
 */
public class UnlockPwdRet extends BaseRet {
    private String randomPwd;

    public String getRandomPwd() {
        return randomPwd;
    }

    public void setRandomPwd(String randomPwd) {
        this.randomPwd = randomPwd;
    }
}
