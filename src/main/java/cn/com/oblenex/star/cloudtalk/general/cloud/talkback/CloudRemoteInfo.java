/*
 * Names the other end for a monitor request: TalkBackManager sends both fields to the cloud
 * interface and keeps destAddr as the call's name for room-number lookups.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

/**
 * 对端信息：userId 为对端的对讲 id，destAddr 为其地址名称
 */
public class CloudRemoteInfo {
    private String userId;
    private String destAddr;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDestAddr() {
        return destAddr;
    }

    public void setDestAddr(String destAddr) {
        this.destAddr = destAddr;
    }
}
