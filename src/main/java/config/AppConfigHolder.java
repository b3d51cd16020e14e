package config;

/**
 * The one shared app configuration instance, created on first use.
 */
public final class AppConfigHolder {
    private static AppConfigHolder instance;

    public static AppConfigHolder getInstance() {
        if (instance == null) {
            instance = new AppConfigHolder();
        }
        return instance;
    }
}
