/*
 * A process-wide singleton that turns default-network callbacks into string notices for a set of
 * listeners. init keeps the ConnectivityManager and registers one default-network callback:
 * onAvailable passes the network's type name, and onLost passes NONE. Listeners sit in a
 * copy-on-write set, so each listener is held once and may unregister while a notice is being
 * sent.
 */
package com.galrivio.aspen_android.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Watches the default network and tells the registered listeners of each change. */
public class AspenNetManager {
    private static final String NONE = "NONE";
    private static final AspenNetManager INSTANCE = new AspenNetManager();
    private final Set<AspenNetListener> listeners = new CopyOnWriteArraySet<>();
    private ConnectivityManager cm;

    public static AspenNetManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Looked up through the kept cm, so this relies on init having set it. A network
                // with no info is reported as "UNKNOWN".
                NetworkInfo info = cm.getNetworkInfo(network);
                notifyListeners(info != null ? info.getTypeName() : "UNKNOWN");
            }

            @Override
            public void onLost(Network network) {
                notifyListeners(NONE);
            }
        });
    }

    public void registerCallback(AspenNetListener listener) {
        listeners.add(listener);
    }

    public void unregisterCallback(AspenNetListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(String networkType) {
        for (AspenNetListener listener : listeners) {
            listener.onNetStateChange(networkType);
        }
    }
}
