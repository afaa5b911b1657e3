/*
 * Exercises the static helpers of Next, plus a few instance methods, through console capture,
 * files in a JUnit temporary directory, external commands, and AWT screens and dialogs. capture
 * swaps System.out or System.err for an in-memory stream and restores it in finally, so console
 * checks compare exact text. Expected console text ends lines with the platform separator N, while
 * the Windows-style helpers are expected to emit \r\n on every platform. Several tests need a real
 * environment: touch, echo and seq on the PATH, a display for the screen and dialog tests, and
 * DESKTOP_STUB_LOG set for the open test.
 */
package elvolin;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NextTest {

    /**
     * JUnit gives each test a fresh directory and deletes it afterwards, so file names like t.txt
     * never clash between tests.
     */
    @TempDir
    File dir;

    private static final String N = System.lineSeparator();

    // System.out と System.err を取り込む
    private static String capture(boolean err, Runnable r) {
        // The previous stream is kept so it can be put back once r finishes.
        PrintStream old = err ? System.err : System.out;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Autoflush is on so every println reaches b before it is read at the end.
        PrintStream p = new PrintStream(b, true);
        if (err) {
            System.setErr(p);
        } else {
            System.setOut(p);
        }
        // Restoring in finally means a failed assertion inside r still leaves later output going
        // to the real console.
        try {
            r.run();
        } finally {
            if (err) {
                System.setErr(old);
            } else {
                System.setOut(old);
            }
        }
        return b.toString();
    }

    @Test
    void consoleOutput() {
        // print and arrayPrint add no line separator, so "a" runs straight into the array text,
        // which runs into "x"; only println and arrayPrintln end with N.
        assertEquals("1" + N + "a1,2,x" + N + "y" + N, capture(false, () -> {
            Next.println(1);
            Next.print("a");
            Next.arrayPrint(",", 1, 2);
            Next.arrayPrintln("x", "y");
        }));
        // ePrintln writes to System.err, so the error stream is captured here.
        assertEquals("e" + N, capture(true, () -> Next.ePrintln("e")));
    }

    @Test
    void consoleInput() {
        // A Scanner over a fixed string makes the reads predictable, and Locale.ROOT makes "3.5"
        // parse with a dot whatever the machine's default locale is.
        Next.scan = new Scanner("12 3.5 word rest of line\n").useLocale(Locale.ROOT);
        assertEquals(12, Next.readInt());
        assertEquals(3.5, Next.readDouble());
        assertEquals("word", Next.read());
        // readLine returns what follows the last token, including its leading space, and consuming
        // the line leaves hasRead false.
        assertEquals(" rest of line", Next.readLine());
        assertFalse(Next.hasRead());
    }

    @Test
    void textFiles() {
        File f = new File(dir, "t.txt");
        assertTrue(Next.saveText(f, "a", "b"));
        assertEquals(Arrays.asList("a", "b"), Next.readText(f));
        // A missing file yields null from readText rather than an exception.
        assertNull(Next.readText(new File(dir, "missing.txt")));
    }

    @Test
    void objects() throws Exception {
        File f = new File(dir, "o.bin");
        ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "b"));
        assertTrue(Next.saveObject(list, f));
        // The list read back must be equal to, not the same object as, the saved one.
        assertEquals(list, Next.readObject(f));
        // Unlike readText, readObject is expected to throw IOException for a missing file.
        assertThrows(IOException.class, () -> Next.readObject(new File(dir, "missing.bin")));
    }

    @Test
    void clock() {
        // Bracketing the reads with two now() calls lets a rollover, such as the hour changing
        // mid-test, still pass: each value must match one bound or the other.
        LocalDateTime before = LocalDateTime.now();
        int year = Next.getYearNow(), month = Next.getMonthNow(), hour = Next.getHourNow();
        LocalDateTime after = LocalDateTime.now();
        assertTrue(year == before.getYear() || year == after.getYear());
        assertTrue(month == before.getMonthValue() || month == after.getMonthValue());
        assertTrue(hour == before.getHour() || hour == after.getHour());
    }

    @Test
    void numbers() {
        List<Integer> ints = Arrays.asList(2, -3, 4);
        // Worked numbers: 2 + -3 + 4 = 3, 2 * -3 * 4 = -24, and an empty product is the identity
        // 1.
        assertEquals(3, Next.sum(ints));
        assertEquals(-24, Next.multiple(ints));
        assertEquals(1, Next.multiple(new ArrayList<>()));
        assertEquals(4, Next.max(ints));
        assertEquals(-3, Next.min(ints));
        List<Double> doubles = Arrays.asList(0.5, -2.0, 4.0);
        // 0.5 - 2 + 4 = 2.5 and 0.5 * -2 * 4 = -4; these are exact in binary, so no tolerance is
        // needed.
        assertEquals(2.5, Next.sumDuble(doubles));
        assertEquals(-4.0, Next.multipleDouble(doubles));
        assertEquals(4.0, Next.maxDouble(doubles));
        assertEquals(-2.0, Next.minDouble(doubles));
    }

    @Test
    void listsAndStrings() {
        assertEquals(Arrays.asList(1, 2), Next.asList(1, 2));
        assertArrayEquals(new String[] {"a", "b"}, Next.listToArray(Arrays.asList("a", "b")));
        assertEquals("5", Next.str(5));
        assertEquals("ab", Next.str(new char[] {'a', 'b'}));
        assertEquals("cba", Next.reverse("abc"));
        // Every index of the char is reported: in "abcb", 'b' sits at 1 and 3.
        assertEquals(Arrays.asList(1, 3), Next.stringFindCharsNumber("abcb", 'b'));
        List<Integer> seen = new ArrayList<>();
        // fors is an instance method; collecting its callback arguments shows it passes 0, 1, 2
        // for a count of 3.
        new Next().fors(3, seen::add);
        assertEquals(Arrays.asList(0, 1, 2), seen);
    }

    /**
     * The expected JSON lists x before y, so this class fixes two fields of different types in
     * that order.
     */
    static class Pair {
        int x = 1;
        String y = "b";
    }

    @Test
    void lineBreaks() {
        // printw ends with \r\n on every platform, unlike println, which uses N.
        assertEquals("a\r\n", capture(false, () -> Next.printw("a")));
        // Each entry sits on its own tab-indented line, the int 1 is quoted like the string, a tab
        // follows every value, and lines break with \r\n.
        assertEquals("{\r\n\t\"x\": \"1\"\t,\r\n\t\"y\": \"b\"\t\r\n}", Next.createSingleJson(new Pair()));
        String v = System.getProperty("java.version");
        // Braces are stripped from each printed line before comparing, so the java.version entry
        // matches even when it is the first or last entry of a braced map.
        assertTrue(Arrays.asList(capture(false, Next::showProperty).split("\n")).stream()
                .anyMatch(l -> l.replaceAll("[{}]", "").equals("java.version=" + v)));
        assertEquals("a\r\nb", new Next().strForWindows("a\nb"));
    }

    @Test
    void commands() {
        File f = new File(dir, "made");
        assertTrue(Next.doCMD(new String[] {"touch", f.getPath()}));
        assertTrue(f.exists());
        assertEquals("hi" + N, capture(false, () -> assertTrue(Next.doCMD(true, new String[] {"echo", "hi"}))));
        // An unknown program gives false rather than an exception.
        assertFalse(Next.doCMD(new String[] {"no-such-program-here"}));
        // パイプに収まらない出力でも終わる
        String[] big = {"seq", "100000"};
        // seq 100000 writes 588,895 bytes (18 + 270 + 3,600 + 45,000 + 540,000 + 7), more than a
        // pipe buffer usually holds, so a runner that waits for exit before draining its output
        // would hang; the preemptive timeout turns that into a failure.
        assertTrue(assertTimeoutPreemptively(Duration.ofSeconds(10), () -> Next.doCMD(big)));
        String out = capture(false, () -> assertTimeoutPreemptively(Duration.ofSeconds(10), () -> Next.doCMD(true, big)));
        // Ending with the last number shows the whole output was echoed, not just a prefix.
        assertTrue(out.endsWith(N + "100000" + N));
    }

    // 画面のない JVM でも読み込める
    @Test
    void loadsWithoutADisplay() throws Exception {
        File src = new File(dir, "Headless.java");
        Next.saveText(src, "class Headless { public static void main(String[] a) { System.out.print(elvolin.Next.reverse(\"ab\")); } }");
        // getCodeSource().getLocation() gives the directory or jar Next was loaded from; going
        // through toURI handles escaped characters such as spaces.
        String classes = new File(Next.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
        String java = System.getProperty("java.home") + "/bin/java";
        // A separate headless JVM runs the source file directly with Next on its classpath;
        // getting "ba" back shows Next loads without a display, and trim drops the separator added
        // when echoing.
        assertEquals("ba", capture(false, () -> Next.doCMD(true, new String[] {java, "-Djava.awt.headless=true", "-cp", classes, src.getPath()})).trim());
    }

    @Test
    void properties() {
        File f = new File(dir, "p.properties");
        Map<String, String> map = new HashMap<>();
        map.put("a", "1");
        map.put("b", "two");
        // The backslashes, the newline and the non-ASCII value check that escaping survives the
        // save and load round trip.
        map.put("path", "C:\\dir\\new");
        map.put("lines", "a\nb");
        map.put("jp", "値");
        assertTrue(Next.saveProperties(map, f));
        for (String key : map.keySet()) {
            assertEquals(map.get(key), Next.loadProperties(f, key));
        }
        // A key that was never saved loads as null.
        assertNull(Next.loadProperties(f, "c"));
        assertEquals(System.getProperty("java.version"), Next.getProperty("java.version"));
    }

    @Test
    void screen() throws IOException {
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        // shots/new does not exist yet, so putScreen must create the missing directories before
        // writing shot.png.
        File sub = new File(dir, "shots/new");
        assertTrue(Next.putScreen(sub, "shot"));
        BufferedImage png = ImageIO.read(new File(sub, "shot.png"));
        assertEquals(size, new Dimension(png.getWidth(), png.getHeight()));
        Image image = Next.getScreen();
        assertEquals(size, new Dimension(image.getWidth(null), image.getHeight(null)));
        assertTrue(Next.getWindowWidth() > 0 && Next.getWindowWidth() <= size.width);
        assertTrue(Next.getWindowHeight() > 0 && Next.getWindowHeight() <= size.height);
    }

    @Test
    void pauses() {
        assertTrue(Next.sleep(1));
        assertTrue(Next.sleepSecond(0.01));
        assertFalse(Next.sleepSecond(0.001));
    }

    // showDialog を別スレッドで開き、close で閉じたら戻ることを見る
    private static void dialogCloses(Consumer<Dialog> close) throws Exception {
        // The test expects showDialog to return only once the dialog closes, so it runs on its own
        // thread while this thread closes it.
        Thread t = new Thread(() -> Next.showDialog("Hello", "a message", 300, 120));
        t.start();
        Dialog open = null;
        // Polls up to 100 times at 100 ms, about ten seconds, and matches on the "Hello" title
        // because other windows may be open.
        for (int i = 0; i < 100 && open == null; i++) {
            Thread.sleep(100);
            open = (Dialog) Arrays.stream(Window.getWindows())
                    .filter(w -> w instanceof Dialog && w.isShowing() && "Hello".equals(((Dialog) w).getTitle()))
                    .findFirst().orElse(null);
        }
        assertNotNull(open);
        // The count is taken before closing so the check below can show that closing leaves no
        // extra windows behind.
        int before = Window.getWindows().length;
        close.accept(open);
        // The bounded join makes a dialog that never returns fail the next assertion instead of
        // hanging the run.
        t.join(10000);
        assertFalse(t.isAlive());
        // An empty task run with invokeAndWait waits until events already queued on the event
        // thread have run.
        EventQueue.invokeAndWait(() -> { }); // dispose を終わらせる
        assertFalse(open.isDisplayable());
        assertTrue(Window.getWindows().length <= before);
    }

    @Test
    void dialogClosesFromItsWindow() throws Exception {
        // A posted WINDOW_CLOSING event stands for the user pressing the dialog's close button.
        dialogCloses(d -> Toolkit.getDefaultToolkit().getSystemEventQueue()
                .postEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
    }

    @Test
    void dialogClosesByCloseDialog() throws Exception {
        // closeDialog receives the same title, message and size as showDialog and is expected to
        // close that dialog.
        dialogCloses(d -> Next.closeDialog("Hello", "a message", 300, 120));
    }

    @Test
    void openHandsTheFileToTheDesktop() throws Exception {
        // The log path comes from the DESKTOP_STUB_LOG environment variable, which must be set for
        // this test.
        File log = new File(System.getenv("DESKTOP_STUB_LOG"));
        File f = new File(dir, "a.txt");
        Next.saveText(f, "a");
        assertTrue(Next.open(f));
        boolean found = false;
        // open returns before the file's path shows up in the log, so the log is polled for up to
        // about ten seconds.
        for (int i = 0; i < 100 && !found; i++) {
            Thread.sleep(100);
            found = log.exists() && Files.readAllLines(log.toPath(), StandardCharsets.UTF_8).contains(f.getAbsolutePath());
        }
        assertTrue(found);
    }
}
