package cn.com.oblenex.star.cloudtalk.general.cloud.core.impl;

import android.content.Context;

/**
 * 云接口实例：云对讲模块与对端（云服务器、门口机）之间的连接。
 * Created once by CloudTalk_Sdk.cloudTalkInit and handed to CloudServerManage, TalkBackManager and
 * CloudTalkBackControl.
 */
public class CloudInterfaceImpl {

    private Context context;

    public CloudInterfaceImpl(Context context) {
        this.context = context.getApplicationContext();
    }
}
