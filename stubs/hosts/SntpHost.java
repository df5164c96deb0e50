// Stand-in for the public NTP pool (pool.ntp.org) that CalibrateClockSingleton asks through SntpClient: a small
// SNTP server (RFC 4330) on 127.0.0.1 (UDP, free port) that answers each client request with this machine's clock:
// mode 4 (server), stratum 1, the client's transmit time as originate time, and its own receive/transmit times.
package hosts;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;

final class SntpHost {
    private static final long SECONDS_1900_TO_1970 = 2208988800L;
    final DatagramSocket socket;

    private SntpHost() throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        Thread serve = new Thread(this::serve, "sntp-host");
        serve.setDaemon(true);
        serve.start();
    }

    static SntpHost start() throws IOException {
        return new SntpHost();
    }

    /** The "host:port" that SntpClient.requestTime takes. */
    String address() {
        return "127.0.0.1:" + socket.getLocalPort();
    }

    private void serve() {
        byte[] buffer = new byte[48];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                long received = System.currentTimeMillis();
                // only client requests (mode 3) of a full header get an answer
                if (request.getLength() < 48 || (buffer[0] & 0x07) != 3) continue;
                byte[] answer = new byte[48];
                answer[0] = (byte) ((buffer[0] & 0x38) | 4);
                answer[1] = 1;
                answer[2] = buffer[2];
                answer[3] = (byte) -20;
                answer[12] = 'L';
                answer[13] = 'O';
                answer[14] = 'C';
                answer[15] = 'L';
                writeTimestamp(answer, 16, received);
                System.arraycopy(buffer, 40, answer, 24, 8);
                writeTimestamp(answer, 32, received);
                writeTimestamp(answer, 40, System.currentTimeMillis());
                socket.send(new DatagramPacket(answer, answer.length, request.getSocketAddress()));
            } catch (IOException e) {
                // a failed exchange is dropped; the next request is served
            }
        }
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
