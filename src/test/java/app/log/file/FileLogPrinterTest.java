/*
 * Drives the file log printer through the static Logger. The test first places a log-named file
 * whose age is past the expiry. It then installs a LogConfig with a directory, small size and
 * count limits and an expiry, and logs one debug message and five info messages. Finally it checks
 * that the old file is gone, that two files remain holding the newest line, and that the debug
 * text was never written.
 */
package app.log.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.log.LogConfig;
import app.log.Logger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FileLogPrinterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Logger keeps its config statically, so rebuilding the default LogConfig stops this test's
     * directory and limits from carrying into later tests.
     */
    @After
    public void restoreDefaultConfig() {
        Logger.setConfig(new LogConfig.Builder().build());
    }

    @Test
    public void writesFilesAndPrunesThemAsLogConfigSays() throws Exception {
        File dir = tmp.newFolder("log");
        File expired = new File(dir, "common-20000101-000000-1.log");
        assertTrue(expired.createNewFile());
        // Backdated by 2 * 3600 * 1000 = 7,200,000 ms against an expiry of 3,600,000 ms, so the
        // file is an hour past the limit when pruning runs.
        assertTrue(expired.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000L));
        Logger.setConfig(new LogConfig.Builder().setLogFileDirectory(dir).setLogMode(2)
                .setMaxLogFileSize(64).setMaxLogFileCount(2).setLogFileExpireTime(3600 * 1000L).build());

        Logger.debug("T", "under the release level");
        // Five messages under a 64-byte size limit are expected to give more files than the count
        // limit of 2 allows, so pruning must leave exactly two.
        for (int i = 0; i < 5; i++) {
            Logger.info("T", "line " + i + " is long enough to fill a whole file");
        }

        assertEquals(dir, Logger.getLogDirectory());
        assertFalse(expired.exists());
        File[] files = dir.listFiles();
        assertEquals(2, files.length);
        StringBuilder text = new StringBuilder();
        for (File f : files) {
            text.append(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
        }
        assertTrue(text.toString().contains("I/T: line 4 is long"));
        assertFalse(text.toString().contains("under the release level"));
    }
}
