// Stand-in for the Basic-for-Android runtime's Activity object: the module's root layout.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class ActivityWrapper extends PanelWrapper {
    private BA ba;

    public ActivityWrapper() {
    }

    public ActivityWrapper(BA ba, String eventName) {
        this.ba = ba;
        innerInitialize(ba, eventName, ba.vg);
    }

    public void Finish() {
        ba.activity.finish();
    }

    /**
     * Throws here, whereas B4A reinitializes the activity for shell mode.
     */
    public void reinitializeForShell(BA ba, String eventName) {
        throw new UnsupportedOperationException("shell mode is not part of this runtime");
    }
}
