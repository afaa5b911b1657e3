/*
 * Static helpers for a console or desktop program, shared by subclasses such as WatchFile. They
 * wrap console output, reading from standard input, text, object and properties files,
 * reflection-built JSON text, current time fields, list arithmetic, running external commands,
 * desktop open/edit/browse, screen capture, a modal message dialog, screen size and sleeping.
 * saveProperties writes through the nested Data class in the escaped key=value form that
 * loadProperties reads back with java.util.Properties. The shared state is one Scanner on
 * System.in, the screen bounds read at class load and the most recently built dialog, which
 * closeDialog targets.
 */
package elvolin;

import java.awt.AWTException;
import java.awt.Desktop;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.net.URI;
import java.time.LocalDateTime;
import java.time.Month;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.stream.IntStream;

import javax.imageio.ImageIO;

public class Next {

    /**
     * Obtained at class load; used here only to read the maximum window bounds when a screen is
     * present.
     */
    private static GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
    /**
     * Read once at class load from the local graphics environment; empty in a headless JVM, which
     * has no screen, so the other helpers still load there.
     */
    private static Rectangle DBounds = GraphicsEnvironment.isHeadless() ? new Rectangle() : env.getMaximumWindowBounds();
    public static String memo = "";
    public static Consumer[] con = new Consumer[100];
    /**
     * One Scanner shared by every read method, so tokens left on a line by readInt or read are
     * still there for the next call; a readLine right after readInt returns the rest of that line,
     * often empty.
     */
    public static Scanner scan = new Scanner(System.in);

    public static <T> void println(T t) {
        System.out.println(t);
    }
    public static void println() {
        System.out.println();
    }
    public static <T> void print(T t) {
        System.out.print(t);
    }
    public static <T> void ePrint(T t) {
        System.err.print(t);
    }
    public static <T> void ePrintln(T t) {
        System.err.println(t);
    }
    public static <T> void printw(T t) {
        System.out.print(t + "\r\n");
    }
    public static <T> void arrayPrintln(T... t) {
        for (T temp : t) {
            println(temp);
        }
    }
    public static <T> void arrayPrint(String joins, T... t) {
        for (T temp : t) {
            print(temp + joins);
        }
    }
    public static <T> void arrayPrint(T... t) {
        for (T temp : t) {
            print(temp);
        }
    }

    //入力
    public static int readInt() {
        return scan.nextInt();
    }
    public static long readLong() {
        return scan.nextLong();
    }
    public static float readFloat() {
        return scan.nextFloat();
    }
    public static double readDouble() {
        return scan.nextDouble();
    }
    public static String read() {
        return scan.next();
    }
    public static String readLine() {
        return scan.nextLine();
    }
    public static boolean hasRead() {
        return scan.hasNext();
    }

    /**
     * save text
     * @param file file to save
     * @param value string
     * @return
     */
    public static boolean saveText(File file, String... value) {
        // Writes one value per line in array order, each ended by the platform line separator.
        PrintWriter out;
        try {
            // PrintWriter truncates an existing file.
            out = new PrintWriter(file);

            List list = Arrays.asList(value);
            list.forEach(v -> {
                out.println(v);
            });
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // False only when the file cannot be opened or created; errors during the writes
            // themselves do not change the result.
            return false;
        }

        return true;
    }

    /**
     * read text
     * @param file reading file
     * @return String で読み込む
     */
    public static List readText(File file) {
        try {
            List temp = new ArrayList();
            // Returns null only when the file is missing; an empty file gives an empty list.
            Scanner sc = new Scanner(file);
            while (sc.hasNextLine()) {
                temp.add(sc.nextLine());
            }
            sc.close();
            return temp;
        } catch (FileNotFoundException e) {
            return null;
        }
    }

