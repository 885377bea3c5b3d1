/*
 * Shows at most one titled alert at a time and closes it after a given number of seconds. The
 * static dialog field is shared by showAutoClose, the timer task and cancelDialog, and one
 * background scheduler thread serves every call.
 */
package cn.com.oblenex.star.cloudtalk.custom;

import android.app.Activity;
import android.app.AlertDialog;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CustomAutoCloseDialog {
    private static AlertDialog dialog;
    private static ScheduledExecutorService executor  = Executors.newSingleThreadScheduledExecutor();

    public static void showAutoClose(final Activity activity, String msg, long closeTime){
        // A request made while an alert is showing is dropped, not queued.
        if(dialog != null && dialog.isShowing()){
            return;
        }
        if(activity.isFinishing()){
            return;
        }

        dialog = new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(msg)
                .create();

        //关闭alert对话框架
        final AlertDialog shown = dialog;
        Runnable runnable = new Runnable(){
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        if(dialog == shown){
                            cancelDialog();
                        }
                    }
                });
            }
        };
        // closeTime is counted in seconds. cancelDialog runs on the UI thread, only for the alert this timer belongs to.
        executor.schedule(runnable,closeTime, TimeUnit.SECONDS);
        dialog.show();
    }



    public static void cancelDialog(){
        // Does nothing when no alert is held; clearing the field lets the next showAutoClose
        // create a new one.
        if(dialog != null){
            dialog.cancel();
            dialog = null;
        }
    }
}
