/*
 * Sets up log4j so that logcat gets only the message text, while file output goes through a
 * CustomDailyFileAppender added to the root logger. That appender writes to a file named after the
 * current date in a per-package log directory. setFilePattern and setKeepDays only take effect if
 * they are called before configure.
 */
package com.rensanex.health.utils.log;

import android.content.Context;
import android.os.Environment;

import de.mindpipe.android.logging.log4j.LogConfigurator;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class CustomLogConfigurator {
    /**
     * Passed to the appender as how many days of files to keep; 7 unless setKeepDays changes it.
     */
    private int keepDays = 7;
    private String filePattern = "%d{yyy-MM-dd HH:mm:ss} %p %t %l %m%n";//文件输出格式

    /**
     * @param pattern 格式
     */
    public void setFilePattern(String pattern) {
        this.filePattern = pattern;
    }

    /**
     * @param keepDays 保存几天的文件
     */
    public void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
    }

    /**
     * 保存目录为 外部存储\package name\log，外部存储不可用时为 /data/data/package name/log
     */
    public void configure(Context context) {
        LogConfigurator logConfigurator = new LogConfigurator();

        // The file name is the current date in eight-digit year-month-day form plus ".log".
        String dateFormat = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
        String filePath = File.separator+"log"+File.separator +dateFormat+".log";
        String fileName;
        // External storage is used when it is mounted; otherwise the path falls under the app's
        // internal data directory.
        if (isSdcardMounted()) {
            fileName = Environment.getExternalStorageDirectory() + File.separator + context.getPackageName() + filePath;//文件路径
        }else{
            fileName = "//data//data//" + context.getPackageName() + filePath;//文件路径
        }

        logConfigurator.setFileName(fileName);
        logConfigurator.setRootLevel(Level.DEBUG);
        logConfigurator.setLevel("org.apache", Level.INFO);
        logConfigurator.setFilePattern(filePattern);
        logConfigurator.setLogCatPattern("%m%n");
        logConfigurator.setUseLogCatAppender(true);
        // LogConfigurator's own file appender is off, so file output comes only from the custom
        // appender added below.
        logConfigurator.setUseFileAppender(false);
        // The existing log4j configuration is reset before this one is applied.
        logConfigurator.setResetConfiguration(true);
        logConfigurator.setInternalDebugging(false);
        logConfigurator.configure();

        // The file appender is built from the same filePattern and the date-named path chosen
        // above.
        PatternLayout patternLayout = new PatternLayout(filePattern);
        CustomDailyFileAppender appender = null;
        try {
            appender = new CustomDailyFileAppender(patternLayout, fileName, "yyyyMMdd'.log'");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (appender != null) {
            appender.setKeepDays(keepDays);
        }
        Logger.getRootLogger().addAppender(appender);

    }

    //sd卡是否可用
    private boolean isSdcardMounted(){
        // True only when the external storage state equals MEDIA_MOUNTED.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
