package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

import cn.com.oblenex.star.cloudtalk.general.cloud.core.impl.CloudInterfaceImpl;
import cn.com.oblenex.star.cloudtalk.general.utils.CloudLog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * 对讲管理：接收界面发出的用户事件（USER_*，TalkBackEvent），经云接口与对端通话，并把通话状态以
 * TalkBackEvent 发回界面。
 */
public class TalkBackManager {

    private static final String TAG = TalkBackManager.class.getSimpleName();

    private static volatile TalkBackManager instance;

    private CloudInterfaceImpl cloudInterface;
    private ICloudTalkBack cloudTalkBack;

    private TalkBackManager() {
        EventBus.getDefault().register(this);
    }

    public static TalkBackManager getInstance() {
        if (instance == null) {
            synchronized (TalkBackManager.class) {
                if (instance == null) {
                    instance = new TalkBackManager();
                }
            }
        }
        return instance;
    }

    public void setCloudInterface(CloudInterfaceImpl cloudInterface) {
        this.cloudInterface = cloudInterface;
    }

    public void setCloudTalkBack(ICloudTalkBack cloudTalkBack) {
        this.cloudTalkBack = cloudTalkBack;
    }

    /**
     * Receives every TalkBackEvent on the bus, the state events it posts itself included. No call
     * is set up yet, so the user events are only logged.
     */
    @Subscribe
    public void onTalkBackEvent(TalkBackEvent event) {
        JSONObject message = event.getMessage();
        CloudLog.log(TAG, "talk back event: " + message);
    }
}
