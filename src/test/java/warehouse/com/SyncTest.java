/*
 * Runs config's connect-and-sync against the local server and checks the saved registry row, the
 * downloaded logos and the closing dialog. connect types a server address and a login, arms an
 * answer for the next dialog, and opens the drawer with Button1. It then confirms with the
 * drawer's CONECTA button and waits for the dialog's text. Other tests cover a wrong password, an
 * unreachable server and the VPN switch.
 */
package warehouse.com;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.ViewGroup;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** Connecting to the server and syncing, and the VPN switch. */
public class SyncTest extends ScreenTest {
    /**
     * Filled by answerNextDialog with the title and message of the dialog it pressed.
     */
    private final String[] dialog = new String[1];

    /** On the open screen: types the server and login, then Button1 and the drawer's CONECTA. */
    private void connect(int port, String password) {
        screen._edturl.setText("http://127.0.0.1");
        screen._edtport.setText(String.valueOf(port));
        screen._edtuser.setText("almacen");
        screen._edtpass.setText(password);
        click(R.id.button1);
        // The answer is armed before confirming, so the dialog that ends the attempt is answered,
        // whichever dialog it is.
        answerNextDialog(DialogInterface.BUTTON_POSITIVE, dialog);
        click(R.id.btnovborrar);
        // Waits in real time until a dialog has been answered.
        waitUntil(() -> dialog[0] != null);
        idle(1000);
    }

    private String[] savedRow() {
        // Flags value 0 opens the database read-write.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getFilesDir() + "/rutaconfig", null, 0);
        try (Cursor c = db.rawQuery("SELECT empresa,dom1,imglogo,imglogoghost,idoficina,usuario,server,port,"
                + "portimages,usarvpn FROM rutaconfig", null)) {
            // Only the first row is read.
            c.moveToFirst();
            String[] row = new String[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = c.getString(i);
            }
            return row;
        } finally {
            db.close();
        }
    }

    private byte[] bytes(String path) throws Exception {
        return Files.readAllBytes(Paths.get(path));
    }

    @Test
    public void syncSavesTheCompanysSettingsAndLogosThenCloses() throws Exception {
        int port = startServer();
        launch();
        connect(port, "secreto");
        assertTrue(dialog[0], dialog[0].startsWith("Sincronizar Archivos|Sincronizacion Finalizada"));
        assertTrue(screen.isFinishing());
        // The company's name, address, logo names and office id come from the server. The image
        // port stays at its default of 3388, and usarvpn is "0" because the switch was left off.
        assertArrayEquals(new String[]{"TRANSPORTES DEL NORTE", "Av. Central 100, Monterrey", "logo.png",
                "logoghost.png", "7", "almacen", "http://127.0.0.1", String.valueOf(port), "3388", "0"}, savedRow());
        // The logos in storage must match the server's files byte for byte.
        assertArrayEquals(bytes("stubs/server/Content/Images/logo.png"), bytes(main._storagedir + "logo.png"));
        assertArrayEquals(bytes("stubs/server/Content/Images/logoghost.png"), bytes(main._storagedir + "logoghost.png"));
        assertEquals("TRANSPORTES DEL NORTE", main._companyname);
    }

    @Test
    public void wrongPasswordIsDenied() throws Exception {
        int port = startServer();
        launch();
        connect(port, "otra");
        assertTrue(dialog[0], dialog[0].startsWith("Acceso denegado...|Usuario \u00f3 Contrase\u00f1a incorrecta"));
        assertFalse(screen.isFinishing());
        // After a refused login, the row's empresa is still empty.
        assertEquals("", savedRow()[0]);
    }

    @Test
    public void serverDownAsksToCheckTheConnection() throws Exception {
        launch();
        // A port with nothing listening makes the connection fail.
        connect(freePort(), "secreto");
        assertTrue(dialog[0], dialog[0].startsWith("Verificar Conexion...|Ocurrio un Error"));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void vpnSwitchOpensVpnSettingsAndIsSaved() throws Exception {
        int port = startServer();
        launch();
        ((ViewGroup) screen.findViewById(R.id.usavpn)).getChildAt(0).performClick();
        connect(port, "secreto");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("android.net.vpn.SETTINGS", started.getAction());
        // Column 9 of the SELECT is usarvpn.
        assertEquals("1", savedRow()[9]);
    }
}
