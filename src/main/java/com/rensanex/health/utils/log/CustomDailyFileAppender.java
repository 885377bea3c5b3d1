/*
 * Writes log4j events to one file per day, in the directory of the file given at construction.
 * Each event's timestamp is formatted with the date pattern to get a file name. When that name
 * differs from the open file's name, the appender reopens on the new file and then deletes dated
 * files older than the retention window. The date format both builds names and parses them back
 * when pruning, so only files whose whole name matches the pattern are ever deleted.
 */
package com.rensanex.health.utils.log;

import org.apache.log4j.FileAppender;
import org.apache.log4j.Layout;
import org.apache.log4j.spi.ErrorCode;
import org.apache.log4j.spi.LoggingEvent;

import java.io.File;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 按天输出日志文件：文件名为 datePattern 格式化的日期（如 yyyyMMdd'.log' 得 20201225.log），与首个文件同目录；
 * 日期变化时换到新文件，只保留最近 keepDays 天的文件。
 */
public class CustomDailyFileAppender extends FileAppender {

    /**
     * With 7, the cutoff is midnight six days before now, so today's file and the six before it
     * survive; 1 keeps only today's.
     */
    private int keepDays = 7;
    private final SimpleDateFormat dateFormat;
    /**
     * Null when the filename has no parent; then new files resolve against the working directory
     * and pruning does nothing.
     */
    private final File logDir;
    /**
     * Starts as the constructor's file name, so the first event whose formatted name differs
     * switches files.
     */
    private String currentName;

    public CustomDailyFileAppender(Layout layout, String filename, String datePattern) throws IOException {
        super(layout, filename, true);
        dateFormat = new SimpleDateFormat(datePattern);
        // Non-lenient parsing rejects names with out-of-range fields instead of rolling them into
        // another date.
        dateFormat.setLenient(false);
        File file = new File(filename);
        logDir = file.getParentFile();
        currentName = file.getName();
    }

    /**
     * 保存几天的文件，并立即删除更早的文件
     */
    public void setKeepDays(int keepDays) {
        this.keepDays = keepDays;
        deleteOldFiles(System.currentTimeMillis());
    }

    @Override
    protected void subAppend(LoggingEvent event) {
        String name = dateFormat.format(new Date(event.getTimeStamp()));
        if (!name.equals(currentName)) {
            try {
                // On failure currentName is left unchanged and the event is dropped, so the next
                // event tries to open the file again.
                setFile(new File(logDir, name).getPath(), true, bufferedIO, bufferSize);
                currentName = name;
            } catch (IOException e) {
                errorHandler.error("Failed to open log file " + name, e, ErrorCode.FILE_OPEN_FAILURE);
                return;
            }
            // Pruning happens only on a switch and counts days from the event's time, not the
            // clock.
            deleteOldFiles(event.getTimeStamp());
        }
        super.subAppend(event);
    }

    /**
     * 删除日期早于 (now 所在日 - keepDays + 1) 的日志文件；名称不符合 datePattern 的文件保留
     */
    private void deleteOldFiles(long now) {
        File[] files = logDir == null ? null : logDir.listFiles();
        if (files == null) {
            return;
        }
        // Calendar and SimpleDateFormat both use the default time zone, so parsed file dates and
        // the cutoff agree.
        Calendar cutoff = Calendar.getInstance();
        cutoff.setTimeInMillis(now);
        cutoff.set(Calendar.HOUR_OF_DAY, 0);
        cutoff.set(Calendar.MINUTE, 0);
        cutoff.set(Calendar.SECOND, 0);
        cutoff.set(Calendar.MILLISECOND, 0);
        // With keepDays 0 the cutoff is the next midnight, so today's file also matches.
        cutoff.add(Calendar.DAY_OF_MONTH, 1 - keepDays);
        for (File file : files) {
            ParsePosition position = new ParsePosition(0);
            Date date = dateFormat.parse(file.getName(), position);
            // The index check keeps files whose names carry text after the pattern, since parse
            // stops early without failing.
            if (date != null && position.getIndex() == file.getName().length() && date.before(cutoff.getTime())) {
                file.delete();
            }
        }
    }
}
