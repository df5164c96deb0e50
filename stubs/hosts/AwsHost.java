// Stand-in for the Amazon services the app reaches through the real AWS Android SDK 2.16.13, all on one
// local endpoint (the SDK clients' setEndpoint):
//  - Cognito Identity (GetId, GetCredentialsForIdentity): the credentials behind the Polly and S3 calls;
//  - Polly: DescribeVoices, and the presigned SynthesizeSpeech URL (GET /v1/speech?Text=..&OutputFormat=..):
//    "json" with SpeechMarkTypes=word answers one speech mark per word of the Text (time, byte offsets);
//    "mp3" answers silent MPEG frames as long as those marks last (no voice is synthesised);
//  - S3 GetObject (path style: /bucket/key) over the objects it holds (the Twilio credentials object).
// Polly and S3 calls must carry an access key this stand-in issued (signatures are not checked).
package hosts;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class AwsHost {
    /** The voices this stand-in offers: id, gender, language code, language name. */
    private static final String[][] VOICES = {
            {"Joanna", "Female", "en-US", "US English"}, {"Joey", "Male", "en-US", "US English"},
            {"Amy", "Female", "en-GB", "British English"}, {"Brian", "Male", "en-GB", "British English"},
            {"Lupe", "Female", "es-US", "US Spanish"}, {"Miguel", "Male", "es-US", "US Spanish"},
            {"Conchita", "Female", "es-ES", "Castilian Spanish"}, {"Enrique", "Male", "es-ES", "Castilian Spanish"},
            {"Celine", "Female", "fr-FR", "French"}, {"Mathieu", "Male", "fr-FR", "French"},
            {"Chantal", "Female", "fr-CA", "Canadian French"}, {"Marlene", "Female", "de-DE", "German"},
            {"Hans", "Male", "de-DE", "German"}, {"Carla", "Female", "it-IT", "Italian"}, {"Giorgio", "Male", "it-IT", "Italian"},
            {"Lotte", "Female", "nl-NL", "Dutch"}, {"Ruben", "Male", "nl-NL", "Dutch"},
            {"Camila", "Female", "pt-BR", "Brazilian Portuguese"}, {"Ricardo", "Male", "pt-BR", "Brazilian Portuguese"}};
    /** Speech marks: a word lasts 60 ms per character, with 120 ms between words. */
    private static final int MS_PER_CHAR = 60, GAP_MS = 120;
    /** One silent MPEG-2 Layer III frame: 22050 Hz, 32 kbit/s, mono; 576 samples (26.1 ms) in 104 bytes. */
    private static final byte[] SILENT_FRAME = new byte[104];

    static {
        SILENT_FRAME[0] = (byte) 0xFF;
        SILENT_FRAME[1] = (byte) 0xF3;
        SILENT_FRAME[2] = (byte) 0x40;
        SILENT_FRAME[3] = (byte) 0xC0;
    }

    final HttpServer server;
    private final Set<String> identities = new HashSet<>(), accessKeys = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();

    private AwsHost() throws IOException {
        server = Http.serve(this::handle);
    }

    static AwsHost start() throws IOException {
        return new AwsHost();
    }

    synchronized void putObject(String bucket, String key, String content) {
        objects.put(bucket + "/" + key, content.getBytes(StandardCharsets.UTF_8));
    }

    private static String random(int chars) {
        String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chars; i++) sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        return sb.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        if (target != null) {
            cognito(exchange, target.substring(target.indexOf('.') + 1), JsonParser.parseString(Http.body(exchange)).getAsJsonObject());
            return;
        }
        Map<String, String> q = Http.query(exchange);
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher key = Pattern.compile("Credential=([^/]+)/").matcher(auth != null ? auth : "");
        String accessKey = key.find() ? key.group(1) : q.getOrDefault("X-Amz-Credential", "").split("/")[0];
        synchronized (this) {
            // An issued key is accepted for as long as the server runs, although
            // GetCredentialsForIdentity stamps an Expiration one hour ahead, and no session token
            // is compared; AWS rejects expired credentials and a missing or wrong
            // X-Amz-Security-Token.
            if (!accessKeys.contains(accessKey)) {
                // S3 requests get this JSON error too, where S3 itself answers an unknown access
                // key with an XML body and the code InvalidAccessKeyId.
                error(exchange, 403, "UnrecognizedClientException", "The security token included in the request is invalid.");
                return;
            }
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/v1/voices")) {
            JsonArray voices = new JsonArray();
            for (String[] v : VOICES) {
                if (q.containsKey("LanguageCode") && !q.get("LanguageCode").equals(v[2])) continue;
                JsonObject voice = new JsonObject();
                voice.addProperty("Gender", v[1]);
                voice.addProperty("Id", v[0]);
                voice.addProperty("LanguageCode", v[2]);
                voice.addProperty("LanguageName", v[3]);
                voice.addProperty("Name", v[0]);
                voices.add(voice);
            }
            JsonObject answer = new JsonObject();
            answer.add("Voices", voices);
            Http.send(exchange, 200, "application/json", answer.toString());
        } else if (path.equals("/v1/speech")) {
            speech(exchange, q);
        } else {
            byte[] object;
            synchronized (this) {
                object = objects.get(path.substring(1));
            }
            if (object == null) {
                exchange.getResponseHeaders().set("x-amz-request-id", UUID.randomUUID().toString());
                Http.send(exchange, 404, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code>"
                        + "<Message>The specified key does not exist.</Message><Key>" + path + "</Key></Error>");
            } else {
                StringBuilder md5 = new StringBuilder();
                try {
                    for (byte b : MessageDigest.getInstance("MD5").digest(object)) md5.append(String.format("%02x", b));
                } catch (NoSuchAlgorithmException e) {
                    throw new IllegalStateException(e);
                }
                exchange.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
                // Every object is served as application/json, where S3 returns the Content-Type
                // the object was stored with.
                Http.send(exchange, 200, "application/json", object);
            }
        }
    }

    private void cognito(HttpExchange exchange, String action, JsonObject request) throws IOException {
        JsonObject answer = new JsonObject();
        synchronized (this) {
            if (action.equals("GetId")) {
                String pool = request.has("IdentityPoolId") ? request.get("IdentityPoolId").getAsString() : "";
                // A request without IdentityPoolId still gets an identity in us-east-1 here, where
                // Cognito answers it with a ValidationException.
                String id = (pool.indexOf(':') > 0 ? pool.substring(0, pool.indexOf(':')) : "us-east-1") + ":" + UUID.randomUUID();
                identities.add(id);
                answer.addProperty("IdentityId", id);
            } else if (action.equals("GetCredentialsForIdentity")) {
                String id = request.has("IdentityId") ? request.get("IdentityId").getAsString() : "";
                if (!identities.contains(id)) {
                    error(exchange, 400, "ResourceNotFoundException", "Identity '" + id + "' not found.");
                    return;
                }
                String accessKey = "ASIA" + random(16);
                accessKeys.add(accessKey);
                JsonObject credentials = new JsonObject();
                credentials.addProperty("AccessKeyId", accessKey);
                credentials.addProperty("SecretKey", random(40));
                credentials.addProperty("SessionToken", random(64));
                credentials.addProperty("Expiration", System.currentTimeMillis() / 1000 + 3600);
                answer.addProperty("IdentityId", id);
                answer.add("Credentials", credentials);
            } else {
                error(exchange, 400, "InvalidAction", "Unsupported action " + action);
                return;
            }
        }
        Http.send(exchange, 200, "application/x-amz-json-1.1", answer.toString());
    }

    private static void error(HttpExchange exchange, int code, String type, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("__type", type);
        error.addProperty("message", message);
        exchange.getResponseHeaders().set("x-amzn-ErrorType", type);
        Http.send(exchange, code, "application/x-amz-json-1.1", error.toString());
    }

    /** SynthesizeSpeech: word marks for "json", silent audio of the same length for "mp3". */
    private static void speech(HttpExchange exchange, Map<String, String> q) throws IOException {
        // Only query parameters are read, as in the presigned GET, so a SynthesizeSpeech call sent
        // as a POST with a JSON body, the form Polly's API defines, finds no Text and gets the
        // ValidationException below.
        String text = q.getOrDefault("Text", ""), format = q.getOrDefault("OutputFormat", "");
        boolean knownVoice = false;
        for (String[] v : VOICES) knownVoice |= v[0].equals(q.get("VoiceId"));
        if (text.isEmpty() || !knownVoice || !(format.equals("mp3") || format.equals("json"))) {
            error(exchange, 400, "ValidationException", "Text, a known VoiceId and OutputFormat mp3 or json are required.");
            return;
        }
        StringBuilder marks = new StringBuilder();
        int time = 0;
        Matcher word = Pattern.compile("[\\p{L}\\p{N}'’-]+").matcher(text);
        while (word.find()) {
            int start = text.substring(0, word.start()).getBytes(StandardCharsets.UTF_8).length;
            int end = start + word.group().getBytes(StandardCharsets.UTF_8).length;
            JsonObject mark = new JsonObject();
            mark.addProperty("time", time);
            mark.addProperty("type", "word");
            mark.addProperty("start", start);
            mark.addProperty("end", end);
            mark.addProperty("value", word.group());
            if (q.getOrDefault("SpeechMarkTypes", "").contains("word")) marks.append(mark).append('\n');
            time += word.group().length() * MS_PER_CHAR + GAP_MS;
        }
        exchange.getResponseHeaders().set("x-amzn-RequestCharacters", Integer.toString(text.length()));
        if (format.equals("json")) {
            Http.send(exchange, 200, "application/x-json-stream", marks.toString());
        } else {
            ByteArrayOutputStream audio = new ByteArrayOutputStream();
            for (int frames = (int) Math.ceil(Math.max(time, GAP_MS) / (576 * 1000.0 / 22050)); frames > 0; frames--) {
                audio.write(SILENT_FRAME);
            }
            Http.send(exchange, 200, "audio/mpeg", audio.toByteArray());
        }
    }
}
