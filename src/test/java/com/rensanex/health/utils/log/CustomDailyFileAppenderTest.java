/*
 * Checks CustomDailyFileAppender's handling of dated log files. By the time setKeepDays(7)
 * returns, dated files older than the window are gone, and a file that does not match the pattern
 * is left alone. An event dated the next day then writes a new dated file and removes the file
 * that has aged out.
 */
package com.rensanex.health.utils.log;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CustomDailyFileAppenderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final long DAY = 24L * 3600 * 1000;

    private String name(long time) {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(time)) + ".log";
    }

    @Test
    public void keepsTheLastDaysAndRollsToANewFileEachDay() throws Exception {
        File dir = folder.getRoot();
        long now = System.currentTimeMillis();
        // Seven days back is already outside a seven-day window. Six days back stays inside it
        // until tomorrow's event shifts the window by one day.
        File old = new File(dir, name(now - 7 * DAY));
        File kept = new File(dir, name(now - 6 * DAY));
        File other = new File(dir, "notes.txt");
        assertTrue(old.createNewFile() && kept.createNewFile() && other.createNewFile());

        CustomDailyFileAppender appender = new CustomDailyFileAppender(new PatternLayout("%m%n"),
                new File(dir, name(now)).getPath(), "yyyyMMdd'.log'");
        appender.setKeepDays(7);
        assertFalse(old.exists());
        assertTrue(kept.exists() && other.exists());

        // The event's timestamp, one day ahead, is what makes the appender roll over to tomorrow's
        // file.
        appender.append(new LoggingEvent("t", Logger.getLogger("t"), now + DAY, Level.INFO, "tomorrow", null));
        appender.close();
        assertTrue(new File(dir, name(now + DAY)).length() > 0);
        assertFalse(kept.exists());
    }
}
