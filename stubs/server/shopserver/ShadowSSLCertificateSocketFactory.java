// Fills a gap of the Android host (Robolectric), not of the app: Robolectric lacks the
// AndroidOpenSSL provider that SSLCertificateSocketFactory.getDefault(int, SSLSessionCache) needs,
// so this shadow hands out the JVM's default HTTPS socket factory instead. Registered in
// robolectric.properties.
package shopserver;

import android.net.SSLCertificateSocketFactory;
import android.net.SSLSessionCache;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(SSLCertificateSocketFactory.class)
public class ShadowSSLCertificateSocketFactory {

    @Implementation
    protected static SSLSocketFactory getDefault(int handshakeTimeoutMillis, SSLSessionCache cache) {
        return HttpsURLConnection.getDefaultSSLSocketFactory();
    }
}
