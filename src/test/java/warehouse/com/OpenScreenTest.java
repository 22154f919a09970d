/*
 * Checks what config shows when it opens: the defaults on a fresh install, the values of a saved
 * registry row, and whether the ghost logo panel appears. Another test denies WRITE_SETTINGS and
 * checks that the url box comes to the front only after the permission answer arrives.
 */
package warehouse.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.view.ViewGroup;

import org.junit.Test;

/** Opening the settings screen. */
public class OpenScreenTest extends ScreenTest {
    @Test
    public void freshInstallShowsDefaults() {
        launch();
        assertEquals("http://server.example", screen._edturl.getText());
        assertEquals("3384", screen._edtport.getText());
        assertEquals("3388", screen._edtportimages.getText());
        // main leaves _companyname empty, so this name is set during the screen's own start-up.
        assertEquals("ALMACEN DEMO", main._companyname);
        assertTrue(screen._button1.getText().startsWith("CONECTA\nSERVIDOR"));
        assertTrue(screen._button4.getText().startsWith("INICIALIZA\nREGISTRO"));
        assertTrue(screen._button2.getText().startsWith("REGRESA"));
        assertEquals(false, shown((android.view.View) screen._overlaypanel.getObject()));
        assertNotNull(screen._panel1.getObject().getParent());
    }

    @Test
    public void ghostLogoThatIsNotThereIsNotShown() {
        launch();
        // The second launch keeps this process's statics. main's globals therefore don't run
        // again, and the changed ghost logo name survives.
        controller.pause().stop().destroy();
        main._logoghostimage = "nologo.png"; // as a sync leaves it when that logo's download failed
        launch();
        // A ghost logo file that does not exist leaves panel1 detached from the view tree.
        assertNull(screen._panel1.getObject().getParent());
    }

    @Test
    public void savedSettingsAreShown() {
        saveSettings();
        launch();
        assertEquals("pedro", screen._edtuser.getText());
        assertEquals("x1", screen._edtpass.getText());
        assertEquals("http://10.1.2.3", screen._edturl.getText());
        assertEquals("8080", screen._edtport.getText());
        assertEquals("8081", screen._edtportimages.getText());
        assertTrue(screen._usavpn._getvalue());
        // The label is expected to show ALMACEN DEMO rather than the saved row's empresa value,
        // ACME.
        assertEquals("ALMACEN DEMO", screen._lblempresa.getText());
        assertTrue(urlboxInFront());
    }

    @Test
    public void refusedSettingsPermissionStillFinishesOpening() {
        saveSettings();
        shadowOf(app).denyPermissions("android.permission.WRITE_SETTINGS");
        launch();
        assertEquals("android.permission.WRITE_SETTINGS", shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Until the permission request is answered, the url box stays behind its siblings.
        assertFalse(urlboxInFront());
        // as the system answers a permission it won't grant at run time
        screen.onRequestPermissionsResult(1, new String[]{"android.permission.WRITE_SETTINGS"},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle(100);
        assertTrue(urlboxInFront());
    }

    private boolean urlboxInFront() {
        ViewGroup parent = (ViewGroup) screen._urlbox.getObject().getParent();
        // The url box is in front when it is its parent's last child, which is drawn on top.
        return parent.getChildAt(parent.getChildCount() - 1) == screen._urlbox.getObject();
    }
}
