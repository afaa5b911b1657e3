/*
 * Blocks in WatchFile.start(1) until the file named by the first argument changes, then prints
 * getTime.
 */
import java.io.File;

import elvolin.WatchFile;

// ファイルが変わるまで待ち、新しい時刻を表示する
public class Example {
    public static void main(String[] args) {
        WatchFile watch = new WatchFile(new File(args[0]));
        System.out.println("watching " + args[0]);
        watch.start(1);
        System.out.println("changed: " + watch.getTime());
    }
}
