/*
 * Checks that the chosen server config survives a fresh ConfigManage.init. The default is the
 * production config. A built-in choice is restored by its index, and an imported config that is
 * not in the built-in list is restored from its saved fields.
 */
package cn.com.oblenex.star.cloudtalk.general.configuration;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import cn.com.oblenex.star.cloudtalk.general.configuration.bean.ServerConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigManageTest {

    @Test
    public void theChosenConfigIsKeptAcrossStarts() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManage.init(app);
        assertEquals("production", ConfigManage.getInstance().getCurrentServerConfig().getConfigName());
        assertEquals("http://cloud.example:8090/cloud/logInUrl", ConfigManage.getInstance().getCurrentServerConfig().getLogInUrl());

        // Saving index 1 and then calling init again stands for an app restart; the config found
        // by name must map back to index 1.
        ConfigManage.getInstance().setCurrentServerConfig(1);
        ConfigManage.init(app);
        assertEquals(1, ConfigManage.getInstance().findServerConfigByNameIndex(
                ConfigManage.getInstance().getCurrentServerConfig().getConfigName()));
        assertEquals("http://test.cloud.example:8090/files/", ConfigManage.getInstance().getCurrentServerConfig().getFileUrl());

        // An imported config, which is not in the built-in list, comes back as it was saved.
        ServerConfigBean imported = new ServerConfigBean();
        imported.setConfigName("imported");
        imported.setGetFileUrl("http://other.example/cloud/getFileUrl");
        ConfigManage.getInstance().setCurrentServerConfig(imported);
        ConfigManage.init(app);
        // The name is not in the built-in list, yet the current config still returns with the URL
        // it was saved with.
        assertEquals(-1, ConfigManage.getInstance().findServerConfigByNameIndex("imported"));
        assertEquals("http://other.example/cloud/getFileUrl", ConfigManage.getInstance().getCurrentServerConfig().getGetFileUrl());
    }
}
