// Stand-in for the HttpUtils2 library's HttpJob: the request runs off the main thread, then
// JobDone(job) is raised on the module whose BA started it, with the job as sender.
package warehouse.com;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

/**
 * Offers only Download and PostString of the library's request methods, which also include
 * PostBytes, PostFile, PutString, Delete and Head.
 */
public class httpjob {
    public String _jobname = "";
    public boolean _success = false;
    public String _errormessage = "";
    public Object _tag = null;
    private BA ba;
    private byte[] response;

    /**
     * The target argument is ignored, so JobDone goes to the module of ba, while the library
     * raises it on the given target.
     */
    public String _initialize(BA ba, String name, Object target) {
        this.ba = ba;
        _jobname = name;
        return "";
    }

    public String _download(String url) {
        send(url, null);
        return "";
    }

    public String _poststring(String url, String text) {
        send(url, text.getBytes(StandardCharsets.UTF_8));
        return "";
    }

    private void send(String url, byte[] body) {
        new Thread(() -> {
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                c.setConnectTimeout(30000);
                if (body != null) {
                    c.setDoOutput(true);
                    c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(body);
                    }
                }
                boolean ok = c.getResponseCode() / 100 == 2;
                try (InputStream in = ok ? c.getInputStream() : c.getErrorStream()) {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    if (in != null) {
                        File.Copy2(in, bytes);
                    }
                    response = bytes.toByteArray();
                }
                _success = ok;
                if (!ok) {
                    _errormessage = new String(response, StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                _success = false;
                _errormessage = e.toString();
            }
            ba.raiseEventFromDifferentThread(this, null, 0, "jobdone", true, new Object[]{this});
        }).start();
    }

    public String _getstring() {
        return new String(response, StandardCharsets.UTF_8);
    }

    public File.InputStreamWrapper _getinputstream() {
        return AbsObjectWrapper.ConvertToWrapper(new File.InputStreamWrapper(), new ByteArrayInputStream(response));
    }

    public String _release() {
        response = null;
        return "";
    }
}
