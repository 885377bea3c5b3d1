/*
 * Callbacks from TalkBackManager and CloudTalkBackControl to the app.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

/**
 * 对讲回调：铃声、房号查询、开锁/截图/录像结果
 */
public interface ICloudTalkBack {

    /**
     * 启动铃声
     */
    void starRing();

    /**
     * 停止铃声
     */
    void stopRing();

    /**
     * 获取对端的房间号
     */
    String getFixRoomNumber(String remoteName);

    /**
     * Fires after every unlock request, with false when there is no call or it is still ringing.
     */
    void onUnLockResult(boolean flag);

    void onScreenShotResult(boolean success, String path);

    void onRecordVideoResult(boolean success, String videoPath);
}
