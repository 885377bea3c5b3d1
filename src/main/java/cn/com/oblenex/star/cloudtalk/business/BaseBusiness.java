/*
 * Runs each subclass's message handling on a background thread of its own that has a Looper. The
 * constructor starts that thread, which creates the Handler and then loops. getHandler hands the
 * Handler to callers, so any message sent through it reaches messageDeal on that thread.
 */
package cn.com.oblenex.star.cloudtalk.business;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BaseBusiness {
    /**
     * Volatile so that the spin loop in getHandler sees the Handler written by the message thread.
     */
    private volatile Handler mHandler;
    private Thread mMessageDealThread = new Thread(new Runnable() {
        public void run() {
            Looper.prepare();
            mHandler = new Handler() {
                public void handleMessage(Message msg) {
                    messageDeal(msg);
                }
            };
            Looper.loop();
        }
    });

    protected abstract void messageDeal(Message msg);

    public BaseBusiness() {
        mMessageDealThread.start();
    }

    public Handler getHandler() {
        // The thread started in the constructor makes the handler; wait until it has.
        while (mHandler == null) Thread.yield();
        return mHandler;
    }

}
