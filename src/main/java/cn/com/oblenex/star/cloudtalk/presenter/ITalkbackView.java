/*
 * Screen-side callbacks that TalkBackPresenter calls on the main thread, one per talkback event
 * type, each receiving the event whose JSON message carries EVENT_TYPE.
 */
package cn.com.oblenex.star.cloudtalk.presenter;

import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;

/**
 * TalkBackPresenter holds only one implementation at a time, set through setTalkbackView;
 * showCountDown serves the ring, talk and monitor count events alike.
 */
public interface ITalkbackView {

    // 监视
    public void showMonitorPage(TalkBackEvent talkbackEvent);

    // 呼入
    public void showCallInPage(TalkBackEvent talkbackEvent);

    // 对讲
    public void showTalkPage(TalkBackEvent talkbackEvent);

    // 振铃
    public void showRingPage(TalkBackEvent talkbackEvent);

    // 呼出
    public void showCallOutPage(TalkBackEvent talkbackEvent);

    // 新的来电
    public void showNewCallPage(TalkBackEvent talkbackEvent);

    // 对端挂断
    public void showHandupPage(TalkBackEvent talkbackEvent);

    // 新的来电挂断
    public void showNewCallHandUpPage(TalkBackEvent talkbackEvent);

    // 开锁
    public void showUnlockPage(TalkBackEvent talkbackEvent);

    // 倒计时
    public void showCountDown(TalkBackEvent talkbackEvent);

    public void showRadioPage(TalkBackEvent talkbackEvent);
}
