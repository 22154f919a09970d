// Stand-in for the Basic-for-Android runtime's RuntimePermissions: a granted permission raises
// activity_permissionresult at once, another is asked of the system, which answers through the
// activity's onRequestPermissionsResult.
package anywheresoftware.b4a.objects;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import anywheresoftware.b4a.BA;

public class RuntimePermissions {
    public void Check(String permission) {
        if (BA.applicationContext.checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED) {
            BA.currentActivityBA().processBA.raiseEventFromDifferentThread(null, null, 0,
                    "activity_permissionresult", true, new Object[]{permission, true});
        } else {
            Activity activity = BA.currentActivity();
            activity.requestPermissions(new String[]{permission}, 1);
        }
    }
}
