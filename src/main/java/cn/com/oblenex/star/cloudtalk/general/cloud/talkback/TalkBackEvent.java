package cn.com.oblenex.star.cloudtalk.general.cloud.talkback;

import org.json.JSONObject;

/**
 * 对讲事件（EventBus），内容为 JSON：EVENT_TYPE 及其参数。
 * Keeps the very JSONObject it was built with, so keys put afterwards travel with the event.
 */
public class TalkBackEvent {

    private JSONObject message;

    public TalkBackEvent(JSONObject message) {
        this.message = message;
    }

    public JSONObject getMessage() {
        return message;
    }
}
