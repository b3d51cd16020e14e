/*
 * Sends one configured HTTP request, either on a background AsyncTask with a progress indicator or
 * synchronously, and turns the outcome into a WSResponse for the listener or the caller. The
 * inherited silent flag picks the transport: OkHttp when set, HttpURLConnection otherwise. Both
 * can pin a CA certificate from a raw resource, and both return a RawResponse holding status, body
 * and error text. A successful body then goes through optional AES decryption and a token-error
 * check that clears the stored token and resends; after that it is parsed with Gson into the
 * response's params and items. The nested Builder prepares an instance, deriving an AES key from a
 * passphrase and adding a Basic Authorization header from credentials embedded in the URL.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;

import com.teldavo.screennavigation.CITCoreActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.internal.Primitives;
import com.torvalin.mehndidesign.R;

import app.api.ApiResponse;
import app.api.ArrayResponse;
import app.api.ObjectResponse;
import app.config.ControlUtils;

import logging.Logger;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import webservice.Checks;
import webservice.CryptoHelper;
import webservice.Param;
import webservice.RequestConfig;
import webservice.RequestUtils;
import webservice.WSResponse;

/**
 * The request methods and parseResponse read request state directly from inherited fields such as
 * tag, status, params, headers, data, type, callback and listener.
 */
public final class HttpUrlApi extends ProgressHelper {
    /**
     * Set by execute and cleared by executeSync; ApiTask reads it to decide whether a token resend
     * runs asynchronously or synchronously.
     */
    public boolean retrying;
    /**
     * Counts token-driven resends made by executeSync; nothing in this class resets it, so one
     * instance allows at most two such resends over its lifetime.
     */
    public int retryCount2;

    public HttpUrlApi(CITCoreActivity activity) {
        this.context = activity;
    }

    /**
     * Starts the request asynchronously: it shows progress and runs ApiTask on the shared thread
     * pool, so several requests can run in parallel. Without a network it reports failure at once
     * with responseCode -1000 and shows no progress; with a null context nothing happens and the
     * listener is never called.
     */
    @Override
    public final void execute() {
        retrying = true;
        if (context != null) {
            if (RequestUtils.isNetworkAvailable(context)) {
                show();
                new ApiTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                if (listener != null) {
                    WSResponse wsResponse = new WSResponse();
                    wsResponse.requestCode = title;
                    wsResponse.responseCode = -1000;
                    wsResponse.response = null;
                    wsResponse.errorMessage = context.getString(R.string.api_no_network_msg_1);
                    wsResponse.isNetworkAvailable = false;
                    listener.onFailure(wsResponse);
                }
            }
        }
    }

    /**
     * Runs the request on the calling thread with no progress UI and returns the result instead of
     * notifying the listener. A null context yields an empty WSResponse and no network yields
     * -1000. When the decrypted body carries a token error, the method calls itself again up to
     * the limit kept in retryCount2, then parses the last body as it is.
     */
    @Override
    public final WSResponse executeSync() {
        retrying = false;
        WSResponse wsResponse = new WSResponse();
        if (context != null) {
            if (RequestUtils.isNetworkAvailable(context)) {
                RawResponse rawResponse;
                // silent picks OkHttp, otherwise HttpURLConnection; both leave the body null on
                // any failure.
                if (silent) {
                    rawResponse = requestOkHttp();
                } else {
                    rawResponse = requestHttpUrl();
                }
                String response = rawResponse.body;
                // A null body means the transport failed or the status was not 200, so its status
                // and error text are passed through without parsing.
                if (response == null) {
                    wsResponse.requestCode = title;
                    wsResponse.responseCode = rawResponse.statusCode;
                    wsResponse.response = null;
                    wsResponse.errorMessage = rawResponse.errorMessage;
                    wsResponse.isNetworkAvailable = rawResponse.networkAvailable;
                } else {
                    // Decryption must come before the token check, because the token error code is
                    // read from the decrypted JSON.
                    response = decryptResponse(response);
                    // true means the body can be used; false means the stored token was just
                    // cleared and the request should be sent again.
                    if (shouldRetryToken(response)) {
                        wsResponse = parseResponse(response);
                    } else {
                        // Pre-increment: counts 1 and 2 recurse, and the third token failure falls
                        // through and parses the error body.
                        if (++retryCount2 < 3) {
                            wsResponse = executeSync();
                        } else {
                            wsResponse = parseResponse(response);
                        }
                    }
                }
            } else {
                wsResponse.requestCode = title;
                wsResponse.responseCode = -1000;
                wsResponse.response = null;
                wsResponse.errorMessage = context.getString(R.string.api_no_network_msg_1);
                wsResponse.isNetworkAvailable = false;
            }
        }
        return wsResponse;
    }

