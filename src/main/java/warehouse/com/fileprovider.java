/*
 * Shares files from a "shared" folder under the app's private files directory with other apps
 * through content uris. _initialize records the folder path and creates the folder, and
 * _getfileuri turns a file name into a content uri whose authority is the package name plus
 * ".provider". The nested Provider maps such a uri's path back onto the same folder and opens the
 * file read only. Its other operations do nothing.
 */
package warehouse.com;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

import anywheresoftware.b4a.BA;

/** Shares files of its own folder with other apps through content uris. */
public class fileprovider {
    public String _sharedfolder = "";

    /**
     * The instance and the Provider both derive the folder here, so a uri made by _getfileuri
     * points at the file written into _sharedfolder.
     */
    private static String folder(Context context) {
        return new java.io.File(context.getFilesDir(), "shared").getPath();
    }

    public String _initialize(BA ba) {
        _sharedfolder = folder(ba.context);
        new java.io.File(_sharedfolder).mkdirs();
        return "";
    }

    /** The content uri of the file of that name in the shared folder. */
    public Object _getfileuri(String fileName) {
        // Because an authority is set, the builder makes the path absolute, so "dude.apk" gives a
        // uri whose getPath() is "/dude.apk".
        return new Uri.Builder().scheme("content").authority(BA.applicationContext.getPackageName() + ".provider")
                .path(fileName).build();
    }

    /** Serves the shared folder's files, read only, to whom the app grants a uri. */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The requested mode is ignored. "/dude.apk" joined to the folder gives
            // <folder>/dude.apk, and a file that is not there throws FileNotFoundException.
            return ParcelFileDescriptor.open(new java.io.File(folder(getContext()), uri.getPath()),
                    ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as an Android package archive, whatever file it names.
            return "application/vnd.android.package-archive";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
