package com.renmetra.lib.baseapp;

import android.app.Application;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import screens.SidePanelConfig;
import settings.AppSettings;
import theme.ThemeConfig;

/**
 * The app's Application: holds what the launch screen configures (service base URL, theme, web
 * service settings, side drawer, first screen) for every activity and fragment, and the fonts.
 */
public class BaseApplication extends Application {

    /**
     * Typefaces of the font files at the asset root, keyed by file name, e.g. "title.ttf".
     */
    public static final HashMap<String, Typeface> typefaceCache = new HashMap<>();

    public String baseUrl;
    public ThemeConfig theme;
    public AppSettings appSettings;
    /**
     * Title of the OK button of message dialogs; blank means the "ok" string.
     */
    public String okButtonTitle;
    /**
     * Text shown when a request finds no connection; blank means str_cit_no_internet_connection.
     */
    public String noInternetMessage;
    public SidePanelConfig drawer;
    /**
     * The screen the side-panel setup opens first.
     */
    public String initialScreen;
    /**
     * A screen asked for before the side menu existed.
     */
    public String pendingScreen;
    private final LoaderConfig loaderConfig = new LoaderConfig();

    /**
     * How the download progress is shown: loaderType "1" uses the shared loading dialog with these
     * colours and message, anything else a plain progress dialog.
     */
    public static final class LoaderConfig {
        public String loaderType;
        public String textColor;
        public String backgroundColor;
        public String message;
    }

    public LoaderConfig getLoaderConfig() {
        return loaderConfig;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadFonts();
    }

    /**
     * Each .ttf/.otf file at the asset root goes into typefaceCache and is copied to the files
     * directory, where HbWebView's @font-face rules point.
     */
    private void loadFonts() {
        try {
            for (String name : getAssets().list("")) {
                if (!name.endsWith(".ttf") && !name.endsWith(".otf")) {
                    continue;
                }
                typefaceCache.put(name, Typeface.createFromAsset(getAssets(), name));
                File file = new File(getFilesDir(), name);
                if (!file.exists()) {
                    try (InputStream in = getAssets().open(name); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        int count;
                        while ((count = in.read(buffer)) > 0) {
                            out.write(buffer, 0, count);
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
