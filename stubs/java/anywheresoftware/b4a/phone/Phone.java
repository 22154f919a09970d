// Stand-in for the Basic-for-Android Phone library: the members this project calls.
package anywheresoftware.b4a.phone;

import android.os.Build;
import android.provider.Settings;

import anywheresoftware.b4a.BA;

public class Phone {
    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String GetSettings(String name) {
        return String.valueOf(Settings.System.getString(BA.applicationContext.getContentResolver(), name));
    }
}
