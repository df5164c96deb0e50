package com.mivatia.ava_beta.utils;

import android.os.SystemClock;
import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks one NTP server for the time over UDP (SNTP, RFC 4330) and keeps the answer with the
 * elapsedRealtime at which it arrived, so the current time is getNtpTime() plus the time elapsed
 * since getNtpTimeReference().
 */
public class SntpClient {
    private static final String LOG_TAG = "SntpClient";
    private static final int NTP_PORT = 123;
    private static final int PACKET_SIZE = 48;
    private static final int CLIENT_MODE_VERSION_3 = 0x1B;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    // Seconds from 1 January 1900 (NTP era 0) to 1 January 1970.
    private static final long SECONDS_1900_TO_1970 = 2208988800L;

    private long ntpTime;
    private long ntpTimeReference;

    /**
     * Sends one request and waits up to timeout ms for the answer. Returns false on any failure,
     * leaving the earlier result in place. The host may name a port ("host:port"); else 123.
     */
    public boolean requestTime(String host, int timeout) {
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(timeout);
            int colon = host.indexOf(':');
            InetAddress address = InetAddress.getByName(colon < 0 ? host : host.substring(0, colon));
            int port = colon < 0 ? NTP_PORT : Integer.parseInt(host.substring(colon + 1));
            byte[] buffer = new byte[PACKET_SIZE];
            buffer[0] = CLIENT_MODE_VERSION_3;

            long requestTime = System.currentTimeMillis();
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimestamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(new DatagramPacket(buffer, buffer.length, address, port));

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            long receiveTime = readTimestamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimestamp(buffer, TRANSMIT_TIME_OFFSET);
            // Offset of the server clock from ours, the network delay being split evenly both ways.
            long clockOffset = ((receiveTime - requestTime) + (transmitTime - responseTime)) / 2;

            ntpTime = responseTime + clockOffset;
            ntpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            Log.d(LOG_TAG, "request failed: " + e);
            return false;
        }
    }

    /**
     * Time in ms since 1970 that the server gave, valid at getNtpTimeReference().
     */
    public long getNtpTime() {
        return ntpTime;
    }

    /**
     * SystemClock.elapsedRealtime() when the answer arrived.
     */
    public long getNtpTimeReference() {
        return ntpTimeReference;
    }

    private static long readUnsigned32(byte[] buffer, int offset) {
        return ((buffer[offset] & 0xFFL) << 24) | ((buffer[offset + 1] & 0xFFL) << 16)
                | ((buffer[offset + 2] & 0xFFL) << 8) | (buffer[offset + 3] & 0xFFL);
    }

    /**
     * An NTP timestamp is 32 bits of seconds since 1900 and 32 bits of fraction of a second.
     */
    private static long readTimestamp(byte[] buffer, int offset) {
        long seconds = readUnsigned32(buffer, offset);
        long fraction = readUnsigned32(buffer, offset + 4);
        return (seconds - SECONDS_1900_TO_1970) * 1000 + (fraction * 1000L + 0x80000000L) / 0x100000000L;
    }

    private static void writeTimestamp(byte[] buffer, int offset, long timeMs) {
        long seconds = timeMs / 1000 + SECONDS_1900_TO_1970;
        long fraction = (timeMs % 1000) * 0x100000000L / 1000;
        for (int i = 0; i < 4; i++) {
            buffer[offset + i] = (byte) (seconds >> (24 - 8 * i));
            buffer[offset + 4 + i] = (byte) (fraction >> (24 - 8 * i));
        }
    }
}
