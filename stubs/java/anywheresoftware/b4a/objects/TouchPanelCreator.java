// Stand-in for the touch panel library: a panel that raises eventName_OnInterceptTouchEvent and
// eventName_OnTouchEvent (action, x, y, event) and uses the subs' answers.
package anywheresoftware.b4a.objects;

import android.view.MotionEvent;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class TouchPanelCreator {
    public PanelWrapper CreateTouchPanel(BA ba, String eventName) {
        String event = eventName.toLowerCase(BA.cul);
        PanelWrapper panel = new PanelWrapper();
        panel.setObject(new BALayout(ba.context) {
            private boolean raise(String sub, MotionEvent e) {
                Object handled = ba.raiseEvent2(this, false, event + sub, false, e.getAction(), e.getX(), e.getY(), e);
                return Boolean.TRUE.equals(handled);
            }

            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                return raise("_onintercepttouchevent", e);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return raise("_ontouchevent", e);
            }
        });
        return panel;
    }
}
