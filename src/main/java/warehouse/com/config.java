/*
 * Runs a settings screen where the user enters server address, ports, login and a VPN choice,
 * keeps them in a local SQLite file named "rutaconfig", and can either delete that file or log in
 * to the server and download the user's company data and logo images. Android lifecycle callbacks
 * forward to one process-wide BA object, which raises named events into the static subs
 * (_activity_create, _btn_click, _jobdone and others); those subs reach the live views through
 * mostCurrent. A login chains HTTP jobs in _jobdone: "userselect", then "rphagent", which starts
 * "jobimg", which starts "jobimg1"; the last step closes the application. A full-screen overlay
 * with a bottom drawer, toggled by _drawerindex, acts as the confirmation dialog, and the text
 * placed on its action button decides which action _btn_click runs. The create flow, the update
 * download and the install checks are resumable subs: state machines that return at each wait and
 * are resumed by the runtime with the awaited results.
 */
package warehouse.com;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.B4AActivity;
import anywheresoftware.b4a.B4AMenuItem;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.agraham.byteconverter.ByteConverter;
import anywheresoftware.b4a.agraham.encryption.CipherWrapper;
import anywheresoftware.b4a.keywords.B4AApplication;
import anywheresoftware.b4a.keywords.Bit;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.keywords.DateTime;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.DialogResponse;
import anywheresoftware.b4a.keywords.constants.TypefaceWrapper;
import anywheresoftware.b4a.objects.ActivityWrapper;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.ButtonWrapper;
import anywheresoftware.b4a.objects.CSBuilder;
import anywheresoftware.b4a.objects.EditTextWrapper;
import anywheresoftware.b4a.objects.IME;
import anywheresoftware.b4a.objects.ImageViewWrapper;
import anywheresoftware.b4a.objects.IntentWrapper;
import anywheresoftware.b4a.objects.LabelWrapper;
import anywheresoftware.b4a.objects.PanelWrapper;
import anywheresoftware.b4a.objects.RuntimePermissions;
import anywheresoftware.b4a.objects.ServiceHelper;
import anywheresoftware.b4a.objects.ViewWrapper;
import anywheresoftware.b4a.objects.collections.JSONParser;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;
import anywheresoftware.b4a.objects.drawable.ColorDrawable;
import anywheresoftware.b4a.objects.drawable.GradientDrawable;
import anywheresoftware.b4a.objects.drawable.StateListDrawable;
import anywheresoftware.b4a.objects.streams.File;
import anywheresoftware.b4a.phone.Phone;
import anywheresoftware.b4a.sql.SQL;
import anywheresoftware.b4j.object.JavaObject;

import b4a.example.dateutils;

