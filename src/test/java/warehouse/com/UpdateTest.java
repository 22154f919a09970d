/*
 * Checks config's update download through Button3 against the local server. startUpdate mounts
 * external storage, sets whether the app may request package installs, and points main's default
 * server and port at the local server. It then arms an answer and clicks Button3. The tests check
 * three cases: yes downloads the package into storage and the shared folder and starts the
 * installer with a readable content uri; a missing install permission first opens the settings
 * screen and is checked again on resume; and no downloads nothing.
 */
package warehouse.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;

/** Downloading and installing an update. */
public class UpdateTest extends ScreenTest {
    private final String[] dialog = new String[1];
    private final Intent[] started = new Intent[1];

    private void startUpdate(int answer, boolean mayInstall) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(mayInstall);
        int port = startServer();
        launch();
        // These are set after launch, replacing the values that main's globals wrote at start-up.
        main._defaultserver = "http://127.0.0.1";
        main._defaultport = String.valueOf(port);
        answerNextDialog(answer, dialog);
        click(R.id.button3);
        // The download question has no title, so the stored text starts with "|".
        assertTrue(dialog[0], dialog[0].startsWith("|Descargar Actualizaci\u00f3n"));
    }

    private Intent waitForStartedActivity() {
        // getNextStartedActivity removes the intent it returns, so the intent is kept in
        // started[0].
        waitUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    private void assertInstallerGetsTheServedFile(Intent install) throws Exception {
        assertEquals("android.intent.action.INSTALL_PACKAGE", install.getAction());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Reads the install uri through the content resolver and compares the bytes with the
        // server's file.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/dude.apk")), in.readAllBytes());
        }
    }

    @Test
    public void yesDownloadsTheUpdateAndStartsTheInstaller() throws Exception {
        startUpdate(DialogInterface.BUTTON_POSITIVE, true);
        Intent install = waitForStartedActivity();
        // The package is saved under "compartido" in storage and also in fileprovider's shared
        // folder.
        assertTrue(new File(main._storagedir + "compartido/dude.apk").exists());
        assertTrue(new File(config._fileprovider._sharedfolder, "dude.apk").exists());
        assertEquals("/dude.apk", install.getData().getPath());
        assertInstallerGetsTheServedFile(install);
    }

    @Test
    public void installPermissionIsAskedAndCheckedAgainOnReturn() throws Exception {
        startUpdate(DialogInterface.BUTTON_POSITIVE, false);
        String[] ask = new String[1];
        // A second dialog, which asks for the install permission, is answered yes.
        answerNextDialog(DialogInterface.BUTTON_POSITIVE, ask);
        Intent settings = waitForStartedActivity();
        assertEquals("|Please allow me to install applications.", ask[0]);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:warehouse.com", settings.getDataString());

        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Pausing and resuming lets the screen see the newly granted permission and start the
        // installer.
        controller.pause().resume();
        assertInstallerGetsTheServedFile(waitForStartedActivity());
    }

    @Test
    public void noDownloadsNothing() throws Exception {
        startUpdate(DialogInterface.BUTTON_NEGATIVE, true);
        // Three seconds of looper time give the screen room to act before the test checks that
        // nothing started.
        idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(new File(main._storagedir + "compartido/dude.apk").exists());
    }
}
