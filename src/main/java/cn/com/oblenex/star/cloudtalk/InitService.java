/*
 * Background IntentService that ignores the intent's contents and only calls
 * NoticeControlBusiness.getInstance() on its worker thread.
 */
package cn.com.oblenex.star.cloudtalk;

import android.app.IntentService;
import android.content.Intent;

import cn.com.oblenex.star.cloudtalk.business.NoticeControlBusiness;

public class InitService extends IntentService {


    public InitService(){
        super(InitService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        NoticeControlBusiness.getInstance();
    }
}
