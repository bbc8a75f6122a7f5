/*
 * Checks connectivity by resolving a fixed host name through DNS, and returns false if the lookup
 * throws. The call blocks until the lookup completes or fails.
 */
package apna.bazaar.amrut.dairy.others;

import java.net.InetAddress;

public class ConnectionUtillity {
    public static boolean isInternetAvailable() {
        try {
            InetAddress ipAddr = InetAddress.getByName("www.google.com");
            return !ipAddr.equals("");

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
