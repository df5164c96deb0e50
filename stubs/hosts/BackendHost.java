// Stand-in for the HTTP backends the app names (the *.example hosts, slack.com and api.twilio.com): one
// local server that answers each path from what it was sent and what it holds, in the shape the app's
// code parses. Paths of the different hosts don't overlap, so one base URL serves them all:
//  api-production.example: websocket URL for members and guests (-> the caption stand-in), metrics,
//    organisation search (over the Parse stand-in's Organization objects); api-production.service.example: organisation trial activation;
//  subscriptions.service.example / subscriptions.app.example: trial, paid and reactivation requests, QR
//    code images; api.example: purchase verification; sso-lookup.example: SSO provider of an address's domain
//    (the setting "hosts.sso.<domain>": saml.<id> or oidc.<id>); auth.example: a SAML provider's sign-in page,
//    which sends the browser back to the app's callback link with a Firebase custom token;
//  cloud-functions.example: verification mails (logged, tag "BackendHost", with the link that verifies the
//    address in the Firebase stand-in); functions.example: QR join tokens;
//  slack.com: chat.postMessage; api.twilio.com: Messages; api.intercom.io: the support chat's contact of a user (the
//    app's users, by their Account on the Parse stand-in).
// Nothing paid or licensed is granted here: purchase verification answers "not valid", and trial,
// paid-plan and reactivation requests are refused.
package hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.firebase.auth.FirebaseAuth;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

final class BackendHost {
    /** The hosts this server stands for. */
    static final String[] HOSTS = {"api-production.example", "api-production.service.example", "subscriptions.service.example",
            "subscriptions.app.example", "api.example", "sso-lookup.example", "auth.example", "cloud-functions.example", "functions.example",
            "slack.com", "api.twilio.com", "api.intercom.io"};

    final HttpServer server;
    private final String captionUrl;
    /** The one Twilio account this stand-in knows; its credentials are what the S3 stand-in serves. */
    final String twilioSid, twilioToken, twilioService;
    private final Map<String, JsonObject> metrics = new HashMap<>();
    /** avaName -> QR join tokens issued in QR codes. */
    private final Map<String, List<String>> qrTokens = new HashMap<>();
    /** What was sent out: verification mails, Slack posts, SMS. */
    private final List<JsonObject> outbox = new ArrayList<>();

    private BackendHost(String captionUrl) throws IOException {
        this.captionUrl = captionUrl;
        twilioSid = "AC" + hex(16);
        twilioToken = hex(16);
        twilioService = "MG" + hex(16);
        server = Http.serve(this::handle);
    }

    static BackendHost start(String captionUrl) throws IOException {
        return new BackendHost(captionUrl);
    }

    private static String hex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The credentials object TwilioHandler reads from S3. */
    String twilioCredentials() {
        JsonObject o = new JsonObject();
        o.addProperty("account_sid", twilioSid);
        o.addProperty("auth_token", twilioToken);
        o.addProperty("messaging_service_sid", twilioService);
        return o.toString();
    }

