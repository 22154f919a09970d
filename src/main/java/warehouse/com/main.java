/*
 * Holds the app's process-wide settings as static fields that other modules read.
 * initializeProcessGlobals fills them once per process, first through main's _process_globals and
 * then through config's. The processGlobalsRun flag keeps later calls from overwriting values set
 * since then. _process_globals also copies two logo images from the assets into internal storage
 * when they are absent.
 */
package warehouse.com;

import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.objects.streams.File;

/** The app's main module: the process globals that the other modules read. */
public class main {
    public static String _storagedir = "";
    public static String _editcolor = "";
    public static String _cornerradius = "";
    public static String _defaultserver = "";
    public static String _defaultport = "";
    public static String _logoimage = "";
    public static String _logoghostimage = "";
    public static String _companyname = "";
    public static String _agentdomicile = "";
    public static String _username = "";
    public static String _userpass = "";
    public static int _officeid = 0;
    /**
     * The tests reset this to false so that each test starts as a new process.
     */
    static boolean processGlobalsRun;

    public static Class<?> getObject() {
        return main.class;
    }

    /** Runs main's and config's process globals once per process. */
    public static void initializeProcessGlobals() {
        if (processGlobalsRun) {
            return;
        }
        processGlobalsRun = true;
        try {
            main._process_globals();
            config._process_globals();
        } catch (Exception e) {
            // The flag is already set at this point, so after a failure the globals are not run
            // again.
            throw new RuntimeException(e);
        }
    }

    public static String _process_globals() throws Exception {
        // The value ends in "/" so that file names can be appended directly, as in _storagedir +
        // "logo.png".
        _storagedir = File.getDirInternal() + "/";
        _editcolor = String.valueOf(Colors.RGB(235, 240, 245));
        _cornerradius = "20";
        _defaultserver = "http://server.example";
        _defaultport = "3384";
        _logoimage = "";
        _logoghostimage = "";
        _companyname = "";
        _agentdomicile = "";
        _username = "";
        _userpass = "";
        _officeid = 0;
        // the demo logos that config shows until a sync brings the company's own
        for (String logo : new String[]{"ED.png", "EDPNG.png"}) {
            // A logo that is already in storage is kept and not overwritten.
            if (!File.Exists(_storagedir, logo)) {
                File.Copy(File.getDirAssets(), logo, _storagedir, logo);
            }
        }
        return "";
    }
}
