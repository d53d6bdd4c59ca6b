/*
 * Tests the logging services. ListLoggingService fans calls out, FormattedLoggingService turns
 * arguments into tag and message strings, InMemoryLoggingService keeps a bounded history with a
 * listener, FileLoggingService appends lines to a cache-dir file, and LogcatLoggingService filters
 * by level and splits long messages. Recorder captures the formatted output as level|tag|message,
 * so the other tests can compare plain strings.
 */
package co.selrania.android.serviceprovider.core.logging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoggingServicesTest {

    /** Keeps what FormattedLoggingService hands on. */
    static class Recorder extends FormattedLoggingService {
        /**
         * Entries in call order, each formatted as level|tag|message.
         */
        final List<String> lines = new ArrayList<>();

        @Override
        protected void log(int level, String tagString, String messageString) {
            lines.add(level + "|" + tagString + "|" + messageString);
        }
    }

    @Test
    public void listHandsEveryCallToEachService() {
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        ListLoggingService list = new ListLoggingService(first);
        list.add(second);

        list.log("message");
        list.log("tag", "message");
        list.log(LoggingService.ERROR, "message");
        list.log(LoggingService.PUBLIC, "tag", "message");

        // Level codes seen here: 2 is the default, 1 is ERROR and 3 is PUBLIC; an omitted tag
        // becomes empty.
        List<String> expected = Arrays.asList("2||message", "2|tag|message", "1||message", "3|tag|message");
        assertEquals(expected, first.lines);
        assertEquals(expected, second.lines);
    }

    @Test
    public void formattedServiceFormatsNullThrowablesListsAndMaps() {
        Recorder recorder = new Recorder();
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("key", "value");

        // A null message is printed as null, with the default level and an empty tag.
        recorder.log(null);
        // A Class tag gives the class name, and a Throwable message logs at level 1 and begins
        // with the throwable's toString.
        recorder.log(String.class, new IllegalStateException("broken"));
        recorder.log(new Object(), Arrays.asList("a", "b"));
        recorder.log(map);

        assertEquals("2||null", recorder.lines.get(0));
        assertTrue(recorder.lines.get(1).startsWith("1|java.lang.String|java.lang.IllegalStateException: broken"));
        // Any other object tag gives its class name; each list item is printed with a leading
        // space and a trailing newline.
        assertEquals("2|java.lang.Object| a\n b\n", recorder.lines.get(2));
        // A map gives "key:" and the value, each with a leading space, then a newline for each
        // entry.
        assertEquals("2|| key:  value\n", recorder.lines.get(3));
    }

    @Test
    public void inMemoryKeepsTheLastMessagesAndTellsItsListener() {
        // Capacity 2: the third message pushes out the oldest, while the listener runs on every
        // log.
        InMemoryLoggingService service = new InMemoryLoggingService(2);
        int[] updates = new int[1];
        service.setListener(() -> updates[0]++);

        service.log("one");
        service.log("two");
        service.log("three");

        assertEquals(Arrays.asList("two", "three"), service.getLogs());
        assertEquals(3, updates[0]);
    }

    @Test
    public void fileServiceAppendsToItsFileInTheCacheDir() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        FileLoggingService service = new FileLoggingService(context, "test-logs");

        service.log("tag", "first");
        service.log("tag", "second");

        // Lines are read back from cacheDir/test-logs, so the name given above is used as the file
        // name as is.
        List<String> lines = Files.readAllLines(new File(context.getCacheDir(), "test-logs").toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).endsWith("tag : first"));
        assertTrue(lines.get(1).endsWith("tag : second"));
    }

    @Test
    public void logcatDropsMessagesUnderItsLevelAndSplitsLongOnes() {
        ShadowLog.clear();
        // At this DEBUG threshold the ERROR message below is dropped, while the PUBLIC one is
        // written at Log.VERBOSE.
        LogcatLoggingService service = new LogcatLoggingService(LoggingService.DEBUG);
        char[] chars = new char[4500];
        Arrays.fill(chars, 'x');

        service.log(LoggingService.ERROR, "logcat", "dropped");
        // 4500 characters are split into a 4000-character chunk and the 500 left over.
        service.log(LoggingService.PUBLIC, "logcat", new String(chars));

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("logcat");
        assertEquals(2, items.size());
        assertEquals(Log.VERBOSE, items.get(0).type);
        assertEquals(4000, items.get(0).msg.length());
        assertEquals(500, items.get(1).msg.length());
    }
}
