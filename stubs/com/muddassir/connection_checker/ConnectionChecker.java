// Stand-in for the connection_checker library's ConnectionChecker (com.muddassir:connection_checker): while its
// activity is at least in the given lifecycle state, it follows the device's networks through ConnectivityManager and
// tells its listener, on the main thread, each time the state changes: DISCONNECTED with no connected network, SLOW
// when the network reports a downstream bandwidth under 150 kbps, else CONNECTED.
package com.muddassir.connection_checker;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

public class ConnectionChecker {
    private static final int SLOW_KBPS = 150;

    private final ConnectivityManager connectivityManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ConnectivityListener connectivityListener;
    private ConnectionState lastState;
    private boolean watching;

    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            mainHandler.post(ConnectionChecker.this::check);
        }

        @Override
        public void onLost(Network network) {
            mainHandler.post(ConnectionChecker.this::check);
        }

        @Override
        public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
            mainHandler.post(ConnectionChecker.this::check);
        }
    };

    public ConnectionChecker(ComponentActivity activity, Lifecycle.State lifecycleState) {
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        activity.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (source.getLifecycle().getCurrentState().isAtLeast(lifecycleState)) {
                start();
            } else {
                stop();
            }
        });
    }

    public void setConnectivityListener(ConnectivityListener connectivityListener) {
        this.connectivityListener = connectivityListener;
    }

    private void start() {
        if (watching) {
            return;
        }
        watching = true;
        connectivityManager.registerNetworkCallback(new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build(), networkCallback);
        check();
    }

    private void stop() {
        if (!watching) {
            return;
        }
        watching = false;
        connectivityManager.unregisterNetworkCallback(networkCallback);
    }

    private void check() {
        if (!watching || connectivityListener == null) {
            return;
        }
        ConnectionState state = currentState();
        if (state != lastState) {
            lastState = state;
            connectivityListener.onConnectionState(state);
        }
    }

    @SuppressWarnings("deprecation")
    private ConnectionState currentState() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return ConnectionState.DISCONNECTED;
        }
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = network == null ? null : connectivityManager.getNetworkCapabilities(network);
        if (capabilities != null && capabilities.getLinkDownstreamBandwidthKbps() > 0
                && capabilities.getLinkDownstreamBandwidthKbps() < SLOW_KBPS) {
            return ConnectionState.SLOW;
        }
        return ConnectionState.CONNECTED;
    }
}
