// Stand-in for the connection_checker library's ConnectionState (com.muddassir:connection_checker).
package com.muddassir.connection_checker;

public enum ConnectionState {
    CONNECTED,
    SLOW,
    DISCONNECTED
}
