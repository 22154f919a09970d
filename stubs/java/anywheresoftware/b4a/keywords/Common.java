// Stand-in for the Basic-for-Android runtime's core keywords, written from this project's calls.
package anywheresoftware.b4a.keywords;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.Msgbox;
import anywheresoftware.b4a.keywords.constants.Colors;
import anywheresoftware.b4a.keywords.constants.KeyCodes;
import anywheresoftware.b4a.objects.streams.File;

public class Common {
    public static final boolean True = true;
    public static final boolean False = false;
    public static final Object Null = null;
    public static final Colors Colors = null;
    public static final KeyCodes KeyCodes = null;
    public static float Density = 1f;
    private static ProgressDialog progressDialog;

    public static class ResumableSubWrapper extends AbsObjectWrapper<BA.ResumableSub> {
    }

    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
    }

    public static Object Sender(BA ba) {
        return BA.senderHolder.get();
    }

    public static boolean Not(boolean b) {
        return !b;
    }

    public static double Abs(double d) {
        return Math.abs(d);
    }

    public static char Chr(int code) {
        return (char) code;
    }

    public static int Asc(char c) {
        return c;
    }

    public static int DipToCurrent(int dip) {
        return Math.round(dip * Density);
    }

    public static int PerXToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getWidth() * percent / 100);
    }

    public static int PerYToCurrent(float percent, BA ba) {
        return (int) (ba.vg.getHeight() * percent / 100);
    }

    /**
     * Ignores id and color and writes text only to Android's log under tag B4A, whereas the
     * runtime's logger also passes the id and colour on to the IDE's log view.
     */
    public static void LogImpl(String id, String text, int color) {
        Log.i("B4A", text);
    }

    public static Exception LastException(BA ba) {
        return ba.getLastException();
    }

    public static BitmapWrapper LoadBitmap(String dir, String fileName) throws IOException {
        try (InputStream in = File.open(dir, fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Error loading bitmap: " + fileName);
            }
            return AbsObjectWrapper.ConvertToWrapper(new BitmapWrapper(), bitmap);
        }
    }

    /** Ends the app: its activities finish; the process (here Robolectric's JVM) goes on. */
    public static void ExitApplication() {
        Activity activity = BA.currentActivity();
        if (activity != null) {
            activity.finishAffinity();
        }
    }

    public static void StartActivity(BA ba, Object intent) {
        Context context = ba.activity != null ? ba.activity : BA.currentActivity();
        Intent i = (Intent) intent;
        if (context == null) {
            context = BA.applicationContext;
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    public static void ProgressDialogShow(BA ba, CharSequence text) {
        ProgressDialogHide();
        progressDialog = new ProgressDialog(ba.activity);
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    public static void ProgressDialogHide() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void Msgbox(CharSequence message, CharSequence title, BA ba) {
        Msgbox.showModal(message, title, "OK", "", "", null);
    }

    public static int Msgbox2(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, BA ba) {
        return Msgbox.showModal(message, title, positive, cancel, negative, icon);
    }

    public static void MsgboxAsync(CharSequence message, CharSequence title, BA ba) {
        Msgbox.showAsync(message, title, ba);
    }

    public static void Sleep(BA ba, BA.ResumableSub sub, int milliseconds) {
        BA.handler.postDelayed(() -> BA.resume(sub, ba, null), milliseconds);
    }

    /** The next event of that name (from sender, when given) resumes sub instead of calling the plain sub. */
    public static void WaitFor(String event, BA ba, BA.ResumableSub sub, Object sender) {
        BA.addWaiter(event, ba, sub, sender);
    }

    /** Raises complete for whoever waits on sub, once the current call has returned. */
    public static void ReturnFromResumableSub(BA.ResumableSub sub, Object value) {
        BA.handler.post(() -> BA.completeSub(sub, value));
    }

    /** Calls the sub on a class instance, or on an activity module that is running; else does nothing. */
    public static Object CallSubNew(BA ba, Object component, String sub) throws Exception {
        return callSub(component, sub);
    }

    public static Object CallSubNew3(BA ba, Object component, String sub, Object arg1, Object arg2)
            throws Exception {
        return callSub(component, sub, arg1, arg2);
    }

    private static Object callSub(Object component, String sub, Object... args) throws Exception {
        Class<?> cls = component instanceof Class ? (Class<?>) component : component.getClass();
        if (component instanceof Class && (!Activity.class.isAssignableFrom(cls)
                || cls.getField("mostCurrent").get(null) == null)) {
            return null;
        }
        for (Method m : cls.getMethods()) {
            if (m.getName().equalsIgnoreCase("_" + sub) && m.getParameterCount() == args.length) {
                return m.invoke(component instanceof Class ? null : component, args);
            }
        }
        return null;
    }
}