    /**
     * Overwrites any earlier content with one serialized object; t must be Serializable or
     * writeObject throws and false is returned.
     */
    public static <T> boolean saveObject(T t, File file) {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        try (ObjectOutputStream os = new ObjectOutputStream(new FileOutputStream(file));) {
            os.writeObject(t);
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A missing file is first created empty; reading an empty file then fails with an
     * EOFException, an IOException, rather than returning null.
     */
    public static Object readObject(File file) throws FileNotFoundException, IOException, ClassNotFoundException {
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        try (ObjectInputStream is = new ObjectInputStream(new FileInputStream(file));) {
            return is.readObject();
        }
    }

    /**
     * Map is not support
     * may any error(s)
     * 
     * @param <T>
     * @param object  set object(T)
     * @return  json
     */
    public static <T> String createSingleJson(T object) {
        // For an object whose one field x holds 5, the result is {, then a line with a tab, "x":
        // "5" and a tab, then }, lines joined by \r\n; every value is quoted through its string
        // form and fields follow getDeclaredFields order, static ones included.
        String ans = "{\r\n";
        List<String> reStr = new LinkedList<>();

        Field declaredFields[] = object.getClass().getDeclaredFields(); //オブジェクトに登録されたフィールド調べる

        try {
            for (Field f : declaredFields) {
                f.setAccessible(true);//設定変更
                String name = f.getName() + "\": ";
                reStr.add("\t\"" + name + "\"" + f.get(object) + "\"\t");
            }
        } catch (IllegalArgumentException | IllegalAccessException e) {
            e.printStackTrace();
        }

        ans += String.join(",\r\n", reStr);

        ans += "\r\n}";

        return ans;
    }

    //時間
    /**
     * 2つの捕捉の起点が異なるので一度オブジェクトに値渡す
     * cacheに時間を貯めとかない
     */
    private static class Time {
        int second = LocalDateTime.now().getSecond();//秒
        int minute = LocalDateTime.now().getMinute();//分
        int hour = LocalDateTime.now().getHour();    //時間
        int day = LocalDateTime.now().getDayOfMonth();      //日
        Month month = LocalDateTime.now().getMonth();       //月
        int year = LocalDateTime.now().getYear();//年
    }
    public static int getSecondNow() {
        return new Time().second;
    }
    public static int getHourNow() {
        return new Time().hour;
    }
    public static int getMinuteNow() {
        return new Time().minute;
    }
    public static int getYearNow() {
        return new Time().year;
    }
    public static int getMonthNow() {
        // Month.getValue counts from 1, so January gives 1.
        return new Time().month.getValue();
    }

    //数値
    public static int sum(List<Integer> list) {
        // An empty list sums to 0.
        return list.stream().mapToInt(x -> x).sum();
    }
    public static int multiple(List<Integer> list) {
        // Starts from 1, so an empty list gives 1; the int product wraps on overflow, for example
        // 65536 times 65536 gives 0.
        return list.stream().mapToInt(x -> x).reduce(1, (a, b) -> a * b);
    }
    public static int max(List<Integer> list) {
        // An empty list gives 0, the same result as a list whose largest value is 0; min below
        // works the same way.
        return list.stream().mapToInt(x -> x).max().orElse(0);
    }
    public static int min(List<Integer> list) {
        return list.stream().mapToInt(x -> x).min().orElse(0);
    }
    //double
    public static double sumDuble(List<Double> list) {
        return list.stream().mapToDouble(x -> x).sum();
    }
    public static double multipleDouble(List<Double> list) {
        // As with multiple, an empty list gives 1.0.
        return list.stream().mapToDouble(x -> x).reduce(1, (a, b) -> a * b);
    }
    public static double maxDouble(List<Double> list) {
        return list.stream().mapToDouble(x -> x).max().orElse(0);
    }
    public static double minDouble(List<Double> list) {
        return list.stream().mapToDouble(x -> x).min().orElse(0);
    }

    /**
     * Instance method: passes 0 through i-1 to con in order; i of 0 or less calls it never.
     */
    public void fors(int i, IntConsumer con) {
        IntStream.range(0, i).forEach(con);
    }

    @SafeVarargs
    public static <T> List asList(T... ts) {
        List temp = new ArrayList();
        for (T tTemp : ts) {
            temp.add(tTemp);
        }
        return temp;
    }


    /**
     * Every element must be a String; any other element makes toArray throw ArrayStoreException.
     */
    public static String[] listToArray(List list) {
        return (String[]) list.toArray(new String[list.size()]);
    }



    /**
     * object to String
     * @param <T>
     * @param t
     * @return
     */
    public static <T> String str(T t) {
        return String.valueOf(t);
    }
    /**
     * char array to String!
     * @param <T>
     * @param t
     * @return
     */
    public static <T> String str(char[] t) {
        return new String(t);
    }

    /**
     * 文字列の反転
     * @param temp
     * @return
     */
    public static String reverse(String temp) {
        // Reverses by char, so "abc" gives "cba".
        StringBuilder sb = new StringBuilder(temp);
        sb = sb.reverse();
        return sb.toString();
    }

    /**
     * Returns each index where find occurs, in ascending order; "abca" with 'a' gives [0, 3], and
     * no match gives an empty list.
     */
    public static List<Integer> stringFindCharsNumber(String sentence, char find) {
        List<Integer> list = new ArrayList<Integer>();
        char[] c = sentence.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == find) {
                list.add(i);
            }
        }
        return list;
    }

