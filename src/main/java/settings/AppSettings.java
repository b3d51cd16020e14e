package settings;

/**
 * Web-service security settings shared through BaseApplication.appSettings: payload encryption
 * with encryptionKey, a checksum on each request, and a token fetched from baseUrl + tokenPath.
 */
public final class AppSettings {
    public boolean encryptionEnabled;
    public String encryptionKey;
    public boolean checksumEnabled;
    public boolean tokenEnabled;
    public String tokenPath;

    /**
     * The settings for a start that configured none: plain requests, with no encryption, checksum
     * or token.
     */
    public final void load() {
        encryptionEnabled = false;
        encryptionKey = "";
        checksumEnabled = false;
        tokenEnabled = false;
        tokenPath = "";
    }
}
