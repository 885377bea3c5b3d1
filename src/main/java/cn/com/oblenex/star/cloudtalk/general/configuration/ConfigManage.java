package cn.com.oblenex.star.cloudtalk.general.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import cn.com.oblenex.star.cloudtalk.general.configuration.bean.ServerConfigBean;
import cn.com.oblenex.star.cloudtalk.general.configuration.parser.ServerConfigParser;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The server configurations: the built-in list (assets/server_config.xml) and the one in use, which
 * is kept across starts. Index 0 of the built-in list is production, index 1 test.
 */
public class ConfigManage {
    private static final String TAG = ConfigManage.class.getSimpleName();
    private static final String CONFIG_FILE = "server_config.xml";
    private static final String PREFS_NAME = "server_config";
    private static final String KEY_CURRENT = "current";

    private static ConfigManage instance;

    private Context context;
    private List<ServerConfigBean> serverConfigBeans = new ArrayList<>();
    private ServerConfigBean currentServerConfig;

    private ConfigManage(Context context) {
        this.context = context;
        initServerConfig();
        // The saved config is taken from the built-in list when its name is there, so an edited
        // list applies; an imported one is used as it was saved.
        String saved = getPreferences().getString(KEY_CURRENT, null);
        if (saved != null) {
            ServerConfigBean bean = JSON.parseObject(saved, ServerConfigBean.class);
            int index = findServerConfigByNameIndex(bean.getConfigName());
            currentServerConfig = index >= 0 ? serverConfigBeans.get(index) : bean;
        } else if (serverConfigBeans.size() > 0) {
            currentServerConfig = serverConfigBeans.get(0);
        }
    }

    public static void init(Context context) {
        instance = new ConfigManage(context.getApplicationContext());
    }

    public static ConfigManage getInstance() {
        return instance;
    }

    /**
     * Reloads the built-in list. The config in use is left as it is.
     */
    public void initServerConfig() {
        try (InputStream is = context.getAssets().open(CONFIG_FILE)) {
            serverConfigBeans = new ServerConfigParser().parse(is);
        } catch (Exception e) {
            Log.e(TAG, "initServerConfig: " + e.getMessage());
            serverConfigBeans = new ArrayList<>();
        }
    }

    public List<ServerConfigBean> getServerConfigBeans() {
        return serverConfigBeans;
    }

    public ServerConfigBean getCurrentServerConfig() {
        return currentServerConfig;
    }

    public void setCurrentServerConfig(int index) {
        setCurrentServerConfig(serverConfigBeans.get(index));
    }

    public void setCurrentServerConfig(ServerConfigBean serverConfigBean) {
        currentServerConfig = serverConfigBean;
        getPreferences().edit().putString(KEY_CURRENT, JSON.toJSONString(serverConfigBean)).apply();
    }

    /**
     * Index of the built-in config with that name, or -1.
     */
    public int findServerConfigByNameIndex(String configName) {
        for (int i = 0; i < serverConfigBeans.size(); i++) {
            if (serverConfigBeans.get(i).getConfigName().equals(configName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Parses an imported XML file of the same shape as the built-in one; null when it can't be read.
     */
    public List<ServerConfigBean> getFileToList(File file) {
        try (InputStream is = new FileInputStream(file)) {
            return new ServerConfigParser().parse(is);
        } catch (Exception e) {
            Log.e(TAG, "getFileToList: " + e.getMessage());
            return null;
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
