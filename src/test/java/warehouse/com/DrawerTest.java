/*
 * Checks config's bottom drawer. Button1 and Button4 each slide the drawer up behind a visible
 * overlay with that action's texts, and REGRESA or a tap on the overlay closes it without ending
 * the screen. The tests also check that connecting with an empty url only shows an alert, that
 * confirming the reset deletes the saved registry and finishes the screen, and that Button2 leaves
 * the screen.
 */
package warehouse.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsoluteLayout;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** The confirm drawer, resetting the registry and leaving the screen. */
@SuppressWarnings("deprecation")
public class DrawerTest extends ScreenTest {
    private View overlay() {
        return (View) screen._overlaypanel.getObject();
    }

    /**
     * The drawer's top edge is its y position in its parent's AbsoluteLayout.
     */
    private int drawerTop() {
        return ((AbsoluteLayout.LayoutParams) ((View) screen._pnlbottom.getObject()).getLayoutParams()).y;
    }

    @Test
    public void drawerOpensWithEachButtonsTextsAndCloses() {
        launch();
        int screenHeight = screen._pnlbottom.getParent().getHeight();
        // When open, the drawer shows all but 15 pixels of its height. For example, an 800-pixel
        // screen and a 300-pixel drawer give a top of 800 - (300 - 15) = 515.
        int openTop = screenHeight - (screen._pnlbottom.getHeight() - 15);

        click(R.id.button1);
        assertTrue(shown(overlay()));
        assertEquals(openTop, drawerTop());
        assertTrue(screen._btnovborrar.getText().startsWith("CONECTA\nSERVIDOR"));
        assertTrue(screen._btnovcancel.getText().startsWith("REGRESA"));
        assertTrue(screen._lblheaderoverlay.getText().contains("CONECTAR A SERVIDOR"));
        assertTrue(screen._lbloverlay.getText().startsWith("Conectar a Servidor y Actualizar Usuario?"));

        click(R.id.btnovcancel);
        assertFalse(shown(overlay()));
        // When closed, the drawer sits just below the screen's bottom edge.
        assertEquals(screenHeight, drawerTop());

        click(R.id.button4);
        assertTrue(shown(overlay()));
        assertEquals(openTop, drawerTop());
        assertTrue(screen._btnovborrar.getText().startsWith("INICIALIZA\nREGISTRO"));
        assertTrue(screen._lblheaderoverlay.getText().contains("INICIALIZAR REGISTRO"));

        // The idle lets the closing run its course before the overlay is checked.
        overlay().performClick();
        idle(1000);
        assertFalse(shown(overlay()));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void connectWithoutUrlAsksForOneAndOpensNothing() {
        launch();
        screen._edturl.setText("");
        click(R.id.button1);
        assertEquals("Ingrese una direccion \u00f3 IP...",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(shown(overlay()));
    }

    @Test
    public void resetDeletesSavedSettingsAndEndsTheApp() throws Exception {
        File saved = new File(app.getFilesDir(), "rutaconfig");
        // The registry is written before launch so that the screen opens with saved settings.
        saveSettings();
        launch();

        click(R.id.button4);
        click(R.id.btnovborrar);
        assertFalse(saved.exists());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backButtonLeavesTheScreen() {
        launch();
        click(R.id.button2);
        assertTrue(screen.isFinishing());
    }
}
