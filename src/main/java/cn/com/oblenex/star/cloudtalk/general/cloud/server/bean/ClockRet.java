package cn.com.oblenex.star.cloudtalk.general.cloud.server.bean;

/**
 * Server clock handed back with the SMS request that follows it.
 */
public class ClockRet extends BaseRet {
    private String clock;

    public String getClock() {
        return clock;
    }

    public void setClock(String clock) {
        this.clock = clock;
    }
}
