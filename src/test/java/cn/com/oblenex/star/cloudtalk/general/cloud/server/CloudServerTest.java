/*
 * Drives the cloud server layer against a local HTTP server: login states reach the shared
 * listener, and request answers reach per-call callbacks. Each test starts logged out on the first
 * server config and ends the same way. State and message lists grow in the order the manager
 * reports states, so indexes count reports within one test. Waits go through await, which turns
 * the main looper so answers posted there can arrive.
 */
package cn.com.oblenex.star.cloudtalk.general.cloud.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BaseRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.BuildInfoRet;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineInfo;
import cn.com.oblenex.star.cloudtalk.general.cloud.server.bean.MachineListRet;
import cn.com.oblenex.star.cloudtalk.general.configuration.ConfigManage;
import cn.com.oblenex.star.cloudtalk.general.configuration.bean.ServerConfigBean;

import com.alibaba.fastjson.JSON;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The cloud server layer against the cloud server stand-in (stubs/server/cloud_server.py, accounts
 * from its cloud_data.json).
 */
@RunWith(RobolectricTestRunner.class)
public class CloudServerTest {
    /**
     * Login states in the order they were reported; index 0 is the first state after setUp.
     */
    private final List<Integer> states = new ArrayList<>();
    /**
     * Message passed with each state, at the same index as in states; on failure it holds the
     * server's result code as text.
     */
    private final List<String> messages = new ArrayList<>();
    /**
     * Replaced before each wait. It must be set before the manager reports a state, or the
     * listener's countDown hits null.
     */
    private CountDownLatch stateLatch;
    private final ICloudServerStateListener listener = new ICloudServerStateListener() {
        @Override
        public void onLoginState(int state, String msg) {
            states.add(state);
            messages.add(msg);
            stateLatch.countDown();
        }
    };
    /**
     * Last request answer; each callBack overwrites it and success.
     */
    private BaseRet ret;
    private boolean success;