    private static JsonObject json(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add((String) pairs[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) pairs[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) pairs[i], (Boolean) v);
            else o.addProperty((String) pairs[i], v == null ? null : v.toString());
        }
        return o;
    }

    /** The "firebase-mobile:<token>" Basic credentials the app sends, or null. */
    private static String firebaseToken(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String pair = new String(Base64.getDecoder().decode(auth.substring(6)), StandardCharsets.UTF_8);
        return pair.startsWith("firebase-mobile:") && pair.length() > 16 ? pair.substring(16) : null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> q = Http.query(exchange);
        String body = Http.body(exchange);
        int code = 200;
        String type = "application/json";
        Object answer;
        if (path.equals("/api/v1.1/users/me") || path.startsWith("/api/v1/guest-users/")) {
            // the websocket URL: members send avaId and a Firebase token, guests their code as the token
            boolean guest = path.startsWith("/api/v1/guest-users/");
            String avaId = guest ? path.substring("/api/v1/guest-users/".length()) : q.getOrDefault("avaId", "");
            if (!guest && firebaseToken(exchange) == null) {
                code = 401;
                answer = json("ok", false, "custom_error_code", 103, "message", "no Firebase token");
            } else if (avaId.isEmpty()) {
                code = 401;
                answer = json("ok", false, "custom_error_code", guest ? 102 : 101, "message", "no user id");
            } else {
                answer = json("ok", true, "wsUrl", captionUrl + "/?avaId=" + java.net.URLEncoder.encode(avaId, StandardCharsets.UTF_8)
                        + "&guest=" + guest);
            }
        } else if (method.equals("PATCH") && path.startsWith("/api/v1.1/users/")) {
            // metric counters: numbers in the body are added to the user's, nested objects merged
            synchronized (this) {
                JsonObject held = metrics.computeIfAbsent(path.substring("/api/v1.1/users/".length()), k -> new JsonObject());
                add(held, JsonParser.parseString(body).getAsJsonObject());
                answer = json("ok", true, "metrics", held.deepCopy());
            }
        } else if (path.equals("/api/v1/find-organizations")) {
            String keywords = q.getOrDefault("keywords", "").toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            try {
                for (ParseObject org : ParseQuery.getQuery("Organization").find()) {
                    String name = org.getString("name") == null ? "" : org.getString("name");
                    if (keywords.isEmpty() || !name.toLowerCase(Locale.ROOT).contains(keywords)) continue;
                    JsonObject o = json("name", name, "lowercaseName", name.toLowerCase(Locale.ROOT));
                    if (org.getParseObject("admin") != null) o.addProperty("owner", org.getParseObject("admin").getString("avaId"));
                    found.add(o);
                }
            } catch (ParseException e) {
                throw new IllegalStateException(e.getMessage());
            }
            answer = json("result", json("resultFromParse", found, "resultFromGoogle", json("results", new JsonArray())));
        } else if (path.equals("/api/v1/subscription/activate-organization-trial") || path.startsWith("/api/register-sub/")
                || path.startsWith("/api/update-subscription/")) {
            code = 403;
            answer = json("ok", false, "error", "not eligible: this stand-in starts no trial and grants no plan");
        } else if (path.equals("/api/v1/purchase/verify-purchase")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            code = 402;
            answer = json("ok", false, "valid", false, "productId", sent.has("productId") ? sent.get("productId").getAsString() : null,
                    "error", "receipt not valid");
        } else if (path.equals("/api/get_qr_code") || path.equals("/api/regenerate_qr_code")) {
            String text = q.getOrDefault("text", "");
            if (text.isEmpty()) {
                code = 400;
                answer = json("error", "text is required");
            } else {
                int token = text.indexOf("?token=");
                if (token > 0) {
                    String avaName = text.substring(text.lastIndexOf('&', token) + 1, token);
                    synchronized (this) {
                        qrTokens.computeIfAbsent(avaName, k -> new ArrayList<>()).add(text.substring(token + 7));
                    }
                }
                type = "image/png";
                answer = qrPng(text);
            }
        } else if (path.equals("/widgets/getProviderIdByEmail")) {
            JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
            String email = sent.has("email") ? sent.get("email").getAsString() : "";
            type = "text/plain";
            answer = ssoProvider(email);
        } else if (path.equals("/authenticate-saml-sso")) {
            // the provider's page: it asks for the address, then sends the browser back to the app signed in
            String provider = q.getOrDefault("providerId", ""), email = q.getOrDefault("email", "");
            type = "text/html";
            if (email.isEmpty()) {
                answer = "<form><input type=hidden name=providerId value=\"" + provider + "\">"
                        + "Address: <input name=email> <input type=submit value=\"Sign in\"></form>";
            } else if (provider.isEmpty() || !provider.equals(ssoProvider(email))) {
                code = 403;
                answer = "Not an account of " + provider;
            } else {
                String claims = json("uid", provider + ":" + email.toLowerCase(Locale.ROOT), "email", email).toString();
                // The token is an unsigned JWT (alg none) with only uid and email claims; Firebase
                // custom tokens are RS256-signed by a service account and also carry iss, sub,
                // aud, iat and exp.
                String link = "weareava://callback?customToken=" + Base64.getUrlEncoder().withoutPadding().encodeToString(
                        "{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                        + Base64.getUrlEncoder().withoutPadding().encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
                android.util.Log.i("BackendHost", email + " signed in at " + provider + ", back to " + link);
                exchange.getResponseHeaders().set("Location", link);
                code = 302;
                answer = link;
            }
        } else if (path.equals("/widgets/sendEmailVerification")) {
            String[] verification = FirebaseAuth.emailVerificationCode(q.getOrDefault("uid", ""));
            if (verification == null) {
                code = 400;
                JsonArray errors = new JsonArray();
                errors.add("no user with an address has the uid \"" + q.getOrDefault("uid", "") + "\"");
                answer = json("errors", errors);
            } else {
                String link = Http.base(server) + "/verifyEmail?oobCode=" + verification[1];
                android.util.Log.i("BackendHost", "verification mail to " + verification[0] + ": " + link);
                mail("verification", json("uid", q.get("uid"), "lang", q.getOrDefault("lang", "en"), "to", verification[0], "link", link));
                answer = json("uid", q.get("uid"), "to", verification[0]);
            }
        } else if (path.equals("/verifyEmail")) {
            com.google.android.gms.tasks.Task<Void> applied = FirebaseAuth.getInstance().applyActionCode(q.getOrDefault("oobCode", ""));
            type = "text/plain";
            code = applied.isSuccessful() ? 200 : 400;
            answer = applied.isSuccessful() ? "Your email address has been verified." : applied.getException().getMessage();
        } else if (path.equals("/validateJoinByQRCodeToken")) {
            boolean valid;
            synchronized (this) {
                valid = firebaseToken(exchange) != null
                        && qrTokens.getOrDefault(q.getOrDefault("avaName", ""), List.of()).contains(q.getOrDefault("token", ""));
            }
            answer = json("is_join_by_qrcode", valid);
        } else if (path.equals("/api/chat.postMessage")) {
            Map<String, String> form = Http.params(body);
            // Any non-empty form token passes, and the token is read only from the form, where
            // Slack checks the token (invalid_auth when it is unknown) and also takes a Bearer
            // token in the Authorization header; text is required here even when blocks or
            // attachments are sent, which Slack accepts without text.
            if (form.getOrDefault("token", "").isEmpty()) answer = json("ok", false, "error", "not_authed");
            else if (form.getOrDefault("channel", "").isEmpty()) answer = json("ok", false, "error", "channel_not_found");
            else if (form.getOrDefault("text", "").isEmpty()) answer = json("ok", false, "error", "no_text");
            else {
                JsonObject posted = mail("slack", json("text", form.get("text"), "username", form.get("username"),
                        "icons", json("emoji", form.get("icon_emoji"))));
                answer = json("ok", true, "channel", form.get("channel"), "ts", String.format(Locale.ROOT, "%.6f",
                        System.currentTimeMillis() / 1000.0), "message", posted);
            }
        } else if (path.equals("/users") && method.equals("GET")) {
            // the support chat's REST lookup of a contact by the app's user id (a Bearer token is required)
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            List<ParseObject> accounts;
            try {
                accounts = ParseQuery.getQuery("Account").whereEqualTo("avaId", q.getOrDefault("user_id", "")).find();
            } catch (ParseException e) {
                throw new IllegalStateException(e.getMessage());
            }
            // Any non-empty Bearer token is accepted, where Intercom checks it against the
            // workspace's access tokens.
            if (auth == null || !auth.startsWith("Bearer ") || auth.length() == "Bearer ".length()) {
                code = 401;
                answer = json("type", "error.list", "errors", errors("unauthorized", "Access Token Invalid"));
            } else if (accounts.isEmpty() || q.getOrDefault("user_id", "").isEmpty()) {
                code = 404;
                answer = json("type", "error.list", "errors", errors("not_found", "User Not Found"));
            } else {
                answer = json("type", "user", "id", accounts.get(0).getObjectId(), "user_id", q.get("user_id"),
                        "name", accounts.get(0).getString("userName"));
            }
        } else if (path.matches("/2010-04-01/Accounts/[^/]+/Messages(\\.json)?")) {
            Map<String, String> form = Http.params(body);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            String expected = "Basic " + Base64.getEncoder().encodeToString((twilioSid + ":" + twilioToken).getBytes(StandardCharsets.UTF_8));
            // Only the account SID and auth token are accepted as Basic credentials, where Twilio
            // also accepts an API key SID and its secret.
            if (!expected.equals(auth) || !path.contains("/" + twilioSid + "/")) {
                code = 401;
                answer = json("code", 20003, "message", "Authenticate", "status", 401);
            } else if (form.getOrDefault("To", "").isEmpty()) {
                code = 400;
                answer = json("code", 21604, "message", "A 'To' phone number is required.", "status", 400);
            } else if (!twilioService.equals(form.get("MessagingServiceSid"))) {
                // A message sent from a From number without a messaging service is refused here,
                // though Twilio accepts From in place of MessagingServiceSid.
                code = 400;
                answer = json("code", 21701, "message", "The Messaging Service Sid is invalid.", "status", 400);
            } else {
                // An empty Body is accepted, where Twilio refuses a message that has neither Body
                // nor MediaUrl.
                code = 201;
                String sid = "SM" + hex(16);
                // num_segments counts 160 characters to a segment whatever the text; Twilio counts
                // by encoding, 153 GSM-7 or 67 UCS-2 characters a segment once a message needs
                // more than one.
                answer = mail("sms", json("sid", sid, "account_sid", twilioSid, "messaging_service_sid", twilioService,
                        "to", form.get("To"), "body", form.getOrDefault("Body", ""), "status", "accepted", "direction", "outbound-api",
                        "num_segments", Integer.toString(Math.max(1, (form.getOrDefault("Body", "").length() + 159) / 160)),
                        "uri", "/2010-04-01/Accounts/" + twilioSid + "/Messages/" + sid + ".json"));
            }
        } else {
            code = 404;
            answer = json("ok", false, "error", "no such path: " + path);
        }
        if (answer instanceof byte[]) Http.send(exchange, code, type, (byte[]) answer);
        else Http.send(exchange, code, type, answer.toString());
    }

    /** The SSO provider of the address's domain, from the setting "hosts.sso.<domain>"; "" for none. */
    private static String ssoProvider(String email) {
        return System.getProperty("hosts.sso." + email.substring(email.indexOf('@') + 1).toLowerCase(Locale.ROOT), "");
    }

    private static JsonArray errors(String code, String message) {
        JsonArray errors = new JsonArray();
        errors.add(json("code", code, "message", message));
        return errors;
    }

    /** Keeps what was sent out (mails, Slack posts, SMS) and returns it. */
    private synchronized JsonObject mail(String kind, JsonObject message) {
        JsonObject kept = message.deepCopy();
        kept.addProperty("kind", kind);
        kept.addProperty("sentMs", System.currentTimeMillis());
        outbox.add(kept);
        return message;
    }

    private static void add(JsonObject held, JsonObject sent) {
        for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
            JsonElement old = held.get(e.getKey());
            if (e.getValue().isJsonObject()) {
                if (old == null || !old.isJsonObject()) held.add(e.getKey(), old = new JsonObject());
                add(old.getAsJsonObject(), e.getValue().getAsJsonObject());
            } else if (e.getValue().isJsonPrimitive() && e.getValue().getAsJsonPrimitive().isNumber() && old != null
                    && old.isJsonPrimitive() && old.getAsJsonPrimitive().isNumber()) {
                double sum = old.getAsDouble() + e.getValue().getAsDouble();
                held.addProperty(e.getKey(), sum == Math.rint(sum) ? (Number) (long) sum : sum);
            } else {
                held.add(e.getKey(), e.getValue());
            }
        }
    }

    private static byte[] qrPng(String text) throws IOException {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 512, 512);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_BYTE_BINARY);
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return png.toByteArray();
        } catch (WriterException e) {
            throw new IllegalArgumentException(e.getMessage());
        }
    }
}
