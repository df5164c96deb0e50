// Stand-in for the connection_checker library's ConnectivityListener (com.muddassir:connection_checker).
package com.muddassir.connection_checker;

public interface ConnectivityListener {
    void onConnectionState(ConnectionState state);
}
