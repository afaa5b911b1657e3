/*
 * Polls a file's last-modified time in whole seconds and reports when it grows past the stored
 * value. The constructor records the starting time, creating the file if it is missing; changed
 * compares and, on a newer time, stores it so each change is reported once; start blocks by
 * calling changed then sleeping until it returns true.
 */
package elvolin;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;

public class WatchFile extends Next {
    public BigInteger timeStamp = BigInteger.ZERO;
    public File file;
    public WatchFile() {
    }
    public WatchFile(File f) {
        file = f; //作れなくても見張る
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            // A file that still does not exist reports lastModified 0, so the stored time is 0.
            timeStamp = castTime(f);
        } catch (IOException e) {
            println("err");
        }
    }
    public int start() {
        while (true) {
            if (changed()) {
                break;
            }
            sleepSecond(1);
        }
        return 0;
    }

    //検索間隔指定
    public int start(int second) {
        while (true) {
            if (changed()) {
                break;
            }
            // A second of 0 or less makes sleepSecond return at once, so the loop polls without
            // pausing.
            sleepSecond(second);
        }
        return 0;
    }

    public boolean changed() {
        // Times are truncated to seconds, so a second change in the same second as the stored time
        // is not seen.
        if (timeStamp.compareTo(castTime(file)) == -1) {
            resetTime(file);
            return true;
        }
        return false;
    }

    //ファイルの更新時刻に合わせる
    public void resetTime(File f) {
        this.timeStamp = castTime(f);
    }

    public BigInteger castTime(File file) {
        return BigInteger.valueOf(file.lastModified() / 1000);
    }
    @Override
    public String toString() {
        return str(this.timeStamp);
    }
    public BigInteger getBigTime() {
        return this.timeStamp;
    }
    public long getTime() {
        return this.file.lastModified() / 1000;
    }
}
