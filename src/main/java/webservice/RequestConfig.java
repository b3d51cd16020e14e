package webservice;

import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Security settings of one request: AES encryption of the parameters and of the answer, the SHA-1
 * checksum parameter, and the service token fetched from tokenUrl and kept in the preferences.
 */
public final class RequestConfig {
    public boolean encryptionEnabled;
    /**
     * The AES key as the request builder derived it from the app settings' key.
     */
    public String encryptionKey;
    public boolean shaEnabled;
    public String shaParamName;
    public boolean tokenRequired;
    public String tokenUrl;
    public String tokenParamName;
    public LinkedHashMap<String, Object> tokenParams;
    public LinkedHashMap<String, Object> tokenHeaders;
    public int tokenRequestMethod;
    /**
     * Used when the preferences hold no token; cleared when the service rejects the token.
     */
    public String defaultToken;
    /**
     * settings.success codes of an answer that rejects the token; null means
     * Param.DEFAULT_TOKEN_ERROR_CODES.
     */
    public Collection<Integer> tokenErrorCodes;
    /**
     * How many times a rejected token is dropped and the request sent again with a new one.
     */
    public int maxTokenRetries = 1;
}
