/*
 * Exercises two view classes on a launched config screen. A tablepanel is given the screen's
 * activity and the event name "tp". The test checks that the panel's overlay shows for a while at
 * start, that a swipe from the upper part goes nowhere, and that a swipe from the lower part shows
 * the overlay and reports the distance to SwipeTarget. A menuclose is also built over the screen
 * and checked for its icons and positions, for ignoring the back key, for its refresh button
 * enlarging and a touch restoring it, and for two presses of the power button closing the app.
 */
package warehouse.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;

import b4a.example.closemenu.menuclose;

import org.junit.Test;

/** The swipe panel and the close menu, on a running screen. */
@SuppressWarnings("deprecation")
public class ViewClassesTest extends ScreenTest {
    /**
     * Receives the panel's swipe event under the event prefix "tp". dx and dy stay null until the
     * event fires.
     */
    public static class SwipeTarget {
        Float dx;
        Float dy;

        public void _tp_swipe(float dx, float dy) {
            this.dx = dx;
            this.dy = dy;
        }
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event uses the current uptime as both its down time and its event time, with no
        // meta state.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void swipe(View v, float x0, float y0, float x1, float y1) {
        // Sends only the down and move events, so the caller can check the overlay before the
        // finger is lifted.
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
    }

    @Test
    public void swipeFromTheLowerPartReachesTheTarget() throws Exception {
        launch();
        SwipeTarget target = new SwipeTarget();
        tablepanel tp = new tablepanel();
        tp._initialize(screen.activityBA, target, "tp",
                AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), screen._activity.getObject()));
        View base = (View) tp._baseview.getObject();
        View overlay = tp._overlay.getObject();
        assertEquals(320, tp._baseview.getWidth());
        assertFalse(shown(overlay));
        long start = SystemClock.uptimeMillis();
        // At 450 ms the overlay is still hidden, and the loop then runs one task at a time until
        // it shows.
        idle(450);
        assertFalse(shown(overlay));
        for (int i = 0; i < 100 && !shown(overlay); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertTrue(shown(overlay));
        // This confirms the overlay appears no earlier than 500 ms after the panel was set up.
        assertTrue(SystemClock.uptimeMillis() - start >= 500);
        idle(1500);
        // After another 1.5 s, the overlay has been hidden again.
        assertFalse(shown(overlay));

        // the screen's own content lies on the panel and takes plain touches
        View table = new View(screen);
        table.setClickable(true);
        // The view covers 320 by 470 pixels from the panel's top-left corner.
        tp._baseview.AddView(table, 0, 0, 320, 470);
        idle(100);
        swipe(base, 50, 100, 250, 110);
        touch(base, MotionEvent.ACTION_UP, 250, 110);
        // A swipe that starts at y 100 never reaches the target.
        assertNull(target.dx);

        swipe(base, 250, 400, 50, 410);
        assertTrue(shown(overlay));
        touch(base, MotionEvent.ACTION_UP, 50, 410);
        // dx is 50 - 250 = -200 and dy is 410 - 400 = 10, taken from the down point and the final
        // point.
        assertEquals(-200f, target.dx, 0f);
        assertEquals(10f, target.dy, 0f);
        assertFalse(shown(overlay));
    }

    private static int left(View v) {
        return ((AbsoluteLayout.LayoutParams) v.getLayoutParams()).x;
    }

    @Test
    public void closeMenuEnlargesRestoresAndClosesTheApp() throws Exception {
        launch();
        menuclose menu = new menuclose();
        menu._initialize(screen.activityBA, Colors.ARGB(200, 0, 0, 0), Colors.White);
        idle(100);
        ViewGroup panel = menu._mainpanel.getObject();
        View refresh = menu._buttonback.getObject();
        View power = menu._buttonclose.getObject();
        // The menu's panel is added to the same parent that holds Button1's parent.
        assertEquals(screen.findViewById(R.id.button1).getParent().getParent(), panel.getParent());
        assertNotNull(refresh.getBackground());
        assertNotNull(power.getBackground());
        // In its restored state, the refresh icon is at x 76 and the power icon is at x 183.
        assertEquals(76, left(refresh));
        assertEquals(183, left(power));
        // An icon name with no matching drawable makes the loader return false.
        assertFalse(menu._loaddrawablebyname(
                AbsObjectWrapper.ConvertToWrapper(new ConcreteViewWrapper(), new View(screen)), "no_such_icon", 0));

        // Pressing the back key while the menu is up leaves the screen open.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(screen.isFinishing());

        refresh.performClick();
        idle(500);
        assertFalse(shown(power));
        // When enlarged, the refresh icon moves to x 110 and the power icon is hidden. A touch on
        // the panel puts both back.
        assertEquals(110, left(refresh));
        touch(panel, MotionEvent.ACTION_DOWN, 5, 5);
        idle(500);
        assertTrue(shown(power));
        assertEquals(76, left(refresh));

        // The first press hides the refresh icon, and the second press removes the panel and
        // finishes the activity.
        power.performClick();
        idle(500);
        assertFalse(shown(refresh));
        power.performClick();
        assertNull(panel.getParent());
        assertTrue(screen.isFinishing());
    }
}
