/*
 * Checks WatchFile by setting modification times by hand, by creating the watched file late, and
 * by touching it from another thread. changed() is expected to report a difference only once the
 * stored time moves a whole second, and then to stay false until the next move.
 */
package elvolin;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class WatchFileTest {

    @TempDir
    File dir;

    @Test
    void changedOnceTheTimeMovesASecond() {
        File f = new File(dir, "w.txt");
        WatchFile w = new WatchFile(f);
        // Constructing a watcher is expected to create the file when it is absent.
        assertTrue(f.exists());
        assertFalse(w.changed());
        // getBigTime is treated as whole seconds, so base + 999 stays within the same second and
        // base + 1000 starts the next one.
        long base = w.getBigTime().longValue() * 1000;
        assertTrue(f.setLastModified(base + 999));
        assertFalse(w.changed());
        assertTrue(f.setLastModified(base + 1000));
        assertTrue(w.changed());
        assertFalse(w.changed());
    }

    @Test
    void aFileThatCannotBeMadeYetCountsAsChangedOnceItAppears() {
        File f = new File(dir, "later/w.txt");
        WatchFile w = new WatchFile(f);
        // The parent directory is missing here, so the file cannot exist until mkdir runs.
        assertFalse(w.changed());
        assertTrue(f.getParentFile().mkdir());
        Next.saveText(f, "a");
        assertTrue(w.changed());
    }

    @Test
    void startReturnsWhenAnotherThreadChangesTheFile() {
        File f = new File(dir, "s.txt");
        WatchFile w = new WatchFile(f);
        long base = w.getBigTime().longValue() * 1000;
        new Thread(() -> {
            Next.sleep(300);
            // Setting the time two seconds past base passes the one-second threshold, so start(1)
            // should return 0.
            f.setLastModified(base + 2000);
        }).start();
        assertEquals(0, assertTimeoutPreemptively(Duration.ofSeconds(10), () -> w.start(1)));
    }
}
