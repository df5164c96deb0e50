// Stand-ins for the servers the app talks to, which can't be had here: starts them all on this machine's
// loopback (127.0.0.1, free ports) and publishes where they are. No run or test reaches the network
// through them. The stand-ins: PubNubHost (PubNub), CaptionHost (the caption websocket server),
// BackendHost (the *.example HTTP backends, Slack, Twilio), AwsHost (Cognito Identity, Polly, S3),
// SntpHost (the NTP pool).
package hosts;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalHosts {
    private static Map<String, String> urls;

    private LocalHosts() {}

    /**
     * Starts every stand-in once (later calls return the same map) and returns where each listens, keyed by
     * the name of the system property that is also set to it:
     * "hosts.pubnub" (origin "127.0.0.1:port", for PNConfiguration.setOrigin with setSecure(false)),
     * "hosts.caption" (ws://127.0.0.1:port, handed out as wsUrl by the backend),
     * "hosts.aws" (http://127.0.0.1:port, the endpoint of the Cognito Identity, Polly and S3 clients),
     * "hosts.pool.ntp.org" (127.0.0.1:port, the SNTP server SntpClient asks),
     * and "hosts.<host>" (http://127.0.0.1:port) for each backend host, e.g. "hosts.api-production.example",
     * "hosts.slack.com", "hosts.api.twilio.com": the base URL that replaces "https://<host>". Each is logged (tag
     * "LocalHosts"), for a user who opens one of their pages outside the app (a SAML provider's sign-in page).
     */
    public static synchronized Map<String, String> start() {
        if (urls != null) {
            return urls;
        }
        try {
            PubNubHost pubNub = PubNubHost.start();
            CaptionHost caption = CaptionHost.start();
            BackendHost backend = BackendHost.start(caption.url());
            AwsHost aws = AwsHost.start();
            SntpHost sntp = SntpHost.start();
            aws.putObject("ava-mobile-credentials", "twilio_credentials", backend.twilioCredentials());
            Map<String, String> map = new LinkedHashMap<>();
            map.put("hosts.pubnub", pubNub.origin());
            map.put("hosts.caption", caption.url());
            map.put("hosts.aws", Http.base(aws.server));
            map.put("hosts.pool.ntp.org", sntp.address());
            for (String host : BackendHost.HOSTS) {
                map.put("hosts." + host, Http.base(backend.server));
            }
            map.forEach(System::setProperty);
            map.forEach((host, url) -> android.util.Log.i("LocalHosts", host + " = " + url));
            urls = Collections.unmodifiableMap(map);
            return urls;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
