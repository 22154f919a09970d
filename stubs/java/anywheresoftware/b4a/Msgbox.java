// Stand-in for the Basic-for-Android runtime's message boxes: a modal dialog runs the main
// thread's messages until it is dismissed.
package anywheresoftware.b4a;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import java.lang.reflect.Method;

import anywheresoftware.b4a.keywords.constants.DialogResponse;

public class Msgbox {
    public static boolean isDismissing;
    private static AlertDialog current;

    public static void dismiss(boolean onPause) {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }

    static AlertDialog build(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon, int[] result) {
        DialogInterface.OnClickListener click = (d, which) -> result[0] = which;
        AlertDialog.Builder b = new AlertDialog.Builder(BA.currentActivity()).setMessage(message).setTitle(title);
        if (positive.length() > 0) {
            b.setPositiveButton(positive, click);
        }
        if (cancel.length() > 0) {
            b.setNeutralButton(cancel, click);
        }
        if (negative.length() > 0) {
            b.setNegativeButton(negative, click);
        }
        if (icon != null) {
            b.setIcon(new BitmapDrawable(BA.applicationContext.getResources(), icon));
        }
        return b.create();
    }

    /** Shows the dialog and returns the pressed button once it is dismissed. */
    public static int showModal(CharSequence message, CharSequence title, String positive, String cancel,
            String negative, Bitmap icon) {
        int[] result = {DialogResponse.CANCEL};
        AlertDialog dialog = build(message, title, positive, cancel, negative, icon, result);
        current = dialog;
        dialog.show();
        try {
            MessageQueue queue = Looper.myQueue();
            Method next = MessageQueue.class.getDeclaredMethod("next");
            next.setAccessible(true);
            while (dialog.isShowing()) {
                Message msg = (Message) next.invoke(queue);
                if (msg == null) {
                    break;
                }
                msg.getTarget().dispatchMessage(msg);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return result[0];
    }

    /** Shows the dialog and raises msgbox_result on ba once it is dismissed. */
    public static void showAsync(CharSequence message, CharSequence title, BA ba) {
        int[] result = {DialogResponse.CANCEL};
        AlertDialog dialog = build(message, title, "OK", "", "", null, result);
        dialog.setOnDismissListener(d -> ba.raiseEvent2(null, true, "msgbox_result", false, result[0]));
        dialog.show();
    }
}