import com.CheckInternet.B4X_Develop.AH_CheckInternet;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class config extends Activity implements B4AActivity {
    /**
     * Process-wide connectivity helper; _btn_click asks it whether a VPN is active when the VPN
     * switch is on.
     */
    public static AH_CheckInternet _ah_checkinternet;
    /**
     * One SQL wrapper shared by every sub in this process. Each use opens "rutaconfig" in the
     * storage directory and closes it again, so no connection is held open between events.
     */
    public static SQL _database;
    public static Phone _phone;
    /**
     * Whether the overlay and drawer are open. _drawerindex flips it and _globals sets it to
     * false; click handlers read it to decide whether to close the overlay.
     */
    public static boolean _overlayvisible;
    /**
     * Hex MD5 digest of the password from the last connect attempt. _btn_click sets it before
     * posting the login query, and the "rphagent" branch of _jobdone passes it through _shiftback
     * before saving it.
     */
    public static String _passwordhash = "";
    /**
     * Created and initialized in _process_globals. _installapk uses its shared folder and its file
     * URI for the downloaded package.
     */
    public static fileprovider _fileprovider;
    /**
     * Set once WaitForLayout has seen a measured width, so later polls stop. onCreate sets it back
     * to false for each new instance.
     */
    static boolean afterFirstLayout;
    /**
     * When true, onPause still raises activity_pause but leaves the activity marked as running and
     * keeps mostCurrent.
     */
    public static boolean dontPause;
    public static final boolean fullScreen = false;
    public static final boolean includeTitle = false;
    /**
     * True until the first activity_create of this process has been raised. It is passed to that
     * event as firstTime and then cleared.
     */
    static boolean isFirst = true;
    /**
     * The instance that the static subs act on. It is set in onCreate and onResume and cleared in
     * onPause unless dontPause is set, so static subs that run while the activity is paused find
     * null here.
     */
    public static config mostCurrent;
    /**
     * Weak reference to an instance that was paused without finishing. A later onCreate finishes
     * that instance, so two copies of this screen do not stay alive.
     */
    public static WeakReference<Activity> previousOne;
    /**
     * Process-wide runtime object, created by the first onCreate and reused by later instances.
     * Every event in this class is raised through it.
     */
    public static BA processBA;
    ActivityWrapper _activity;
    BA activityBA;
    BALayout layout;
    /**
     * Items registered through addMenuItem, in order of registration. onCreateOptionsMenu turns
     * them into menu entries.
     */
    ArrayList<B4AMenuItem> menuItems;
    /**
     * Cached result of looking up the "activity_keypress" handler. Null means it has not been
     * looked up yet; onKeyUpSubExist does the same for "activity_keyup".
     */
    private Boolean onKeySubExist = null;
    private Boolean onKeyUpSubExist = null;
    public Common __c = null;
    /**
     * Background drawable for the overlay message label. The create flow initializes it with two
     * fully transparent colors.
     */
    public GradientDrawable _overlaybackground = null;
    public IME _keyboard = null;
    /**
     * _overlaypanel is created in code to cover the whole screen; _pnlbottom is the drawer panel
     * that _drawerindex slides up from its bottom edge.
     */
    public B4XViewWrapper _overlaypanel = null;
    public B4XViewWrapper _pnlbottom = null;
    /**
     * The overlay's action button. Its text ("INICIALIZA…" or "CONECTA…") is what _btn_click
     * checks to choose between resetting and connecting.
     */
    public ButtonWrapper _btnovborrar = null;
    public ButtonWrapper _btnovcancel = null;
    public LabelWrapper _lbloverlay = null;
    public LabelWrapper _lblheaderoverlay = null;
    public B4XViewWrapper.XUI _xui = null;
    public RuntimePermissions _permissions = null;
    public SQL.CursorWrapper _cursor = null;
    public PanelWrapper _panel1 = null;
    public PanelWrapper _panel2 = null;
    public ButtonWrapper _button1 = null;
    public EditTextWrapper _edtuser = null;
    public EditTextWrapper _edtpass = null;
    public EditTextWrapper _edturl = null;
    public EditTextWrapper _edtport = null;
    public EditTextWrapper _edtportimages = null;
    public LabelWrapper _lblempresa = null;
    public LabelWrapper _urlbox = null;
    public ButtonWrapper _button4 = null;
    public ButtonWrapper _button2 = null;
    public ImageViewWrapper _imgpnlbottom = null;
    /**
     * VPN switch. Its value is saved as "1" or "0" in the usarvpn column and read back in the
     * create flow.
     */
    public b4xswitch _usavpn = null;
    public dateutils _dateutils = null;
    public main _main = null;
    public entradas _entradas = null;
    public revisiones _revisiones = null;
    public revisionfactura _revisionfactura = null;
    public transportista _transportista = null;
    public starter _starter = null;
    public checkvpn _checkvpn = null;
    public firebasemessaging _firebasemessaging = null;
    public imagedownloader _imagedownloader = null;
    public newinst2 _newinst2 = null;
    public webviewqr _webviewqr = null;
    public httputils2service _httputils2service = null;
    public b4xcollections _b4xcollections = null;
    public xuiviewsutils _xuiviewsutils = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else so that WaitForLayout and afterFirstLayout can check that they
        // still belong to this instance.
        mostCurrent = this;
        // Only the first creation in the process builds processBA, loads the handler table and
        // records the display density. Later creations reuse it and instead finish an earlier
        // instance that was left alive by onPause.
        if (processBA == null) {
            processBA = new BA(this.getApplicationContext(), null, null, "warehouse.com", "warehouse.com.config");
            processBA.loadHtSubs(this.getClass());
            float deviceScale = getApplicationContext().getResources().getDisplayMetrics().density;
            BALayout.setDeviceScale(deviceScale);
        } else if (previousOne != null) {
            Activity p = previousOne.get();
            if (p != null && p != this) {
                BA.LogInfo("Killing previous instance (config).");
                p.finish();
            }
        }
        // The runtime treats the activity as paused until afterFirstLayout raises the resume
        // event.
        processBA.setActivityPaused(true);
        processBA.runHook("oncreate", this, null);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Clears the previous instance's activity BA until afterFirstLayout sets the new one.
        processBA.sharedProcessBA.activityBA = null;
        layout = new BALayout(this);
        setContentView(layout);
        // Views cannot be laid out until the root layout has a size. WaitForLayout polls every 5
        // ms until the width is non-zero and then calls afterFirstLayout; the first poll is posted
        // here only when the starter helper call returns true.
        afterFirstLayout = false;
        WaitForLayout wl = new WaitForLayout();
        if (ServiceHelper.StarterHelper.startFromActivity(this, processBA, wl, false)) {
            BA.handler.postDelayed(wl, 5);
        }
    }

    private void afterFirstLayout() {
        // A newer instance may have replaced this one while the layout poll was waiting; in that
        // case it does nothing.
        if (this != mostCurrent) {
            return;
        }
        activityBA = new BA(this, layout, processBA, "warehouse.com", "warehouse.com.config");
        processBA.sharedProcessBA.activityBA = new WeakReference<BA>(activityBA);
        // Resets the view id counter before the layouts of this instance create their views.
        ViewWrapper.lastId = 0;
        _activity = new ActivityWrapper(activityBA, "activity");
        Msgbox.isDismissing = false;
        // Shell-mode branch: it raises the SHELL and CREATE events so that the shell runtime can
        // take over the new activity objects.
        if (BA.isShellModeRuntimeCheck(processBA)) {
            if (isFirst) {
                processBA.raiseEvent2(null, true, "SHELL", false);
            }
            processBA.raiseEvent2(null, true, "CREATE", true, "warehouse.com.config", processBA, activityBA, _activity,
                    Common.Density, mostCurrent);
            _activity.reinitializeForShell(activityBA, "activity");
        }
        // Process globals from main run first, then this activity's _globals, which creates fresh
        // view wrappers. Both must run before activity_create, because that sub writes into those
        // fields.
        initializeProcessGlobals();
        initializeGlobals();
        BA.LogInfo("** Activity (config) Create " + (isFirst ? "(first time)" : "") + " **");
        // Starts _activity_create. That sub returns at its first Wait For, so the code below runs
        // before the permission result arrives.
        processBA.raiseEvent2(null, true, "activity_create", false, isFirst);
        isFirst = false;
        // The create event can replace mostCurrent; in that case resume is not raised for this
        // instance.
        if (this != mostCurrent) {
            return;
        }
        processBA.setActivityPaused(false);
        BA.LogInfo("** Activity (config) Resume **");
        processBA.raiseEvent(null, "activity_resume");
        // Invalidates the options menu through reflection, so a menu built before create ran is
        // rebuilt with the items added since.
        if (Build.VERSION.SDK_INT >= 11) {
            try {
                Activity.class.getMethod("invalidateOptionsMenu").invoke(this, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addMenuItem(B4AMenuItem item) {
        // The list is created on the first add. Items appear in the menu in the order they were
        // added.
        if (menuItems == null) {
            menuItems = new ArrayList<>();
        }
        menuItems.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        try {
            // Enables the action bar home button only when an "activity_actionbarhomeclick"
            // handler exists. Reflection errors are printed and otherwise ignored.
            if (processBA.subExists("activity_actionbarhomeclick")) {
                Class.forName("android.app.ActionBar").getMethod("setHomeButtonEnabled", boolean.class)
                        .invoke(getClass().getMethod("getActionBar").invoke(this), true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A hook that returns true has built the menu itself, so the built-in items are skipped.
        if (processBA.runHook("oncreateoptionsmenu", this, new Object[]{menu})) {
            return true;
        }
        // Returning false when no items were added means no menu is shown.
        if (menuItems == null) {
            return false;
        }
        for (B4AMenuItem item : menuItems) {
            MenuItem menuItem = menu.add(item.title);
            if (item.drawable != null) {
                menuItem.setIcon(item.drawable);
            }
            if (Build.VERSION.SDK_INT >= 11) {
                try {
                    // Items flagged addToBar are shown in the action bar when there is room. The
                    // call uses reflection because setShowAsAction needs API 11.
                    if (item.addToBar) {
                        MenuItem.class.getMethod("setShowAsAction", int.class)
                                .invoke(menuItem, MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A click raises "<eventname>_click", with the event name lowercased.
            menuItem.setOnMenuItemClickListener(new B4AMenuItemsClickListener(item.eventName.toLowerCase(BA.cul)));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is turned into the activity_actionbarhomeclick event; other items go to
        // the default handling.
        if (item.getItemId() == android.R.id.home) {
            processBA.raiseEvent(null, "activity_actionbarhomeclick");
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        processBA.runHook("onprepareoptionsmenu", this, new Object[]{menu});
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        processBA.runHook("onstart", this, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        processBA.runHook("onstop", this, null);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (processBA.subExists("activity_windowfocuschanged")) {
            processBA.raiseEvent2(null, true, "activity_windowfocuschanged", false, hasFocus);
        }
    }

    public static Class<?> getObject() {
        return config.class;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hooks get the key first. Otherwise, when an "activity_keypress" handler exists, the key
        // is offered to it, and unhandled keys fall through to the default behaviour.
        if (processBA.runHook("onkeydown", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeySubExist == null) {
            onKeySubExist = processBA.subExists("activity_keypress");
        }
        if (onKeySubExist) {
            // On SDK 18 and above the back key is handled through a posted runnable and reported
            // as consumed at once, so the framework does not act on it before the handler has run.
            if (keyCode == KeyEvent.KEYCODE_BACK && Build.VERSION.SDK_INT >= 18) {
                HandleKeyDelayed delayed = new HandleKeyDelayed();
                delayed.kc = keyCode;
                BA.handler.post(delayed);
                return true;
            }
            if (new HandleKeyDelayed().runDirectly(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (processBA.runHook("onkeyup", this, new Object[]{keyCode, event})) {
            return true;
        }
        if (onKeyUpSubExist == null) {
            onKeyUpSubExist = processBA.subExists("activity_keyup");
        }
        if (onKeyUpSubExist) {
            Boolean handled = (Boolean) processBA.raiseEvent2(_activity, false, "activity_keyup", false, keyCode);
            // A handler that returns nothing (null) counts as having consumed the key, the same as
            // true; only an explicit false passes it on.
            if (handled == null || handled) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later calls to getIntent return it rather than the one
        // that started the activity.
        setIntent(intent);
        processBA.runHook("onnewintent", this, new Object[]{intent});
    }

    @Override
    public void onPause() {
        super.onPause();
        // An instance that never reached afterFirstLayout has no _activity and raises no pause
        // event; neither does one that is no longer current.
        if (_activity == null) {
            return;
        }
        if (this != mostCurrent) {
            return;
        }
        // Closes open message boxes before pausing.
        Msgbox.dismiss(true);
        if (!dontPause) {
            BA.LogInfo("** Activity (config) Pause, UserClosed = " + activityBA.activity.isFinishing() + " **");
        } else {
            BA.LogInfo("** Activity (config) Pause event (activity is not paused). **");
        }
        if (mostCurrent != null) {
            // The userClosed argument is isFinishing(): true when the activity is ending, false
            // when it is only going to the background.
            processBA.raiseEvent2(_activity, true, "activity_pause", false, activityBA.activity.isFinishing());
        }
        // Unless dontPause is set, the activity is marked paused and mostCurrent is cleared, so
        // static subs that run later see null here.
        if (!dontPause) {
            processBA.setActivityPaused(true);
            mostCurrent = null;
        }
        // An instance that pauses without finishing is remembered so that the next onCreate can
        // finish it.
        if (!activityBA.activity.isFinishing()) {
            previousOne = new WeakReference<>(this);
        }
        Msgbox.isDismissing = false;
        processBA.runHook("onpause", this, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A destroyed instance must not be finished again by a later onCreate.
        previousOne = null;
        processBA.runHook("ondestroy", this, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        mostCurrent = this;
        Msgbox.isDismissing = false;
        // Before the first layout, activityBA is null and the resume event is raised by
        // afterFirstLayout instead. After that, each resume posts a ResumeMessage that raises it.
        if (activityBA != null) {
            ResumeMessage message = new ResumeMessage(mostCurrent);
            BA.handler.post(message);
        }
        processBA.runHook("onresume", this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The runtime gets the result first, so pending result callbacks are completed before the
        // hook runs.
        processBA.onActivityResult(requestCode, resultCode, data);
        processBA.runHook("onactivityresult", this, new Object[]{requestCode, resultCode});
    }

    private static void initializeGlobals() {
        // Raises the "globals" event, which runs _globals and gives this instance fresh view
        // wrappers.
        processBA.raiseEvent2(null, true, "globals", false, (Object[]) null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Raises one activity_permissionresult event per requested permission, carrying its name
        // and whether it was granted. The create flow waits for this event after checking
        // WRITE_SETTINGS.
        for (int i = 0; i < permissions.length; i++) {
            Object[] o = new Object[]{permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED};
            processBA.raiseEventFromDifferentThread(null, null, 0, "activity_permissionresult", true, o);
        }
    }

    public static void initializeProcessGlobals() {
        try {
            // Looks up the "main" class of this package by name through reflection and runs its
            // process-global setup. Any failure is rethrown unchecked, which stops activity
            // creation.
            Class.forName(BA.applicationContext.getPackageName() + ".main").getMethod("initializeProcessGlobals")
                    .invoke(null, (Object[]) null);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void _activity_create(boolean firstTime) throws Exception {
        // Runs the create flow as a resumable sub. This call returns when the flow reaches its
        // first wait.
        new ResumableSub_Activity_Create(null, firstTime).resume(processBA, null);
    }

    public static String _btn_click() throws Exception {
        // All overlay buttons share this handler. The sender's text decides the action, and text
        // containing neither keyword only closes the overlay.
        ButtonWrapper sender = (ButtonWrapper) AbsObjectWrapper.ConvertToWrapper(new ButtonWrapper(),
                (Button) Common.Sender(mostCurrent.activityBA));
        // Reset path: deletes the configuration database and its journal file, finishes the screen
        // and exits the application. The next start finds no "rutaconfig" file.
        if (sender.getText().contains("INICIALIZA")) {
            File.Delete(main._storagedir, "rutaconfig");
            File.Delete(main._storagedir, "rutaconfig-journal");
            mostCurrent._activity.Finish();
            Common.ExitApplication();
        }
        if (sender.getText().contains("CONECTA")) {
            // With the VPN switch on and no VPN detected, this opens the system VPN settings. It
            // does not wait for the user; the connect request below goes out anyway.
            if (mostCurrent._usavpn._getvalue() && !_ah_checkinternet.Check_Vpn()) {
                IntentWrapper vpnSettings = new IntentWrapper();
                vpnSettings.Initialize("android.net.vpn.SETTINGS", "");
                Common.StartActivity(processBA, vpnSettings.getObject());
            }
            Common.ProgressDialogShow(mostCurrent.activityBA,
                    BA.ObjectToCharSequence("Conectando a Servidor para Configuraci\u00f3n..."));
            // Creates the database with one row of default values and an empty clcode table when
            // the file is missing. The UPDATE in _jobdone needs that single row to be present.
            if (!File.Exists(main._storagedir, "rutaconfig")) {
                _database.Initialize(main._storagedir, "rutaconfig", true);
                _database.ExecNonQuery("CREATE TABLE rutaconfig(id INTEGER PRIMARY KEY AUTOINCREMENT,empresa TEXT,dom1 TEXT, server TEXT, port TEXT, imglogo TEXT, imglogoghost TEXT, usuario TEXT, pass TEXT, idoficina TEXT, portimages TEXT, usarvpn TEXT)");
                _database.ExecNonQuery("INSERT INTO rutaconfig (empresa,dom1,server,port,imglogo,imglogoghost,usuario,pass,idoficina,portimages,usarvpn) VALUES ('','','http://server.example','3384','','','','','0','3388','0')");
                _database.ExecNonQuery("CREATE TABLE clcode(id INTEGER PRIMARY KEY AUTOINCREMENT, usuario TEXT, folio TEXT, status TEXT)");
            }
            _database.Close();
            httpjob job = new httpjob();
            String finalUrl = !mostCurrent._edtport.getText().trim().equals("")
                    ? mostCurrent._edturl.getText().trim() + ":" + mostCurrent._edtport.getText().trim()
                    : mostCurrent._edturl.getText().trim();
            String password = mostCurrent._edtpass.getText().trim();
            CipherWrapper.MessageDigestWrapper digest = new CipherWrapper.MessageDigestWrapper();
            // The hash is the MD5 digest of the trimmed password's UTF-8 bytes, written as hex. It
            // is sent in the query and kept for saving later.
            _passwordhash = new ByteConverter().HexFromBytes(digest.GetMessageDigest(password.getBytes("UTF8"), "MD5"));
            job._initialize(processBA, "userselect", getObject());
            // The query goes as the POST body to <server>/prueba.aspx as job "userselect", and
            // _jobdone handles the reply. Single quotes in the user name are doubled so the SQL
            // string literal stays closed.
            job._poststring(finalUrl + "/prueba.aspx",
                    "Select id,usuario,nombre,oficina from pass where usuario='"
                    + mostCurrent._edtuser.getText().replace("'", "''")
                    + "' and password='" + _passwordhash + "'");
        }
        // Closes the overlay if it is open, whichever branch ran above.
        if (!_overlayvisible) {
            return "";
        }
        _drawerindex();
        return "";
    }

    public static String _button1_click() throws Exception {
        mostCurrent._keyboard.HideKeyboard(mostCurrent.activityBA);
        // Without a server address, only a message is shown and the overlay stays closed.
        if (config.mostCurrent._edturl.getText().equals("")) {
            Common.MsgboxAsync(BA.ObjectToCharSequence("Ingrese una direccion \u00f3 IP..."),
                    BA.ObjectToCharSequence("Ingrese Direcci\u00f3n"), processBA);
            return "";
        }
        CSBuilder cb = new CSBuilder();
        // Sets the overlay buttons to a cancel button and a "CONECTA SERVIDOR" button, so that
        // pressing the action button takes the connect branch in _btn_click.
        cb.Initialize().Size(9).Append(BA.ObjectToCharSequence("REGRESA"))
                .Append(BA.ObjectToCharSequence("\n")).Pop()
                .Typeface(TypefaceWrapper.getFONTAWESOME()).Pop()
                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(30)
                .Append(BA.ObjectToCharSequence(Common.Chr(58820))).PopAll();
        config.mostCurrent._btnovcancel.setText(BA.ObjectToCharSequence(cb.getObject()));
        cb.Initialize().Size(8).Append(BA.ObjectToCharSequence("CONECTA"))
                .Append(BA.ObjectToCharSequence("\n")).Append(BA.ObjectToCharSequence("SERVIDOR"))
                .Append(BA.ObjectToCharSequence("\n")).Pop()
                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(28)
                .Append(BA.ObjectToCharSequence(Common.Chr(59666))).PopAll();
        config.mostCurrent._btnovborrar.setText(BA.ObjectToCharSequence(cb.getObject()));
        ColorDrawable cd = new ColorDrawable();
        // Blue normal background and a translucent grey pressed background, both with 600 corner
        // radius. The pressed state is added first because a state list uses the first state that
        // matches.
        cd.Initialize(Colors.RGB(0, 114, 200), 600);
        ColorDrawable cd1 = new ColorDrawable();
        cd1.Initialize(Colors.ARGB(120, 93, 93, 93), 600);
        StateListDrawable sld = new StateListDrawable();
        sld.Initialize();
        sld.AddState(android.R.attr.state_pressed, cd1.getObject());
        sld.AddState(android.R.attr.state_enabled, cd.getObject());
        config.mostCurrent._btnovborrar.setBackground(sld.getObject());
        // The header shows an icon, a caption and the logo image loaded from the storage directory
        // by main._logoimage.
        cb.Initialize().Typeface(TypefaceWrapper.getMATERIALICONS()).Color(Colors.Black).Size(20)
                .Append(BA.ObjectToCharSequence(Common.Chr(59666))).Pop()
                .Typeface(TypefaceWrapper.DEFAULT_BOLD).Color(Colors.Black)
                .Append(BA.ObjectToCharSequence(" CONECTAR A SERVIDOR"))
                .Image(Common.LoadBitmap(main._storagedir, main._logoimage.trim()).getObject(),
                        Common.DipToCurrent(30), Common.DipToCurrent(25), false)
                .Size(12).PopAll();
        config.mostCurrent._lblheaderoverlay.setText(BA.ObjectToCharSequence(cb.getObject()));
        cb.Initialize().Typeface(TypefaceWrapper.DEFAULT).Color(Colors.Black).Bold().Size(18)
                .Append(BA.ObjectToCharSequence("Conectar a Servidor y Actualizar Usuario?; Esta Seguro?\n\n")).Pop();
        cb.Typeface(TypefaceWrapper.DEFAULT).Color(Colors.Black).Size(15)
                .Append(BA.ObjectToCharSequence("Se conectar\u00e1 y guardar\u00e1 datos e acceso a servidor \n\n"))
                .PopAll();
        config.mostCurrent._lbloverlay.setText(BA.ObjectToCharSequence(cb.getObject()));
        config.mostCurrent._lbloverlay.setBackground(config.mostCurrent._overlaybackground.getObject());
        // Fills the overlay with the connect confirmation, then opens it.
        _drawerindex();
        return "";
    }

    public static String _button2_click() throws Exception {
        mostCurrent._activity.Finish();
        return "";
    }

    public static void _button3_click() throws Exception {
        // Starts the update download flow; the click returns at its first wait.
        new ResumableSub_Button3_Click(null).resume(processBA, null);
    }

    public static String _button4_click() throws Exception {
        // Same overlay setup as _button1_click, but with the "INICIALIZA REGISTRO" caption and an
        // orange background, so the action button takes the reset branch in _btn_click.
        mostCurrent._keyboard.HideKeyboard(mostCurrent.activityBA);
        CSBuilder cb = new CSBuilder();
        cb.Initialize().Size(9).Append(BA.ObjectToCharSequence("REGRESA"))
                .Append(BA.ObjectToCharSequence("\n")).Pop()
                .Typeface(TypefaceWrapper.getFONTAWESOME()).Pop()
                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(30)
                .Append(BA.ObjectToCharSequence(Common.Chr(58820))).PopAll();
        config.mostCurrent._btnovcancel.setText(BA.ObjectToCharSequence(cb.getObject()));
        cb.Initialize().Size(8).Append(BA.ObjectToCharSequence("INICIALIZA"))
                .Append(BA.ObjectToCharSequence("\n")).Append(BA.ObjectToCharSequence("REGISTRO"))
                .Append(BA.ObjectToCharSequence("\n")).Pop()
                .Typeface(TypefaceWrapper.getFONTAWESOME()).Size(28)
                .Append(BA.ObjectToCharSequence(Common.Chr(61746))).PopAll();
        config.mostCurrent._btnovborrar.setText(BA.ObjectToCharSequence(cb.getObject()));
        ColorDrawable cd = new ColorDrawable();
        cd.Initialize(Colors.RGB(221, 103, 0), 600);
        ColorDrawable cd1 = new ColorDrawable();
        cd1.Initialize(Colors.ARGB(120, 93, 93, 93), 600);
        StateListDrawable sld = new StateListDrawable();
        sld.Initialize();
        sld.AddState(android.R.attr.state_pressed, cd1.getObject());
        sld.AddState(android.R.attr.state_enabled, cd.getObject());
        config.mostCurrent._btnovborrar.setBackground(sld.getObject());
        cb.Initialize().Typeface(TypefaceWrapper.getFONTAWESOME()).Color(Colors.Black).Size(20)
                .Append(BA.ObjectToCharSequence(Common.Chr(61746))).Pop()
                .Typeface(TypefaceWrapper.DEFAULT_BOLD).Color(Colors.Black)
                .Append(BA.ObjectToCharSequence(" INICIALIZAR REGISTRO"))
                .Image(Common.LoadBitmap(main._storagedir, main._logoimage.trim()).getObject(),
                        Common.DipToCurrent(30), Common.DipToCurrent(25), false)
                .Size(12).PopAll();
        config.mostCurrent._lblheaderoverlay.setText(BA.ObjectToCharSequence(cb.getObject()));
        cb.Initialize().Typeface(TypefaceWrapper.DEFAULT).Color(Colors.Black).Bold().Size(18)
                .Append(BA.ObjectToCharSequence("Esta Opci\u00f3n Inicializa el Registro de la Aplicaci\u00f3n y limpia la Informaci\u00f3n guardada; Esta Seguro?\n\n"))
                .Pop();
        cb.Typeface(TypefaceWrapper.DEFAULT).Color(Colors.Black).Size(15)
                .Append(BA.ObjectToCharSequence("Se limpiar\u00e1 informaci\u00f3n guardada \n\n")).PopAll();
        config.mostCurrent._lbloverlay.setText(BA.ObjectToCharSequence(cb.getObject()));
        // Opens the overlay with the reset confirmation.
        _drawerindex();
        return "";
    }

    public static boolean _canrequestpackageinstalls() throws Exception {
        // Calls PackageManager.canRequestPackageInstalls through reflection. The install check
        // calls it only on SDK 26 and above.
        JavaObject context = new JavaObject();
        context.InitializeContext(processBA);
        return BA.ObjectToBoolean(((JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                context.RunMethod("getPackageManager", (Object[]) Common.Null)))
                .RunMethod("canRequestPackageInstalls", (Object[]) Common.Null));
    }

    public static Common.ResumableSubWrapper _checkinstallationrequirements() throws Exception {
        // Starts the requirements check and returns its wrapper, so that the caller can Wait For
        // "complete" and get the Boolean result.
        ResumableSub_CheckInstallationRequirements requirements = new ResumableSub_CheckInstallationRequirements(null);
        requirements.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(),
                requirements);
    }

    public static boolean _checknonmarketappsenabled() throws Exception {
        // From SDK 26 the global setting is not consulted and this returns true; the per-app
        // install permission is checked separately. On SDK 17 to 20 the value comes from
        // Settings.Global; on other versions it comes from Phone.GetSettings. Only the value "1"
        // counts as enabled.
        if (Phone.getSdkVersion() >= 26) {
            return true;
        }
        if (Phone.getSdkVersion() >= 17 && Phone.getSdkVersion() < 21) {
            JavaObject context = new JavaObject();
            context.InitializeContext(processBA);
            JavaObject resolver = (JavaObject) AbsObjectWrapper.ConvertToWrapper(new JavaObject(),
                    context.RunMethod("getContentResolver", (Object[]) Common.Null));
            JavaObject settings = new JavaObject();
            settings.InitializeStatic("android.provider.Settings.Global");
            return settings.RunMethod("getString", new Object[]{resolver.getObject(), "install_non_market_apps"})
                    .equals("1");
        }
        return Phone.GetSettings("install_non_market_apps").equals("1");
    }

    // Raises every character code by 3000000.
    public static String _shiftforward(String text) throws Exception {
        // For empty text, last is -1, so the loop does not run and the result is "". The shifted
        // characters are collected by string concatenation and the result is trimmed.
        int last = text.length() - 1;
        String result = "";
        for (int i = 0; i <= last; i++) {
            result = result + BA.ObjectToString(Common.Chr(Common.Asc(text.charAt(i)) + 3000000));
        }
        return result.trim();
    }

    public static Common.ResumableSubWrapper _downloadandsave(String url, String dir, String fileName)
            throws Exception {
        // Starts the download and returns its wrapper. It completes with the job's success flag.
        ResumableSub_DownloadAndSave save = new ResumableSub_DownloadAndSave(null, url, dir, fileName);
        save.resume(processBA, null);
        return (Common.ResumableSubWrapper) AbsObjectWrapper.ConvertToWrapper(new Common.ResumableSubWrapper(), save);
    }

    // Lowers every character code by 3000000.
    public static String _shiftback(String text) throws Exception {
        // Works like _shiftforward with the opposite offset. For empty text the loop does not run
        // and it returns "".
        int last = text.length() - 1;
        String result = "";
        for (int i = 0; i <= last; i++) {
            result = result + BA.ObjectToString(Common.Chr(Common.Asc(text.charAt(i)) - 3000000));
        }
        return result.trim();
    }

    public static String _globals() throws Exception {
        // Runs through the "globals" event before each activity_create, giving every new instance
        // fresh wrappers. It also resets _overlayvisible and _passwordhash, which are static and
        // would otherwise keep their values from the previous instance.
        config.mostCurrent._overlaybackground = new GradientDrawable();
        config.mostCurrent._keyboard = new IME();
        config.mostCurrent._overlaypanel = new B4XViewWrapper();
        config.mostCurrent._pnlbottom = new B4XViewWrapper();
        _overlayvisible = false;
        config.mostCurrent._btnovborrar = new ButtonWrapper();
        config.mostCurrent._btnovcancel = new ButtonWrapper();
        config.mostCurrent._lbloverlay = new LabelWrapper();
        config.mostCurrent._lblheaderoverlay = new LabelWrapper();
        config.mostCurrent._xui = new B4XViewWrapper.XUI();
        config.mostCurrent._permissions = new RuntimePermissions();
        config.mostCurrent._cursor = new SQL.CursorWrapper();
        config.mostCurrent._panel1 = new PanelWrapper();
        config.mostCurrent._panel2 = new PanelWrapper();
        config.mostCurrent._button1 = new ButtonWrapper();
        config.mostCurrent._edtuser = new EditTextWrapper();
        config.mostCurrent._edtpass = new EditTextWrapper();
        config.mostCurrent._edturl = new EditTextWrapper();
        config.mostCurrent._edtport = new EditTextWrapper();
        config.mostCurrent._edtportimages = new EditTextWrapper();
        config.mostCurrent._lblempresa = new LabelWrapper();
        _passwordhash = "";
        config.mostCurrent._urlbox = new LabelWrapper();
        config.mostCurrent._button4 = new ButtonWrapper();
        config.mostCurrent._button2 = new ButtonWrapper();
        config.mostCurrent._imgpnlbottom = new ImageViewWrapper();
        config.mostCurrent._usavpn = new b4xswitch();
        return "";
    }

    public static String _jobdone(httpjob job) throws Exception {
        Common.LogImpl("419988481", "JobName = " + job._jobname + ", Success = " + BA.ObjectToString(job._success), 0);
        // switchObjectToInt returns the position of the job name in the list: 0 "JobUpd", 1
        // "userselect", 2 "jobimg", 3 "jobimg1", 4 "rphagent". Names that are not in the list, and
        // "JobUpd", reach the default case and do nothing.
        if (job._success) {
            switch (BA.switchObjectToInt(job._jobname, "JobUpd", "userselect", "jobimg", "jobimg1", "rphagent")) {
                case 1: {
                    JSONParser parser = new JSONParser();
                    // Login reply: a JSON array of rows. If there are several rows, the last one
                    // sets the password and the office id. No rows, or an empty password, means
                    // the login is refused and the progress dialog is closed.
                    parser.Initialize(job._getstring());
                    List rows = parser.NextArray();
                    int size = rows.getSize();
                    String password = "";
                    for (int i = 0; i < size; i++) {
                        Map row = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) rows.Get(i));
                        password = BA.ObjectToString(row.Get("password"));
                        main._officeid = (int) BA.ObjectToNumber(row.Get("oficina"));
                    }
                    if (password.trim().equals("")) {
                        Common.Msgbox(BA.ObjectToCharSequence("Usuario \u00f3 Contrase\u00f1a incorrecta; Verificar"
                                + job._errormessage),
                                BA.ObjectToCharSequence("Acceso denegado..."), config.mostCurrent.activityBA);
                        Common.ProgressDialogHide();
                        return "";
                    }
                    httpjob agentJob = new httpjob();
                    agentJob._initialize(config.processBA, "rphagent", getObject());
                    // The office query URL is built as <url>:<port>/prueba.aspx from the current
                    // fields. The office id comes from the login reply.
                    String queryUrl = config.mostCurrent._edturl.getText().trim() + ":"
                            + config.mostCurrent._edtport.getText().trim() + "/prueba.aspx";
                    agentJob._poststring(queryUrl,
                            "Select co_name,agt_domic,reporte,reportedir,id from rphagent where id="
                            + BA.NumberToString(main._officeid));
                    break;
                }
                case 2: {
                    // Logo download finished: the file is saved under main._logoimage, and the
                    // second image is then downloaded from <url>:<port>/Content/Images/.
                    File.OutputStreamWrapper out = File.OpenOutput(main._storagedir, main._logoimage.trim(), false);
                    File.Copy2(job._getinputstream().getObject(), out.getObject());
                    out.Close();
                    httpjob ghostJob = new httpjob();
                    ghostJob._initialize(config.processBA, "jobimg1", getObject());
                    ghostJob._tag = main._logoghostimage;
                    String url = config.mostCurrent._edturl.getText().trim();
                    String port = config.mostCurrent._edtport.getText().trim();
                    ghostJob._download(url + ":" + port + "/Content/Images/" + main._logoghostimage.trim());
                    break;
                }
                case 3: {
                    // Second image saved. Main's CreateDocument runs, the blocking message tells
                    // the user the app will close, and the screen and application then exit. This
                    // ends the connect chain.
                    File.OutputStreamWrapper out = File.OpenOutput(main._storagedir, main._logoghostimage.trim(), false);
                    File.Copy2(job._getinputstream().getObject(), out.getObject());
                    out.Close();
                    Common.CallSubNew(config.processBA, main.getObject(), "CreateDocument");
                    Common.ProgressDialogHide();
                    Common.Msgbox(BA.ObjectToCharSequence("Sincronizacion Finalizada; Se cerrar\u00e1 la Aplicaci\u00f3n"),
                            BA.ObjectToCharSequence("Sincronizar Archivos"), config.mostCurrent.activityBA);
                    config.mostCurrent._activity.Finish();
                    Common.ExitApplication();
                    break;
                }
                case 4: {
                    // Office reply: each row sets main's company name, address, image names and
                    // office id and starts a "jobimg" download, so with several rows the last
                    // one's values are kept.
                    Common.ProgressDialogShow(config.mostCurrent.activityBA,
                            BA.ObjectToCharSequence("Descargando Logotipo/Imagenes"));
                    JSONParser parser = new JSONParser();
                    parser.Initialize(job._getstring());
                    List rows = parser.NextArray();
                    int size = rows.getSize();
                    for (int i = 0; i < size; i++) {
                        Map row = (Map) AbsObjectWrapper.ConvertToWrapper(new Map(), (java.util.Map) rows.Get(i));
                        main._companyname = BA.ObjectToString(row.Get("co_name"));
                        main._agentdomicile = BA.ObjectToString(row.Get("agt_domic"));
                        main._logoimage = BA.ObjectToString(row.Get("reporte"));
                        main._logoghostimage = BA.ObjectToString(row.Get("reportedir"));
                        main._officeid = (int) BA.ObjectToNumber(row.Get("id"));
                        httpjob imageJob = new httpjob();
                        imageJob._initialize(config.processBA, "jobimg", getObject());
                        imageJob._tag = row.Get("reporte");
                        String url = config.mostCurrent._edturl.getText().trim();
                        String port = config.mostCurrent._edtport.getText().trim();
                        imageJob._download(url + ":" + port + "/Content/Images/" + main._logoimage.trim());
                    }
                    String vpnFlag = config.mostCurrent._usavpn._getvalue() ? "1" : "0";
                    // Saves the server reply and the entered fields into the configuration row.
                    // The UPDATE has no WHERE clause, so it rewrites every row; _btn_click creates
                    // the table with a single row.
                    _database.Initialize(main._storagedir, "rutaconfig", true);
                    List args = new List();
                    args.Initialize();
                    args.Add(main._companyname);
                    args.Add(main._agentdomicile);
                    args.Add(main._logoimage);
                    args.Add(main._logoghostimage);
                    args.Add(BA.NumberToString(main._officeid));
                    args.Add(config.mostCurrent._edtuser.getText());
                    args.Add(_shiftback(_passwordhash));
                    args.Add(config.mostCurrent._edturl.getText());
                    args.Add(config.mostCurrent._edtport.getText());
                    args.Add(config.mostCurrent._edtportimages.getText());
                    args.Add(vpnFlag);
                    _database.ExecNonQuery2("UPDATE rutaconfig set empresa=?,dom1=?,imglogo=?,imglogoghost=?,idoficina=?"
                            + ",usuario=?,pass=?,server=?,port=?,portimages=?,usarvpn=?", args);
                    // Keeps the trimmed user name and password in main for the rest of the
                    // session. The database gets the user name untrimmed.
                    main._username = config.mostCurrent._edtuser.getText().trim();
                    main._userpass = config.mostCurrent._edtpass.getText().trim();
                    _database.Close();
                    break;
                }
                default:
                    break;
            }
        } else {
            // A failed job of any name closes the progress dialog and shows the job's error
            // message.
            Common.ProgressDialogHide();
            Common.Msgbox(BA.ObjectToCharSequence("Ocurrio un Error; Intentelo de Nuevo " + job._errormessage),
                    BA.ObjectToCharSequence("Verificar Conexion..."), config.mostCurrent.activityBA);
        }
        // Every job, successful or not, is released here after it is handled.
        job._release();
        return "";
    }

    public static String _overlay_click() throws Exception {
        // Tapping the overlay background closes the overlay, the same as the cancel button.
        if (!_overlayvisible) {
            return "";
        }
        _drawerindex();
        return "";
    }

    public static String _process_globals() throws Exception {
        // Runs once per process and creates the objects that are shared by all instances of this
        // screen.
        _database = new SQL();
        _fileprovider = new fileprovider();
        _fileprovider._initialize(processBA);
        _phone = new Phone();
        _ah_checkinternet = new AH_CheckInternet();
        return "";
    }

    public static String _installapk() throws Exception {
        String apkPath = "dude.apk";
        // Copies dude.apk from the "compartido" folder under the storage directory into the
        // provider's shared folder, where the install intent can reach it.
        File.Copy(main._storagedir + "compartido", apkPath, _fileprovider._sharedfolder, apkPath);
        IntentWrapper installIntent = new IntentWrapper();
        if (Phone.getSdkVersion() >= 24) {
            installIntent.Initialize("android.intent.action.INSTALL_PACKAGE",
                    BA.ObjectToString(_fileprovider._getfileuri(apkPath)));
            installIntent.setFlags(Bit.Or(installIntent.getFlags(), Intent.FLAG_GRANT_READ_URI_PERMISSION));
        } else {
            installIntent.Initialize("android.intent.action.VIEW",
                    "file://" + File.Combine(_fileprovider._sharedfolder, apkPath));
            installIntent.SetType("application/vnd.android.package-archive");
        }
        Common.StartActivity(processBA, installIntent.getObject());
        return "";
    }

    // Toggles the overlay and slides the bottom drawer in or out.
    public static String _drawerindex() throws Exception {
        // Each call flips _overlayvisible, fades the overlay in or out over 350 ms and slides the
        // drawer the opposite way. The keyboard is hidden first.
        mostCurrent._keyboard.HideKeyboard(mostCurrent.activityBA);
        _overlayvisible = Common.Not(_overlayvisible);
        config.mostCurrent._overlaypanel.SetVisibleAnimated(350, _overlayvisible);
        // The drawer rises by its height minus 15 dip. Example: a drawer 300 px high at density 1
        // gives 285, so when open its top sits 285 px above the parent's bottom edge and 15 px of
        // it stay below the screen.
        int animationHeight = config.mostCurrent._pnlbottom.getHeight() - Common.DipToCurrent(15);
        B4XViewWrapper bottom = config.mostCurrent._pnlbottom;
        if (_overlayvisible) {
            // Opening jumps the drawer to just below the parent's bottom edge and animates it up;
            // closing jumps it to the open position and animates it back down. Setting the start
            // position first makes each animation begin from a known position.
            bottom.SetLayoutAnimated(0, 0, bottom.getParent().getHeight(), bottom.getWidth(), bottom.getHeight());
            bottom.SetLayoutAnimated(350, 0, bottom.getParent().getHeight() - animationHeight, bottom.getWidth(),
                    bottom.getHeight());
        } else {
            bottom.SetLayoutAnimated(0, 0, bottom.getParent().getHeight() - animationHeight, bottom.getWidth(),
                    bottom.getHeight());
            bottom.SetLayoutAnimated(350, 0, bottom.getParent().getHeight(), bottom.getWidth(), bottom.getHeight());
        }
        return "";
    }

    public static void _pause(int milliseconds) throws Exception {
        // The wait happens inside the resumable sub. The caller is not held; this returns at the
        // first Sleep.
        new ResumableSub_Pause(null, milliseconds).resume(processBA, null);
    }

    public static String _activity_pause(boolean userClosed) throws Exception {
        return "";
    }

    /**
     * Empty handler. The create flow gets permission results through its own Wait For.
     */
    public static void _activity_permissionresult(String permission, boolean result) throws Exception {}

    public static String _activity_resume() throws Exception {
        return "";
    }

    /**
     * Empty handler; the resumable subs that Wait For "complete" receive the Boolean values
     * themselves.
     */
    public static void _complete(boolean success) throws Exception {}

    public static void _msgbox_result(int result) throws Exception {}

    static class WaitForLayout implements Runnable {
        @Override
        public void run() {
            // A poll that is still queued after the layout has been handled, or after the activity
            // has been paused, does nothing.
            if (afterFirstLayout) {
                return;
            }
            if (mostCurrent == null) {
                return;
            }
            // A width of zero means the layout has not been measured yet, so the poll runs again 5
            // ms later.
            if (mostCurrent.layout.getWidth() == 0) {
                BA.handler.postDelayed(this, 5);
                return;
            }
            // Fixes the layout parameters to the measured size before the views are built.
            mostCurrent.layout.getLayoutParams().height = mostCurrent.layout.getHeight();
            mostCurrent.layout.getLayoutParams().width = mostCurrent.layout.getWidth();
            afterFirstLayout = true;
            mostCurrent.afterFirstLayout();
        }
    }

    private class B4AMenuItemsClickListener implements MenuItem.OnMenuItemClickListener {
        private final String eventName;

        public B4AMenuItemsClickListener(String eventName) {
            this.eventName = eventName;
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Raises the item's click event with the item title as the sender.
            config.processBA.raiseEventFromUI(item.getTitle(), eventName + "_click");
            return true;
        }
    }

    private class HandleKeyDelayed implements Runnable {
        int kc;

        @Override
        public void run() {
            runDirectly(kc);
        }

        public boolean runDirectly(int keyCode) {
            // A null result counts as handled. An explicit false leaves the key unhandled, and for
            // the back key it finishes the activity, which makes the deferred back press from
            // onKeyDown work.
            Boolean handled = (Boolean) config.processBA.raiseEvent2(config.this._activity, false, "activity_keypress",
                    false, keyCode);
            if (handled != null && !handled) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    config.this.finish();
                    return true;
                }
                return false;
            }
            return true;
        }
    }

    private static class ResumeMessage implements Runnable {
        /**
         * Held weakly so that a queued message does not keep a destroyed activity alive.
         */
        private final WeakReference<Activity> activity;

        public ResumeMessage(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            config mostCurrent = config.mostCurrent;
            // Resumes only if the activity that posted the message is still the current one when
            // the message runs. It checks again after logging, in case that changed.
            if (mostCurrent != null && mostCurrent == activity.get()) {
                config.processBA.setActivityPaused(false);
                BA.LogInfo("** Activity (config) Resume **");
                if (mostCurrent != config.mostCurrent) {
                    return;
                }
                config.processBA.raiseEvent(mostCurrent._activity, "activity_resume", (Object[]) null);
            }
        }
    }

    /**
     * Create flow as a state machine. Each case sets the next state, and the sub returns only at
     * the permission wait. Unnamed states like 2, 6 and 10 are never set and would fall to the
     * default.
     */
    public static class ResumableSub_Activity_Create extends BA.ResumableSub {
        int limit70;
        int step70;
        CSBuilder _cs = null;
        PanelWrapper _p = null;
        int[] _c = null;
        int _w = 0;
        int _h = 0;
        String _edtu = "";
        String _edtp = "";
        String _edtur = "";
        String _edtpo = "";
        String _edtpoimages = "";
        String _logoghost = "";
        String _usavpno = "";
        int _icurs = 0;
        boolean _usav = false;
        String _permission = "";
        boolean _result = false;
        config parent;
        boolean _firsttime;

        public ResumableSub_Activity_Create(config parent, boolean firstTime) {
            this.parent = parent;
            _firsttime = firstTime;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            // Each case chooses the next state before doing its work. "continue" moves to that
            // state, and "return" suspends the sub until the runtime calls resume with the awaited
            // values.
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0: {
                        state = 1;
                        // Loads the "config" layout, which fills the view fields with the wrappers
                        // from _globals, then sets the button captions and creates the overlay and
                        // drawer.
                        config.mostCurrent._activity.LoadLayout("config", config.mostCurrent.activityBA);
                        _cs = new CSBuilder();
                        _cs.Initialize().Size(9).Append(BA.ObjectToCharSequence("INICIALIZA"))
                                .Append(BA.ObjectToCharSequence("\n")).Append(BA.ObjectToCharSequence("REGISTRO"))
                                .Append(BA.ObjectToCharSequence("\n")).Pop()
                                .Typeface(TypefaceWrapper.getFONTAWESOME()).Size(33)
                                .Append(BA.ObjectToCharSequence(Common.Chr(61746))).PopAll();
                        config.mostCurrent._button4.setText(BA.ObjectToCharSequence(_cs.getObject()));
                        _cs.Initialize().Size(9).Append(BA.ObjectToCharSequence("CONECTA"))
                                .Append(BA.ObjectToCharSequence("\n")).Append(BA.ObjectToCharSequence("SERVIDOR"))
                                .Append(BA.ObjectToCharSequence("\n")).Pop()
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(30)
                                .Append(BA.ObjectToCharSequence(Common.Chr(59666))).PopAll();
                        config.mostCurrent._button1.setText(BA.ObjectToCharSequence(_cs.getObject()));
                        _cs.Initialize().Size(9).Append(BA.ObjectToCharSequence("REGRESA"))
                                .Append(BA.ObjectToCharSequence("\n")).Pop()
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(35)
                                .Append(BA.ObjectToCharSequence(Common.Chr(58820))).PopAll();
                        config.mostCurrent._button2.setText(BA.ObjectToCharSequence(_cs.getObject()));
                        config.mostCurrent._keyboard.Initialize("");
                        config.mostCurrent._overlaypanel = B4XViewWrapper.XUI.CreatePanel(config.processBA, "overlay");
                        config.mostCurrent._overlaypanel.setVisible(false);
                        _p = (PanelWrapper) AbsObjectWrapper.ConvertToWrapper(new PanelWrapper(),
                                (ViewGroup) config.mostCurrent._overlaypanel.getObject());
                        _p.setElevation(Common.DipToCurrent(16));
                        // The overlay covers the whole screen and has a 16 dip elevation so it is
                        // drawn above the other views. It starts hidden.
                        config.mostCurrent._activity.AddView((View) config.mostCurrent._overlaypanel.getObject(),
                                0, 0, Common.PerXToCurrent(100.0F, config.mostCurrent.activityBA),
                                Common.PerYToCurrent(100.0F, config.mostCurrent.activityBA));
                        config.mostCurrent._overlaypanel.LoadLayout("Overlay", config.mostCurrent.activityBA);
                        config.mostCurrent._pnlbottom.LoadLayout("Drawertransportista", config.mostCurrent.activityBA);
                        int bottomColor = B4XViewWrapper.XUI.Color_ARGB(255, 245, 245, 245);
                        // Gives the drawer a light grey color and rounded corners, taking the
                        // radius from main._cornerradius, which is parsed as a number.
                        config.mostCurrent._pnlbottom.SetColorAndBorder(bottomColor, 0, 0,
                                (int) Double.parseDouble(main._cornerradius));
                        _c = new int[2];
                        _c[0] = Colors.ARGB(0, 255, 255, 255);
                        _c[1] = Colors.ARGB(0, 255, 255, 255);
                        config.mostCurrent._overlaybackground.Initialize(
                                BA.getEnumFromString(android.graphics.drawable.GradientDrawable.Orientation.class, "TL_BR"),
                                _c);
                        _cs = new CSBuilder();
                        _cs.Initialize().Size(9).Append(BA.ObjectToCharSequence("GUARDA"))
                                .Append(BA.ObjectToCharSequence("\n")).Pop()
                                .Typeface(TypefaceWrapper.getFONTAWESOME()).Size(35)
                                .Append(BA.ObjectToCharSequence(Common.Chr(61639))).PopAll();
                        config.mostCurrent._btnovborrar.setText(BA.ObjectToCharSequence(_cs.getObject()));
                        _cs.Initialize().Size(9).Append(BA.ObjectToCharSequence("REGRESA"))
                                .Append(BA.ObjectToCharSequence("\n")).Pop()
                                .Typeface(TypefaceWrapper.getMATERIALICONS()).Size(35)
                                .Append(BA.ObjectToCharSequence(Common.Chr(58820))).PopAll();
                        config.mostCurrent._btnovcancel.setText(BA.ObjectToCharSequence(_cs.getObject()));
                        config.mostCurrent._activity.setColor(Colors.White);
                        _w = Common.PerXToCurrent(100.0F, config.mostCurrent.activityBA);
                        _h = Common.PerYToCurrent(50.0F, config.mostCurrent.activityBA);
                        _edtu = "";
                        _edtp = "";
                        _edtur = "";
                        _edtpo = "";
                        _edtpoimages = "";
                        _logoghost = "";
                        _usavpno = "0";
                        continue;
                    }
                    case 1:
                        state = 4;
                        // When main has no image name yet, demo image names and a demo company
                        // name are filled in.
                        if (main._logoghostimage.equals("")) {
                            state = 3;
                        }
                        continue;
                    case 3:
                        state = 4;
                        main._logoghostimage = "EDPNG.png";
                        main._logoimage = "ED.png";
                        main._companyname = "ALMACEN DEMO";
                        continue;
                    case 4:
                        state = 5;
                        // Each background panel is 105% of the screen width and half its height.
                        // The left position, computed later as 100% minus that width, is negative,
                        // so the panels extend past the left edge.
                        _w = Common.PerXToCurrent(105.0F, config.mostCurrent.activityBA);
                        _h = Common.PerYToCurrent(50.0F, config.mostCurrent.activityBA);
                        config.mostCurrent._panel1.Initialize(config.mostCurrent.activityBA, "p1a");
                        continue;
                    case 5:
                        state = 8;
                        // The panels and the drawer image are created only when the named image
                        // file exists in the storage directory.
                        if (!main._logoghostimage.trim().equals("")) {
                            if (File.Exists(main._storagedir, main._logoghostimage.trim())) {
                                state = 7;
                            }
                        }
                        continue;
                    case 7: {
                        state = 8;
                        config.mostCurrent._panel1.SetBackgroundImageNew(
                                Common.LoadBitmap(main._storagedir, main._logoghostimage.trim()).getObject());
                        // Example on a 1000×2000 px screen: _w is 1050 and _h is 1000, so left is
                        // -50. The first panel is placed at top 2000/2 - 1000 = 0 and the second
                        // at 2000 - 1000 = 1000, stacking two halves.
                        int left = Common.PerXToCurrent(100.0F, config.mostCurrent.activityBA) - _w;
                        double fullHeight = Common.PerYToCurrent(100.0F, config.mostCurrent.activityBA);
                        config.mostCurrent._activity.AddView((View) config.mostCurrent._panel1.getObject(), left,
                                (int) (fullHeight / 2.0 - _h), _w, _h);
                        config.mostCurrent._panel2.Initialize(config.mostCurrent.activityBA, "pa");
                        config.mostCurrent._panel2.SetBackgroundImageNew(
                                Common.LoadBitmap(main._storagedir, main._logoghostimage.trim()).getObject());
                        int left2 = Common.PerXToCurrent(100.0F, config.mostCurrent.activityBA) - _w;
                        int bottom = Common.PerYToCurrent(100.0F, config.mostCurrent.activityBA);
                        config.mostCurrent._activity.AddView((View) config.mostCurrent._panel2.getObject(), left2,
                                bottom - _h, _w, _h);
                        config.mostCurrent._imgpnlbottom.setBitmap(
                                Common.LoadBitmap(main._storagedir, main._logoghostimage.trim()).getObject());
                        continue;
                    }
                    case 8:
                        state = 9;
                        // Defaults shown when no database exists. When the file exists, state 15
                        // replaces them with the stored values.
                        config.mostCurrent._edturl.setText(BA.ObjectToCharSequence(main._defaultserver));
                        config.mostCurrent._edtport.setText(BA.ObjectToCharSequence(main._defaultport));
                        config.mostCurrent._edtportimages.setText(BA.ObjectToCharSequence(Integer.valueOf(3388)));
                        continue;
                    case 9:
                        state = 26;
                        // Without the database file the flow goes straight to state 26, skipping
                        // the saved values, the VPN switch and the permission check.
                        if (File.Exists(main._storagedir, "rutaconfig")) {
                            state = 11;
                        }
                        continue;
                    case 11:
                        state = 12;
                        config._database.Initialize(main._storagedir, "rutaconfig", true);
                        config.mostCurrent._cursor = (SQL.CursorWrapper) AbsObjectWrapper.ConvertToWrapper(
                                new SQL.CursorWrapper(), config._database.ExecQuery("Select * from rutaconfig"));
                        continue;
                    case 12:
                        state = 15;
                        // Loop over the cursor rows, running from 0 up to rowCount - 1 in steps of
                        // 1. With an empty table the limit is -1 and the body never runs, so the
                        // fields are filled with empty strings and the default server is lost.
                        this.step70 = 1;
                        limit70 = config.mostCurrent._cursor.getRowCount() - 1;
                        _icurs = 0;
                        state = 27;
                        continue;
                    case 14:
                        state = 28;
                        // Reads one row into the local values. When there are several rows, the
                        // last one is kept.
                        config.mostCurrent._cursor.setPosition(_icurs);
                        _edtu = config.mostCurrent._cursor.GetString("usuario");
                        _edtp = config.mostCurrent._cursor.GetString("pass");
                        _edtur = config.mostCurrent._cursor.GetString("server");
                        _edtpo = config.mostCurrent._cursor.GetString("port");
                        _edtpoimages = config.mostCurrent._cursor.GetString("portimages");
                        _logoghost = config.mostCurrent._cursor.GetString("imglogoghost");
                        _usavpno = config.mostCurrent._cursor.GetString("usarvpn");
                        continue;
                    case 15:
                        state = 16;
                        // The cursor and database are closed before the fields are filled. The
                        // field color comes from main._editcolor, which is parsed as a number.
                        config.mostCurrent._cursor.Close();
                        config._database.Close();
                        config.mostCurrent._edtuser.setText(BA.ObjectToCharSequence(_edtu));
                        config.mostCurrent._edtuser.setColor((int) Double.parseDouble(main._editcolor));
                        config.mostCurrent._edtpass.setText(BA.ObjectToCharSequence(_edtp));
                        config.mostCurrent._edtpass.setColor((int) Double.parseDouble(main._editcolor));
                        config.mostCurrent._edturl.setText(BA.ObjectToCharSequence(_edtur));
                        config.mostCurrent._edturl.setColor((int) Double.parseDouble(main._editcolor));
                        config.mostCurrent._edtport.setText(BA.ObjectToCharSequence(_edtpo));
                        config.mostCurrent._edtport.setColor((int) Double.parseDouble(main._editcolor));
                        config.mostCurrent._edtportimages.setText(BA.ObjectToCharSequence(_edtpoimages));
                        config.mostCurrent._edtportimages.setColor((int) Double.parseDouble(main._editcolor));
                        _usav = false;
                        continue;
                    case 16:
                        state = 19;
                        // Only the stored value "1" turns the VPN switch on; any other value
                        // leaves it off.
                        if (_usavpno.equals("1")) {
                            state = 18;
                        }
                        continue;
                    case 18:
                        state = 19;
                        _usav = true;
                        continue;
                    case 19:
                        state = 20;
                        config.mostCurrent._usavpn._setvalue(_usav);
                        config.mostCurrent._lblempresa.setText(BA.ObjectToCharSequence(main._companyname));
                        // Checks WRITE_SETTINGS and suspends until activity_permissionresult is
                        // raised. State 29 stores the permission name and its result.
                        config.mostCurrent._permissions.Check("android.permission.WRITE_SETTINGS");
                        Common.WaitFor("activity_permissionresult", config.processBA, this, null);
                        state = 29;
                        return;
                    case 20:
                        state = 25;
                        // Both outcomes of the permission check lead to state 25 without further
                        // action.
                        if (!_result) {
                            state = 22;
                            continue;
                        }
                        state = 24;
                        continue;
                    case 22:
                        state = 25;
                        continue;
                    case 24:
                        state = 25;
                        continue;
                    case 25:
                        state = 26;
                        continue;
                    case 26:
                        state = -1;
                        // Final step: brings the URL box in front of the views added earlier,
                        // including the background panels.
                        config.mostCurrent._urlbox.BringToFront();
                        continue;
                    case 27: {
                        state = 15;
                        // Loop test. States 14, 28 and 27 form the row loop, and it leaves to
                        // state 15 when the index passes the limit.
                        if (step70 > 0 && _icurs <= limit70 || step70 < 0 && _icurs >= limit70) {
                            state = 14;
                        }
                        continue;
                    }
                    case 28:
                        state = 27;
                        _icurs = _icurs + 0 + this.step70;
                        continue;
                    case 29:
                        state = 20;
                        _permission = (String) result[0];
                        _result = (Boolean) result[1];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Update flow: asks for confirmation, downloads dude.apk from the default server, checks that
     * installation is allowed, then starts the installer.
     */
    public static class ResumableSub_Button3_Click extends BA.ResumableSub {
        int _result = 0;
        boolean _successo = false;
        boolean _resulta = false;
        config parent;

        public ResumableSub_Button3_Click(config parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (state) {
                    case -1:
                        return;
                    case 0:
                        state = 1;
                        _result = 0;
                        // A modal dialog; only the positive answer continues. Any other answer
                        // ends the flow at state 12.
                        _result = Common.Msgbox2(
                                BA.ObjectToCharSequence("Descargar Actualizaci\u00f3n Sistema Almacen Tr\u00e1fico ?\n"),
                                BA.ObjectToCharSequence(""), "Yes", "", "No",
                                Common.LoadBitmap(File.getDirAssets(), "Question.png").getObject(),
                                config.mostCurrent.activityBA);
                        continue;
                    case 1:
                        state = 12;
                        if (_result == DialogResponse.POSITIVE) {
                            state = 3;
                        }
                        continue;
                    case 3: {
                        state = 4;
                        Common.ProgressDialogShow(config.mostCurrent.activityBA,
                                BA.ObjectToCharSequence("Descargando actualizaci\u00f3n..."));
                        // The package URL is <defaultserver>:<defaultport>/dude.apk, taken from
                        // main rather than from the fields on this screen. It is saved into the
                        // "compartido/" folder.
                        String serverUrl = main._defaultserver + ":" + main._defaultport + "/dude.apk";
                        Common.WaitFor("complete", config.processBA, this,
                                config._downloadandsave(serverUrl, main._storagedir + "compartido/", "dude.apk"));
                        state = 13;
                        return;
                    }
                    case 4:
                        state = 11;
                        // A failed download skips the install checks and only closes the progress
                        // dialog.
                        if (_successo) {
                            state = 6;
                        }
                        continue;
                    case 6:
                        state = 7;
                        Common.WaitFor("complete", config.processBA, this, config._checkinstallationrequirements());
                        state = 14;
                        return;
                    case 7:
                        state = 10;
                        // The installer starts only when the requirements check completed with
                        // true.
                        if (_resulta) {
                            state = 9;
                        }
                        continue;
                    case 9:
                        state = 10;
                        Common.LogImpl("420316172",
                                "Resultado de descarga se descargo a: " + main._storagedir + "compartido/dude.apk  "
                                + BA.ObjectToString(_resulta), 0);
                        config._installapk();
                        continue;
                    case 10:
                        state = 11;
                        continue;
                    case 11:
                        state = 12;
                        // The progress dialog is closed on both the success and the failure path.
                        Common.ProgressDialogHide();
                        continue;
                    case 12:
                        state = -1;
                        continue;
                    case 13:
                        state = 4;
                        _successo = (Boolean) result[0];
                        continue;
                    case 14:
                        state = 7;
                        _resulta = (Boolean) result[0];
                        continue;
                    default:
                        continue;
                }
            }
        }
    }

    /**
     * Checks, in order, external storage, the per-app install permission on SDK 26 and above, and
     * the unknown-sources setting, and completes with true or false. The first failing check
     * decides the result.
     */
    public static class ResumableSub_CheckInstallationRequirements extends BA.ResumableSub {
        int _result = 0;
        IntentWrapper _in = null;
        config parent;

        public ResumableSub_CheckInstallationRequirements(config parent) {
            this.parent = parent;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (this.state != -1) {
                switch (this.state) {
                    case 0:
                        this.state = 1;
                        continue;
                    case 1:
                        this.state = 10;
                        if (!File.getExternalWritable()) {
                            this.state = 3;
                            continue;
                        }
                        if (Phone.getSdkVersion() >= 26 && !config._canrequestpackageinstalls()) {
                            this.state = 5;
                            continue;
                        }
                        if (!config._checknonmarketappsenabled()) {
                            this.state = 7;
                            continue;
                        }
                        this.state = 9;
                        continue;
                    case 3:
                        this.state = 10;
                        // Without writable external storage the check completes with false after a
                        // message, and the permission checks are not reached.
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Storage card not available. Make sure that your device is not connected in USB storage mode."),
                                BA.ObjectToCharSequence(""), config.processBA);
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 5:
                        this.state = 10;
                        // Waits until the message is dismissed, opens this app's unknown-sources
                        // settings page, waits for the activity to resume, then completes with the
                        // permission state at that point.
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Please allow me to install applications."),
                                BA.ObjectToCharSequence(""), config.processBA);
                        Common.WaitFor("msgbox_result", config.processBA, this, null);
                        this.state = 11;
                        return;
                    case 7:
                        this.state = 10;
                        // Unknown sources disabled: the check completes with false after telling
                        // the user where the setting is.
                        Common.MsgboxAsync(BA.ObjectToCharSequence("Please enable installation of non-market applications.\nUnder Settings - Security - Unknown sources\nOr Settings - Applications - Unknown sources"),
                                BA.ObjectToCharSequence(""), config.processBA);
                        Common.ReturnFromResumableSub(this, false);
                        return;
                    case 9:
                        this.state = 10;
                        Common.ReturnFromResumableSub(this, true);
                        return;
                    case 10:
                        this.state = -1;
                        continue;
                    case 11:
                        this.state = 10;
                        _result = (Integer) result[0];
                        _in = new IntentWrapper();
                        _in.Initialize("android.settings.MANAGE_UNKNOWN_APP_SOURCES",
                                "package:" + B4AApplication.getPackageName());
                        Common.StartActivity(config.processBA, _in.getObject());
                        Common.WaitFor("activity_resume", config.processBA, this, null);
                        this.state = 12;
                        return;
                    case 12:
                        this.state = 10;
                        Common.ReturnFromResumableSub(this, config._canrequestpackageinstalls());
                        return;
                    default:
                        continue;
                }
            }
            // Reached only if the loop ends without returning from a state; it completes with
            // null.
            Common.ReturnFromResumableSub(this, null);
        }
    }

    /**
     * Downloads a URL to a file. It completes with the job's success flag after a 1 second sleep
     * and writes the file only when the job succeeded.
     */
    public static class ResumableSub_DownloadAndSave extends BA.ResumableSub {
        httpjob _j = null;
        File.OutputStreamWrapper _outa = null;
        config parent;
        String _url;
        String _dir;
        String _filename;

        public ResumableSub_DownloadAndSave(config parent, String url, String dir, String fileName) {
            this.parent = parent;
            _url = url;
            _dir = dir;
            _filename = fileName;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (this.state != -1) {
                switch (this.state) {
                    case 0:
                        this.state = 1;
                        _j = new httpjob();
                        // The job is given an empty name, so when _jobdone sees it, the switch
                        // there returns -1 and the default case does nothing; this sub waits for
                        // jobdone from this job itself.
                        _j._initialize(config.processBA, "", config.getObject());
                        _j._download(_url);
                        Common.WaitFor("jobdone", config.processBA, this, _j);
                        this.state = 5;
                        return;
                    case 1:
                        this.state = 4;
                        if (_j._success) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        this.state = 4;
                        _outa = new File.OutputStreamWrapper();
                        // Writes the response body to dir/fileName, replacing any existing file,
                        // and closes the stream.
                        _outa = File.OpenOutput(_dir, _filename, false);
                        File.Copy2(_j._getinputstream().getObject(), _outa.getObject());
                        _outa.Close();
                        continue;
                    case 4:
                        this.state = -1;
                        // The job is released on both the success and the failure path before the
                        // sleep.
                        _j._release();
                        Common.Sleep(config.mostCurrent.activityBA, this, 1000);
                        this.state = 6;
                        return;
                    case 5:
                        this.state = 1;
                        _j = (httpjob) result[0];
                        continue;
                    case 6:
                        this.state = -1;
                        // Completes with the job's success flag, which is read after the release
                        // above.
                        Common.ReturnFromResumableSub(this, _j._success);
                        return;
                    default:
                        continue;
                }
            }
            Common.ReturnFromResumableSub(this, null);
        }
    }

    /**
     * Waits the given number of milliseconds by sleeping 1 ms at a time until the clock passes the
     * deadline. Zero or negative values finish after at most one check.
     */
    public static class ResumableSub_Pause extends BA.ResumableSub {
        long _timeout = 0L;
        config parent;
        int _milliseconds;

        public ResumableSub_Pause(config parent, int milliseconds) {
            this.parent = parent;
            _milliseconds = milliseconds;
        }

        @Override
        public void resume(BA ba, Object[] result) throws Exception {
            while (true) {
                switch (this.state) {
                    case -1:
                        return;
                    case 0:
                        this.state = 1;
                        _timeout = 0L;
                        // The deadline is the current time plus the requested delay. For example,
                        // 500 at time T loops until DateTime.getNow() exceeds T + 500.
                        _timeout = DateTime.getNow() + _milliseconds;
                        continue;
                    case 1:
                        this.state = 4;
                        if (DateTime.getNow() <= _timeout) {
                            this.state = 3;
                        }
                        continue;
                    case 3:
                        this.state = 1;
                        // Each 1 ms sleep gives the message loop a chance to run before the clock
                        // is checked again.
                        Common.Sleep(config.mostCurrent.activityBA, this, 1);
                        this.state = 5;
                        return;
                    case 4:
                        this.state = -1;
                        continue;
                    case 5:
                        this.state = 1;
                        continue;
                    default:
                        continue;
                }
            }
        }
    }
}
