/*
 * Builds request payloads for a web-service client from an ordered parameter map: URL query
 * strings, OkHttp multipart bodies and Apache HttpMime entities. When a RequestConfig is given,
 * the secure variants first add a token to the map, taken from default shared preferences or
 * fetched from config.tokenUrl. They optionally sort the map by key, join the key=value pairs into
 * a string that is SHA-1 hashed into one more parameter, and optionally encrypt text values
 * through CryptoHelper. File values become file parts, and FileRecord values are re-encoded in
 * place by compressImage first. Without a config, the plain append/add methods copy values across
 * as they are.
 */
package webservice;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import logging.Logger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import app.api.FileRecord;

import app.network.ProgressHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONObject;

public final class RequestUtils implements Param {


    /**
     * Writes each entry whose value is a String and whose key is non-empty as "key=value&". Key
     * and value are trimmed, and the value is URL-encoded except for the listed punctuation. Other
     * value types are skipped. For example, {"q":" a b ","n":5} appends only "q=a%20b&". The
     * trailing "&" is left for createUrl to cut off.
     */
    public static void appendParams(StringBuilder out, LinkedHashMap p) {
        for (Map.Entry entry : (Set<Map.Entry>) p.entrySet()) {
            // The try covers one entry, so a failing entry, such as one whose key is not a String
            // and fails the cast, is printed and the loop goes on with the next.
            try {
                if (entry.getValue() != null &&
                        (entry.getValue() instanceof String) && !Checks.isEmpty((String) entry.getKey())) {
                    out.append(((String) entry.getKey()).trim());    // key
                    out.append("=");
                    out.append(Uri.encode(String.valueOf(entry.getValue()).trim(), "@*-_.,:!?()/~'"));  // value
                    out.append("&");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Adds every parameter to an OkHttp multipart builder. File values become file parts with a
     * MIME type guessed from the extension, FileRecord values are passed through compressImage
     * first, and anything else becomes a text part via String.valueOf, so a null value is sent as
     * "null". Returns null for an empty map; otherwise it returns the same builder.
     */
    public static MultipartBody.Builder addMultipartParams(MultipartBody.Builder builder, LinkedHashMap<String, Object> params) {

        if (params.size() > 0) {
            for (Map.Entry<String, Object> param : params.entrySet()) {

                // Marks file-typed values so they never fall through to the text branch, even when
                // the file is missing or adding its part fails; such values are simply left out.
                boolean processed = false;
                if (param.getValue() instanceof File) {
                    processed = true;
                    File file = (File) param.getValue();

                    if (file.exists()) {
                        try {

                            String key = param.getKey();
                            String name = file.getName();

                            MediaType type = getMediaType(file);

                            // The type can be null when the extension is not known to MimeTypeMap.
                            builder.addPart(MultipartBody.Part.createFormData(key, name, RequestBody.create(type, file)));

                            if (ProgressHelper.active) {
                                Logger.log("Add#Param", "File >>" + param.getKey() + ":" + file.getName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else if (param.getValue() instanceof FileRecord) {
                    processed = true;
                    FileRecord record = (FileRecord) param.getValue();

                    if (record != null && record.file != null) {

                        // compressImage may overwrite record.file on disk with a JPEG re-encode;
                        // with no limits set on the record it returns record.file untouched.
                        File file = compressImage(record);

                        if (file.exists()) {
                            try {

                                String key = param.getKey();

                                // The part's file name is always the file's own name.
                                String remp1 = TextUtils.isEmpty(null) ? file.getName() : null; // send file name

                                MediaType type = getMediaType(file);

                                builder.addPart(MultipartBody.Part.createFormData(key, remp1, RequestBody.create(type, file)));

                                if (ProgressHelper.active) {
                                    Logger.log("Add#Param", "File >>" + param.getKey() + ":" + file.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                if (!processed) {

                    builder.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
                    if (ProgressHelper.active) {
                        Logger.log("Add#Param", "String >>" + param.getKey() + ":" + param.getValue());
                    }
                }

            }
            return builder;
        }
        return null;
    }


    /**
     * Apache HttpMime counterpart of addMultipartParams. It returns null for a null or empty map,
     * and text values go as TEXT_PLAIN bodies. If adding a file part throws, it returns at once
     * with only the parts added so far.
     */
    public static MultipartEntityBuilder addEntityParams(MultipartEntityBuilder builder, LinkedHashMap params) {

        if (params != null && params.size() > 0) {
            for (Map.Entry param : (Set<Map.Entry>) params.entrySet()) {
                if (param.getValue() instanceof File) {
                    File file = (File) param.getValue();

                    if (file.exists()) {
                        try {
                            builder.addPart((String) param.getKey(), new FileBody(file));
                            if (Logger.enabled) {
                                Logger.log("Add#Param", "File >>" + (String) param.getKey() + ":" + file.getName());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return builder;
                        }
                    }

                } else if (param.getValue() instanceof FileRecord) {
                    FileRecord record = (FileRecord) param.getValue();

                    if (record != null && record.getFile() != null) {

                        File file = compressImage(record);

                        if (file.exists()) {
                            try {
                                builder.addPart((String) param.getKey(), new FileBody(file));
                                if (Logger.enabled) {
                                    Logger.log("Add#Param", "File >>" + (String) param.getKey() + ":" + file.getName());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return builder;
                            }
                        }
                    }

                } else {
                    builder.addTextBody((String) param.getKey(), String.valueOf(param.getValue()), ContentType.TEXT_PLAIN);
                    if (Logger.enabled) {
                        Logger.log("Add#Param", "String >>" + (String) param.getKey() + ":" + param.getValue());
                    }
                }

            }
            return builder;
        }
        return null;
    }

    /**
     * Appends params to url as a query string, through appendSecureParams when a config is given
     * and otherwise through appendParams. The separator depends on url: "h/p" gets "?", and
     * "h/p?a=1" gets "&" before the new pairs. A url with a null or empty map comes back
     * unchanged.
     */
    public static String createUrl(Context context, String url, LinkedHashMap params, RequestConfig config) {
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(url);
            if (params != null && params.size() > 0) {
                if (!url.endsWith("?") && !url.contains("?")) {
                    builder.append("?");
                } else if (url.contains("?") && !url.endsWith("&")) {
                    builder.append("&");
                }
                if (config != null) {
                    appendSecureParams(context, builder, config, params);
                } else {
                    appendParams(builder, params);
                }
                // Cuts the last character, the "&" every writer leaves behind. For example, "h/p?"
                // + "q=1&" becomes "h/p?q=1". If no pair was written, it removes the separator
                // just added, so "h/p?" becomes "h/p".
                if (!Checks.isEmpty(builder.toString())) {
                    // drop the trailing separator
                    return builder.toString().trim().substring(0, builder.toString().trim().length() - 1);
                }
            }
        } catch (Exception e) {
            Logger.log("CreateURL Error :: " + e.getMessage());
            // Only unchecked exceptions can reach here, so the rethrow needs no throws clause; the
            // caller sees the original exception after it is logged.
            throw e;
        }
        return builder.toString();
    }

    /**
     * Reads the whole response of config.tokenUrl, joining lines without newlines. When encryption
     * is on, it Base64-decodes and decrypts the body, then returns data.<tokenParamName> from the
     * JSON. Any failure yields "". The result, empty or not, is stored under "pref_app_ws_token",
     * where TokenStore.getToken reads it. An empty stored token makes the secure builders fetch
     * again on their next call.
     */
    public static String fetchToken(Context context, RequestConfig config, CryptoHelper crypto) {
        String url = config.tokenUrl;
        String response = "";
        try {
            Logger.log("CreateTokenUrl", url);
            URLConnection connection = new URL(url).openConnection();
            connection.addRequestProperty("User-Agent", "android-httpclient");
            connection.connect();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder builder = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                builder.append(line);
            }
            response = builder.toString();
            try {
                if (config.encryptionEnabled) {
                    // Flag 0 is Base64.DEFAULT.
                    byte[] decoded = Base64.decode(response, 0);
                    byte[] decrypted = crypto.decryptCipher.doFinal(decoded);
                    response = new String(decrypted, "UTF8").trim();
                }
            } catch (Exception e) {
                Logger.error("HttpRequest", "Error in token decrypt");
                e.printStackTrace();
            }
        } catch (Exception e) {
            Logger.log("RESPONSE ERROR", url + ">>" + e.toString());
        }
        String token;
        if (!TextUtils.isEmpty(response)) {
            try {
                // When "data" is absent, optJSONObject gives null, and the resulting
                // NullPointerException is caught to yield "".
                token = new JSONObject(response).optJSONObject("data").optString(config.tokenParamName);
            } catch (Exception e) {
                e.printStackTrace();
                token = "";
            }
        } else {
            token = "";
        }
        Logger.log("#Token#", TextUtils.isEmpty(token) ? "empty" : "received");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString("pref_app_ws_token", token);
        editor.apply();
        return token;
    }

    /**
     * Adds params to an OkHttp multipart builder under the config's rules and mutates params by
     * adding the token. With neither encryption nor SHA enabled, it defers to addMultipartParams.
     * Otherwise it walks the map once, adding parts and building the signature string, then
     * appends the hash parameter and always "ws_preview_type"=Android. Neither of those two is
     * part of the signature. Returns null only for an empty map.
     */
    public static MultipartBody.Builder addSecureMultipartParams(Context context, MultipartBody.Builder builder, RequestConfig config, LinkedHashMap<String, Object> params) {
        CryptoHelper crypto;
        try {
            if (config.encryptionEnabled) {
                // If the key cannot be loaded, crypto stays null; with encryption on, the first
                // text value's encrypt then throws, which surfaces as IllegalStateException.
                crypto = new CryptoHelper(config.encryptionKey);
            } else {
                crypto = null;
            }
        } catch (Exception e) {
            Logger.error("Error Encryption", "There is problem in Encryption Key");
            crypto = null;
        }
        if (config.tokenRequired) {
            String saved = TokenStore.getToken(context, config.defaultToken);
            // The cached token is reused; the network fetch happens only when the cache is empty.
            String token = TextUtils.isEmpty(saved) ? fetchToken(context, config, crypto) : saved;
            // The token is put before sorting so it is covered by the signature.
            params.put(config.tokenParamName, token);
        }
        if (params.size() > 0) {
            if (config.shaEnabled) {
                // Sorting uses String.compareTo, so the signature order is case-sensitive, with
                // uppercase before lowercase.
                params = sortByKey(params);
            }
            String signature = "";
            if (!config.encryptionEnabled && !config.shaEnabled) {
                builder = addMultipartParams(builder, params);
            } else {
                boolean first = true;
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    // Null values are skipped here, whereas the plain path sends them as "null".
                    if (value == null) {
                        continue;
                    }
                    if (value instanceof File) {
                        File file = (File) value;
                        if (file.exists()) {
                            try {
                                String name = file.getName();
                                MediaType type = getMediaType(file);
                                builder.addPart(MultipartBody.Part.createFormData(key, name, RequestBody.create(type, file)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An early return here leaves out the remaining params, the hash
                                // and ws_preview_type.
                                return builder;
                            }
                        }
                    } else if (value instanceof FileRecord) {
                        File file = compressImage((FileRecord) value);
                        if (file.exists()) {
                            try {
                                String name = TextUtils.isEmpty(null) ? file.getName() : null;
                                MediaType type = getMediaType(file);
                                builder.addPart(MultipartBody.Part.createFormData(key, name, RequestBody.create(type, file)));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return builder;
                            }
                        }
                    } else {
                        // Any non-file value is converted with String.valueOf, so numbers and
                        // booleans take part too.
                        String plain = String.valueOf(value);
                        String encrypted;
                        try {
                            if (config.encryptionEnabled) {
                                encrypted = crypto.encrypt(plain);
                            } else {
                                encrypted = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A value that can't be encrypted fails the request rather than going out empty.
                            throw new IllegalStateException(e);
                        }
                        if (first) {
                            // Pairs are joined with no separator and use the plain value. For
                            // example, sorted {"a":"1","t":"x"} gives "a=1t=x" before hashing.
                            signature = key + "=" + plain;
                            first = false;
                        } else {
                            signature = signature + key + "=" + plain;
                        }
                        // The token parameter (matched case-insensitively) always goes out
                        // unencrypted; every other text value is encrypted when encryption is on.
                        // With SHA only, the plain value is sent.
                        if (config.encryptionEnabled && !key.equalsIgnoreCase(config.tokenParamName)) {
                            builder.addFormDataPart(key, encrypted);
                        } else {
                            builder.addFormDataPart(key, plain);
                        }
                        continue;
                    }
                    // files only contribute their key to the signature
                    if (first) {
                        signature = key + "=";
                        first = false;
                    } else {
                        // A file contributes only "key=", so changing a file's contents does not
                        // change the hash.
                        signature = signature + key + "=";
                    }
                }
            }
            if (config.shaEnabled) {
                Logger.log("HttpRequest", "Sha1Url Pre=" + signature);
                try {
                    signature = CryptoHelper.sha1(signature);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log("HttpRequest", "Sha1Url final=" + signature);
                builder.addFormDataPart(config.shaParamName, signature);
            }
            builder.addFormDataPart("ws_preview_type", "Android");
            return builder;
        }
        return null;
    }

    /**
     * Apache HttpMime counterpart of addSecureMultipartParams with the same token, sorting,
     * signing and encryption rules. Text goes as TEXT_PLAIN bodies, and a FileRecord whose file is
     * null is skipped without touching the signature.
     */
    public static MultipartEntityBuilder addSecureEntityParams(Context context, MultipartEntityBuilder builder, RequestConfig config, LinkedHashMap params) {
        CryptoHelper crypto;
        try {
            if (config.encryptionEnabled) {
                crypto = new CryptoHelper(config.encryptionKey);
            } else {
                crypto = null;
            }
        } catch (Exception e) {
            Logger.error("Error Encryption", "There is problem in Encryption Key");
            crypto = null;
        }
        if (config.tokenRequired) {
            String saved = TokenStore.getToken(context, config.defaultToken);
            String token = TextUtils.isEmpty(saved) ? fetchToken(context, config, crypto) : saved;
            params.put(config.tokenParamName, token);
        }
        if (params.size() > 0) {
            if (config.shaEnabled) {
                params = sortByKey(params);
            }
            String signature = "";
            if (!config.encryptionEnabled && !config.shaEnabled) {
                // The plain path returns null when the map is empty; with tokenRequired on, the
                // map is never empty here.
                builder = addEntityParams(builder, params);
            } else {
                boolean first = true;
                for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                    String key = (String) entry.getKey();
                    Object value = entry.getValue();
                    if (value == null) {
                        continue;
                    }
                    if (value instanceof File) {
                        File file = (File) value;
                        if (file.exists()) {
                            try {
                                builder.addPart(key, new FileBody(file));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return builder;
                            }
                        }
                    } else if (value instanceof FileRecord) {
                        FileRecord record = (FileRecord) value;
                        if (record.getFile() == null) {
                            continue;
                        }
                        File file = compressImage(record);
                        if (file.exists()) {
                            try {
                                builder.addPart(key, new FileBody(file));
                            } catch (Exception e) {
                                e.printStackTrace();
                                return builder;
                            }
                        }
                    } else {
                        String plain = String.valueOf(value);
                        String encrypted;
                        try {
                            if (config.encryptionEnabled) {
                                encrypted = crypto.encrypt(plain);
                            } else {
                                encrypted = "";
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A value that can't be encrypted fails the request rather than going out empty.
                            throw new IllegalStateException(e);
                        }
                        if (first) {
                            signature = key + "=" + plain;
                            first = false;
                        } else {
                            signature = signature + key + "=" + plain;
                        }
                        if (config.encryptionEnabled && !key.equalsIgnoreCase(config.tokenParamName)) {
                            builder.addTextBody(key, encrypted, ContentType.TEXT_PLAIN);
                        } else {
                            builder.addTextBody(key, plain, ContentType.TEXT_PLAIN);
                        }
                        continue;
                    }
                    // files only contribute their key to the signature
                    if (first) {
                        signature = key + "=";
                        first = false;
                    } else {
                        signature = signature + key + "=";
                    }
                }
            }
            if (config.shaEnabled) {
                Logger.log("HttpRequest", "SHA1 raw=" + signature);
                try {
                    signature = CryptoHelper.sha1(signature);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.log("HttpRequest", "SHA1 Final=" + signature);
                builder.addTextBody(config.shaParamName, signature, ContentType.TEXT_PLAIN);
            }
            builder.addTextBody("ws_preview_type", "Android", ContentType.TEXT_PLAIN);
            return builder;
        }
        return null;
    }

    /**
     * Query-string counterpart of the secure builders, writing into the same StringBuilder that
     * createUrl returns. Only String values take part. The token pair is written first and
     * unencoded, and it is also put into params so that it is covered by the signature. Example
     * with token param "t", SHA only and {"b":"2","a":"1"}: the output is "t=TOK&" +
     * shaParam=hash("a=1b=2t=TOK") + "&a=1&b=2&ws_preview_type=Android&".
     */
    public static void appendSecureParams(Context context, StringBuilder builder, RequestConfig config, LinkedHashMap params) {
        CryptoHelper crypto;
        try {
            if (config.encryptionEnabled) {
                crypto = new CryptoHelper(config.encryptionKey);
            } else {
                crypto = null;
            }
        } catch (Exception e) {
            Logger.error("Error Encryption", "There is problem in Encryption Key");
            crypto = null;
        }
        if (config.tokenRequired) {
            String token = TokenStore.getToken(context, config.defaultToken);
            if (TextUtils.isEmpty(token)) {
                token = fetchToken(context, config, crypto);
            }
            params.put(config.tokenParamName, token);
            builder.append(config.tokenParamName);
            builder.append("=");
            builder.append(token);
            builder.append("&");
        }
        if (config.shaEnabled) {
            // Reassigning params here does not affect the caller's map, which has already received
            // the token.
            params = sortByKey(params);
        }
        String signature = "";
        String encryptedQuery;
        if (!config.encryptionEnabled && !config.shaEnabled) {
            appendParams(builder, params);
            encryptedQuery = "";
        } else {
            boolean first = true;
            encryptedQuery = "";
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                String key = (String) entry.getKey();
                if (entry.getValue() != null && entry.getValue() instanceof String) {
                    String plain = String.valueOf(entry.getValue());
                    String encrypted;
                    try {
                        if (config.encryptionEnabled) {
                            encrypted = crypto.encrypt(plain);
                        } else {
                            // With SHA only, values go out as plain text but still pass through
                            // Uri.encode below.
                            encrypted = plain;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A value that can't be encrypted fails the request rather than going out empty.
                        throw new IllegalStateException(e);
                    }
                    if (first) {
                        signature = key + "=" + plain;
                        // The token pair is never written into encryptedQuery, because it has
                        // already been written at the front.
                        if (!key.equalsIgnoreCase(config.tokenParamName)) {
                            encryptedQuery = key + "=" + Uri.encode(encrypted);
                        }
                        first = false;
                        continue;
                    }
                    signature = signature + key + "=" + plain;
                    if (!key.equalsIgnoreCase(config.tokenParamName)) {
                        encryptedQuery = encryptedQuery + "&" + key + "=" + Uri.encode(encrypted);
                    }
                }
            }
        }
        if (config.shaEnabled) {
            Logger.log("HttpRequest", "Sha1Url Pre=" + signature);
            try {
                signature = CryptoHelper.sha1(signature);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Logger.log("HttpRequest", "Sha1Url final=" + signature);
            builder.append(config.shaParamName);
            builder.append("=");
            builder.append(signature);
            builder.append("&");
        }
        // With the checksum alone the values go as they are; either way they are URL-encoded.
        if (config.encryptionEnabled || config.shaEnabled) {
            Logger.log("HttpRequest", "aesUrl Final=" + encryptedQuery);
            builder.append(encryptedQuery);
            // trailing separator is cut off again by createUrl
            builder.append("&ws_preview_type=Android&");
        }
    }

    /**
     * Uses record.index as the maximum width, record.total as the maximum height and
     * record.retries as the JPEG quality. When all three are zero or less, it returns the file
     * untouched; otherwise any missing value defaults to 1280, 1920 or 100. The image is always
     * re-encoded as JPEG over the original path, whatever its format. Any Exception or Error, such
     * as running out of memory while decoding, is swallowed, and the file at the original path is
     * returned.
     */
    public static File compressImage(FileRecord record) {
        int maxWidth = record.index;
        if (maxWidth <= 0 && record.total <= 0 && record.retries <= 0) {
            return record.file;
        }
        File file = record.file;
        int maxHeight = record.total;
        int quality = record.retries;
        if (maxWidth <= 0) {
            maxWidth = 1280;
        }
        if (maxHeight <= 0) {
            maxHeight = 1920;
        }
        if (quality <= 0) {
            quality = 100;
        }
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                // Downsampling happens only when both sides reach their limits. For example,
                // 4000x3000 against 1280x1920 decodes again at sample size 2, giving 2000x1500,
                // and stops because 1500 < 1920. BitmapFactory rounds sample sizes down to a power
                // of two, so sizes 2 and 3 decode alike.
                if (bitmap.getWidth() >= maxWidth && bitmap.getHeight() >= maxHeight) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = 1;
                    // decode with a growing sample size until the image fits
                    while (bitmap.getWidth() >= maxWidth && bitmap.getHeight() >= maxHeight) {
                        options.inSampleSize++;
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    }
                }
                String absolutePath = file.getAbsolutePath();
                try {
                    // Written beside the original, which is replaced only once the new file is whole.
                    File compressed = new File(absolutePath + ".tmp");
                    FileOutputStream stream = new FileOutputStream(compressed);
                    boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream);
                    stream.flush();
                    stream.close();
                    if (written) {
                        compressed.renameTo(file);
                    }
                } catch (Exception e) {
                }
                // A fresh File for the same path is returned whether or not the rename happened.
                file = new File(absolutePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
        }
        return file;
    }

    /**
     * Wraps the parameters in a browser-compatible multipart entity. With a config, it always goes
     * through addSecureEntityParams. Without one, an empty or null map yields an empty entity. It
     * returns null when the chosen builder method returns null.
     */
    public static HttpEntity buildEntity(Context context, LinkedHashMap params, RequestConfig config) throws IOException {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();
        builder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            if (config != null) {
                builder = addSecureEntityParams(context, builder, config, params);
            } else {
                if (params == null || params.size() == 0) {
                    return builder.build();
                }
                builder = addEntityParams(builder, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        if (builder != null) {
            return builder.build();
        }
        return null;
    }

    public static MediaType getMediaType(File file) {
        String mime = null;
        if (!TextUtils.isEmpty(null)) {
            try {
                return MediaType.parse(null);
            } catch (Exception e) {
                Logger.error("HTTP CALL", "Error in mime type parsing null. Error is " + e.getMessage());
            }
        }
        try {
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getAbsolutePath());
            if (extension != null) {
                mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            }
            return MediaType.parse(mime);
        } catch (Exception e) {
            Logger.error("HTTP CALL",
                    "Error in mime type parsing " + mime + ". Error is " + e.getMessage());
            return MediaType.parse("*/*");
        }
    }

    /**
     * Fills an OkHttp multipart builder through the secure or plain path. With no config and a
     * null or empty map, it returns null, and it passes on the null the chosen path returns for an
     * empty map. setType is not called here, so the builder keeps OkHttp's default multipart/mixed
     * unless the caller sets it.
     */
    public static MultipartBody.Builder buildMultipart(Context context, LinkedHashMap<String, Object> params, RequestConfig config) throws IOException {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        try {
            if (config != null) {
                builder = addSecureMultipartParams(context, builder, config, params);
            } else {
                if (params == null || params.size() == 0) {
                    return null;
                }
                builder = addMultipartParams(builder, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return builder;
    }

    public static boolean isNetworkAvailable(Context context) {
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE; getActiveNetworkInfo is
        // null when there is no default network.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService("connectivity"))
                .getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Returns a new LinkedHashMap whose iteration order is ascending by String.compareTo on the
     * keys, leaving the input untouched. A null or empty map is returned as it is. If sorting
     * throws, for example on a null key, the result is null.
     */
    public static LinkedHashMap<String, Object> sortByKey(LinkedHashMap<String, Object> map) {
        try {
            if (map != null && map.size() != 0) {
                List<Map.Entry<String, Object>> list = new LinkedList<>(map.entrySet());
                Collections.sort(list, new Comparator<Map.Entry<String, Object>>() {
                    @Override
                    public final int compare(Map.Entry<String, Object> first, Map.Entry<String, Object> second) {
                        return first.getKey().compareTo(second.getKey());
                    }
                });
                LinkedHashMap<String, Object> sorted = new LinkedHashMap<>();
                for (Map.Entry<String, Object> entry : list) {
                    sorted.put(entry.getKey(), entry.getValue());
                }
                return sorted;
            }
        } catch (Exception e) {
            e.printStackTrace();
            map = null;
        }
        return map;
    }

}
