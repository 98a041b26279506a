/*
 * Static helpers for the device's network state: a local IPv4 address read from the network
 * interfaces, plus ConnectivityManager checks for whether the active connection is Wi-Fi or usable
 * at all.
 */
package app.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.LinkedList;

public class NetworkUtils2 {

    /**
     * Returns an empty string when no address qualifies or when enumerating interfaces fails with
     * SocketException.
     */
    public static String getLocalIp() {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();

            LinkedList<InetAddress> addresses = new LinkedList<>();

            while (networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                    Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
                    while (inetAddresses.hasMoreElements()) {
                        // addFirst reverses the enumeration order, so the loop below tries the
                        // addresses of the last listed interface first.
                        addresses.addFirst(inetAddresses.nextElement());
                    }
                }
            }

            // first non-loopback IPv4 address
            for (InetAddress address : addresses) {
                if (!address.isLoopbackAddress()) {
                    String intfHostAddress = address.getHostAddress();
                    // A colon marks the IPv6 text form, so only IPv4 strings are returned.
                    if (intfHostAddress.indexOf(':') < 0) {
                        return intfHostAddress;
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }

        return "";
    }

    public static boolean isWifi(Context context) {
        boolean result = false;
        // "connectivity" is the system service name for ConnectivityManager.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, activeNetworkInfo is null and the result stays false.
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            result = true;
        }
        return result;
    }

    /**
     * A null context or a missing ConnectivityManager returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                // From API 29, availability is judged by the active network's transports instead
                // of the older NetworkInfo.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    NetworkCapabilities networkCapabilities =
                            connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
                    if (networkCapabilities != null) {
                        // A cellular, Wi-Fi, Ethernet or Wi-Fi Aware transport counts as
                        // available; a network with none of these returns false.
                        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                            return true;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                            return true;
                        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                            return true;
                        } else {
                            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE);
                        }
                    } else {
                        return false;
                    }
                } else {
                    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                    // Below API 29, an available active NetworkInfo is enough; otherwise the
                    // method falls through to false.
                    if (activeNetworkInfo != null && activeNetworkInfo.isAvailable()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