    /**
     * Runs stubs/start.sh once for the whole class and fails every test unless the script exits
     * with 0.
     */
    @BeforeClass
    public static void startStandIn() throws Exception {
        // Returns at once when the stand-ins already run.
        assertEquals(0, new ProcessBuilder("bash", "stubs/start.sh").inheritIO().start().waitFor());
    }

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // The config must be loaded before server 0 can be selected and before the cloud module
        // reads its URLs.
        ConfigManage.init(app);
        ConfigManage.getInstance().setCurrentServerConfig(0);
        CloudServerManage.getInstance().installCloudModule(app, null);
        // Logging out before the listener is added keeps any state that logout might report out of
        // the lists.
        CloudServerManage.getInstance().logout();
        CloudServerManage.getInstance().setiCloudServerStateListener(listener);
    }

    @After
    public void tearDown() {
        // Resetting the config to 0 undoes a config swapped in by a test, such as the unreachable
        // one below.
        CloudServerManage.getInstance().removeiCloudServerStateListener(listener);
        CloudServerManage.getInstance().logout();
        ConfigManage.getInstance().setCurrentServerConfig(0);
    }

    @Test
    public void wrongPasswordFailsWithTheServersCode() throws Exception {
        login("8613800000001", "wrong");
        assertEquals(CloudServerManage.SERVER_LOGIN_FAIL, (int) states.get(0));
        assertEquals("10004", messages.get(0));
        // A refused login keeps no login info.
        assertEquals(null, CloudServerManage.getInstance().getLoginInfoBean());
    }

    @Test
    public void loginThenDeviceListIsParsedIntoItsBean() throws Exception {
        login("8613800000001", "Abc12345");
        assertEquals(CloudServerManage.SERVER_LOGIN_SUCCESS, CloudServerManage.getInstance().getLogInState());
        assertEquals(CloudServerManage.SERVER_LOGIN_SUCCESS, (int) states.get(0));
        assertEquals("u1001", CloudServerManage.getInstance().getLoginInfoBean().getUserId());

        CountDownLatch latch = new CountDownLatch(1);
        CloudServerRequest.getDeviceList(callBack(latch));
        await(latch);
        assertTrue(success);
        // The request callback gets the base type; for a device list it is a MachineListRet.
        MachineInfo door = ((MachineListRet) ret).getDeviceList().get(0);
        assertEquals("d1", door.getDeviceId());
        assertEquals("Sunny Garden", door.getCommunityName());
        assertEquals("1", door.getOnline());
    }

    @Test
    public void failedRequestsStillDeliverTheirBean() throws Exception {
        // Not logged in: the server refuses.
        CountDownLatch latch = new CountDownLatch(1);
        CloudServerRequest.getBuildInfo("c1001", callBack(latch));
        await(latch);
        // Even when the request fails, the callback receives the request's own bean type with the
        // server's code in it.
        assertFalse(success);
        assertEquals("10002", ret.getResultCode());
        assertTrue(ret instanceof BuildInfoRet);

        // Nothing listens at the URL: the network error code.
        ServerConfigBean dead = JSON.parseObject(JSON.toJSONString(ConfigManage.getInstance().getCurrentServerConfig()),
                ServerConfigBean.class);
        dead.setDeviceListUrl("http://127.0.0.1:9/cloud/deviceListUrl");
        ConfigManage.getInstance().setCurrentServerConfig(dead);
        latch = new CountDownLatch(1);
        CloudServerRequest.getDeviceList(callBack(latch));
        await(latch);
        assertFalse(success);
        // With no server reply, the code comes from the client side rather than from the server.
        assertEquals("-10000", ret.getResultCode());
        assertTrue(ret instanceof MachineListRet);
    }

    @Test
    public void refreshAfterALoginElsewhereIsOverdue() throws Exception {
        login("8613800000001", "Abc12345");
        // The same account logs in on another phone, which ends this session's token.
        String body = "{\"account\":\"8613800000001\",\"password\":\"Abc12345\",\"clientId\":\"other-phone\"}";
        // Sent outside CloudServerManage, so this session's state and listener see nothing of this
        // second login.
        new OkHttpClient().newCall(new Request.Builder()
                .url(ConfigManage.getInstance().getCurrentServerConfig().getLogInUrl())
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build()).execute();

        stateLatch = new CountDownLatch(1);
        CloudServerManage.getInstance().refreshLogin();
        await(stateLatch);
        // Index 0 holds this test's own successful login; the refresh adds the second state.
        assertEquals(CloudServerManage.SERVER_LOGIN_OVERDUE, (int) states.get(1));
        assertEquals("10002", messages.get(1));
    }

    private void login(String account, String password) throws InterruptedException {
        // The latch is created before login starts because the listener counts it down.
        stateLatch = new CountDownLatch(1);
        CloudServerManage.getInstance().login(account, password);
        await(stateLatch);
    }

    /**
     * All callbacks write the same two fields, so only one request should be in flight per latch.
     */
    private ICloudServerRequestCallBack callBack(final CountDownLatch latch) {
        return new ICloudServerRequestCallBack() {
            @Override
            public void onResult(boolean ok, BaseRet baseRet) {
                success = ok;
                ret = baseRet;
                latch.countDown();
            }
        };
    }

    /**
     * Answers come on OkHttp threads, login states through the main looper.
     */
    private static void await(CountDownLatch latch) throws InterruptedException {
        // Polling every 20 ms until 15000 ms have passed gives about 750 rounds before the
        // assertion fails.
        long end = System.currentTimeMillis() + 15000;
        while (!latch.await(20, TimeUnit.MILLISECONDS)) {
            // Without idling the looper, states posted to the main thread would never reach the
            // listener, and the latch would not count down.
            ShadowLooper.idleMainLooper();
            assertTrue("no answer from the cloud server stand-in", System.currentTimeMillis() < end);
        }
    }
}
