/*
 * Base class for the Robolectric tests of the config screen. Before each test it clears config's
 * static state and main's run-once flag, and grants WRITE_SETTINGS, so the app starts as in a
 * fresh process. launch then builds the activity and waits for its first layout. The helpers drive
 * time on the main looper, wait in real time for background work, click views, answer the next
 * dialog from another thread, write a registry row, and start a Python server on a free port,
 * which is stopped after the test.
 */
package warehouse.com;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts config as Android does, each test in a new process as far as the app's statics go. */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {
    Application app;
    ActivityController<config> controller;
    config screen;

    Process server;

    /** Starts the server stand-in on a free port of this machine and returns the port. */
    int startServer() throws Exception {
        int port = freePort();
        // The port is passed to the script, and inheritIO sends the server's output to the test's
        // console.
        server = new ProcessBuilder("python3", "stubs/server/server.py", String.valueOf(port)).inheritIO().start();
        // Tries to connect every 50 ms, up to 200 times, which gives the server about ten seconds
        // to start listening.
        for (int i = 0; i < 200; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return port;
            } catch (IOException e) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("server did not start");
    }

    static int freePort() throws IOException {
        // Port 0 lets the system pick a free port. The socket is closed on return, so nothing
        // listens there until a server binds the port.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @After
    public void stopServer() {
        // The server is null when the test started none.
        if (server != null) {
            server.destroy();
        }
    }

    @Before
    public void newProcess() {
        app = RuntimeEnvironment.getApplication();
        config.processBA = null;
        config.mostCurrent = null;
        config.previousOne = null;
        config.isFirst = true;
        main.processGlobalsRun = false;
        // The permission is granted by default, and a test may deny it again before launch.
        shadowOf(app).grantPermissions("android.permission.WRITE_SETTINGS");
    }

    /** A registry as config's first connection writes it, with a user's settings saved. */
    void saveSettings() {
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(app.getFilesDir() + "/rutaconfig", null);
        db.execSQL("CREATE TABLE rutaconfig(id INTEGER PRIMARY KEY AUTOINCREMENT,empresa TEXT,dom1 TEXT, server TEXT, port TEXT, imglogo TEXT, imglogoghost TEXT, usuario TEXT, pass TEXT, idoficina TEXT, portimages TEXT, usarvpn TEXT)");
        // usarvpn '1' turns the VPN switch on, and idoficina is '3'.
        db.execSQL("INSERT INTO rutaconfig (empresa,dom1,server,port,imglogo,imglogoghost,usuario,pass,idoficina,portimages,usarvpn) VALUES ('ACME','','http://10.1.2.3','8080','','','pedro','x1','3','8081','1')");
        db.close();
    }

    config launch() {
        // setup() takes the activity through create, start and resume before the screen is used.
        controller = Robolectric.buildActivity(config.class).setup();
        screen = controller.get();
        // Waits until the url box, the VPN switch and config's first-layout flag are all set.
        waitUntil(() -> screen._urlbox != null && screen._usavpn != null && config.afterFirstLayout);
        idle(1000);
        return screen;
    }

    static void idle(long millis) {
        // Advances the main looper's fake clock and runs every task that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread (and its clock) until the condition holds; background work gets real time. */
    static void waitUntil(BooleanSupplier condition) {
        // Runs up to 1000 rounds of 10 ms looper time plus a 10 ms real sleep, which is about ten
        // seconds of wall time.
        for (int i = 0; i < 1000; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("timed out");
    }

    void click(int id) {
        screen.findViewById(id).performClick();
        idle(1000);
    }

    /** As a user: once a new dialog shows, presses its button (from another thread, through the main looper). */
    static void answerNextDialog(int button, String[] seen) {
        // A dialog that is already showing is ignored, so only a dialog that opens after this call
        // is answered.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        Thread t = new Thread(() -> {
            while (true) {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                // Progress dialogs are skipped, so only a dialog with a question or a result is
                // pressed.
                if (d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog)) {
                    // The click is posted to the main looper, so it happens only when the test
                    // idles that looper.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        // Stores "title|message". A dialog without a title gives a leading "|", as
                        // UpdateTest expects.
                        seen[0] = shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
                        d.getButton(button).performClick();
                    });
                    return;
                }
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // Making the thread a daemon means its polling does not hold the JVM open if no dialog
        // ever shows.
        t.setDaemon(true);
        t.start();
    }

    static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }
}
