/*
 * Supplies the greenrobot EventBus library with a prebuilt table of subscriber classes and their
 * event-handling methods, so it can find handlers without scanning classes by reflection. The
 * static block runs once at class load. It wraps each subscriber class with its method name, event
 * parameter type and thread mode, and stores the result through putIndex in one shared map.
 * getSubscriberInfo then answers the library's lookups from that map.
 */
package com.rensanex.eventbus;

import cn.com.oblenex.star.cloudtalk.bean.EventPicBean;
import cn.com.oblenex.star.cloudtalk.general.cloud.talkback.TalkBackEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class MyEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by the exact subscriber class, so a subclass that is not itself listed gets nothing
     * from the lookup below.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // The true argument is the library's flag to also examine the subscriber's superclasses.
        // Four classes take String events (this one, RepairListActivity, HomeFragment and
        // SuggestionListActivity), so one posted String reaches each of them that is registered.
        // ThreadMode.MAIN delivers on the Android main thread.
        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.activity.home.FreeNoticeActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetMessage", String.class, ThreadMode.MAIN),
        }));

        // Four classes share a getPic handler for EventPicBean events, so one posted EventPicBean
        // reaches each of them that is registered.
        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.activity.user.UpdateHouseActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getPic", EventPicBean.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.activity.home.RepairListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onGetMessage", String.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.activity.fragment.HomeFragment.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onReload", String.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.activity.user.AddHouseSubmitActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getPic", EventPicBean.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.presenter.TalkBackPresenter.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("onTalkbackEvent", TalkBackEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.activity.contacts.MenberInfoActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getPic", EventPicBean.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.activity.contacts.AddContactsActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("getPic", EventPicBean.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(cn.com.oblenex.star.cloudtalk.activity.home.SuggestionListActivity.class, true, new SubscriberMethodInfo[] {
            new SubscriberMethodInfo("suggestionList", String.class, ThreadMode.MAIN),
        }));

    }

    private static void putIndex(SubscriberInfo info) {
        // A second entry for the same class would replace the first, because HashMap.put
        // overwrites an existing key.
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        // Any class not registered in the static block yields null.
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
