// Stand-in for the CheckInternet library: whether the active network is a VPN.
package com.CheckInternet.B4X_Develop;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import anywheresoftware.b4a.BA;

public class AH_CheckInternet {
    public boolean Check_Vpn() {
        ConnectivityManager cm = (ConnectivityManager) BA.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }
}