    /**
     * 文字列置換 for windows use "¥r¥n"
     * @param sentence
     * @return
     */
    public String strForWindows(String sentence) {
        // Each \n becomes \r\n, so "a\nb" gives "a\r\nb".
        return sentence.replaceAll("\n", "\r\n");
    }

    /**
     * コマンドラインにアクセス 返り値切り捨て
     * 
     * @param String[] cmd コマンド Ex {"cmd", "/c", "compact /c", "/a", "/i", "/q", "/f","D:"};
     */
    public static boolean doCMD(String[] cmd) {
        // The output of the child is read and dropped, so a command that writes more than the pipe
        // buffer cannot block waitFor.
        ProcessBuilder builder = new ProcessBuilder(cmd); //コマンド渡す
        builder.redirectErrorStream(true); //標準出力とエラーをまとめて受け取る
        try {
            Process p = builder.start(); //コマンド開始
            InputStream in = p.getInputStream(); //出力を読み捨てる
            while (in.read() != -1) {
            }
            p.waitFor();
            // True means the process started and ended; its exit code is not checked.
            return true;
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With printOutput false this delegates to doCMD(cmd) and prints nothing.
     */
    public static boolean doCMD(boolean printOutput, String[] cmd) {
        ProcessBuilder builder = new ProcessBuilder(cmd); //コマンド渡す
        if (printOutput == true) {
            builder.redirectErrorStream(true); //標準出力とエラーをまとめて受け取る
            try {
                Process p = builder.start(); //コマンド開始

                // Standard error is merged into this stream, so errors are printed in order with
                // normal output.
                BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream())); //出力を受け取る
                String line; //1行ずつ

                //standard
                while ((line = br.readLine()) != null) {
                    println(line);
                }

                //error
                br = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                while ((line = br.readLine()) != null) {
                    println(line);
                }
                // Waiting only after the output is drained keeps the child from blocking on a full
                // pipe; the exit code is again not checked.
                p.waitFor(); //出力を読み終えてから待つ
                return true;
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            return doCMD(cmd);
        }

    }

    /**
     * Stringで保存
     * 
     * @param Map<String, String> map 格納する変数定義
     * @param File file 格納するファイル
     * @return boolean Exceptinせずに動作確認
     */
    public static boolean saveProperties(Map<String, String> map, File file) {
        // Keys and values are written as escaped key=value lines that loadProperties reads back
        // intact; returns false if saving fails.
        return new Data(file, map).saved;
    }

    /**
     * Writes the map to the file as soon as it is constructed and records the outcome in saved.
     */
    public static class Data {
        private File file;
        private Map<String, String> proerties = new HashMap<>();
        private boolean saved;
        public Data(File file, Map map) {
            this.file = file;
            // The caller's map replaces the empty HashMap set at the field.
            this.proerties = map;
            this.saved = this.save();
        }
        public boolean save() {
            return saveText(file, this.toStrings(this.proerties));
        }
        public String[] toStrings(Map<String, String> map) {
            // Keys follow the map's own iteration order, one key=value line per entry.
            String[] temp = new String[map.keySet().size()];
            int count = 0;

            for (String key : map.keySet()) {
                temp[count++] = escape(key) + "=" + escape(map.get(key));
            }
            return temp;
        }
        // Properties の書式にする (\ = : # ! 空白 と ASCII 以外)
        private static String escape(String s) {
            StringBuilder sb = new StringBuilder();
            for (char c : str(s).toCharArray()) {
                if ("\\=:#! ".indexOf(c) >= 0) {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c > 0x7e) {
                    sb.append(String.format("\\u%04X", (int) c));
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }

    /**
     * ファイルから読み込む
     * 
     * @param File file 読み込むファイル
     * @param String key 変数
     * @return Stringをexception Stringは変換しない (boolean || int)
     * 
     */
    public static String loadProperties(File file, String key) {
        Properties properties = new Properties();
        try (InputStream inputStream = new FileInputStream(file)) {
            // Returns null on I/O error and also when the key is absent.
            properties.load(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Properties.load undoes the escaping done by Data.escape, so the original key and value
        // come back.
        return properties.getProperty(key);
    }

    public static void finish() {
        System.exit(0);
    }

    public static void showProperty() {
        // Each ", " becomes a line break, including any inside a property value.
        println(System.getProperties().toString().replaceAll(", ", "\n"));
    }

    public static String getProperty(String key) {
        return System.getProperty(key);
    }

    /**
     * False when Desktop is unsupported or opening throws IOException; other exceptions from
     * Desktop pass to the caller.
     */
    public static boolean open(File file) {
        if (Desktop.isDesktopSupported()) {
            Desktop desk = Desktop.getDesktop();
            try {

                desk.open(file);
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Same results as open, using the system editor for the file.
     */
    public static boolean edit(File file) {
        if (Desktop.isDesktopSupported()) {
            Desktop desk = Desktop.getDesktop();
            try {
                desk.edit(file);
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }
    /**
     * Same results as open, handing the URI to the default browser.
     */
    public static boolean browse(URI url) {
        if (Desktop.isDesktopSupported()) {
            Desktop desk = Desktop.getDesktop();
            try {
                desk.browse(url);
            } catch (IOException e) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 
     * ディスプレイショット
     * @param dir   保存ディレクトリ(フォルダ)
     * @param filename  ファイル名
     * @return      格納できたかのbool
     */
    public static boolean putScreen(File dir, String filename) {
        // The mkdirs result is ignored; if the folder still does not exist, the write fails and
        // false is returned.
        if (!dir.exists()) { //無かったらフォルダ作る
            dir.mkdirs();
        }
        try {
            Robot robot = new Robot();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            // Captures a rectangle the size of the default screen from its top-left corner and
            // saves it as dir/filename.png.
            BufferedImage image = robot.createScreenCapture(new Rectangle(0, 0, screenSize.width, screenSize.height));
            ImageIO.write(image, "PNG", new File(dir.toString() + "/" + filename + ".png"));
        } catch (AWTException | IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * ディスプレイの大きさの画像
     * 
     * @param void
     * @return image 画像
     * 
     */
    public static Image getScreen() {
        // Returns null when a Robot cannot be created, for example where no screen is available.
        try {
            Robot robot = new Robot();
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            return robot.createScreenCapture(new Rectangle(0, 0, screenSize.width, screenSize.height));
        } catch (AWTException e) {
            e.printStackTrace();
            return null;
        }
    }


    //Dialogをつくる
    public static void showDialog(String tittle, String value, int w, int h) {
        MyDialog dialog = new MyDialog(tittle, value, w, h);
        // The dialog is modal, so this call blocks until the dialog is closed.
        dialog.show();
    }
    public static void closeDialog(String tittle, String value, int w, int h) {
        // 開いているDialogを閉じるボタンと同じように閉じる
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(MyDialog.d, WindowEvent.WINDOW_CLOSING));
    }
    /**
     * Builds a modal dialog showing one label and listens to its window events; the static d
     * always holds the most recently built dialog.
     */
    public static class MyDialog extends WindowAdapter {
        private static Dialog d;
        private Frame f = new Frame();
        private String tittle;
        private String value;
        private int h, w;

        MyDialog(String tittle, String value, int w, int h) {
            this.tittle = tittle;
            this.value = value;
            this.h = h;
            this.w = w;

            // An invisible Frame serves as owner, since an AWT Dialog needs one.
            d = new Dialog(f, tittle, true);
            d.setLayout(new FlowLayout());
            d.add(new Label(value));
            d.setSize(w, h);
            d.addWindowListener(this);
        }
        public void show() {
            d.setVisible(true);
        }
        public void close() {
            d.setVisible(false);
        }
        public void exit() {
            System.exit(0);
        }
        @Override
        public void windowClosing(WindowEvent e) {
            // Disposing the owner frame also disposes the dialog it owns, which ends the blocking
            // show call.
            f.dispose();
        }
    }

    //ゲーム用
    /**
     * ディスプレイの幅取得 
     * @param void
     * @return int システムのwidth
     */
    public static int getWindowWidth() {
        // Maximum window bounds leave out areas such as a taskbar; in a headless JVM this is 0.
        return DBounds.width;
    }
    /**
     * ディスプレイの縦幅取得
     * @param void
     * @return int システムのheight
     */
    public static int getWindowHeight() {
        return DBounds.height;
    }

    /**
     * ミリ秒単位で停止
     * @param millis ミリ秒
     * @return 割り込まれずに停止できたか
     */
    public static boolean sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Interrupt ends the sleep early and the exception clears the thread's interrupt flag.
            return false;
        }
        return true;
    }

    public static boolean sleepSecond(double second) {
        try {
            // Values of 0.001 or less are refused with a message and false; 1.5 sleeps 1500 ms,
            // and 0.0015 sleeps 1 ms because the cast truncates.
            if (second <= 0.001) {
                println("number  too low");
                return false;
            }
            Thread.sleep((long) (second * 1000));
        } catch (InterruptedException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

}
