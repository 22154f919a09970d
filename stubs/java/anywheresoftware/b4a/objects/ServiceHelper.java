// Stand-in for the Basic-for-Android runtime's service helper.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        /**
         * True when the activity may go on at once. This app registers no starter service (its
         * starter module is empty), so there is never one to start first.
         */
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable afterStart,
                boolean isService) {
            return true;
        }
    }
}
