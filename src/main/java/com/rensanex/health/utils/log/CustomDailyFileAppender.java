package com.rensanex.health.utils.log;

import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Layout;

import java.io.File;
import java.io.IOException;

/**
 * The daily log file appender of CustomLogConfigurator. Each day's log is its own file in the log
 * directory; setKeepDays removes the files of that directory older than the given number of days.
 */
public class CustomDailyFileAppender extends DailyRollingFileAppender {

    public CustomDailyFileAppender(Layout layout, String filename, String datePattern) throws IOException {
        super(layout, filename, datePattern);
    }

    /**
     * Deletes the log files last written more than keepDays days ago.
     */
    public void setKeepDays(int keepDays) {
        File dir = new File(getFile()).getParentFile();
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        long oldest = System.currentTimeMillis() - keepDays * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < oldest) {
                file.delete();
            }
        }
    }
}
