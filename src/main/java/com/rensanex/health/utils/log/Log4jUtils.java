/*
 * Wraps log4j behind one instance that owns a CustomLogConfigurator and offers chainable setters,
 * plus static i and e helpers that log to a named or root logger. init applies the configuration
 * and, if needCaught is still true, installs this object as the default uncaught-exception
 * handler. That handler logs the throwable's message at error level and then hands it to the
 * optional callback. Any setters, including setCaughtException, must run before init to take
 * effect.
 */
package com.rensanex.health.utils.log;

import android.content.Context;
import android.text.TextUtils;

import org.apache.log4j.Logger;

public class Log4jUtils implements Thread.UncaughtExceptionHandler {
    /**
     * True by default, so init installs the crash handler unless setCaughtException turned it off.
     */
    private boolean needCaught = true;

    private static Log4jUtils instance;
    private Context mContext;
    private CustomLogConfigurator configurator;

    private CaughtExceptionCallback callback;
    /**
     * 开关
     */
    private static final boolean SWITCH_LOG = true;

    /**
     * Keeps the context from the first getInstance call; contexts passed to later calls are
     * ignored.
     */
    private Log4jUtils(Context context) {
        this.mContext = context;
        configurator = new CustomLogConfigurator();
    }

    public static Log4jUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (Log4jUtils.class) {
                if (instance == null) {
                    instance = new Log4jUtils(context);
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 log4j
     */
    public void init() {
        configurator.configure(mContext);
        if(needCaught) {
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * 保存几天的文件
     */
    public Log4jUtils setKeepDays(int keepDays) {
        // Returns the single instance, which is this object, so calls can be chained.
        configurator.setKeepDays(keepDays);
        return instance;
    }

    /**
     * 文件输出格式
     */
    public Log4jUtils setFilePattern(String filePattern) {
        configurator.setFilePattern(filePattern);
        return instance;
    }

    /**
     * 打印 Info 类型
     */
    public static void i(String tag, Object msg) {
        if (SWITCH_LOG) {
            getLogger(tag).info(msg);
        }
    }

    public static void i(Object msg) {
        if (SWITCH_LOG) {
            getLogger(null).info(msg);
        }
    }

    /**
     * 打印 Error 类型
     */
    public static void e(String tag, Object msg) {
        if (SWITCH_LOG) {
            getLogger(tag).error(msg);
        }
    }

    public static void e(Object msg) {
        if (SWITCH_LOG) {
            getLogger().error(msg);
        }
    }

    public static Logger getLogger() {
        if (SWITCH_LOG) {
            return getLogger(null);
        } else {
            return null;
        }
    }

    /**
     * A null or empty name selects the root logger; anything else returns log4j's logger for that
     * name.
     */
    public static Logger getLogger(String packageName) {
        if (SWITCH_LOG) {
            if (!TextUtils.isEmpty(packageName)) {
                return Logger.getLogger(packageName);
            } else {
                return Logger.getRootLogger();
            }
        } else {
            return null;
        }
    }

    public Log4jUtils setCaughtException(boolean caught, CaughtExceptionCallback callback) {
        this.needCaught = caught;
        this.callback = callback;
        return instance;
    }
    @Override
    public void uncaughtException(Thread t, Throwable ex) {
        // Only the message is logged, at error level on the root logger, not the stack trace; no
        // earlier default handler is called here.
        e(ex.getMessage());
        if(callback != null) {
            callback.caughtException(t, ex);
        }
    }

    public interface CaughtExceptionCallback {
        void caughtException(Thread t, Throwable ex);
    }
}
