/*
 * Holds the process-wide application object. onCreate stores it in a static field, which other
 * code reads through getPockMartApplicationInstance. One Volley request queue is built lazily on
 * first use, over an HTTP stack that gets its TLS sockets from the inner factory. Requests are
 * tagged as they are queued so cancelPendingRequests can drop them as a group. A timer pair sets
 * wasInBackground only when startActivityTransitionTimer is not followed by
 * stopActivityTransitionTimer within ten seconds.
 */
package apna.bazaar.amrut.dairy.others;

import android.app.Application;
import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;
import android.os.StrictMode;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class PockMartApplication extends Application {
    private RequestQueue requestQueue;
    private static PockMartApplication instance;
    public static final String TAG = "PockMartApplication";
    public static boolean wasInBackground;
    private Timer mActivityTransitionTimer;
    private TimerTask mActivityTransitionTimerTask;
    private final long MAX_ACTIVITY_TRANSITION_TIME_MS = 10000;

    @Override
    public void onCreate() {
        super.onCreate();
        // instance stays null until this line runs, so the static getter returns null before the
        // application is created.
        instance = this;

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The builder has no detections or penalties, so this installs an empty VM policy.
        StrictMode.setVmPolicy(builder.build());

    }

    public RequestQueue getRequestQueue() {
        // The queue is created on the first call and reused afterward; its socket factory uses a
        // 10000 ms handshake timeout.
        if (requestQueue == null) {
             //https Certificate
                        HttpStack stack = new HurlStack(null, new ClientSSLSocketFactory(10000).getSocketFactory());
                        requestQueue = Volley.newRequestQueue(this, stack);
        }

        return requestQueue;
    }

    public static PockMartApplication getPockMartApplicationInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        // This uses the same default TAG that the other overload falls back to for an empty tag,
        // so cancelPendingRequests(TAG) removes requests from both.
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If nothing has been queued yet, the queue is null; the check skips cancelling rather
        // than creating a queue.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

    public void startActivityTransitionTimer() {
        // Each call overwrites both fields with a new Timer and task, so stop cancels only the
        // pair stored most recently.
        this.mActivityTransitionTimer = new Timer();
        this.mActivityTransitionTimerTask = new TimerTask() {
            public void run() {
                // Runs on the Timer's own thread after MAX_ACTIVITY_TRANSITION_TIME_MS. The flag
                // it sets is static, so every reader shares it.
                PockMartApplication.this.wasInBackground = true;
            }
        };

        this.mActivityTransitionTimer.schedule(mActivityTransitionTimerTask,
                MAX_ACTIVITY_TRANSITION_TIME_MS);
    }

    public void stopActivityTransitionTimer() {
        if (this.mActivityTransitionTimerTask != null) {
            this.mActivityTransitionTimerTask.cancel();
        }

        if (this.mActivityTransitionTimer != null) {
            this.mActivityTransitionTimer.cancel();
        }

        // With start at 0 s and stop at 4 s, the task never fires and the flag stays false. With
        // stop at 12 s, the flag was true from 10 s to 12 s and is reset here.
        this.wasInBackground = false;
    }

    /**
     * Declared as an inner class so getSocketFactory can pass the application as the context for
     * the session cache.
     */
    public class ClientSSLSocketFactory extends SSLCertificateSocketFactory {
        private SSLContext sslContext;

        public ClientSSLSocketFactory(int handshakeTimeoutMillis) {
            super(handshakeTimeoutMillis);
        }

        public SSLSocketFactory getSocketFactory() {
            try {
                sslContext = SSLContext.getInstance("TLS");
                // default trust managers, so server certificates are verified
                sslContext.init(null, null, null);
                // sslContext gets the default key and trust managers. The method returns the
                // platform default factory with a 10000 ms handshake timeout and an
                // application-scoped session cache. Any exception makes it return null.
                return getDefault(10000, new SSLSessionCache(PockMartApplication.this));
            } catch (Exception e) {
                return null;
            }

        }

        @Override
        public Socket createSocket(Socket s, String host, int port,
                                   boolean autoClose) throws IOException, UnknownHostException {
            // Both overrides use sslContext, which only getSocketFactory assigns, so that method
            // must have run before either of them.
            return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

}