    /**
     * Returns false only when the callback requires a token, settings.success in the JSON is one
     * of the token error codes, and fewer than maxTokenRetries retries have been spent. In that
     * case it increments count and clears the token before the resend. Every other case returns
     * true, including a null callback, an empty body or unparsable JSON.
     */
    public final boolean shouldRetryToken(String response) {
        if (callback != null && !TextUtils.isEmpty(response) && callback.tokenRequired) {
            int code = 0;
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A body without a settings object makes optJSONObject return null, and the
                    // call then throws; the catch leaves code at 0.
                    code = jsonObject.optJSONObject("settings").optInt("success");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Falls back to the defaults from Param when the callback sets no list; the assignment
            // stays on the callback for later calls.
            if (callback.tokenErrorCodes == null) {callback.tokenErrorCodes = Param.DEFAULT_TOKEN_ERROR_CODES;}
            if (callback.tokenErrorCodes.contains(code)) {
                if (count < callback.maxTokenRetries) {
                    count++;
                    // Both the callback's token and the "pref_app_ws_token" preference are
                    // cleared; apply writes the preference asynchronously.
                    callback.defaultToken = null;
                    SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    prefs.putString("pref_app_ws_token", null);
                    prefs.apply();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Decrypts a Base64, AES/CBC/PKCS5 body when the callback enables encryption. It uses the
     * callback's key as raw UTF-8 bytes and the fixed IV from CryptoHelper. The key's byte length
     * picks the AES variant; for example, the 16-character hex key from Builder.setEncryptionKey
     * gives AES-128. Any failure (bad Base64, wrong key, padding error, null key) is logged and
     * the input is returned unchanged.
     */
    public final String decryptResponse(String response) {
        if (callback != null && !TextUtils.isEmpty(response) && callback.encryptionEnabled) {
            try {
                Cipher encrypter;
                final String key = callback.encryptionKey;
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                IvParameterSpec iv = new IvParameterSpec(CryptoHelper.IV);
                encrypter = Cipher.getInstance("AES/CBC/PKCS5Padding");
                encrypter.init(Cipher.ENCRYPT_MODE, keySpec, iv);
                encrypter = Cipher.getInstance("AES/CBC/PKCS5Padding");
                encrypter.init(Cipher.DECRYPT_MODE, keySpec, iv);
                Logger.info("HttpUrlApi", "Encrypted response >>" + response);
                final byte[] binder = encrypter.doFinal(Base64.decode(response, Base64.DEFAULT));
                // Surrounding whitespace is trimmed from the plaintext before it is parsed.
                response = new String(binder, "UTF8").trim();
                Logger.info("HttpUrlApi", "Decrypted response >>" + response);
            } catch (Exception e) {
                Logger.error("HttpUrlApi", "Error in decrypt text>>" + response);
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Builds a TLS context that trusts only the single CA certificate stored as a raw resource;
     * the resource's name comes from the string resource api_ssl_crt_name. Returns null when that
     * string is missing or empty, names no raw file, or any step fails. Both transports then keep
     * their default socket factory.
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public final SSLContext createSslContext() {
        SSLContext sslContext = null;
        try {
            int identifier = context.getResources().getIdentifier("api_ssl_crt_name", "string", context.getPackageName());
            String sslCrtName = context.getResources().getString(identifier);
            if (!TextUtils.isEmpty(sslCrtName)) {
                identifier = context.getResources().getIdentifier(sslCrtName, "raw", context.getPackageName());
                if (identifier != 0) {
                    CertificateFactory cf = CertificateFactory.getInstance("X.509");
                    InputStream caInput = context.getResources().openRawResource(identifier);
                    Certificate ca;
                    try {
                        ca = cf.generateCertificate(caInput);
                        System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
                    } finally {
                        // Closed in finally, so the stream is released even when the certificate
                        // fails to parse.
                        caInput.close();
                    }
                    // Create a KeyStore containing our trusted CAs
                    String keyStoreType = KeyStore.getDefaultType();
                    KeyStore keyStore = KeyStore.getInstance(keyStoreType);
                    // Loading with null creates an empty in-memory key store, which then holds
                    // just this one CA under the alias "ca".
                    keyStore.load(null, null);
                    keyStore.setCertificateEntry("ca", ca);
                    // Create a TrustManager that trusts the CAs in our KeyStore
                    String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
                    tmf.init(keyStore);
                    // Create an SSLContext that uses our TrustManager
                    sslContext = SSLContext.getInstance("TLS");
                    // Null key managers and a null random source mean no client certificate and
                    // the platform's default randomness.
                    sslContext.init(null, tmf.getTrustManagers(), null);
                    Logger.info("SSL", "SSLContext created...");
                }
            }
        } catch (Exception e) {e.printStackTrace();}
        return sslContext;
    }

    /**
     * doInBackground runs the request off the main thread; onPostExecute runs on the main thread,
     * dismisses progress and calls the listener.
     */
    public final class ApiTask extends AsyncTask<Void, Void, WSResponse> {
        /**
         * Cleared when shouldRetryToken asks for a resend, so onPostExecute starts another request
         * instead of delivering a result.
         */
        public boolean shouldDeliver = true;
        @Override
        public final WSResponse doInBackground(Void... args) {
            RawResponse rawResponse;
            if (silent) {
                rawResponse = requestOkHttp();
            } else {
                rawResponse = requestHttpUrl();
            }
            WSResponse wsResponse = null;
            String response = rawResponse.body;
            // Without a listener no failure object is built and the task returns null, which
            // onPostExecute passes over.
            if (response == null) {
                if (listener != null) {
                    wsResponse = new WSResponse();
                    wsResponse.requestCode = title;
                    wsResponse.responseCode = rawResponse.statusCode;
                    wsResponse.response = null;
                    wsResponse.errorMessage = rawResponse.errorMessage;
                    wsResponse.isNetworkAvailable = rawResponse.networkAvailable;
                }
            } else {
                response = decryptResponse(response);
                if (shouldRetryToken(response)) {
                    wsResponse = parseResponse(response);
                } else {
                    // The result stays null; the resend is started later from onPostExecute on the
                    // main thread.
                    shouldDeliver = false;
                }
            }
            return wsResponse;
        }

        /**
         * Dismisses progress first in every case. A token resend goes back through execute when
         * the request began asynchronously, or through executeSync otherwise. Any other result
         * goes to onSuccess if its code is 200 and to onFailure for every other code, including
         * -500 from a parse error.
         */
        @Override
        public final void onPostExecute(WSResponse wsResponse) {
            dismiss();
            if (!shouldDeliver || listener == null || wsResponse == null) {
                if (!shouldDeliver) {
                    if (retrying) {
                        HttpUrlApi.this.execute();
                    } else {
                        executeSync();
                    }
                }
            } else {
                if (wsResponse.responseCode == 200) {
                    listener.onSuccess(wsResponse);
                } else {
                    listener.onFailure(wsResponse);
                }
            }
        }
    }

    /**
     * Sends the request with HttpURLConnection. status 0 builds a GET URL from tag, params and
     * callback and stores it back into tag; status 1 posts to tag as given. Any other status
     * leaves url null and returns a connection error. Only a 200 yields a body; for other codes
     * the error stream's text goes into errorMessage.
     */
    public final RawResponse requestHttpUrl() {
        final RawResponse rawResponse = new RawResponse();
        try {
            // Preset to 500 so that an exception thrown before a status is read reports a server
            // error.
            rawResponse.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            rawResponse.networkAvailable = RequestUtils.isNetworkAvailable(context);
            URL url = null;
            if (status == 0) {
                tag = RequestUtils.createUrl(context, tag, params, callback);
                // Spaces are the only characters escaped, as %20; all other characters go into the
                // URL unchanged.
                url = new URL(tag.replaceAll(" ", "%20"));
            } else if (status == 1) {
                url = new URL(tag.replaceAll(" ", "%20"));
            }
            HttpURLConnection conn = null;
            if (url != null) {
                conn = (HttpURLConnection) url.openConnection();
            }
            if (conn == null) {
                //<editor-fold desc="Error Response">
                rawResponse.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                rawResponse.errorMessage = context.getString(R.string.api_connection_error);
                rawResponse.body = null;
                //</editor-fold>
            } else {
                // Converts seconds to milliseconds; for example, a timeoutSeconds of 30 gives
                // 30000 ms for both connecting and reading.
                conn.setConnectTimeout(timeoutSeconds * 1000);
                conn.setReadTimeout(timeoutSeconds * 1000);
                // This local shadows the Context field; it is applied only to HTTPS connections.
                SSLContext context = createSslContext();
                if (context != null && conn instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) conn).setSSLSocketFactory(context.getSocketFactory());
                }
                conn.addRequestProperty("User-Agent", "android-httpclient");
                if (status == 0) {
                    conn.setRequestMethod("GET");
                    conn.setDoInput(true);
                    conn.setDoOutput(false);
                    // Only String-valued headers are sent; entries with any other value type are
                    // skipped.
                    if (headers != null) {
                        for (Map.Entry<String, Object> map : headers.entrySet()) {
                            if (map.getValue() instanceof String) {
                                conn.addRequestProperty(map.getKey(), map.getValue().toString());
                            }
                        }
                    }
                } else {
                    conn.setRequestMethod("POST");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(useCache);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    // For POST, headers (including the Authorization header from
                    // Builder.setBasicAuth) and the Content-type are added only when loaded is
                    // true.
                    if (loaded) {
                        if (headers != null) {
                            for (Map.Entry<String, Object> map : headers.entrySet()) {
                                if (map.getValue() instanceof String) {
                                    conn.addRequestProperty(map.getKey(), map.getValue().toString());
                                }
                            }
                        }
                        // retryCount selects the MIME type as ContentType.values()[retryCount -
                        // 1]. The Builder default of 2 picks the second constant, and 0 adds no
                        // Content-type.
                        if (retryCount != 0) {
                            conn.addRequestProperty("Content-type", ContentType.values()[retryCount - 1].mime);
                        }
                    }
                    if (data != null) {
                        // With retryCount 3 the data object is turned into JSON through
                        // JSONObject.wrap; otherwise its toString is sent.
                        String post = retryCount == 3 ? JSONObject.wrap(data).toString() : data.toString();
                        // Content-length is the UTF-8 byte count, so text with multi-byte
                        // characters declares more bytes than it has characters.
                        byte[] postBytes = post.getBytes("UTF-8");
                        conn.addRequestProperty("Content-length", String.valueOf(postBytes.length));
                        OutputStream os = conn.getOutputStream();
                        DataOutputStream writer = new DataOutputStream(os);
                        writer.write(postBytes);
                        writer.flush();
                        writer.close();
                        os.close();
                    } else {
                        // Without a raw data body, the params are sent as an entity from
                        // RequestUtils.buildEntity. An empty map is created first so the builder
                        // gets a non-null argument, and a null entity sends no body.
                        if (this.params == null) {
                            this.params = new LinkedHashMap<>();
                        }
                        HttpEntity entity = RequestUtils.buildEntity(this.context, this.params, callback);
                        if (entity != null) {
                            conn.addRequestProperty("Content-length", "" + entity.getContentLength());
                            Header contentEncoding = entity.getContentType();
                            // Both the header name and its value come from the entity's own
                            // content type.
                            conn.addRequestProperty(contentEncoding.getName(), entity.getContentType().getValue());
                            entity.writeTo(conn.getOutputStream());
                        }
                    }
                }
                conn.connect();
                rawResponse.statusCode =  conn.getResponseCode();
                // Any status other than 200, including other 2xx codes, counts as a failure, and
                // the server's error body becomes errorMessage.
                if (rawResponse.statusCode != HttpURLConnection.HTTP_OK) {
                    rawResponse.errorMessage = ControlUtils.readStream(conn.getErrorStream());
                    rawResponse.body = null;
                } else {
                    // The connection is disconnected only on this success path.
                    String response = ControlUtils.readStream(conn.getInputStream());
                    conn.disconnect();
                    rawResponse.body = response;
                }
            }
        } catch (java.net.ConnectException e) {
            // A refused connection is reported as 504 with the server error text.
            e.printStackTrace();
            Logger.log("CONNECTION ERROR :: " + e.toString());
            rawResponse.statusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
            rawResponse.errorMessage = context.getString(R.string.api_server_error);
            rawResponse.body = null;
        } catch (FileNotFoundException | UnknownHostException e) {
            // A missing resource or an unresolved host maps to 502 with the bad-gateway text.
            e.printStackTrace();
            Logger.log("IO ERROR :: " + e.toString());
            rawResponse.statusCode = HttpURLConnection.HTTP_BAD_GATEWAY;
            rawResponse.errorMessage = context.getString(R.string.api_bad_gateway_error);
            rawResponse.body = null;
        } catch (IOException e) {
            // Any other I/O failure, socket timeouts included, maps to 500.
            e.printStackTrace();
            Logger.log("IO ERROR :: " + e.toString());
            rawResponse.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            rawResponse.errorMessage = context.getString(R.string.api_server_error);
            rawResponse.body = null;
        } catch (Exception e) {
            // For any other exception, a 200 already read is downgraded to 500 with no body. An
            // IllegalStateException then becomes 502, and a TimeoutException becomes 504 with the
            // time-out message; other types keep the code set before the failure.
            e.printStackTrace();
            Logger.log("RESPONSE ERROR :: " + e.toString());
            if (rawResponse.statusCode == HttpURLConnection.HTTP_OK) {
                rawResponse.body = null;
                rawResponse.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                rawResponse.errorMessage = context.getString(R.string.api_server_error);
            }
            if (e.getClass() == FileNotFoundException.class || e.getClass() == UnknownHostException.class ||
                    e.getClass() == IllegalStateException.class) {
                rawResponse.statusCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                rawResponse.errorMessage = context.getString(R.string.api_bad_gateway_error);
                rawResponse.body = null;
            } else if (e.getClass() == TimeoutException.class) {
                rawResponse.statusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
                rawResponse.errorMessage = context.getString(R.string.api_connection_time_out);
            }
        }
        return rawResponse;
    }

    /**
     * Sends the same request with OkHttp, using timeoutSeconds for connect, read and write. Unlike
     * requestHttpUrl, any status other than 0 is sent as a POST to tag, and the preset status is
     * 502. A non-200 status puts the HTTP reason phrase, not the error body, into errorMessage.
     */
    @SuppressWarnings({"ConstantConditions"})
    public final RawResponse requestOkHttp() {
        final RawResponse rawResponse = new RawResponse();
        final OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        builder.readTimeout(timeoutSeconds, TimeUnit.SECONDS);
        builder.writeTimeout(timeoutSeconds, TimeUnit.SECONDS);
        // The pinned context is used when present; this local shadows the Context field, which is
        // why this.context is used below.
        final SSLContext context = this.createSslContext();
        if (context != null) {
            builder.sslSocketFactory(context.getSocketFactory());
        }
        final OkHttpClient client = builder.build();
        try {
            rawResponse.statusCode = HttpURLConnection.HTTP_BAD_GATEWAY;
            rawResponse.networkAvailable = RequestUtils.isNetworkAvailable(this.context);
            URL url;
            if (status == 0) {
                tag = RequestUtils.createUrl(this.context, tag, params, callback);
                url = new URL(tag.replaceAll(" ", "%20"));
            } else {
                url = new URL(tag.replaceAll(" ", "%20"));
            }
            Request.Builder requestBuilder = new Request.Builder();
            // An invalid URL makes the request builder throw; the method then returns 502 with the
            // connection error text at once.
            try {
                requestBuilder.url(url);
                requestBuilder.addHeader("User-Agent", "android-httpclient");
            } catch (Exception e) {
                rawResponse.statusCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                rawResponse.errorMessage = this.context.getString(R.string.api_connection_error);
                rawResponse.body = null;
                return rawResponse;
            }
            if (status == 0) {
                if (headers != null) {
                    for (Map.Entry<String, Object> map : headers.entrySet()) {
                        if (map.getValue() instanceof String) {
                            String key = map.getKey();
                            String value = map.getValue().toString();
                            requestBuilder.addHeader(key, value);
                        }
                    }
                }
            } else {
                // As in requestHttpUrl, headers are attached to POSTs only when loaded is true.
                if (loaded) {
                    if (headers != null) {
                        for (Map.Entry<String, Object> map : headers.entrySet()) {
                            if (map.getValue() instanceof String) {
                                String key = map.getKey();
                                String value = map.getValue().toString();
                                requestBuilder.addHeader(key, value);
                            }
                        }
                    }
                }
                if (data != null) {
                    // Same body rule as requestHttpUrl; the declared length here is post.length(),
                    // a count of characters.
                    String post = retryCount == 3 ? JSONObject.wrap(data).toString() : data.toString();
                    String length = String.valueOf(post.length());
                    requestBuilder.addHeader("Content-length", length);
                    // The media type comes from ContentType.values()[retryCount - 1]; with the
                    // Builder's retryCount of 2, that is the second constant.
                    requestBuilder.post(RequestBody.create(MediaType.parse(ContentType.values()[retryCount - 1].mime), post));
                } else {
                    if (this.params == null) {
                        this.params = new LinkedHashMap<>();
                    }
                    // Params go out as a multipart form; a null builder from RequestUtils leaves
                    // the request as a GET with no body.
                    MultipartBody.Builder multipartBuilder = RequestUtils.buildMultipart(
                            this.context, this.params, this.callback);
                    if (multipartBuilder != null) {
                        multipartBuilder.setType(MultipartBody.FORM);
                        requestBuilder.post(multipartBuilder.build());
                    }
                }
            }
            // execute blocks the calling thread until the response headers arrive or a timeout
            // fires.
            Response okResponse = client.newCall(requestBuilder.build()).execute();
            rawResponse.statusCode = okResponse.code();
            if (rawResponse.statusCode != HttpURLConnection.HTTP_OK) {
                rawResponse.errorMessage = okResponse.message();
                // The response is closed on failure; on success, string() reads the body fully and
                // closes it.
                okResponse.close();
                rawResponse.body = null;
            } else {
                rawResponse.body = okResponse.body().string();
            }
        } catch (java.net.ConnectException e) {
            e.printStackTrace();
            Logger.log("CONNECTION ERROR :: " + e.toString());
            // Exception mapping matches requestHttpUrl: a refused connection gives 504, a missing
            // resource or unknown host 502, and other I/O failures 500.
            rawResponse.statusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
            rawResponse.errorMessage = this.context.getString(R.string.api_server_error);
            rawResponse.body = null;
        } catch (FileNotFoundException | UnknownHostException e) {
            e.printStackTrace();
            Logger.log("IO ERROR :: " + e.toString());
            rawResponse.statusCode = HttpURLConnection.HTTP_BAD_GATEWAY;
            rawResponse.errorMessage = this.context.getString(R.string.api_bad_gateway_error);
            rawResponse.body = null;
        } catch (IOException e) {
            e.printStackTrace();
            Logger.log("IO ERROR :: " + e.toString());
            rawResponse.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            rawResponse.errorMessage = this.context.getString(R.string.api_server_error);
            rawResponse.body = null;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("RESPONSE ERROR :: " + e.toString());
            // The server error text is set first, so every exception here carries a message even
            // when the status stays at the preset 502.
            rawResponse.errorMessage = this.context.getString(R.string.api_server_error);
            if (rawResponse.statusCode == HttpURLConnection.HTTP_OK) {
                rawResponse.body = null;
                rawResponse.statusCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                rawResponse.errorMessage = this.context.getString(R.string.api_server_error);
            }
            if (e.getClass() == FileNotFoundException.class || e.getClass() == UnknownHostException.class ||
                    e.getClass() == IllegalStateException.class) {
                rawResponse.statusCode = HttpURLConnection.HTTP_BAD_GATEWAY;
                rawResponse.errorMessage = this.context.getString(R.string.api_bad_gateway_error);
                rawResponse.body = null;
            } else if (e.getClass() == TimeoutException.class) {
                rawResponse.statusCode = HttpURLConnection.HTTP_GATEWAY_TIMEOUT;
                rawResponse.errorMessage = this.context.getString(R.string.api_connection_time_out);
            }
        }
        return rawResponse;
    }

    /**
     * Builds a WSResponse with code 200, the raw body and its params map, then reads the body
     * according to the inherited type. The showing flag picks one of two parsing routes. An empty
     * body still yields 200, with neither response text nor params.
     */
    public final <T> WSResponse parseResponse(String response) {
        Logger.log("Api URL : " + tag);
        Logger.log("Api Response : " + response);
        WSResponse wsResponse;
        // When showing is set, the type of the top-level "data" field decides whether the body is
        // read as an ObjectResponse or an ArrayResponse. A body that is not a JSON object, or any
        // other exception, turns the result into -500 with the parse error text.
        if (showing) {

            {//<editor-fold desc="Parse Response">
                Context context = this.context;
                Class type = this.type;
                String title = this.title;
                WSResponse baseWsResp = new WSResponse();
                baseWsResp.requestCode = title;
                baseWsResp.responseCode = HttpURLConnection.HTTP_OK;
                baseWsResp.isNetworkAvailable = true;
                try {
                    if (!Checks.isEmpty(response)) {
                        baseWsResp.response = response;
                        baseWsResp.params = ApiResponse.parseToMap(response);
                        {
                            // new JSONObject throws for a top-level array or invalid JSON, and the
                            // catch below turns that into a parse error.
                            Object data = new JSONObject(response).opt("data");
                            if (JSONObject.class.isInstance(data)) {
                                ApiResponse apiResp = (ApiResponse) new Gson().fromJson(response, ObjectResponse.class);
                                if (apiResp != null) {
                                    if (type != null && type != Object.class && type != String.class) {
                                        ObjectResponse objResp = (ObjectResponse) apiResp;
                                        if (objResp != null) {
                                            Gson gson = new Gson();
                                            Object obj = Primitives.wrap(type).cast(null);
                                            List<Object> itemList = new ArrayList<>();
                                            itemList.add(obj);
                                        }
                                    }
                                }
                            } else if (JSONArray.class.isInstance(data)) {
                                ApiResponse apiResponse = (ApiResponse) new Gson().fromJson(response, ArrayResponse.class);
                                if (apiResponse != null) {
                                    if (type != null && type != Object.class && type != String.class) {
                                        ArrayResponse arrayResp = (ArrayResponse) apiResponse;
                                        if (arrayResp != null) {
                                            Gson gson = new Gson();
                                            baseWsResp.items = null;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // The network state is checked again for the failure report, and the response
                    // code becomes -500.
                    Logger.log(e.getMessage());
                    final boolean networkAvailable = RequestUtils.isNetworkAvailable(context);
                    baseWsResp.responseCode = -500;
                    baseWsResp.errorMessage = context.getString(R.string.api_parse_error_msg);
                    baseWsResp.isNetworkAvailable = networkAvailable;
                }
                wsResponse = baseWsResp;
            }//</editor-fold>

        } else {

            {//<editor-fold desc="Parse Silent Response">
                Context context = this.context;
                Class type = this.type;
                String title = this.title;
                WSResponse baseWsResp = new WSResponse();
                baseWsResp.requestCode = title;
                baseWsResp.responseCode = HttpURLConnection.HTTP_OK;
                baseWsResp.isNetworkAvailable = true;
                if (!Checks.isEmpty(response)) {
                    baseWsResp.response = response;
                    baseWsResp.params = ApiResponse.parseToMap(response);
                    responseChecks:
                    try {
                        // A type of null, Object or String needs no deserialization, so the
                        // labeled break skips ahead, leaving only response and params filled.
                        if (type == null || type == Object.class || type == String.class) {
                            break responseChecks;
                        }
                        // nextValue reads only the first JSON value, to tell an array from an
                        // object; a scalar body leaves items unset.
                        Object data = new JSONTokener(response).nextValue();
                        if (data instanceof JSONArray) {
                            // A top-level array is deserialized straight into type, which must
                            // therefore be a List type for this cast to hold.
                            List<Object> dataList = (List<Object>) new Gson().fromJson(response, type);
                            baseWsResp.items = dataList;
                        } else if (data instanceof JSONObject) {
                            Object data2 = new Gson().fromJson(response, type);
                            List<Object> singleList = new ArrayList<>();
                            singleList.add(data2);
                            baseWsResp.items = singleList;
                        }
                    } catch (JSONException | JsonParseException e) {
                        // Only JSON and Gson parse failures become -500 here; other exceptions
                        // propagate to the caller.
                        Logger.log(e.getMessage());
                        final boolean networkAvailable = RequestUtils.isNetworkAvailable(context);
                        baseWsResp.responseCode = -500;
                        baseWsResp.errorMessage = context.getString(R.string.api_parse_error_msg);
                        baseWsResp.isNetworkAvailable = networkAvailable;
                    }
                }
                wsResponse = baseWsResp;
            }//</editor-fold>

        }
        return wsResponse;
    }

    /**
     * Configures a new HttpUrlApi; callers reach the instance through the api field once setup is
     * done.
     */
    public static final class Builder {
        public final HttpUrlApi api;

        /**
         * Defaults: POST headers are off until setBasicAuth sets loaded, style is 2, and
         * retryCount is 2, which picks the second ContentType for POST bodies.
         */
        public Builder(CITCoreActivity context) {
            api = new HttpUrlApi(context);
            api.loaded = false;
            api.style = 2;
            api.retryCount = 2;
        }

        /**
         * Turns response decryption on or off and stores the key. A non-empty name is hashed with
         * MD5 and replaced by the first 16 of its 32 lowercase hex digits, giving a 16-byte
         * AES-128 key. An empty or null name is stored as it is, and the plain name is kept if
         * hashing fails.
         */
        public final void setEncryptionKey(String name, boolean use) {
            if (api.callback == null) {
                api.callback = new RequestConfig();
            }
            api.callback.encryptionEnabled = use;
            if (!TextUtils.isEmpty(name)) {
                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    // ISO-8859-1 maps each char to one byte, so name.length() equals the byte
                    // count; chars outside that charset become '?'.
                    md.update(name.getBytes("iso-8859-1"), 0, name.length());
                    byte[] md5 = md.digest();
                    StringBuilder result = new StringBuilder();
                    // Each digest byte becomes two hex chars; for example, 0xA3 gives nibbles 10
                    // and 3, written as "a3", so 16 bytes give 32 chars.
                    for (byte b : md5) {
                        // high nibble first, then low nibble, as lowercase hex
                        int nibble = (b >>> 4) & 0x0F;
                        for (int i = 0; i < 2; i++) {
                            result.append((char) (nibble <= 9 ? nibble + '0' : nibble - 10 + 'a'));
                            nibble = b & 0x0F;
                        }
                    }
                    name = result.toString().substring(0, 16);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            api.callback.encryptionKey = name;
        }

        /**
         * Stores url as the request target and adds an Authorization header when the URL holds
         * user:password between "://" and "@". The header value is "Basic " plus the Base64 of
         * that text, and the credentials stay in the stored URL.
         */
        public final void setBasicAuth(String url) {
            api.tag = url;
            if (url.contains("@")) {
                try {
                    // The lookbehind and lookahead require "://" before and "@" after a part
                    // containing a colon; a URL with "@" but no colon before it adds no header.
                    final Pattern p = Pattern.compile("(?<=\\:\\/\\/)(.*?)[\\:](.*?)(?=\\@)");
                    final Matcher m = p.matcher(url);
                    if (m.find()) {
                        String creden = url.substring(url.indexOf("//") + 2, url.indexOf("@")).toString();
                        byte[] data = creden.getBytes();
                        // NO_WRAP keeps the encoded value on one line, as a single header value
                        // needs.
                        String auth = Base64.encodeToString(data, Base64.NO_WRAP);
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("Authorization", "Basic " + auth);
                        // An existing header map keeps its other entries, but an earlier
                        // Authorization value is replaced.
                        if (api.headers == null) {
                            api.headers = map;
                        } else {
                            api.headers.putAll(map);
                        }
                        // True here, since map holds one entry; this turns on header sending for
                        // POST requests.
                        api.loaded = map.size() > 0;
                    }
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
            }
        }
    }
}
