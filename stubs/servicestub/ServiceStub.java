// Stands in for the app's web service (the service.example host, which can't be had here): an HTTP
// server on 127.0.0.1 that issues and checks ws_token (WS/create_token), checks ws_checksum, decrypts
// the parameters and answers every other function by echoing what the request carried, encrypted
// when the app encrypts.
package servicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * Answers {"settings":{"success":n,"message":…},"data":…}: success 1 with the decoded parameters
 * as data (a file as {name, size}); 401 for a missing token, 403 for one it did not issue, 0 for a
 * wrong checksum. Like a PHP service, a parameter sent twice takes its last value.
 */
public final class ServiceStub {
    private final HttpServer server;
    /** The AES key as the app derives it from its settings' key; null when nothing is encrypted. */
    private final SecretKeySpec key;
    public final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** Each request's path and parameters as they arrived (URL-decoded, not yet decrypted), in order. */
    public final List<String> calls = new CopyOnWriteArrayList<>();

    private ServiceStub(String encryptionKey) throws Exception {
        if (encryptionKey == null) {
            key = null;
        } else {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(encryptionKey.getBytes(StandardCharsets.ISO_8859_1))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            key = new SecretKeySpec(hex.substring(0, 16).getBytes(StandardCharsets.US_ASCII), "AES");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** A server that decrypts and encrypts with encryptionKey, the app settings' key (null: plain). */
    public static ServiceStub start(String encryptionKey) throws Exception {
        return new ServiceStub(encryptionKey);
    }

    /** For a run outside the tests: starts the server (args: the encryption key, if any) and prints its base URL. */
    public static void main(String[] args) throws Exception {
        System.out.println(start(args.length > 0 ? args[0] : null).baseUrl());
    }

    /** The base URL the app joins function names to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] bytes;
        try {
            bytes = answer(exchange).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(HttpExchange exchange) throws Exception {
        JSONObject answer = new JSONObject();
        JSONObject settings = new JSONObject();
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, Object> params = new TreeMap<>();
            readPairs(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(exchange.getRequestBody());
            if (type != null && type.startsWith("multipart/form-data")) {
                readMultipart(body, type.substring(type.indexOf("boundary=") + 9), params);
            } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                readPairs(new String(body, StandardCharsets.UTF_8), params);
            }
            calls.add(path + " " + params);
            if (path.endsWith("/create_token/") || path.endsWith("/create_token")) {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                settings.put("success", 1).put("message", "Token created");
                answer.put("data", new JSONObject().put("ws_token", token));
            } else {
                answerFunction(params, settings, answer);
            }
        } catch (Exception e) {
            settings.put("success", 0).put("message", String.valueOf(e));
        }
        answer.put("settings", settings);
        return key == null ? answer.toString() : crypt(Cipher.ENCRYPT_MODE, answer.toString());
    }

    /** Decrypts the values, checks token and checksum, and echoes the parameters. */
    private void answerFunction(Map<String, Object> params, JSONObject settings, JSONObject answer) throws Exception {
        String checksum = (String) params.remove("ws_checksum");
        params.remove("ws_preview_type");
        StringBuilder signed = new StringBuilder();
        JSONObject data = new JSONObject();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String && key != null && !"ws_token".equals(entry.getKey())) {
                value = crypt(Cipher.DECRYPT_MODE, (String) value);
                entry.setValue(value);
            }
            signed.append(entry.getKey()).append('=').append(value instanceof String ? value : "");
            if (!"ws_token".equals(entry.getKey())) {
                data.put(entry.getKey(), value);
            }
        }
        if (!params.containsKey("ws_token")) {
            settings.put("success", 401).put("message", "Token missing");
        } else if (!tokens.contains(params.get("ws_token"))) {
            settings.put("success", 403).put("message", "Invalid token");
        } else if (checksum != null && !checksum.equals(sha1(signed.toString()))) {
            settings.put("success", 0).put("message", "Checksum mismatch");
        } else {
            settings.put("success", 1).put("message", "OK");
            answer.put("data", data);
        }
    }

    private String crypt(int mode, String text) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(new byte[16]));
        if (mode == Cipher.ENCRYPT_MODE) {
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        }
        return new String(cipher.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
    }

    private static String sha1(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private static void readPairs(String text, Map<String, Object> params) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    /** Text parts become strings, file parts {name, size}. */
    private static void readMultipart(byte[] body, String boundary, Map<String, Object> params) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                params.put(name, new JSONObject().put("name", fileName).put("size", content.length()));
            } else if (name != null) {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int start = headers.indexOf("; " + name + "=\"");
        if (start < 0) {
            return null;
        }
        start += name.length() + 4;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
